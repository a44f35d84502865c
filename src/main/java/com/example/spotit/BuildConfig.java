package com.example.spotit;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.infinity.fleetspot";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 35;
    public static final String VERSION_NAME = "2.0.8.6";
}
