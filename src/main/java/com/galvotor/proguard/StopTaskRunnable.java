/*
 * Runnable that deactivates the task it was given by calling setActive(false) when run.
 */
package com.galvotor.proguard;

import com.ipl.iplclient.basic.IPLLib;

public final class StopTaskRunnable implements Runnable {

  public final IPLLib.Task task;

  public StopTaskRunnable(IPLLib.Task task) {
    this.task = task;
  }

  @Override
  public void run() {
    this.task.setActive(false);
  }
}
