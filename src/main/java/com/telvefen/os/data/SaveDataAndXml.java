/*
 * Combines a SaveData preference store with a SaveXml store behind one object: key-value calls go
 * to saveData, which needs open() first, while the XML path calls go to saveXml and do not use
 * open().
 */
package com.telvefen.os.data;

import android.content.Context;

import com.telvefen.data.SaveXml;
import com.telvefen.xml.XmlNode;

public class SaveDataAndXml {

	/**
	 * Both stores are public, so callers may also reach either one directly.
	 */
	public SaveData saveData = new SaveData();
	public SaveXml saveXml = new SaveXml();
	
	public SaveDataAndXml(){
	}

	public boolean contains(String sKey){
		return saveData.contains(sKey);
	}
	
	public void open(Context pContext,String sConfigName){
		saveData.open(pContext, sConfigName);
	}
	
	public void putXml(String sPath,XmlNode rNode){
		saveXml.set(sPath, rNode);
	}
	
	public XmlNode getXml(String sPath){
		return saveXml.get(sPath);
	}
	
	public boolean getBoolean(String sKey,boolean bDefault){
		return saveData.getBoolean(sKey, bDefault);
	}
	
	/**
	 * The put methods forward to SaveData's set methods and pass back commit's result.
	 */
	public boolean putBoolean(String sKey,boolean bValue){
		return saveData.setBoolean(sKey, bValue);
	}
	
	public int getInt(String sKey,int nDefault){
		return saveData.getInt(sKey, nDefault);
	}
	
	public boolean putInt(String sKey,int nValue){
		return saveData.setInt(sKey, nValue);
	}
	
	public String getString(String sKey,String sDefault){
		return saveData.getString(sKey, sDefault);
	}
	
	public boolean putString(String sKey,String sValue){
		return saveData.setString(sKey, sValue);
	}
}
