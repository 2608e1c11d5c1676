/*
 * Marks library providers as module providers; it adds no members.
 */
package com.fenrovel.component.provider;

public interface ILibProvider extends IModuleProvider {

}
