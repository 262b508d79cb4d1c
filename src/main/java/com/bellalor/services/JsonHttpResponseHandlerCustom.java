/*
 * Bridges one HTTP request to an IRestClientCallback. A modal progress dialog is shown in onStart
 * and removed in onFinish, and each outcome is reported under the request code given at
 * construction. A JSON reply counts as success only when its status field is "OK"; HTTP failures
 * and malformed replies reach OnError.
 */
package com.bellalor.services;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpResponseHandlerCustom extends JsonHttpResponseHandler {
	
  public IRestClientCallback client;
  MaterialDialog progressDialog;
  String message;
  int reqCode;
  
  public JsonHttpResponseHandlerCustom(IRestClientCallback _client, String _msg, int _reqCode) {
	  client = _client;
	  message = _msg;
	  reqCode = _reqCode;
  }
  
  @Override
  public void onStart() {
      super.onStart();
      try {
          // A new dialog is built when there is none or the previous one is no longer showing; if
          // building it fails, the error is printed and the request continues without a dialog.
          if(progressDialog == null) {
        	  progressDialog = new MaterialDialog.Builder(client.GetActivity())
      		.content("Mohon Tunggu...")
              .progress(true, 0)
              .show();
          } else {
        	  if(!progressDialog.isShowing())
        		  progressDialog = new MaterialDialog.Builder(client.GetActivity())
              		.content("Mohon Tunggu...")
                      .progress(true, 0)
                      .show();
          }
          progressDialog.setCancelable(false);
      } catch (MaterialDialog.DialogException de) {
    	  de.printStackTrace();
      }
  }

  @Override
  public void onFinish() {
      super.onFinish();
      try {
          if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
      } catch (IllegalArgumentException e) {
          return;
      } catch (Exception e) {
          return;
      } finally {
          // Cleared even after a dismiss error, so the next onStart builds a fresh dialog.
          progressDialog = null;
      }
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String str, Throwable throwable) {
	  client.OnError(reqCode, str);
  }


  @Override
  public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, JSONObject errorResponse) {
      client.OnError(reqCode, "Server error "+statusCode);
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
      try {
          // A missing status, or a non-OK reply without an error field, throws JSONException and
          // falls through to the fixed message below.
          if(response.getString("status").equals("OK")) {
        	  client.OnSuccess(reqCode, response);
          } else {
        	  client.OnError(reqCode, response.get("error").toString());
          }
      } catch (JSONException e) {
    	  client.OnError(reqCode, "Konversi data dari server bermasalah");
      }
  }
}
