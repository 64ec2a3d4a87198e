/*
 * Sends a serialized SOAP envelope by HTTP POST and parses the reply back into the same envelope.
 * There are two send paths. call goes through a ksoap2 ServiceConnection from
 * getServiceConnection. callHttpClient, the path AsyncSoapClient uses, goes through an Apache
 * HttpClient built for each request with the constructor's timeout. On both paths, when the
 * inherited debug flag is set, the request and the full response are kept as text in requestDump
 * and responseDump.
 */
package com.telvefen.soap;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.ServiceConnection;
import org.ksoap2.transport.Transport;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE extends Transport{
	
	/**
	 * Connect timeout in milliseconds; the HttpClient path sets its socket read timeout to three
	 * times this value.
	 */
	private int mTimeOut = 0;

	private String mUrl = "";

	public HttpTransportSE(String url, int timeout) 
	{
		 super(url);
		 mTimeOut = timeout;
		 mUrl = url;
	}

	
	public List call (String targetNamespace, SoapEnvelope envelope, List headers)
			throws IOException, XmlPullParserException
	{
		return null;
	}
	
	public List call(String targetNamespace,
			                   SoapEnvelope envelope, List headers, File outputFile)
			throws IOException, XmlPullParserException {
		return null;
	}

	public void call(String targetNamespace, SoapEnvelope envelope)
			throws IOException, XmlPullParserException {

		// A null namespace is sent as a SOAPAction of two quote characters.
		if (targetNamespace == null) {
			targetNamespace = "\"\"";
		}
		byte[] requestData = createRequestData(envelope);
		requestDump = debug ? new String(requestData) : null;
		responseDump = null;

		ServiceConnection connection = getServiceConnection();
		connection.setRequestProperty("User-Agent", "kSOAP/2.0");
		connection.setRequestProperty("SOAPAction", targetNamespace);
		connection.setRequestProperty("Content-Type",
				"text/xml; charset=utf-8");

		// Asks the server to close after this single exchange; Content-Length is the byte count of
		// the serialized envelope.
		connection.setRequestProperty("Connection", "close");
		connection.setRequestProperty("Content-Length", ""
				+ requestData.length);
	
		connection.setRequestMethod("POST");
		connection.connect();
		
		OutputStream os = connection.openOutputStream();
		os.write(requestData, 0, requestData.length);

		os.flush();
		os.close();
		requestData = null;
		InputStream is;
		try
		{
			connection.connect();
			is = connection.openInputStream();
		}
		catch(IOException e)
		{
			is = connection.getErrorStream();
			// When the request fails but the server sent an error body, that body is parsed
			// instead, so a SOAP fault can reach the envelope; with no body, the connection is
			// closed and the original error is rethrown.
			if(is == null)
			{
				connection.disconnect();
				throw e;
			}
		}
		// Debug mode reads the whole response in 256-byte chunks to keep a text copy, then replays
		// the bytes from memory because the network stream has been consumed.
		if(debug)
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte buf[] = new byte[256];
			do
			{
				int rd = is.read(buf, 0, 256);
				if(rd == -1)
				{
					break;
				}
				bos.write(buf, 0, rd);
			}
			while(true);
			bos.flush();
			buf = bos.toByteArray();
			responseDump = new String(buf);
			is.close();
			is = new ByteArrayInputStream(buf);

		}
		
		parseResponse(envelope, is);

	}	

	
	public ServiceConnection getServiceConnection()throws IOException
	{
		// Each new connection uses the inherited url and this transport's timeout.
		return new ServiceConnectionSE(url, mTimeOut);
	}




	
	public void callHttpClient(String targetNamespace,
			SoapEnvelope envelope)
			throws SocketTimeoutException,IOException, XmlPullParserException, ConnectTimeoutException {


		byte[] requestData = createRequestData(envelope);
		requestDump = debug ? new String(requestData) : null;
		responseDump = null;

		 // As in call, an empty quoted string is sent as SOAPAction when no namespace is given.
		 InputStream is = HttpClientNetConnect(mUrl, requestData, targetNamespace == null ? "\"\"" : targetNamespace);
			
		 // Buffers the response as call does, in 2048-byte chunks, so responseDump is filled
		 // before parsing.
		 if(debug)
		 {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte buf[] = new byte[2048];
				do
				{
					int rd = is.read(buf, 0, 2048);
					if(rd == -1)
					{
						break;
					}
					bos.write(buf, 0, rd);
				}
				while(true);
				bos.flush();
				buf = bos.toByteArray();
				responseDump = new String(buf);
				is.close();
				is = new ByteArrayInputStream(buf);

		 }
			
		 parseResponse(envelope, is);

	}	
	
	private HttpClient getHttpClient()
	{		
		HttpParams mHttpParams = new BasicHttpParams(); 
		
		/** 
         * 设置连接超时和 Socket 超时
         */  
		HttpConnectionParams.setConnectionTimeout(mHttpParams, mTimeOut);  
	    // With the 30000 ms that AsyncSoapClient passes, a read may wait up to 90000 ms for data.
	    HttpConnectionParams.setSoTimeout(mHttpParams, 3 * mTimeOut);
	    HttpProtocolParams.setUseExpectContinue(mHttpParams, true);
        // Skips the stale-connection check; each client is shut down after its one request.
        HttpConnectionParams.setStaleCheckingEnabled(mHttpParams, false);  		
		HttpProtocolParams.setVersion(mHttpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(mHttpParams,  HTTP.UTF_8);
		HttpConnectionParams.setTcpNoDelay(mHttpParams, true);

        
		return new DefaultHttpClient(mHttpParams);
	}
	
	/**
	 * Returns the body, read whole, only for HTTP 200; timeouts are rethrown, other exceptions are
	 * printed and yield null. The client is shut down before returning.
	 */
	private InputStream HttpClientNetConnect(String url, byte []data, String sSoapAction)throws SocketTimeoutException
	{
        InputStream inputStream = null;
        HttpPost mPost          = new HttpPost(url);
        HttpClient client       = getHttpClient();
        try
        {
        	ByteArrayEntity entity = new ByteArrayEntity(data);
        	mPost.setHeader("Content-Type", "text/xml; charset=utf-8");
        	mPost.setHeader("SOAPAction", sSoapAction);
        	mPost.setEntity(entity);
        	HttpResponse httpResponse = client.execute(mPost); 				
	        int nResultCode = httpResponse.getStatusLine().getStatusCode();
	        Log.i("soap http client resutl code :", "" + nResultCode);
	        
	        if(nResultCode == HttpStatus.SC_OK)
	        {
	        	// The body is copied into memory before the finally block shuts the client down,
	        	// because the shutdown closes the connection the entity would stream from.
	        	return new ByteArrayInputStream(EntityUtils.toByteArray(httpResponse.getEntity()));
	        }	        
        }
        catch (SocketTimeoutException e)
        {
        	throw new SocketTimeoutException(e.getMessage());	        
        }
        catch (UnknownHostException e)
        {
    	   e.printStackTrace();	        
        }          
        catch (ClientProtocolException e)
        {
        	e.printStackTrace();
        }   
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        finally
        {
        	client.getConnectionManager().shutdown();
        }

        // Reached for any status other than 200 and for any caught exception other than a timeout,
        // so the caller gets null.
        return inputStream;
		
	}	
	


}
