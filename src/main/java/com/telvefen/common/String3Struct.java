package com.telvefen.common;

/**
 * Plain holder of three string fields, set by the constructor and read directly.
 */
public class String3Struct
{
	public String s1;
	public String s2;
	public String s3;

	/**
	 * Any field may be null, and nothing is checked.
	 */
	public String3Struct(String s1, String s2, String s3)
	{
		this.s1 = s1;
		this.s2 = s2;
		this.s3 = s3;
	}
}
