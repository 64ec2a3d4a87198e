// Stands in for ksoap2-android's SoapEnvelope (not on Maven Central): only what com.telvefen.soap uses.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** A SOAP envelope: writes Envelope/Header/Body around the body the subclass writes, and reads the reply's body. */
public abstract class SoapEnvelope {
	public static final int VER10 = 100;
	public static final int VER11 = 110;
	public static final int VER12 = 120;

	public int version;
	/** The envelope namespace: SOAP 1.2 for VER12, SOAP 1.1 otherwise. */
	public String env;
	public String encodingStyle;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
		env = version == VER12 ? "http://www.w3.org/2003/05/soap-envelope" : "http://schemas.xmlsoap.org/soap/envelope/";
	}

	public void write(XmlSerializer xs) throws IOException {
		xs.setPrefix("v", env);
		xs.startTag(env, "Envelope");
		if (encodingStyle != null)
			xs.attribute(env, "encodingStyle", encodingStyle);
		// The Header is always empty here, unlike ksoap2, which writes the headerOut elements into
		// it.
		xs.startTag(env, "Header").endTag(env, "Header");
		xs.startTag(env, "Body");
		writeBody(xs);
		xs.endTag(env, "Body");
		xs.endTag(env, "Envelope");
	}

	/** Skips to the Body element and hands its content to parseBody. */
	public void parse(XmlPullParser xp) throws IOException, XmlPullParserException {
		int iType;
		while ((iType = xp.next()) != XmlPullParser.END_DOCUMENT) {
			if (iType == XmlPullParser.START_TAG && "Body".equals(xp.getName())) {
				parseBody(xp);
				return;
			}
		}
		throw new XmlPullParserException("no SOAP Body");
	}

	protected abstract void writeBody(XmlSerializer xs) throws IOException;

	/** Called on the Body start tag. */
	protected abstract void parseBody(XmlPullParser xp) throws IOException, XmlPullParserException;
}
