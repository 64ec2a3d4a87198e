package com.telvefen.http;

public class HttpPost extends HttpRequest{

	public HttpPost(String url) {
		// The URL is parsed after the method is set.
		super("POST");
		parseURL(url);
	}
}
