/*
 * Wraps one Google native ad, either a content ad or an app-install ad, and reads its text, image
 * URLs and star rating through a single set of getters. Each constructor fills only one of the two
 * ad fields, and isInstallAd and isContentAd decide which ad a getter reads by checking which
 * field is non-null. Every getter tries the install ad first and then the content ad. getIconUrl
 * falls back on getImageUrl. destroy releases whichever ad is held.
 */
package com.galvotor.almond;

import android.net.Uri;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.List;

public class AlmondNative {
    //谷歌广告联盟的原生广告
    public NativeContentAd mNativeContentAd;
    /**
     * Set only by the install-ad constructor. Both fields are public, so callers can also reach
     * the underlying SDK ad directly.
     */
    public NativeAppInstallAd mNativeAppInstallAd;
    /**
     * Leaves mNativeAppInstallAd null, so every getter treats this instance as a content ad.
     */
    public AlmondNative(NativeContentAd nativeContentAd){
        mNativeContentAd = nativeContentAd;
    }

    public AlmondNative(NativeAppInstallAd nativeAppInstallAd){
        mNativeAppInstallAd = nativeAppInstallAd;
    }

    /**
     * 判断广告类型是否为内容广告
     * @return boolean
     */
    public boolean isContentAd(){
        if (mNativeContentAd!=null){
            return true;
        }
        return false;
    }

    /**
     * 判断广告类型是否为应用安装广告
     * @return boolean
     */
    public boolean isInstallAd(){
        if (mNativeAppInstallAd!=null){
            return true;
        }
        return  false;
    }

    /**
     * 返回广告body
     * @return body
     */
    public String getBody(){
        // Install is tested before content, so if both fields were ever set, the install ad wins.
        // With neither set, the method returns null; getCallToAction and getHeadLine follow the
        // same order.
        if (isInstallAd()){
            return String.valueOf(mNativeAppInstallAd.getBody());
        }else if (isContentAd()){
            return  String.valueOf(mNativeContentAd.getBody());
        }
        return null;
    }

    /**
     * 获取广告的按钮文字
     * @return String 广告的按钮文字
     */
    public String getCallToAction(){
        if (isInstallAd()){
            return String.valueOf(mNativeAppInstallAd.getCallToAction());
        }else if (isContentAd()){
            return String.valueOf(mNativeContentAd.getCallToAction());
        }
        return null;
    }

    /**
     * get headline广告的提示语
     * @return 广告的提示语
     */
    public String getHeadLine(){

        if (isInstallAd()){
            return String.valueOf(mNativeAppInstallAd.getHeadline());
        }else if (isContentAd()){
            return String.valueOf(mNativeContentAd.getHeadline());
        }
        return null;
    }

    /**
     * 获取icon的url
     * @return string icon images
     */
    public String getIconUrl(){
        String iconUrl ;
        // Install ads use their icon and content ads their logo. When that is missing, or has no
        // Uri, the first image URL stands in, which may itself be null.
        if (isInstallAd()){
            NativeAd.Image icon = mNativeAppInstallAd.getIcon();
           if (null != icon && icon.getUri() != null) {
               iconUrl = icon.getUri().toString();
           }else {
               iconUrl = getImageUrl();
           }
        } else if (isContentAd()){
            NativeAd.Image image = mNativeContentAd.getLogo();
            if (null != image) {
                Uri uri = image.getUri();
                if (uri != null) {
                    iconUrl = uri.toString();
                } else {
                    iconUrl = getImageUrl();
                }
            }else {
                iconUrl = getImageUrl();
            }
        } else {
            // An instance holding neither ad has no images to fall back on, so the result is null.
            iconUrl = null;
        }
        return iconUrl;
    }

    /**
     * 获取广告第一张图片的url
     * @return  广告图片的url
     */
    public String getImageUrl(){
        String imageUrl = null;
        if (isInstallAd()){
            List<NativeAd.Image> images = mNativeAppInstallAd.getImages();
            // Only the first image is used. A null or empty list leaves imageUrl null.
            if (null!=images&&images.size()>0){
                imageUrl = images.get(0).getUri().toString();
            }
        }else if (isContentAd()){
            List<NativeAd.Image> images = mNativeContentAd.getImages();
            if (null!=images&&images.size()>0){
                imageUrl = images.get(0).getUri().toString();
            }
        }
        return imageUrl;
    }

    /**
     * 获取广告的评分，没有评分时返回4.5
     * @return  float
     */
    public float getStarRating(){
        // Content ads are never asked for a rating here, so they get the 4.5 default just like
        // install ads that have none.
        if (isInstallAd()){
            Double starRating = mNativeAppInstallAd.getStarRating();
            if(starRating != null) {
                // Adding 0.0 unboxes the Double before it is narrowed to float, so 4.2 becomes
                // 4.2f.
                return (float) (starRating + 0.0);
            }
        }
        return 4.5f;
    }

    /**
     * 销毁广告
     */
    public void destroy(){
        // Each field is checked on its own, so whichever ad was wrapped gets destroyed.
        if (null != mNativeContentAd) {
            mNativeContentAd.destroy();
        }
        if (null != mNativeAppInstallAd) {
            mNativeAppInstallAd.destroy();
        }
    }
}
