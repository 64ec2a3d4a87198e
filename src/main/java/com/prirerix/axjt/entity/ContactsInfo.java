/*
 * Wraps one contact JSON record for a searchable list: init extracts a display name and its two
 * Trans2PinYin forms, and filter sets bVisible from a query. init must run before filter, because
 * filter reads those strings.
 */
package com.prirerix.axjt.entity;

import com.telvefen.common.Trans2PinYin;

import org.json.JSONObject;

public class ContactsInfo {
    public JSONObject data;
    public boolean bVisible;
    public boolean bPYVisible;
    public String sName;
    public String sPinYin;
    public String sPinYinOneChar;

    public String optString(String key){
        return data.optString(key);
    }
    public int optInt(String key){
        return data.optInt(key);
    }
    /**
     * A substring match on the name is case-sensitive; otherwise the lowercased query must be a
     * prefix of either Trans2PinYin form.
     */
    public void filter(String sQuery) {
        if(sName.contains(sQuery)) {
            bVisible = true;
        } else {
            sQuery = sQuery.toLowerCase();
            bVisible = sPinYin.startsWith(sQuery)||sPinYinOneChar.startsWith(sQuery);
        }
    }
    public void init(JSONObject data,String key) {
        this.data = data;
        sName = data.optString(key);
        sPinYin	= Trans2PinYin.StringToFullPinYin(sName);
        sPinYinOneChar = Trans2PinYin.StringToHeadPinYin(sName);
        show();
    }
    public void show() {
        bVisible	= true;
        bPYVisible	= true;
    }

    public JSONObject getData() {
        return data;
    }
}
