package com.telvefen.string;

import android.util.Base64;

/**
 * Base64 helpers; the flags are android.util.Base64's (NO_WRAP, DEFAULT, ...).
 */
public class Base64Action
{
	/** Throws IllegalArgumentException on bad input, as android.util.Base64 does. */
	public static byte[] decode(String sData, int iFlags)
	{
		// Flags such as URL_SAFE change which alphabet is accepted.
		return Base64.decode(sData, iFlags);
	}
}
