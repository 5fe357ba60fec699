package com.galvotor.proguard;

import com.galvotor.entity.Model;

public class AdRequestListener implements ResultCallback<Model> {
  public final AdRequest2 loader;

  public AdRequestListener(AdRequest2 loader) {
    this.loader = loader;
  }

  @Override
  public void onSuccess(int i_errorCode, Model model) {

  }

  @Override
  public void onFail(int i_errorCode, String i_errorMessage) {
    this.loader.finished = true;
    this.loader.loading = false;
    if (AdRequest2.getOwner(loader) != null) {
      // The listener must be an EventLogger, or the cast below throws.
      AdEventListener2 listener = AdRequest2.getEventListener(this.loader);
      boolean carp = AdRequest2.isCarp(this.loader);
      ((EventLogger) listener).onLoadAccepted("dlh", carp);
    }
  }

  @Override
  public void onStart() {
    this.loader.loading = true;
    this.loader.started = true;
  }

}
