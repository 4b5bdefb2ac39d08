package com.garvotor.outsdk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
