/*
 * Adapts one HttpURLConnection to ksoap2's ServiceConnection, so the SOAP transport sets headers
 * and the method, writes its envelope and reads the reply through these calls. The constructor
 * only configures the connection; nothing goes over the network until connect is called or a
 * stream is opened.
 */
package com.telvefen.soap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.transport.ServiceConnection;

/**
 * HttpTransportSE's connection: one HttpURLConnection to the service url, with the timeout (ms)
 * used for both connecting and reading.
 */
public class ServiceConnectionSE implements ServiceConnection {

	private HttpURLConnection connection;

	public ServiceConnectionSE(String url, int timeout) throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setUseCaches(false);
		// Output is enabled so that a request body can be written.
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
	}

	public void connect() throws IOException {
		connection.connect();
	}

	public void disconnect() {
		connection.disconnect();
	}

	public void setRequestProperty(String key, String value) {
		connection.setRequestProperty(key, value);
	}

	public void setRequestMethod(String method) throws IOException {
		connection.setRequestMethod(method);
	}

	public OutputStream openOutputStream() throws IOException {
		return connection.getOutputStream();
	}

	public InputStream openInputStream() throws IOException {
		return connection.getInputStream();
	}

	/**
	 * The stream for an error status, or null when there is none.
	 */
	public InputStream getErrorStream() {
		return connection.getErrorStream();
	}
}
