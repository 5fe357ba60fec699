package com.galvotor.proguard;

/**
 * Shared holder that is always empty: createInterstitial returns null, isAdReady 0, and mutators do nothing.
 */
public class EmptyResultHolder extends AdCacheLoader {
  public static final EmptyResultHolder EMPTY = new EmptyResultHolder();

  public EmptyResultHolder() {
    super(null, 1, 0L);
  }

  @Override
  public Object createInterstitial() {
    return null;
  }

  @Override
  public int isAdReady() {
    return 0;
  }

  @Override
  public void reloadIfNeeded() {
  }

  @Override
  public void setEnabled(int i) {
  }

  @Override
  public void clearAd() {
  }
}
