package com.evrotia.goscreenlock.theme.circuitry.getjar;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
