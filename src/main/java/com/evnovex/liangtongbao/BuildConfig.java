package com.evnovex.liangtongbao;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
