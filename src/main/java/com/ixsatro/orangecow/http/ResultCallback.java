package com.ixsatro.orangecow.http;

/**
 * Receives one result; ResponseListener may pass null if instantiation failed.
 */
public interface ResultCallback<T> {
	
	public void onCallback(T t);
	
}
