/*
 * Base for module providers that drives a create, start and resume lifecycle from three flags, so
 * the public start, finish, pause and resume calls invoke only the protected hooks whose state
 * needs changing. Subclasses supply moduleName() and override the hooks; an override must call
 * super, or the flags stay unchanged and the hooks repeat. refreshModuleStatus persists and
 * applies an enable switch, and sendSyncModule broadcasts the module state with sender details on
 * the sync action.
 */
package com.fenrovel.component.provider;

import android.content.Intent;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.perference.ModulePreferences;

public abstract class AbstractModuleProvider implements IModuleProvider {
    private ILogger log = LoggerFactory.getLogger(AbstractModuleProvider.class);

    /**
     * Set only by the base hooks; create is never cleared, while start and resume are cleared by
     * onStop and onPause.
     */
    private boolean create;
    private boolean start;
    private boolean resume;

    public AbstractModuleProvider() {
        this.create = false;
        this.start = false;
        this.resume = false;
    }

    protected void onCreate(Intent intent) {
        create = true;
    }

    protected void onStart(Intent intent) {
        start = true;
    }

    protected void onRestart(Intent intent) {
        start = true;
    }

    protected void onResume(Intent intent) {
        resume = true;
    }

    protected void onPause() {
        resume = false;
    }

    protected void onStop() {
        start = false;
    }

    protected void onTerminate() {
    }

    @Override
    public void terminateModule() {
        onTerminate();
    }

    @Override
    public boolean isEnable() {
        // Reads the enable state held by the module's name constant, which refreshModuleStatus
        // updates.
        return moduleName().isEnable();
    }

    @Override
    public boolean isExist() {
        return true;
    }

    @Override
    public void startModule() {
        startModule(null);
    }

    /**
     * onCreate runs once, because create is never reset. A second startModule while running runs
     * onStart but skips onCreate, onRestart and onResume; after finishModule it runs onRestart.
     */
    @Override
    public void startModule(Intent data) {
        if (!create) {
            onCreate(data);
        } else if (!start) {
            onRestart(data);
        }
        onStart(data);
        if (!resume) {
            onResume(data);
        }
    }


    @Override
    public void finishModule() {
        // Pauses before stopping, the reverse of the start order; a module that is neither started
        // nor resumed is left untouched.
        if (resume) {
            onPause();
        }
        if (start) {
            onStop();
        }
    }

    @Override
    public void pauseModule() {
        if (resume) {
            onPause();
        }
    }

    @Override
    public void resumeModule() {
        if (!resume) {
            // Passes a null intent, as startModule() also does, so onResume overrides must accept
            // null.
            onResume(null);
        }
    }

    @Override
    public void receiveSyncModule(Intent intent, String senderPackageName) {

    }

    @Override
    public final void sendSyncModule(Intent intent, MODULE_METHOD method) {
        // The receiver identifies the sender through these extras; enable reflects the module's
        // current in-memory flag.
        intent.putExtra("module", moduleName().name());
        intent.putExtra("enable", moduleName().isEnable());
        intent.putExtra("method", method.name());
        intent.putExtra("package", ApplicationStatus.getInstance().getPackageName());
        intent.putExtra("product", ApplicationStatus.getInstance().getProductName());
        intent.putExtra("version", ApplicationStatus.getInstance().getSoftVersion());
        intent.putExtra("pid", ApplicationStatus.getInstance().getPid());
        intent.setAction("action.com.selrorix.provider.sync");
        // only package sync broadcasts leave this application
        if (method != MODULE_METHOD.sync_package) {
            intent.setPackage(ApplicationStatus.getContext().getPackageName());
        }
        ApplicationStatus.getContext().sendBroadcast(intent);
        log.info("send sysnc module intent:{}", intent);
    }

    @Override
    public void refreshModuleStatus(boolean enable, boolean needSend) {
        MODULE_NAME module = moduleName();
        // Persists the switch before applying it, then starts or finishes the module, and
        // broadcasts the new status only when needSend is set.
        ModulePreferences.getInstance().putBoolean(module.name(), enable);
        module.setEnable(enable);
        if (enable) {
            startModule();
        } else {
            finishModule();
        }
        if (needSend) {
            sendSyncModule(new Intent(), MODULE_METHOD.sync_status);
        }
    }

}
