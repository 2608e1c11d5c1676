/*
 * Declares no methods of its own; it only marks a provider with the IModuleProvider contract.
 */
package com.fenrovel.component.provider;

public interface IEditProvider extends IModuleProvider {

}
