/*
 * Declares the suspension module, which adds nothing beyond IModuleProvider.
 */
package com.fenrovel.component.provider;

public interface ISuspensionProvider extends IModuleProvider {
}
