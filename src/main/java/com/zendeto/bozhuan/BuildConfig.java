package com.zendeto.bozhuan;

/**
 * 构建配置文件
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean LOG_DEBUG =false; //是否是debugapk
  public static final String APPLICATION_ID = "com.zendeto.bozhuan";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1267;
  public static final String VERSION_NAME = "1.2.67";
}
