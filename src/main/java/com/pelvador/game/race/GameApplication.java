/*
 * Application class for the game. On create it records the application with ApplicationStatus and
 * installs an uncaught-exception handler that stops game mode and then passes the crash on to the
 * previous default handler. initModule registers the component providers with ProviderFactory,
 * including a CrossProvider that has SportGameCrossHandler attached.
 */
package com.pelvador.game.race;

import android.content.Context;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.AbstractApplication;
import com.fenrovel.component.music.MusicHunterProvider;
import com.fenrovel.component.perference.PreferenceProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.sensor.SensorProvider;
import com.fenrovel.component.stat.UaAgentProvider;
import com.fenrovel.component.stat.old.StatisticsProvider;
import com.fenrovel.component.wallpaper.jni.CrossProvider;
import com.fenrovel.core.service.ServiceProvider;
import com.fenrovel.database.DatabaseProvider;
import com.fenrovel.ui.EditProvider;
import com.fenrovel.ui.UIProvider;
import com.fenrovel.xml.document.DocumentProvider;
import com.selrorix.service.AbstractSelrorixTask;
import com.selrorix.wallpaper.render.Cocos2DProvider;

import java.util.concurrent.atomic.AtomicBoolean;

public class GameApplication extends AbstractApplication {

    private static AtomicBoolean appInitialized = new AtomicBoolean(false);

    private ILogger logger = LoggerFactory.getLogger(GameApplication.class);

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationStatus.onCreated(this);
        // The new UncaughtHandler instance triggers that class's static initialisation first, so
        // sDefUncaught captures the previous default before this call replaces it.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
    }

    private static class UncaughtHandler implements Thread.UncaughtExceptionHandler{

        /**
         * Initialised once, when the class is first used, which is the construction in onCreate
         * just before setDefaultUncaughtExceptionHandler runs.
         */
        static Thread.UncaughtExceptionHandler sDefUncaught = Thread.getDefaultUncaughtExceptionHandler();

        @Override
        public void uncaughtException(Thread thread, Throwable ex){
            // StopGameMode swallows its own errors, so the previous handler still receives the
            // original crash.
            GameActivity.StopGameMode();
            sDefUncaught.uncaughtException(thread, ex);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    private static class SuspendTask extends AbstractSelrorixTask {
        private static final long serialVersionUID = 5835136085480266243L;

        @Override
        public void run(Context context) {
        }
    }

    @Override
    public void initModule(PhoneSystemStatus.PROCESS_TYPE type) {
        ProviderFactory.initProvider(new StatisticsProvider(), true);
        ProviderFactory.initProvider(new DocumentProvider(), true);
        ProviderFactory.initProvider(new DatabaseProvider(), true);
        ProviderFactory.initProvider(new ServiceProvider(), true);
        ProviderFactory.initProvider(new PreferenceProvider(), true);
        ProviderFactory.initProvider(new ServiceProvider(), true);
        // The event handler is attached before initProvider, so the provider already carries the
        // sportgame handler when it is registered.
        CrossProvider crossProvider = new CrossProvider();
        crossProvider.addEventHandler(new SportGameCrossHandler());
        ProviderFactory.initProvider(crossProvider, true);
        ProviderFactory.initProvider(new UaAgentProvider(),true);
    	ProviderFactory.initProvider(new UIProvider(),true);
        ProviderFactory.initProvider(new Cocos2DProvider(), true);
        ProviderFactory.initProvider(new EditProvider(), true);
        ProviderFactory.initProvider(new SensorProvider(), true);
        ProviderFactory.initProvider(new MusicHunterProvider(), true);
    }

}
