/*
 * Receives an async result: a status code, the reply text and the caller's request code.
 */
package com.telvefen.os.async;

public interface DataRecvInterface {
	void onDataRecv(int iStatus, String strRecv, int iRequestCode);
}
