/*
 * Handler bound to the looper given at construction. handleMessage does nothing, so posted
 * Runnables still run but plain messages are dropped.
 */
package com.galvotor.proguard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageHandler extends Handler {

    public MessageHandler(DownloadNativeSource preparsedNativeCache, Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message message) {
    }
}
