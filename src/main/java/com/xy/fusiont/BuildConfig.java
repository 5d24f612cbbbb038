package com.xy.fusiont;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.xy.chc.yofun.mumu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "彩虹橙_mumuMumu";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "1.21";
  public static final boolean XYisbugly = false;
  public static final boolean isExit = true;
  public static final String appChannel = "mumu";
  public static final String cAppId = "";
  public static final String cAppKey = "";
  public static final String cAppPublKey = "";
  public static final String cAppSecret = "";
  public static final String channelFlag = "xy";
  public static final String channelId = "12053252";
  public static final String cpMerchNo = "";
  public static final String cpPublishKey = "";
  public static final int exchangeRate = 100;
  public static final boolean fenbao = false;
  public static final String gameFlag = "chc";
  public static final String gameId = "1243";
  public static final String game_channel = "24";
  public static final String game_opName = "xy3";
  public static final String game_pid = "15";
  public static final boolean isFaInit = false;
  public static final boolean isHWNewGame = true;
  public static final boolean isInit = true;
  public static final boolean isYYBNewKey = true;
  public static final String merchantName = "";
  public static final String payPackageName = "com.xy.chc.yofun";
  public static final String product_unit = "元";
  public static final String FLAVOR_app = "彩虹橙_mumu";
  public static final String FLAVOR_channel = "mumu";
  public static final boolean isXYPlat = true;
}
