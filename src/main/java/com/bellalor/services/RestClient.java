/*
 * Base for request modules; holds the callback given to its constructor.
 */
package com.bellalor.services;

public class RestClient {

	public IRestClientCallback Client;
	
	public RestClient() {
		
	}
	public RestClient(IRestClientCallback _client) { 
		Client = _client;
	}
}
