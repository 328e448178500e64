package com.app.teanacloud.Neutral;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
