package com.telvefen.xml;

import com.telvefen.common.String2Struct;

import java.util.ArrayList;

/**
 * One element of an XML tree: tag, attributes in order, child elements and text. createXML writes
 * the tree with an XML head, escaping attribute values and text.
 */
public class XmlNode
{
	private String					sTag		= null;
	private String					sText		= null;
	private ArrayList<String2Struct>	lsAttr		= new ArrayList<String2Struct>();
	private ArrayList<XmlNode>		lsChild		= new ArrayList<XmlNode>();

	public XmlNode()
	{
	}

	public void setTag(String sTag)
	{
		this.sTag = sTag;
	}

	public void addAttrNode(String sName, String sValue)
	{
		lsAttr.add(new String2Struct(sName, sValue));
	}

	public void addChildNode(XmlNode oNode)
	{
		lsChild.add(oNode);
	}

	/** Replaces any earlier text. */
	public void setText(String sText)
	{
		this.sText = sText;
	}

	/** Releases the whole tree below this node. */
	public void deinit()
	{
		for (XmlNode oChild : lsChild)
		{
			oChild.deinit();
		}
		lsChild.clear();
		lsAttr.clear();
		sText = null;
	}

	/** The XML text of this tree, or null when the node has no tag. */
	public String createXML(String sCharset)
	{
		if (sTag == null)
			return null;
		XmlString xs = new XmlString();
		// The head is written once here; children go through addXml, so none repeats it.
		xs.addHead(sCharset);
		addXml(xs);
		return xs.getString();
	}

	private void addXml(XmlString xs)
	{
		xs.addTagStartHead(sTag);
		for (String2Struct oAttr : lsAttr)
		{
			// Only values are escaped; attribute names are written as given.
			xs.addAttribute(oAttr.s1, XmlString.escapeXml(oAttr.s2));
		}
		// No text and no children gives a self-closing tag such as <a x="1"/>.
		if (sText == null && lsChild.isEmpty())
		{
			xs.addElement("/>");
			return;
		}
		xs.addTagStartTail();
		// Text is written before all child elements, never between them.
		if (sText != null)
			xs.addElement(XmlString.escapeXml(sText));
		for (XmlNode oChild : lsChild)
		{
			oChild.addXml(xs);
		}
		xs.addTagEnd(sTag);
	}
}
