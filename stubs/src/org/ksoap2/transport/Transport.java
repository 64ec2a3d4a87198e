// Stands in for ksoap2-android's Transport (not on Maven Central): only what com.telvefen.soap uses.
package org.ksoap2.transport;

import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** Base of the SOAP transports: turns an envelope into request bytes and a reply stream back into the envelope. */
public abstract class Transport {
	protected String url;
	public boolean debug;
	public String requestDump;
	public String responseDump;

	public Transport(String url) {
		this.url = url;
	}

	/** The UTF-8 SOAP request XML of the envelope. */
	protected byte[] createRequestData(SoapEnvelope envelope) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		XmlSerializer xs = Xml.newSerializer();
		xs.setOutput(bos, "UTF-8");
		xs.startDocument("UTF-8", null);
		envelope.write(xs);
		xs.endDocument();
		xs.flush();
		return bos.toByteArray();
	}

	/** Reads the reply into envelope.bodyIn; the stream is closed afterwards. */
	protected void parseResponse(SoapEnvelope envelope, InputStream is) throws IOException, XmlPullParserException {
		if (is == null)
			throw new IOException("no SOAP reply");
		try {
			XmlPullParser xp = Xml.newPullParser();
			xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			xp.setInput(is, null);
			envelope.parse(xp);
		} finally {
			is.close();
		}
	}

	public abstract List call(String soapAction, SoapEnvelope envelope, List headers) throws IOException, XmlPullParserException;

	public abstract List call(String soapAction, SoapEnvelope envelope, List headers, File outputFile) throws IOException, XmlPullParserException;

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		call(soapAction, envelope, null);
	}

	public abstract ServiceConnection getServiceConnection() throws IOException;
}
