/*
 * Callback that receives a SOAP request's status code, result text, method name and caller tag.
 */
package com.telvefen.soap;

public interface DataRecvSoapInterface
{
    public abstract void onDataRecv(int iStatus, String sResult, String sMethod, Object obj);
}
