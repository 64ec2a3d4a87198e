// Stands in for ksoap2-android's ServiceConnection (not on Maven Central): only what com.telvefen.soap uses.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** One HTTP exchange a Transport sends its request through. */
public interface ServiceConnection {
	void connect() throws IOException;

	void disconnect() throws IOException;

	void setRequestProperty(String key, String value) throws IOException;

	void setRequestMethod(String method) throws IOException;

	OutputStream openOutputStream() throws IOException;

	InputStream openInputStream() throws IOException;

	InputStream getErrorStream();
}
