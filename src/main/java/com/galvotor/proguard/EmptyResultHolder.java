package com.galvotor.proguard;

/**
 * Shared holder that is always empty: getItems returns null, size 0, and mutators do nothing.
 */
public class EmptyResultHolder extends AdCacheLoader {
  public static final EmptyResultHolder EMPTY = new EmptyResultHolder();

  public EmptyResultHolder() {
    super(null, 1, 0L);
  }

  @Override
  public Object getItems() {
    return null;
  }

  @Override
  public int size() {
    return 0;
  }

  @Override
  public void refresh() {
  }

  @Override
  public void onFilled(int i) {
  }

  @Override
  public void clear() {
  }
}
