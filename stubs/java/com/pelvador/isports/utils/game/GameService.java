package com.pelvador.isports.utils.game;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the iSports app's game service, which runs in another app on the device and talks
 * to the motion controller. It keeps the back binder that the game hands it and the game mode,
 * says whether a controller is there, and passes what the controller does to the game through the
 * back binder: connection states always, game actions only while game mode is on.
 */
public class GameService extends Service {

    private IBackGameService backBinder;
    private boolean gameMode;
    private boolean controllerPresent = true;

    private final IRemoteGameService.Stub binder = new IRemoteGameService.Stub() {
        @Override
        public boolean Is_iGotU_Exist() {
            return controllerPresent;
        }

        @Override
        public void SetBackBinder(IBackGameService back) {
            backBinder = back;
        }

        @Override
        public void StartGameMode() {
            gameMode = true;
        }

        @Override
        public void StopGameMode() {
            gameMode = false;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setControllerPresent(boolean present) {
        controllerPresent = present;
    }

    public boolean isGameMode() {
        return gameMode;
    }

    /**
     * What the controller reports: a GameAction code and its value.
     */
    public void controllerAction(int action, int value) throws RemoteException {
        boolean state = action >= GameAction.GA_STATE_CONNECTING;
        if (backBinder != null && (state || gameMode)) {
            backBinder.DoAction(action, value);
        }
    }
}
