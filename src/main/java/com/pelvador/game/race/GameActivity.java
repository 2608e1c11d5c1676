/*
 * Runs the race game screen. onCreate makes Cocos2D the current render engine, connects it to a
 * shared target holding a debug wallpaper built from a loading image and a game file, binds to a
 * game service in another package, and creates a full wake lock. The surface callbacks forward to
 * the engine. onResume and onPause acquire and release the lock, play and pause the engine, and
 * start and stop game mode on the service. The service reports back through a binder that posts to
 * a main-thread handler, which turns movement codes into sportgame actions for the engine and
 * connection codes into toasts.
 */
package com.pelvador.game.race;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.phone.util.ThreadHelper;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.wallpaper.jni.KeyEventMonitoringHandler;
import com.fenrovel.util.function.RenderEngine;
import com.fenrovel.xml.protocol.action.ActionMap;
import com.fenrovel.xml.protocol.action.IntegerAction;
import com.pelvador.isports.utils.game.IBackGameService;
import com.pelvador.isports.utils.game.IRemoteGameService;
import com.selrorix.SelrorixRootActivity;
import com.selrorix.wallpaper.render.handler.Cocos2DWallpaper;

import java.util.concurrent.atomic.AtomicBoolean;

public class GameActivity extends SelrorixRootActivity implements
		SurfaceHolder.Callback, Runnable {

	/**
	 * Static self-reference assigned at the end of onCreate and read by StopGameMode and the exit
	 * toast; it stays null until the first onCreate.
	 */
	private static GameActivity pThis = null;
	private ILogger log = null;
	private RenderEngine mRenderEngine;

	/**
	 * Static, so one target is shared by every instance of the activity; onCreate gives it the
	 * wallpaper data each time.
	 */
	private static RenderEngine.RenderTarget target = new RenderEngine.RenderTarget(null, null);
	private SurfaceView mSurfaceView;

	private IRemoteGameService iService = null;
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Asset names that onCreate passes to createDebugWallpaper together with swfPath.
	 */
	private String bgPath = "loading_bg.jpg";
	private String swfPath = "race_game.swf";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log = LoggerFactory.getLogger(GameActivity.class);
		log.debug("onCreate()");
		setContentView(R.layout.activity_game);

		mSurfaceView = (SurfaceView) findViewById(R.id.flashView);
		mSurfaceView.getHolder().addCallback(this);
		mRenderEngine = RenderEngine.RenderEngineManager.setCurrentEngine(RenderEngine.ENGINE_COCOS2D,
				null);
		target.setWallpaperSourceData(Cocos2DWallpaper.getInstance()
				.createDebugWallpaper(bgPath, swfPath));
		target.setUpdate(false);
		mRenderEngine.connectRenderTarget(target);

		// Explicit intent naming the service class in another package. BIND_AUTO_CREATE starts the
		// service if it is not running, and iService stays null until onServiceConnected arrives
		// later.
		Intent serviceIntent = new Intent("com.pelvador.isports.game_service");
		serviceIntent.setClassName("com.pelvador.isports", "com.pelvador.isports.utils.game.GameService");
		bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);

		powerManager  = (PowerManager)getSystemService(Context.POWER_SERVICE);
    	// Only created here: onResume acquires the lock and onPause releases it, so every release
    	// follows an acquire in the activity lifecycle.
    	wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "GameLock");

		// Both must exist before onKeyUp runs, because the double-back exit reads canExit and
		// schedules its reset through handler.
		handler = new Handler(Looper.getMainLooper());
		canExit = new AtomicBoolean(false);

		pThis = this;
	}

	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			iService = IRemoteGameService.Stub.asInterface(service);
			try {
				log.debug("onServiceConnected StartGameMode");
				// A missing companion app only shows a toast; binding and game mode still go
				// ahead.
				if(!iService.Is_iGotU_Exist()) {
					Toast.makeText(GameActivity.this, R.string.run_igotu_first, Toast.LENGTH_SHORT).show();
				}
				// The back binder is registered before StartGameMode, so the service can already
				// deliver DoAction calls once the game starts.
				iService.SetBackBinder(binder);
				iService.StartGameMode();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		// The service side is gone, so the process is killed through ThreadHelper and the proxy is
		// dropped.
		public void onServiceDisconnected(ComponentName className) {
				try {
					iService.SetBackBinder(null);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				ThreadHelper.getInstance().post(new Runnable() {
					@Override
					public void run() {
						killProcess();
					}
				});
				iService = null;
		}
	};

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Sizes the canvas to the full screen pixels from ApplicationStatus; the width and height
		// passed to this callback are not used.
		mRenderEngine.initCanvas(new Rect(0, 0, ApplicationStatus.getInstance()
				.getWidthPixels(), ApplicationStatus.getInstance()
				.getHeightPixels()));
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mRenderEngine.createSurface(holder);
		log.debug("[surfaceCreated()]");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mRenderEngine.destroySurface(holder);
		log.debug("[surfaceDestroyed()]");
	}

	@Override
	protected void onDestroy() {
		// Unbinds the connection from onCreate; the fields are then cleared before the superclass
		// finishes destruction.
		unbindService(connection);
		powerManager = null;
		wakeLock = null;
		iService = null;
		super.onDestroy();
	}

	public void killProcess() {
		// Ends the whole process at once, so no later lifecycle callbacks such as onDestroy run.
		Process.killProcess(Process.myPid());
	}

	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
		if (mRenderEngine != null){
			mRenderEngine.pause(0);
		}
		StopGameMode();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wakeLock.acquire();
		if (mRenderEngine != null){
			mRenderEngine.play();
		}
		try {
			// A null iService means the connection is not up yet; in that case onServiceConnected
			// issues the first StartGameMode.
			if(iService != null) iService.StartGameMode();
		} catch (RemoteException e) {
			// A failed remote call ends the VM with status 1 instead of leaving the game half
			// started.
			System.exit(1);
		}
	}

	/**
	 * Static so the application's uncaught-exception handler can call it. Any exception is
	 * ignored, including a NullPointerException when pThis or iService is still null.
	 */
	public static void StopGameMode() {
		try {
			pThis.iService.StopGameMode();
		} catch (Exception e) {
		}
	}

    /**
     * DoAction passes the service's code unchanged as msg.what: 0 to 4 are movements forwarded to
     * the engine, and 100 to 103 are connection states shown as toasts.
     */
    private final static int		GA_JUMP_UP   = 0;
    private final static int		GA_RUN_UP    = 1;
    private final static int		GA_DOWN      = 2;
    private final static int		GA_TO_LEFT   = 3;
    private final static int		GA_TO_RIGHT  = 4;
    private final static int		UHC_WAITING  = 100;
    private final static int		UHC_CONNECT  = 101;
    private final static int		UHC_BREAK    = 102;
    private final static int		UHC_DISCONNECT  = 103;

	/**
	 * This Handler is built while the activity is constructed on the main thread, so messages are
	 * handled there. Each movement case builds a fresh sportgame ActionMap, and codes that match
	 * no case are ignored.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int gAction = msg.what;
			int value = msg.arg1;
			log.info("[handleMessage(..)] [action:{}] [value:{}]", gAction, value);
			switch (gAction) {
			case GA_JUMP_UP:
				log.debug("GA_JUMP_UP");
				ActionMap actionMap = new ActionMap();
				actionMap.setEvent(ActionMap.Event.sportgame.name());
				actionMap.setAction("big_up");
				ProviderFactory.getCrossProvider().javaCallEngine(actionMap);
				break;
			case GA_RUN_UP:
				log.debug("GA_RUN_UP");
				actionMap = new ActionMap();
				actionMap.setEvent(ActionMap.Event.sportgame.name());
				actionMap.setAction("up");
				ProviderFactory.getCrossProvider().javaCallEngine(actionMap);
				break;
			case GA_DOWN:
				log.debug("GA_DOWN");
				actionMap = new ActionMap();
				actionMap.setEvent(ActionMap.Event.sportgame.name());
				actionMap.setAction("down");
				// Only the down action carries a value. For example, DoAction(2, 35) arrives as
				// what 2 and arg1 35 and becomes action "down" with height 35.
				actionMap.put("height", new IntegerAction(value));
				ProviderFactory.getCrossProvider().javaCallEngine(actionMap);
				break;
			case GA_TO_LEFT:
				log.debug("GA_TO_LEFT");
				actionMap = new ActionMap();
				actionMap.setEvent(ActionMap.Event.sportgame.name());
				actionMap.setAction("left");
				ProviderFactory.getCrossProvider().javaCallEngine(actionMap);
				break;
			case GA_TO_RIGHT:
				log.debug("GA_TO_RIGHT");
				actionMap = new ActionMap();
				actionMap.setEvent(ActionMap.Event.sportgame.name());
				actionMap.setAction("right");
				ProviderFactory.getCrossProvider().javaCallEngine(actionMap);
				break;
			case UHC_WAITING:
				Toast.makeText(GameActivity.this, R.string.connecting, Toast.LENGTH_SHORT).show();
				break;
			case UHC_CONNECT:
				Toast.makeText(GameActivity.this, R.string.connected, Toast.LENGTH_SHORT).show();
				break;
			case UHC_BREAK:
				Toast.makeText(GameActivity.this, R.string.disconnecting, Toast.LENGTH_SHORT).show();
				break;
			case UHC_DISCONNECT:
				Toast.makeText(GameActivity.this, R.string.disconnected, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
    };

	/**
	 * Incoming calls run on a binder thread, so DoAction hands the code and value to uiHandler as
	 * what and arg1 rather than touching the UI directly.
	 */
	private final IBackGameService.Stub binder = new IBackGameService.Stub() {
		public void DoAction(int nAction, int nValue) throws RemoteException {
			log.debug("[DoAction(..)] [gAction:{}] [value:{}]", nAction, nValue);
			Message.obtain(uiHandler, nAction, nValue, 0).sendToTarget();
		}
	};

	private Handler handler;
	private AtomicBoolean canExit;

	/**
	 * Posted with a 3000 ms delay after the first back press; resetting canExit means a later
	 * single press shows the toast again instead of exiting.
	 */
	@Override
	public void run() {
		log.debug("[run()] [The flag 'canExit' will be set to false]");
		canExit.set(false);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		log.debug("[onKeyUp(..)] [keyCode:{}] [backStatus:{}]", keyCode, KeyEventMonitoringHandler.getBackStatus().get());
		boolean isConsume = true;

		// When the engine has claimed the back key, it is sent to the engine as button_return.
		// Otherwise the first press flips canExit from false, shows a toast and schedules the
		// reset, and a second press within 3 seconds finds it already true and kills the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (KeyEventMonitoringHandler.getBackStatus().get()) {
				log.debug("[onKeyUp(..)] [invoke=javaCallEngine] [event:{}] [value:{}]", ActionMap.Event.on_key_down.name(), "button_return");
				ActionMap actionMap = new ActionMap();
				actionMap.setEvent(ActionMap.Event.on_key_down);
				actionMap.setAction("button_return");
				ProviderFactory.getCrossProvider().javaCallEngine(actionMap);
			} else {
				if (!canExit.getAndSet(true)) {
					log.debug("[onKeyUp(..)] [The flag 'canExit'has bean set to true] [show Toast]");
					Toast.makeText(pThis, R.string.double_click_quit, Toast.LENGTH_SHORT).show();
					handler.postDelayed(this, 3000);
				} else {
					log.debug("[onKeyUp(..)] [invoke killProcess()]");
					killProcess();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			if (KeyEventMonitoringHandler.getHomeStatus().get()) {
				log.debug("[onKeyUp(..)] [invoke=javaCallEngine] [event:{}] [value:{}]", ActionMap.Event.on_key_down.name(), "button_home");
				ActionMap actionMap = new ActionMap();
				actionMap.setEvent(ActionMap.Event.on_key_down);
				actionMap.setAction("button_home");
				ProviderFactory.getCrossProvider().javaCallEngine(actionMap);
			}
		} else {
			isConsume = super.onKeyUp(keyCode, event);
		}

		return isConsume;
	}

}
