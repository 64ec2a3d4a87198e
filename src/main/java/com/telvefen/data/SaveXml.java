/*
 * Writes an XmlNode to a named file as XML text and parses such a file back, both in
 * ConstGlobal.sFileCharset, with no caching.
 */
package com.telvefen.data;

import com.telvefen.file.FileGlobal;
import com.telvefen.global.ConstGlobal;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

public class SaveXml {

    public void set(String filename, XmlNode oXmlNode)
    {
        if (oXmlNode == null)
        {
            return;
        }
        String sXmlString = oXmlNode.createXML(ConstGlobal.sFileCharset);
        // A null XML string returns before writing, which leaves any existing file untouched.
        if (sXmlString == null)
        {
            return;
        }
        FileGlobal.writeSmallFile(filename, sXmlString, ConstGlobal.sFileCharset);
    }

    public XmlNode get(String filename)
    {
        // A null filename returns null before any file access.
        if (filename == null)
        {
            return null;
        }
        String sXmlString = FileGlobal.readSmallFile(filename, ConstGlobal.sFileCharset);
        if (sXmlString != null)
        {
            return XmlParser.parse(sXmlString, ConstGlobal.sFileCharset);
        }
        return null;
    }
    
}
