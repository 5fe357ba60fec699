/*
 * A popup that fills its activity's window with an inflated layout and closes on key presses. Back
 * closes it, while menu must be released twice: the first release only arms it. dismiss is
 * deferred by 100 ms through a PopupDismissTask posted on the content view. Because dismiss is
 * overridden, dismissImmediately is the way to reach PopupWindow's own dismiss.
 */
package com.galvotor.proguard;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.lang.ref.SoftReference;

public class KeyDismissPopup extends PopupWindow implements View.OnKeyListener {

    public SoftReference<Activity> activityRef;

    public boolean armed;

    public KeyDismissPopup(Activity activity, int resId) {
        super(activity);
        activityRef = new SoftReference<Activity>(activity);
        View contentView = LayoutInflater.from(activity).inflate(resId, null);
        contentView.setFocusableInTouchMode(true);
        this.setContentView(contentView);
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    // Dismisses right away, bypassing the delayed dismiss below
    public static void dismissImmediately(KeyDismissPopup popup) {
        popup.superDismiss();
    }

    @Override
    public void dismiss() {
        getContentView().postDelayed(new PopupDismissTask(this), 100);
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only menu key releases count: the first release arms the popup, and the next one
        // dismisses and disarms it.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
            if (!armed) {
                armed = true;
            } else {
                dismiss();
                armed = false;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            armed = false;
        }
        // Every key is reported as handled, so the key events stop here.
        return true;
    }

    public static boolean setArmed(KeyDismissPopup popup, boolean armed) {
        popup.armed = armed;
        return armed;
    }

    private void superDismiss() {
        super.dismiss();
    }

}
