/*
 * Sets up the SDK when the application starts. After super.onCreate it copies fixed values and
 * BuildConfig constants into the static XyConfig and ChannelConfig fields, then calls
 * XYSdk.initApplication once all of them are assigned. attachBaseContext and configuration changes
 * are forwarded to the SDK after their super calls.
 */
package com.xy.fusiont;

import android.content.Context;
import android.content.res.Configuration;

import com.xy.mid_common.XYSdk;
import com.xy.mid_common.config.ChannelConfig;
import com.xy.mid_common.config.XyConfig;
import com.xy.mid_common.ui.CommonApplication;
import com.ys.soul.Soul;

public class MyApp extends CommonApplication {

    @Override
    public void onCreate() {

        super.onCreate();

        XyConfig.XYisbugly = false;
        // These are literals that repeat BuildConfig's gameId, gameFlag, isInit, isFaInit and
        // payPackageName, so editing BuildConfig does not change them.
        XyConfig.gameId = "1243";
        XyConfig.gameFlag = "chc";
        XyConfig.isInit = true;
        XyConfig.isFaInit = false;
        XyConfig.payPackageName="com.xy.chc.yofun";

        //初始化渠道参数
        ChannelConfig.appChannel = BuildConfig.appChannel;
        ChannelConfig.cAppId = BuildConfig.cAppId;
        ChannelConfig.cAppKey = BuildConfig.cAppKey;
        ChannelConfig.cAppSecret = BuildConfig.cAppSecret;

        ChannelConfig.cAppPublKey = BuildConfig.cAppPublKey;
        ChannelConfig.xyChannelId = BuildConfig.channelId;
        ChannelConfig.productUnit = BuildConfig.product_unit;

        ChannelConfig.huawei_fenbao = BuildConfig.fenbao;
        ChannelConfig.isHWNewGame = BuildConfig.isHWNewGame;
        ChannelConfig.isYYBNewKey = BuildConfig.isYYBNewKey;
        //channel_pid
        ChannelConfig.game_channel = BuildConfig.game_channel+"_"+BuildConfig.game_pid;

        ChannelConfig.cpMerchNo = BuildConfig.cpMerchNo;
        ChannelConfig.cpPublishKey = BuildConfig.cpPublishKey;


        ChannelConfig.screenOrientation = 0;

        Soul.litBonfire(this,false);

        // Requested only after every config field above has been assigned.
        XYSdk.getInstance().initApplication(this);

    }

        @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Forwarded after super.attachBaseContext; Android calls this before onCreate, so it runs
        // before the config fields are set.
        XYSdk.getInstance().attachBaseContext(this, base);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XYSdk.getInstance().onConfigurationChanged(this, newConfig);
    }
}
