package com.app.beebox;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
