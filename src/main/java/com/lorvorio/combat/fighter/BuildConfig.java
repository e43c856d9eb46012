package com.lorvorio.combat.fighter;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
