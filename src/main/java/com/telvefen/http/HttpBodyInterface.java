/*
 * Reads a response body from the socket after its header; returns true on success.
 */
package com.telvefen.http;

import com.telvefen.socket.LineSocketAction;

public interface HttpBodyInterface {

	public boolean onContentRecv(HttpHeader hr, LineSocketAction recvSocket);
}
