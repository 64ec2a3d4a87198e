package com.telvefen.http;

public class HttpGet extends HttpRequest{

	public HttpGet(String url) {
		// The URL is passed to the super constructor, whereas HttpPost parses it separately with
		// parseURL.
		super("GET",url);
	}

}
