/*
 * Static store for the logged-in user's id, name, ID number, phone and token, backed by one shared
 * SaveData instance, plus JSON objects saved as small files in AppPath's file directory. open has
 * to be called with a context and file name before the getters and setters reach the intended
 * storage. The fingerprint flag is keyed by the stored user id, so setUserId has to run before
 * hasFinger or setFinger.
 */
package com.prirerix.axjt.global;

import android.content.Context;

import com.telvefen.file.FileGlobal;
import com.telvefen.os.data.SaveData;

import org.json.JSONObject;

/**
 * 数据存放
 */
public class AppSaveData {
	private static SaveData sdObj = new SaveData();
    /**
     * These constants are storage keys, not values; string getters default to null and int getters
     * default to 0 when a key is absent.
     */
    private static final String iUserId   = "iUserId";
    private static final String sUserName = "UserName";
    private static final String sIdNo     = "IdNo";
    private static final String sPhone    = "sPhone";
    private static final String sToken    = "sToken";
	
    public static int getInt(String sKey) {
    	return sdObj.getInt(sKey, 0);
    }
    
    public static void setInt(String sKey, int iValue) {
    	sdObj.setInt(sKey, iValue);
    }
    
    public static boolean hasFinger() {
    	// The key is "finger_" followed by the stored user id. For example, user 42 reads
    	// finger_42, and with no id stored the key becomes finger_0.
    	return sdObj.getBoolean("finger_" + sdObj.getInt(iUserId, 0), false);
    }

    public static void setFinger(boolean bFinger) {
    	sdObj.setBoolean("finger_" + sdObj.getInt(iUserId, 0), bFinger);
    }

	public static String getUserName() {
        return sdObj.getString(sUserName, null);
    }
	
    public static void setUserName(String sUserNameValue) {
    	sdObj.setString(sUserName, sUserNameValue);
    }
    
	public static int getUserId() {
        return sdObj.getInt(iUserId, 0);
    }

    public static void setUserId(int iUserIdValue) {
    	sdObj.setInt(iUserId, iUserIdValue);
    }

	public static String getPhone() {
        return sdObj.getString(sPhone, null);
    }

    public static void setPhone(String sPhoneValue) {
    	sdObj.setString(sPhone, sPhoneValue);
    }

	public static String getIdNo() {
        return sdObj.getString(sIdNo, null);
    }

    public static void setIdNo(String sIdNoValue) {
    	sdObj.setString(sIdNo, sIdNoValue);
    }

    public static void open(Context ctx, String sFileName) {
    	sdObj.open(ctx, sFileName);
    }
    
	public static String getToken() {
		return sdObj.getString(sToken, null);
	}
	
	public static void setToken(String sTokenValue) {
    	sdObj.setString(sToken, sTokenValue);
    }
	
	public static void setJSONObject(Context ctx, String sFileName, JSONObject jsonData) {
		// Overwrites the file named sFileName inside getFilePath(ctx) with the JSON text;
		// AppPath.clearTmpData deletes it.
		FileGlobal.writeSmallFile(AppPath.getFilePath(ctx) + sFileName, jsonData.toString());
	}
	
	public static JSONObject getJSONObject(Context ctx, String sFileName) {
		String sData = FileGlobal.readSmallFileToString(AppPath.getFilePath(ctx) + sFileName);
		JSONObject jsonObj = null;
		try {
			// If the file content cannot be parsed, the exception is swallowed and null is
			// returned, so callers must check for null.
			jsonObj = new JSONObject(sData);
		} catch (Exception e) {
		}
		return jsonObj;
	}
}
