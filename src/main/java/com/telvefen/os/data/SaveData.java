/*
 * Wraps an Android SharedPreferences file opened by open(), storing booleans and strings natively
 * and ints as decimal strings; each getter and setter first checks that open() has run and
 * otherwise returns a fixed fallback without touching storage.
 */
package com.telvefen.os.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvefen.string.StringAction;

public class SaveData {

	/**
	 * Null until open() is called.
	 */
	private SharedPreferences preferences = null;
	
	public SaveData(){
	}
	
	public void open(Context pContext ,String sConfigName){
		preferences = pContext.getSharedPreferences(sConfigName, Context.MODE_PRIVATE);
	}
	
	public boolean getBoolean(String sKey,boolean bDefault){
		if(preferences != null){
			return preferences.getBoolean(sKey, bDefault);
		}
		// Without open() this returns false whatever bDefault is.
		return false;
	}

	public boolean setBoolean(String sKey,boolean bValue){
		if(preferences != null){
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(sKey, bValue);
			// commit writes synchronously and returns whether the change reached storage.
			return editor.commit();
		}
		return false;
	}

	public int getInt(String sKey,int nDefault){
		if(preferences != null){
			// Ints are kept as strings by setInt, so a missing key or a value
			// StringAction.isNumber rejects yields nDefault.
			String sValue = preferences.getString(sKey, null);
			if(sValue != null){
				if (StringAction.isNumber(sValue)){
					return StringAction.toNumber(sValue);
				}
			}
		}
		return nDefault;
	}
	
	public boolean setInt(String sKey,int nValue){
		if(preferences != null){
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(sKey, String.valueOf(nValue));
			return editor.commit();
		}
		return false;
	}
	
	public String getString(String sKey,String sDefault){
		if (preferences != null){
			return preferences.getString(sKey, sDefault);
		}
		// Without open() this returns null rather than sDefault.
		return null;
	}
	
	public boolean setString(String sKey,String sValue){
		if (preferences != null){
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(sKey, sValue);
			return editor.commit();
		}
		return false;
	}
	
	public boolean contains(String sKey){
		if (preferences != null){
			return preferences.contains(sKey);
		}
		return false;
	}
}
