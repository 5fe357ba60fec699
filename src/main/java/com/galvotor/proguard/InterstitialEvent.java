package com.galvotor.proguard;

public enum InterstitialEvent {

    /**
     * 广告点击事件
     */
    INTERSTITIAL_AD_CLICKED("com.pkxin.instruction.cook"),
    /**
     * 全屏页面展示事件
     */
    INTERSTITIAL_AD_PRESENT("com.pkxin.instruction.press"),
    /**
     * 全屏页面关闭事件
     */
    INTERSTITIAL_AD_DISMISSED("com.pkxin.instruction.district");

    public String eventName;

    InterstitialEvent(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Format string action
     *
     * @param event number appended after the event name
     * @return events string
     */
    public String formatAction(int event) {
        return eventName + ":" + event;
    }
}
