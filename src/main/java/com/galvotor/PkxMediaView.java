/*
 * Hosts the Facebook MediaView for a loaded native ad and relays touches as clicks. setFiData
 * swaps in a fresh MediaView for channel types 2 and 10, keeps at most one such child added, and
 * makes the layout visible; getFBMediaView returns that child for the same channel types. Touch
 * handling runs through onInterceptTouchEvent, which reports lifted or cancelled gestures to the
 * PkxMediaCallBack set with setFiMediaCallBack. The intercept flag can stop touches from reaching
 * the child.
 */
package com.galvotor;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.galvotor.entity.strategy.Native;

public class PkxMediaView extends RelativeLayout {
    public PkxMediaCallBack mPkxMediaCallBack;
    public View mediaView;

    /**
     * Set by setFiData from the type of the new MediaView's last child, and returned by
     * isClicked().
     */
    public boolean isClicked = false;
    public boolean isAutoPlay;

    /**
     * When true, both touch methods return true, so this layout takes the whole gesture and its
     * children receive none of it.
     */
    public boolean mInterceptTouchEvent = false;
    /**
     * When true, ACTION_CANCEL no longer falls through to the click report, and only ACTION_UP
     * triggers it.
     */
    public boolean isSkipTouchCancel = false;

    public PkxMediaView(Context context) {
        super(context);
        initView();
    }

    public PkxMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PkxMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PkxMediaView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Starts hidden; setFiData shows it only for Facebook channels and hides it again when
        // given a null ad.
        setVisibility(View.GONE);
    }


    /**
     * Returns the current child cast to MediaView for channel types 2 and 10, and null for any
     * other type; the child is null until setFiData has added one. The ad passed in must not be
     * null.
     */
    public MediaView getFBMediaView(Native p) {
        if (p.getAdChannelType() == PkxNative.CHANNEL_TYPE_FB || p.getAdChannelType() == PkxNative.CHANNEL_TYPE_FB1) {
            return (MediaView) mediaView;
        }

        return null;
    }


    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public boolean isClicked() {
        return isClicked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mInterceptTouchEvent || super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Watches every gesture without consuming it unless interception is on; the click callback
        // fires before the intercept decision is returned.
        switch (ev.getAction()) {
            //抬起时的手势问题
            case MotionEvent.ACTION_CANCEL:
                // Without a break here, a cancel falls into the ACTION_UP case and is also
                // reported as a click.
                if (isSkipTouchCancel) {
                    break;
                }
            case MotionEvent.ACTION_UP:
                if (mPkxMediaCallBack != null) {
                    mPkxMediaCallBack.onClick();
                }
                break;
        }
        // Returning true routes the rest of the gesture to onTouchEvent above, which also consumes
        // it.
        return mInterceptTouchEvent || super.onInterceptTouchEvent(ev);
    }

    /**
     * @param autoPlay true时 autoplay为on, false时为off
     */
    public void setAutoplay(boolean autoPlay) {
        isAutoPlay = autoPlay;
    }

    /**
     * Records whether mediaView has been added, so the next setFiData call removes it first.
     */
    public boolean isMediaViewAdded;

    /**
     * A null ad hides the view; an ad with no underlying data, or from a non-Facebook channel,
     * leaves the view as it is.
     */
    public void setFiData(Native p) {
        if (p == null) {
            setVisibility(GONE);
            return;
        }
        Object nativeObject = p.getRealData();
        if (nativeObject == null) {
            return;
        }
        int channelType = p.getAdChannelType();

        switch (channelType) {

            case PkxNative.CHANNEL_TYPE_FB:
            case PkxNative.CHANNEL_TYPE_FB1:
                NativeAd fiNativeAd = (NativeAd) nativeObject;
                // Removing the old MediaView first keeps a single child; if removal fails, the
                // error is only logged and the new view is still added.
                if (isMediaViewAdded && mediaView != null) {
                    try {
                        PkxMediaView.this.removeView(mediaView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                setVisibility(VISIBLE);
                mediaView = new MediaView(getContext());

                // With no children, getChildAt(-1) returns null, which matches none of the
                // branches, so isClicked becomes false.
                int childCount = ((MediaView) mediaView).getChildCount();
                View lastChild = ((MediaView) mediaView).getChildAt(childCount - 1);
                if (lastChild instanceof LinearLayout) {
                    isClicked = true;
                } else if (lastChild instanceof RelativeLayout) {
                    isClicked = true;
                } else if (lastChild instanceof RecyclerView) {
                    isClicked = true;
                } else {
                    isClicked = false;
                }

                // The MediaView is made non-focusable and non-clickable, so it neither takes focus
                // nor acts on clicks itself.
                mediaView.setFocusable(false);
                mediaView.setClickable(false);

                RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // The child fills this layout in both directions.
                addView(mediaView, lineParams);
                isMediaViewAdded = true;

                break;
        }
    }

    /**
     * 设置广告回调
     */
    public void setFiMediaCallBack(PkxMediaCallBack pkxMediaCallBack) {
        mPkxMediaCallBack = pkxMediaCallBack;
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        mInterceptTouchEvent = interceptTouchEvent;
    }

    public void setIsSkipTouchCancel(boolean isSkipTouchCancel) {
        this.isSkipTouchCancel = isSkipTouchCancel;
    }

}
