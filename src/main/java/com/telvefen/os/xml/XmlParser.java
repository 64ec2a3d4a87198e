/*
 * Builds an XmlNode tree from XML text or bytes with Android's pull parser. Both convenience
 * overloads wrap the data in an in-memory stream and pass a parser to parse(XmlPullParser). That
 * method walks the events once and keeps a stack of open elements so that each new element is
 * attached to its parent. Any failure returns null rather than a partial tree.
 */
package com.telvefen.os.xml;

import android.util.Xml;

import com.telvefen.xml.XmlNode;

import java.io.ByteArrayInputStream;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

public class XmlParser {

	// 如果xml文件解析成功，则返回根节点，否则返回null
	public static XmlNode parse(XmlPullParser xmlParser) {
		// Chain of open elements: its top is the parent of the next start tag and the node that
		// receives text.
		Stack<XmlNode> stackNode = new Stack<XmlNode>();
		XmlNode nodeRoot = null;
		try {
			int eventType = xmlParser.getEventType();
			XmlNode nodeCurrent = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					nodeCurrent = new XmlNode();
					nodeCurrent.setTag(xmlParser.getName());

					int iCount = xmlParser.getAttributeCount();
					if (iCount > 0) {
						for (int i = 0; i < iCount; ++i) {
							nodeCurrent.addAttrNode(xmlParser
									.getAttributeName(i), xmlParser
									.getAttributeValue(i));
						}
					}
					if (stackNode.size() > 0) {
						stackNode.peek().addChildNode(nodeCurrent);
					} else {
						// The first element met while the stack is empty becomes the root.
						nodeRoot = nodeCurrent;
					}

					stackNode.push(nodeCurrent);

					break;
				case XmlPullParser.END_TAG:
					if (stackNode.size() > 0) {
						stackNode.pop();
					}
					break;
				case XmlPullParser.TEXT:
					if (stackNode.size() > 0) {
						stackNode.peek().setText(xmlParser.getText());
					}
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (Exception ex) {
			// On a parse error, the partly built tree is released with deinit and null is
			// returned.
			if (nodeRoot != null) {
				nodeRoot.deinit();
				nodeRoot = null;
			}
		}
		stackNode.clear();
		return nodeRoot;
	}

	public static XmlNode parse(String xmlData, String encode) {
		// The string is encoded with encode and the parser is given that same charset, so the
		// bytes match the declared encoding. An unknown charset name makes getBytes throw, and the
		// method returns null.
		if (xmlData != null && encode != null) {
			XmlPullParser parser = Xml.newPullParser();
			ByteArrayInputStream tInputStringStream = null;
			try {
				tInputStringStream = new ByteArrayInputStream(xmlData
						.getBytes(encode));
			} catch (Exception e) {
				return null;
			}
			try {
				parser.setInput(tInputStringStream, encode);
			} catch (Exception e) {
				return null;
			}
			return parse(parser);
		} else {
			return null;
		}
	}

	public static XmlNode parse(byte[] xmlData, String encode) {
		if (xmlData != null) {
			XmlPullParser parser = Xml.newPullParser();
			// encode may be null here, and XmlPullParser then works out the encoding from the
			// bytes.
			ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(xmlData);
			try {
				parser.setInput(tInputStringStream, encode);
			} catch (Exception e) {
				return null;
			}
			return parse(parser);
		} else {
			return null;
		}
	}
}
