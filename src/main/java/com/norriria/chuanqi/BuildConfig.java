package com.norriria.chuanqi;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.norriria.chuanqi";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String VERSION_NAME = "3.0.1";
    public static final int VERSION_CODE = 301;
}
