package com.bellalor.services;

/**
 * Same status and error routing as JsonHttpResponseHandlerCustom, without the progress dialog, for
 * requests that run while the user keeps watching the screen.
 */
public class JsonHttpResponseHandlerCustom2 extends JsonHttpResponseHandlerCustom {

    public JsonHttpResponseHandlerCustom2(IRestClientCallback _client, String _msg, int _reqCode) {
        super(_client, _msg, _reqCode);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
