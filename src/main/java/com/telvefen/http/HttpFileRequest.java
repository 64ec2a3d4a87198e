package com.telvefen.http;

import com.telvefen.file.FileGlobal;

import java.util.ArrayList;

/**
 * multipart/form-data POST of files: toString is the request head with the Content-Length of all
 * parts, getBodyList the body pieces to send after it, in order.
 */
public class HttpFileRequest extends HttpRequest {

	private static final String csBoundary = "----telvefen7d9a3c51e0b4";

	private ArrayList<byte[]> lsBody = new ArrayList<byte[]>();
	private int iBodyLength = 0;

	public HttpFileRequest(String sHostUrl) {
		super("POST", sHostUrl);
		addHeader("Content-Type", "multipart/form-data; boundary=" + csBoundary);
		// Starts at 0. Each addBody replaces it with the running total, so toString always matches
		// the parts added so far.
		addHeader("Content-Length", "0");
	}

	/** Adds the file as a part named "file"; a file that cannot be read is skipped. */
	public void addFile(String sPath) {
		byte[] arrData = FileGlobal.readSmallFile(sPath);
		if (arrData == null) {
			return;
		}
		// Each part is the boundary line, its headers, a blank line, the bytes, then CRLF before
		// the next boundary.
		addBody(("--" + csBoundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ FileGlobal.getFileFromPath(sPath) + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes());
		addBody(arrData);
		addBody("\r\n".getBytes());
	}

	/** Closes the multipart body: the last boundary and its line end. */
	public void addEndLine() {
		// Call after the last addFile. These bytes count toward Content-Length like the parts.
		addBody(("--" + csBoundary + "--\r\n").getBytes());
	}

	public ArrayList<byte[]> getBodyList() {
		return lsBody;
	}

	private void addBody(byte[] arrData) {
		lsBody.add(arrData);
		iBodyLength += arrData.length;
		addHeader("Content-Length", String.valueOf(iBodyLength));
	}
}
