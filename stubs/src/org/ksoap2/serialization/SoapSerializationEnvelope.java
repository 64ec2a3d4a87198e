// Stands in for ksoap2-android's SoapSerializationEnvelope (not on Maven Central): only what com.telvefen.soap uses.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes the outgoing SoapObject as the body element with one child per property, and reads the
 * reply's first body element back as a SoapObject. With dotNet the method element declares its
 * namespace as the default one, so the properties are qualified too, as .NET services expect.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the reply's body element (the method result), or null when it has none. */
	public Object getResponse() throws IOException {
		if (!(bodyIn instanceof SoapObject))
			return null;
		SoapObject so = (SoapObject) bodyIn;
		// A fault throws a plain IOException here, unlike ksoap2, which throws its SoapFault.
		if ("Fault".equals(so.name))
			throw new IOException("SOAP fault: " + so);
		return so.lsValue.isEmpty() ? null : so.lsValue.get(0);
	}

	@Override
	protected void writeBody(XmlSerializer xs) throws IOException {
		SoapObject so = (SoapObject) bodyOut;
		xs.setPrefix(dotNet ? "" : "n0", so.namespace);
		xs.startTag(so.namespace, so.name);
		for (int i = 0; i < so.lsName.size(); i++) {
			String sNs = dotNet ? so.namespace : "";
			xs.startTag(sNs, so.lsName.get(i));
			if (so.lsValue.get(i) != null)
				xs.text(String.valueOf(so.lsValue.get(i)));
			xs.endTag(sNs, so.lsName.get(i));
		}
		xs.endTag(so.namespace, so.name);
	}

	@Override
	protected void parseBody(XmlPullParser xp) throws IOException, XmlPullParserException {
		bodyIn = null;
		if (xp.nextTag() == XmlPullParser.START_TAG)
			bodyIn = readElement(xp);
	}

	/** Reads the element the parser stands on: a leaf gives its text, an element with children a SoapObject. */
	private static Object readElement(XmlPullParser xp) throws IOException, XmlPullParserException {
		SoapObject so = new SoapObject(xp.getNamespace(), xp.getName());
		StringBuilder sbText = new StringBuilder();
		int iType;
		while ((iType = xp.next()) != XmlPullParser.END_TAG) {
			if (iType == XmlPullParser.START_TAG)
				so.addProperty(xp.getName(), readElement(xp));
			else if (iType == XmlPullParser.TEXT)
				sbText.append(xp.getText());
			else if (iType == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("unexpected end of reply");
		}
		// A leaf comes back as a String here, unlike ksoap2, which gives a SoapPrimitive.
		return so.lsName.isEmpty() ? sbText.toString() : so;
	}
}
