/*
 * Registers the edit module with the provider framework: moduleName reports MODULE_NAME.edit, and
 * onCreate defers to AbstractModuleProvider.
 */
package com.fenrovel.ui;

import android.content.Intent;

import com.fenrovel.component.provider.AbstractModuleProvider;
import com.fenrovel.component.provider.IEditProvider;
import com.fenrovel.component.provider.IModuleProvider;

public class EditProvider extends AbstractModuleProvider implements IEditProvider {


    @Override
    public void onCreate(Intent intent) {
        super.onCreate(intent);
    }

    @Override
    public IModuleProvider.MODULE_NAME moduleName() {
        return IModuleProvider.MODULE_NAME.edit;
    }


}
