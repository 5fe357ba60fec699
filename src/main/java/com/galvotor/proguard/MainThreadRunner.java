/*
 * Runs a task at once when called on the main thread; otherwise it posts the task to a main-looper
 * handler to run later.
 */
package com.galvotor.proguard;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner {
  public static Handler mainHandler = new Handler(Looper.getMainLooper());

  public static void runOnMainThread(Runnable task) {
    Looper looper = Looper.myLooper();
    if (Looper.getMainLooper().equals(looper)) {
      task.run();
    } else {
      mainHandler.post(task);
    }
  }
}
