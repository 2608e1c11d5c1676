/*
 * Registers as the preference module and carries a preference name through the module sync
 * channel. sendPreferenceSync puts the name under the "name" extra and sends it with the
 * sync_process method. receiveSyncModule reads that extra and passes it to
 * SelrorixPreferences.removeInstance.
 */
package com.fenrovel.component.perference;

import android.content.Intent;

import com.fenrovel.component.provider.AbstractModuleProvider;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IPreferenceProvider;

public class PreferenceProvider extends AbstractModuleProvider implements IPreferenceProvider {

    @Override
    public IModuleProvider.MODULE_NAME moduleName() {
        return IModuleProvider.MODULE_NAME.preference;
    }

    @Override
    public void receiveSyncModule(Intent intent, String from) {
       // The extra key must match the one written in sendPreferenceSync; getStringExtra yields
       // null if the extra is absent.
       final String name =  intent.getStringExtra("name");
       SelrorixPreferences.removeInstance(name);
    }

    @Override
    public void sendPreferenceSync(String name) {
        Intent intent = new Intent();
        intent.putExtra("name", name);
        sendSyncModule(intent, IModuleProvider.MODULE_METHOD.sync_process);
        
    }

}
