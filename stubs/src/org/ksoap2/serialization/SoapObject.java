// Stands in for ksoap2-android's SoapObject (not on Maven Central): only what com.telvefen.soap uses.
package org.ksoap2.serialization;

import java.util.ArrayList;

/** A named element in a namespace with ordered properties (name, value); a value is text or a nested SoapObject. */
public class SoapObject {
	String namespace;
	String name;
	ArrayList<String> lsName = new ArrayList<String>();
	ArrayList<Object> lsValue = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		lsName.add(name);
		lsValue.add(value);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < lsName.size(); i++)
			sb.append(lsName.get(i)).append('=').append(lsValue.get(i)).append("; ");
		return sb.append('}').toString();
	}
}
