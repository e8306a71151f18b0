package com.melsarix.android.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
