/*
 * Feeds one request's outcome into a HighPriorityDownloadSource by writing its public fields
 * directly. onStart marks the source as loading and requested. Success appends the returned
 * entries and calls finishLoad. Failure clears loading and notifies the source's listener.
 */
package com.galvotor.proguard;

import com.galvotor.entity.Model;

public class AdRequestListener implements ResultCallback<Model> {
  public final HighPriorityDownloadSource loader;

  public AdRequestListener(HighPriorityDownloadSource loader) {
    this.loader = loader;
  }

  @Override
  public void onSuccess(int code, Model model) {
    this.loader.dataList.addAll(model.dataList);
    // The flag passed to finishLoad is true only when this response carried at least one entry.
    this.loader.finishLoad("dlh", !model.dataList.isEmpty());
  }

  @Override
  public void onFail(int code, String message) {
    this.loader.failed = true;
    this.loader.loading = false;
    if (this.loader.listener != null) {
      this.loader.listener.onSourceFailed("dlh", this.loader.loadPending);
    }
  }

  @Override
  public void onStart() {
    this.loader.loading = true;
    this.loader.requested = true;
  }

}
