/*
 * Shows message as a short toast using the custom toast_layout view. The Toast is created once per
 * owner and reused, and each run inflates a fresh layout and swaps it in. It is posted to a
 * handler in ChromeTabOpener, since toasts need a Looper thread.
 */
package com.galvotor.proguard;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galvotor.common.tough.R;

public class ToastRunnable implements Runnable {
    public final String message;
    public final AbstractUrlOpener owner;

    public ToastRunnable(AbstractUrlOpener abstractUrlOpener, String message) {
        this.owner = abstractUrlOpener;
        this.message = message;
    }

    @Override
    public void run() {
        // Only the first run creates the Toast; later runs keep its original text argument but
        // replace its view with the new message.
        if (AbstractUrlOpener.getToast(owner) == null) {
            AbstractUrlOpener.setToast(owner, Toast.makeText(AbstractUrlOpener.getContext(owner), message, Toast.LENGTH_SHORT));
        }
        LayoutInflater inflater = LayoutInflater.from(AbstractUrlOpener.getContext(owner));
        View toastLayout = inflater.inflate(R.layout.toast_layout, null);
        TextView textView = toastLayout.findViewById(R.id.toast_message);
        textView.setText(message);
        AbstractUrlOpener.getToast(owner).setView(toastLayout);
        AbstractUrlOpener.getToast(owner).show();
    }
}
