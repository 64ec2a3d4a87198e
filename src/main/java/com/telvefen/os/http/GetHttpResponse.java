/*
 * Builds a fresh Apache HttpClient for each attempt, with 15-second connect and read timeouts,
 * HTTP/1.1 and a UTF-8 content charset, and executes a GET or a POST with retries. For URLs
 * starting with "https", the client gets a thread-safe connection manager that registers plain
 * sockets on port 80 and the library's default SSL socket factory on port 443. Callers receive the
 * raw HttpResponse, or null when every attempt throws. Any status code counts as a response.
 */
package com.telvefen.os.http;

import com.telvefen.global.LogGlobal;


import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * <pre>Function:
 *     发送HTTP请求</pre>
 */

public class GetHttpResponse {

    /**
     * HTTP请求的超时时间
     */
    static private final int iSendRecvTimeOut = 15000;
    /**
     * 发送重试的次数
     */
    static private final int iSendRecvRetry = 3;

    /**
     * 创建HTTPCLIENT 参数
     */
    static private HttpParams createHttpParams() {
        HttpParams params = new BasicHttpParams();
        // The same 15000 ms value limits both connection setup and each socket read.
        HttpConnectionParams.setConnectionTimeout(params, iSendRecvTimeOut);
        HttpConnectionParams.setSoTimeout(params, iSendRecvTimeOut);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        return params;
    }

    /**
     * 取得HTTPS协议的连接管理器
     */
    static private ClientConnectionManager createClientConnectionManager(HttpParams params) throws Exception {

        // The library's default SSL socket factory is used, not a custom one.
        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", sf, 443));

        return new ThreadSafeClientConnManager(params, schemeRegistry);
    }

    /**
     * 获取HTTPCLIENT
     */
    static private HttpClient createHttpClient(String szHttpUrl) throws Exception {

        HttpParams params = createHttpParams();

        DefaultHttpClient client;
        if (szHttpUrl.startsWith("https")) {
            ClientConnectionManager connectionManager = createClientConnectionManager(params);
            client = new DefaultHttpClient(connectionManager, params);
        } else {
            client = new DefaultHttpClient(params);
        }

        return client;
    }

    /**
     * HttpGet
     * @param szHttpUrl HTTP请求URL
     */
    static public HttpResponse HttpGet(String szHttpUrl) {

        HttpResponse response = null;
        // Retry trace: attempts run with i at 3, 2, 1 and 0, and the loop ends when i reaches -1,
        // so there are at most 4 attempts.
        int i = iSendRecvRetry;

        // 首次请求失败后最多重试 iSendRecvRetry 次
        do {
            LogGlobal.logClass("Get:" + szHttpUrl);

            try {
                HttpGet httpRequest = new HttpGet( szHttpUrl );
                HttpClient client = createHttpClient(szHttpUrl);
                // Only an exception leaves response null and causes a retry. An error status such
                // as 500 is returned at once, with no delay between attempts.
                response = client.execute(httpRequest);
            } catch (Exception e) {
                LogGlobal.logClass( e.toString() );
            }
            i = i - 1;

        } while (i >= 0 && response == null);

        return response;
    }

    /**
     * HttpPost
     * @param szHttpUrl  HTTP请求的URL
     * @param szRequest  请求内容 可以为空（为空的情况下，不传）
     * @param szMIMEHead Content-Type 值，如 "text/xml"
     */
    static public HttpResponse HttpPost(String szHttpUrl, String szRequest, String szMIMEHead) {

        HttpResponse response = null;
        // Same counting as HttpGet: at most 4 attempts.
        int i = iSendRecvRetry;

        // 首次请求失败后最多重试 iSendRecvRetry 次
        do {
            LogGlobal.logClass("Post:" + szHttpUrl);

            try {
                HttpPost httpRequest = new HttpPost( szHttpUrl );
                // A null body sends the POST with no entity. getBytes uses the platform default
                // charset.
                if( szRequest != null ) {
                    ByteArrayEntity byteEntity = new ByteArrayEntity(szRequest.getBytes());
                    httpRequest.setEntity(byteEntity);
                }
                // With a null MIME value, this code sets no Content-Type header.
                if( szMIMEHead != null ){
                    httpRequest.setHeader("Content-Type", szMIMEHead);
                }
                HttpClient client = createHttpClient(szHttpUrl);
                response = client.execute(httpRequest);
            } catch (Exception e) {
                LogGlobal.logClass( e.toString() );
            }
            i = i - 1;

        } while (i >= 0 && response == null);

        return response;
    }

}
