package com.galvotor.proguard;

/**
 * Base listener for requests with callback.
 *
 */
public interface ResultListener<T> {
  /**
   * Method called when the request succeeds.
   */
  void onSuccess(int err_code, final T result);

  /**
   * Method called when an error occurs.
   */
  void onFail(int err_code, final String message);

}
