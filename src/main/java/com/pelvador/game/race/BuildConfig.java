package com.pelvador.game.race;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
