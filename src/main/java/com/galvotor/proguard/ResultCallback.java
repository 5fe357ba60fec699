/*
 * Callback reporting a start, a typed result with an action code, or a failure with a code and
 * cause.
 */
package com.galvotor.proguard;

public abstract interface ResultCallback<T> {

	public void onStart();
	
    public void onSuccess(int action, T result);

    public void onFail(int code, String cause);
    
}
