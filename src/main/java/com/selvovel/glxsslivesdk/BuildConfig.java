package com.selvovel.glxsslivesdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selvovel.glxsslivesdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "publicStream1";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "publicStream2_2.2.0";
  // Field from product flavor: publicStream1
  public static final String STREAMTYPE = "PUBLIC_STREAM";
  // Field from product flavor: publicStream1
  public static final boolean RemoteStream = true;
}
