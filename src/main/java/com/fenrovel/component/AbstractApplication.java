/*
 * Starts the app process in a fixed order: apply feature overrides, silence standard output,
 * register the context, let the subclass set up modules for the process type, then create
 * providers. Subclasses supply the feature lists through enableFunctions and disableFunctions, and
 * the process-type setup through initModule.
 */
package com.fenrovel.component;

import android.app.Application;

import com.fenrovel.common.phone.util.ApplicationCall;
import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.component.provider.ProviderFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class AbstractApplication extends Application implements ApplicationCall {

    @Override
    public void onCreate() {
        super.onCreate();
        // Enabling runs before disabling, so a Function returned by both lists ends up disabled.
        Function[] enabled = enableFunctions();
        if (enabled != null) {
            for (Function func : enabled) {
                func.enable();
            }
        }
        Function[] disabled = disableFunctions();
        if (disabled != null) {
            for (Function func : disabled) {
                func.disable();
            }
        }
        // Every byte written to System.out after this point is discarded.
        PrintStream print = new PrintStream(new OutputStream() {

            @Override
            public void write(int oneByte) throws IOException {
            }

        });
        System.setOut(print);
        // ApplicationStatus must receive the context here, before getInstance() is asked for the
        // process type on the next line.
        ApplicationStatus.onCreated(getApplicationContext());
        PhoneSystemStatus.PROCESS_TYPE processType = ApplicationStatus.getInstance().getProcessType();
        initModule(processType);
        ProviderFactory.doCreate();
    }

    @Override
    public Function[] enableFunctions() {
        return null;
    }

    @Override
    public Function[] disableFunctions() {
        return null;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Provider teardown runs after the framework's own onTerminate.
        ProviderFactory.doTerminate();

    }

}
