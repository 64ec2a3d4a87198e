package com.telvefen.common;

/**
 * Plain holder of two string fields, read and written directly.
 */
public class String2Struct
{
	public String s1;
	public String s2;

	/**
	 * Leaves both fields null for callers that set them afterwards.
	 */
	public String2Struct()
	{
	}

	public String2Struct( String s1, String s2 )
	{
		this.s1 = s1;
		this.s2 = s2;
	}
}
