package com.telvefen.http.client;

import com.telvefen.global.ConstGlobal;
import com.telvefen.global.LogGlobal;
import com.telvefen.http.GetBodyAction;
import com.telvefen.http.HttpBodyInterface;
import com.telvefen.http.HttpRequest;
import com.telvefen.http.HttpResponse;
import com.telvefen.socket.LineSocketAction;

import java.net.InetSocketAddress;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

/**
 * Blocking HTTP/HTTPS client with configurable connect and receive timeouts in milliseconds.
 */
public class HttpClient {
	protected int iConnectTimeOut = 15000;// connect timeout
	protected int iRecvTimeOut = 15000;// receive timeout
	
	private HttpBodyInterface bodyListener = new GetBodyAction();// default body handler
	
	public HttpClient() {
	}

	/**
	 * Plain HTTP and SSL connections alike use these values.
	 */
	public void setTimeOut(int timeOut, int recvTimeOut) {
		iConnectTimeOut = timeOut;
		iRecvTimeOut = recvTimeOut;
	}

	// Sends the request and reads the body with the default handler
	public HttpResponse execute(HttpRequest request) {
		return execute(request, bodyListener);
	}

	/**
	 * Returns a connected SSL socket that has finished the handshake and passed hostname checking,
	 * or null after logging any failure.
	 */
	private SSLSocket createSSLSocket(String Ip, int Port) {
		SSLSocket sslSocket = null;
		try {
			// default trust managers validate the server certificate
			SSLContext sslContext = SSLContext
					.getInstance("SSL");
			sslContext.init(null, null, null);
			SSLSocket socket = (SSLSocket) sslContext.getSocketFactory().createSocket();
			try {
				socket.connect(new InetSocketAddress(Ip, Port), iConnectTimeOut);
				socket.setSoTimeout(iRecvTimeOut);
				// the certificate must also match the requested host
				socket.startHandshake();
				// The default verifier is run by hand because a raw SSLSocket does not check the
				// host name itself.
				if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(Ip,
						socket.getSession())) {
					throw new SSLPeerUnverifiedException("Hostname " + Ip
							+ " not verified");
				}
				sslSocket = socket;
			} finally {
				// Closes the socket whenever the connect, handshake or hostname check failed, so no
				// half-open connection leaks.
				if (sslSocket == null) {
					socket.close();
				}
			}
		} catch (Exception e) {
			LogGlobal.logClass(e.getMessage());
		}
		return sslSocket;
	}

	// Opens a plain or SSL connection to the request's server; null on failure
	private LineSocketAction createLSA(HttpRequest request) {
		LineSocketAction la = null;
		// Anything that is not plain HTTP is treated as HTTPS.
		if (request.isHttp()) {
			la = new LineSocketAction();
			la.setConTimeout(iConnectTimeOut, iRecvTimeOut);
			if (!la.connect(request.getServerIP(), request.getServerPort())) {
				la = null;
			}
		} else {
			SSLSocket socket = createSSLSocket(request.getServerIP(),
					request.getServerPort());
			if (socket != null) {
				la = new LineSocketAction();
				la.attach(socket);
			}
		}
		return la;
	}

	/**
	 * Returns null if the connection fails or nothing is sent. Returns an unparsed response if the
	 * status line does not parse. The connection is always closed before returning.
	 */
	public HttpResponse execute(HttpRequest request,
			HttpBodyInterface bodyListener) {
		HttpResponse response = null;
		byte[] bContent = request.getByteBody();
		// A request with no body still declares Content-Length 0.
		if (bContent == null) {
			request.addHeader("Content-Length", "0");
		}

		LineSocketAction ls = createLSA(request);
		if (ls == null) {
			return response;
		}
		boolean bSend = false;
		// send the request header and the body, if any
		if (ls.write(request.toString(), ConstGlobal.sHttpCharset)
				&& (bContent == null ? true : ls.write(bContent))) {
			bSend = true;
		}
		if (bSend) {
			String line = ls.readLine(ConstGlobal.sHttpCharset);
			if (line != null) {
				response = new HttpResponse();
				if (response.parseResponse(line)) {
					response.parseHeader(ls);
					bodyListener.onContentRecv(response, ls);
				}
			}
		}

		ls.close();
		return response;
	}

	// Sends the request, parses status line and headers into response; the open connection is returned to the caller
	public LineSocketAction execute(HttpRequest request, HttpResponse response) {
		byte[] bContent = request.getByteBody();
		if (bContent == null) {
			request.addHeader("Content-Length", "0");
		}
		LineSocketAction ls = createLSA(request);
		if (ls != null) {
			if (ls.write(request.toString(), ConstGlobal.sHttpCharset)
					&& (bContent == null ? true : ls.write(bContent))) {
				String line = ls.readLine(ConstGlobal.sHttpCharset);
				if (line != null && response.parseResponse(line)) {
					response.parseHeader(ls);// parse the response headers
				}
			}
		}
		return ls;
	}
}
