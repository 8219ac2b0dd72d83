package com.calnerix.soccerroll;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
