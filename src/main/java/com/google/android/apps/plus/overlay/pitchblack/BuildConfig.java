package com.google.android.apps.plus.overlay.pitchblack;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
