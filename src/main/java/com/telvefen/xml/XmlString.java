package com.telvefen.xml;

/**
 * The XmlString class provides the following functionalities:<ul>
 * <li> Generate head,element,attribute of xml.
 * </ul>
 */
public class XmlString
{
	private StringBuffer sbXml;

	public XmlString()
	{
		sbXml = new StringBuffer();
	}

	/** Create default xml head:&lt;?xml version="1.0" encoding="utf-8"?&gt; **/
	public void addHead()
	{
		addHead( "1.0", "utf-8" );
	}

	/** Create xml head with charset: &lt;?xml version="1.0" encoding="charset"?&gt; **/
	public void addHead( String sCharset )
	{
		addHead( "1.0", sCharset );
	}

	/** Create xml head: &lt;?xml version="version" encoding="charset"?&gt; **/
	public void addHead( String sVersion, String sCharset )
	{
		// Clears any text already built, so the head must be added first.
		sbXml.setLength( 0 );

		sbXml.append( "<?xml version=\"" );
		sbXml.append( sVersion );
		sbXml.append( "\" encoding=\"" );
		sbXml.append( sCharset );
		sbXml.append( "\"?>" );
	}

	/** Append String to xml text. **/
	public void addElement( String sElement )
	{
		// Appended as is with no escaping; use escapeXml for text content.
		sbXml.append( sElement );
	}
	
	/** Append attribut then value to xml text. **/
	public void addAttribute( String sName, String sValue )
	{
		sbXml.append( " " );
		sbXml.append( sName );
		sbXml.append( "=\"" );
		sbXml.append( sValue );
		sbXml.append( "\"" );
	}
	
	/** Append xml tag. **/
	public void addTag( String sName )
	{
		addTagStartHead( sName );
		sbXml.append( "/>" );
	}

	/** Append xml start tag. **/
	public void addTagStart( String sName )
	{
		addTagStartHead( sName );
		addTagStartTail();
	}
	
	/** add start tag without attribute like this: &lt;name **/
	public void addTagStartHead( String sName )
	{
		sbXml.append( "<" );
		sbXml.append( sName );
	}
	
	/** add start tag tail like this: &gt; **/
	public void addTagStartTail()
	{
		sbXml.append( ">" );
	}

	/** Append xml end tag. **/
	public void addTagEnd( String sName )
	{
		sbXml.append( "</" );
		sbXml.append( sName );
		sbXml.append( ">" );
	}

	/** Return xml text. **/
	public String getString()
	{
		return sbXml.toString();
	}

	/** Escape XML string. **/
	public static String escapeXml( String sXml )
	{
		if( sXml != null )
		{
			// Ampersand goes first so the ampersands added by later entities are not escaped
			// again, e.g. "<" gives "&lt;", not "&amp;lt;".
			sXml = sXml.replace( "&", "&amp;" );
			sXml = sXml.replace( "<", "&lt;" );
			sXml = sXml.replace( ">", "&gt;" );
			sXml = sXml.replace( "'", "&apos;" );
			sXml = sXml.replace( "\"", "&quot;" );
		}
		
		// Null input returns null.
		return sXml;
	}
	
	
	/** UnEscape XML string into SQL */
	public static String unescapeSqlXml( String sSql )
	{
		if( sSql != null )
		{
			sSql = sSql.replace( "&lt;", "<" );
			sSql = sSql.replace( "&gt;", ">" );
			sSql = sSql.replace( "&apos;", "'" );
			sSql = sSql.replace( "&quot;", "\"" );
			// "&amp;" last, so an escaped entity text is not decoded twice
			sSql = sSql.replace( "&amp;", "&" );
		}
		
		return sSql;
	}
}
