/*
 * Six public string slots with no behaviour, set and read directly.
 */
package com.telvefen.common;

public class String6Struct
{
	public String s1;
	public String s2;
	public String s3;
	public String s4;
	public String s5;
	public String s6;
}
