/*
 * Receives request outcomes by request code and supplies the activity for dialogs.
 */
package com.bellalor.services;

import android.app.Activity;

public interface IRestClientCallback {
	
	public void OnSuccess(int requestData,Object content);
    public void OnError(int requestData, String message);
    public Activity GetActivity();
}
