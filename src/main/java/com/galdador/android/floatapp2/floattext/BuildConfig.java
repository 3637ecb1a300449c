package com.galdador.android.floatapp2.floattext;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
