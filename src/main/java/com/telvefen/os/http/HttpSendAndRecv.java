/*
 * Wraps GetHttpResponse and returns a response body as a string. Each public method fetches a
 * response. readResponse then accepts only status 200 or 206 and buffers chunked bodies so their
 * length becomes known. getNormalData reads exactly Content-Length bytes and decodes them. A
 * failed request, any other status, an unknown or zero length, a short read or an unsupported
 * encoding all yield null, and every public method decodes with UTF-8.
 */
package com.telvefen.os.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.entity.BufferedHttpEntity;

/**
 * <pre>Function:
 *      Http 发送请求服务器端返回数据</pre>
 */

public class HttpSendAndRecv {


    /**
     * 读取普通的数据数据
     */
    static private String getNormalData(HttpResponse response, String szEncoding) {

        StringBuilder sb = null;
        HttpEntity entity = response.getEntity();
        // getContentLength gives -1 when the length is unknown. Both that and 0 skip reading, so
        // an empty body returns null, not "".
        int nPackageLen = (int) entity.getContentLength();
        if (nPackageLen > 0 ) {
            byte[] bData = new byte[nPackageLen];
            int nTotalLen = 0;
            try {
                InputStream isStream = entity.getContent();
                while (true) {
                    // Each read fills only the remaining slice. For a 1000-byte body that arrives
                    // as 600 and then 400 bytes, the second read asks for at most 400 and the
                    // total reaches 1000.
                    int nR = isStream.read( bData, nTotalLen, nPackageLen - nTotalLen );
                    if (nR > 0) {
                        nTotalLen += nR;
                    }
                    // The loop ends on end of stream, on a zero-byte read, or when the declared
                    // length is reached.
                    if (nR <= 0 || nTotalLen >= nPackageLen ) {
                        break;
                    }
                }
                // Read exceptions are swallowed, and whatever was read is then checked against the
                // declared length.
                isStream.close();
            } catch (Exception e) {
            }
            // Only a body of exactly the declared length is decoded; a partial read returns null.
            if (nTotalLen > 0 && nTotalLen == nPackageLen) {
                try {
                    sb = new StringBuilder(new String(bData, 0, nTotalLen, szEncoding));
                } catch (UnsupportedEncodingException e) {
                    sb = null;
                }
            }
        }
        return (sb != null ) ? sb.toString() : null;
    }

    /**
     * 读取HTTP 响应中的数据
     * @param response         HTTP RESPONSE 对象
     * @param szEncoding       字符编码（解码用） "UTF-8"
     */
    static private String readResponse(HttpResponse response, final String szEncoding) {

        if (response != null) {
            StatusLine httpStatus = response.getStatusLine();
            if( httpStatus != null ) {
                int nStatusCode = httpStatus.getStatusCode();
                // A 206 partial-content body is returned just like a full 200 body.
                if (nStatusCode == HttpStatus.SC_OK || nStatusCode==HttpStatus.SC_PARTIAL_CONTENT ) {
                    //检测传递参数的方式，有分片方式的需要特殊处理
                    Header eCoding = response.getFirstHeader("Transfer-Encoding");
                    // The match is case-insensitive, but the header value must be exactly
                    // "chunked".
                    if ( eCoding != null && "chunked".compareToIgnoreCase(eCoding.getValue()) == 0) {
                        // Apache 客户端已去掉分片格式：缓存内容使长度已知，再按正常处理
                        try {
                            // BufferedHttpEntity reads the whole body into memory, so
                            // getContentLength then reports a real length and getNormalData can
                            // read it.
                            response.setEntity(new BufferedHttpEntity(response.getEntity()));
                        } catch (IOException e) {
                            return null;
                        }
                    }
                    // 按正常处理
                    return getNormalData(response, szEncoding);
                }
            }
        }

        return null;
    }

    /**
     * HTTP GET 发送数据，返回服务器端返回的数据
     * @param szURL            HTTP 的URL地址
     */
    static public String HttpGet(String szURL) {
        HttpResponse httpResponse = GetHttpResponse.HttpGet(szURL);
        if (httpResponse != null) {
            // A non-null response is decoded as UTF-8; a failed request returns null.
            return readResponse(httpResponse, "UTF-8");
        }
        return null;
    }

    /**
     * HTTP POST 发送数据（默认内容类型），返回服务器端返回的数据
     * @param szURL            HTTP 的URL地址
     * @param szParam          请求参数 转为utf-8数据格式
     */
    static public String HttpPost(String szURL, String szParam) {
        // A null content type means the POST is sent without a Content-Type header from this code.
        HttpResponse httpResponse = GetHttpResponse.HttpPost(szURL, szParam, null );
        if (httpResponse != null) {
            return readResponse(httpResponse, "UTF-8");
        }
        return null;
    }

    /**
     * HTTP POST 发送数据（指定内容类型 contentType），返回服务器端返回的数据
     * @param szURL            HTTP 的URL地址
     * @param szParam          请求参数 转为utf-8数据格式
     */
    static public String HttpPost(String szURL, String szParam, String contentType ) {
        // The caller's content type, when not null, is set as the Content-Type header.
        HttpResponse httpResponse = GetHttpResponse.HttpPost(szURL, szParam, contentType );
        if (httpResponse != null) {
            return readResponse(httpResponse, "UTF-8");
        }
        return null;
    }

}
