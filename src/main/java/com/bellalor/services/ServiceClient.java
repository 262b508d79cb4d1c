/*
 * Sends GET and POST requests with their parameters through one static AsyncHttpClient shared by
 * all callers; both methods return at once and results reach the caller only through the handler
 * passed in.
 */
package com.bellalor.services;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * The one asynchronous HTTP client every service module sends its requests through.
 */
public class ServiceClient {

    /**
     * Created once when the class loads, so all requests go through this same client instance.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        client.get(url, params, responseHandler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        client.post(url, params, responseHandler);
    }
}
