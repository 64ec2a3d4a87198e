/*
 * Callback with the same signature as DataRecvSoapInterface; the clients here accept only
 * DataRecvSoapInterface.
 */
package com.telvefen.soap;

public interface onDataRecvListener
{
    public abstract void onDataRecv(int iStatus,
    		                        String sResult, 
    		                        String sMethod, 
    		                        Object obj);
}
