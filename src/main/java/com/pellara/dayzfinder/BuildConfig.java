package com.pellara.dayzfinder;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
