package com.pelvito.core;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.sampleco.sampletown";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "sampletown";
    public static final int VERSION_CODE = 20221006;
    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_UPDATE = 1;
}
