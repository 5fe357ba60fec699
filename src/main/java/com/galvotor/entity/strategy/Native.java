/*
 * Declares what every native ad wrapper exposes to display code: integer channel-type codes, text
 * and image accessors for the ad's content, view registration for clicks, and teardown. ExitScene
 * uses it in a fixed order. It reads getAdChannelType to choose how to bind, casts getRealData for
 * the AM native channel types, registers its media view, and then installs its own callback
 * through setPkxCarpListener.
 */
package com.galvotor.entity.strategy;

import android.view.View;

import com.galvotor.PkxDataCallBack;
import com.galvotor.entity.video.PkxVideoController;

import java.util.List;

/*
 * 本地广告类
 * */

public interface Native {

    /**
     * Channel codes are distinct ints running from 1 to 33, with 31 unused; getAdChannelType is
     * compared against them with ==, so a new code must not reuse an existing value.
     */
    public static final int CHANNEL_TYPE_DL = 1;
    public static final int CHANNEL_TYPE_FB = 2;

    public static final int CHANNEL_TYPE_IM = 3;
    public static final int CHANNEL_TYPE_AM = 4;
    public static final int CHANNEL_TYPE_MP = 5;
    public static final int CHANNEL_TYPE_BZ = 6;

    public static final int CHANNEL_TYPE_TB = 7;

    public static final int CHANNEL_TYPE_AM1 = 8;
    public static final int CHANNEL_TYPE_MPB = 9;
    public static final int CHANNEL_TYPE_FB1 = 10;

    public static final int CHANNEL_TYPE_AMB = 11;
    public static final int CHANNEL_TYPE_CMB = 12;
    public static final int CHANNEL_TYPE_ADX = 13;
    public static final int CHANNEL_TYPE_AMIS = 14;
    public static final int CHANNEL_TYPE_BT = 15;
    public static final int CHANNEL_TYPE_OG = 16;
    public static final int CHANNEL_TYPE_FBIS = 17;
    public static final int CHANNEL_TYPE_TBW = 18;
    public static final int CHANNEL_TYPE_AVOC  = 19;
    public static final int CHANNEL_TYPE_DURTB  = 20;
    public static final int CHANNEL_TYPE_UNIS = 21;
    public static final int CHANNEL_TYPE_AM_INSTALL = 22;
    public static final int CHANNEL_TYPE_AM_CONTENT = 23;
    public static final int CHANNEL_TYPE_ADX_INSTALL = 24;
    public static final int CHANNEL_TYPE_ADX_CONTENT = 25;
    public static final int CHANNEL_TYPE_ISIS = 26;

    public static final int CHANNEL_TYPE_ALIS = 27;
    /**
     * Spelled with a lowercase h; callers must use the name exactly as it stands.
     */
    public static final int ChANNEL_TYPE_ADXIS = 28;
    public static final int CHANNEL_TYPE_PNB = 29;
    public static final int CHANNEL_TYPE_PNIS = 30;

    public static final int CHANNEL_TYPE_ISB = 32;
    public static final int CHANNEL_TYPE_BUIS = 33;

    int getAdmobAdType();

    /**
     * ExitScene casts this to AlmondNative for CHANNEL_TYPE_AM_CONTENT and
     * CHANNEL_TYPE_AM_INSTALL, so for those channels it must return that type or null, or the cast
     * throws.
     */
    Object getRealData();

    String getPkgName();

    String getId();

    String getSourceType();

    int getSid();

    int getAdChannelType();

    String getAdTitle();

    String getAdSource();

    String getAdBody();

    String getAdIconUrl();

    String getAdCoverImageUrl();

    String getAdCallToAction();

    String getAdSocialContext();

    String getGifUrl();

    String getBrand();

    float getAdStarRating();

    /**
     * ExitScene calls this after binding to route the ad's events to itself, replacing whatever
     * listener the loader set earlier.
     */
    void setPkxCarpListener(PkxDataCallBack pkxDataCallBack);

    /**
     * ExitScene passes its whole media container here, so a tap anywhere inside it is meant to
     * count as interaction.
     */
    void registerViewForInteraction(View view);

    void registerViewForInteraction(View view, List<View> array);

    void unregisterView();

    PkxVideoController getVideoController();

    View getCardView();

    void destroy();
}
