/*
 * Static helpers that pull chosen string fields out of org.json objects and arrays and parse text
 * into JSONObject or JSONArray. Most readers take field names as one comma-separated string and
 * split it. They then collect each field with optString into a list in key order or into a map
 * keyed by name; the array forms build one such row per element. The parse helpers first pass the
 * text through replaceNull, so null literals arrive as empty strings, and they return null instead
 * of throwing when parsing fails.
 */
package com.telvefen.os.common;

import com.telvefen.global.LogGlobal;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON解析工具类
 * @属性（Property）
 * @函数（Method）
 *  1.从jsonobject获取HashMap或ArrayList或String数组
 *  2.从jsonarray获取HashMap或ArrayList列表
 *  3.放入值
 */
public class JSONObjectHelper {
    /**
     * 从jsonobject获取String数组
     *
     * @param jsonobj
     * @param keys
     * @return
     */
    public static ArrayList<String> toArrayList(JSONObject jsonobj, String []keys) {
        // Values come back in the order of keys, and a key missing from jsonobj yields an empty
        // string rather than null, so the list always has keys.length entries.
        int nCount = keys.length;
        ArrayList<String> arrlistTemp = new ArrayList<String>();
        for (int i = 0; i < nCount; i++) {
            arrlistTemp.add(jsonobj.optString(keys[i]));
        }
        return arrlistTemp;
    }

    /**
     * 从jsonobject获取String数组
     *
     * @param jsonobj
     * @param keys
     *            使用,分割字符串
     * @return
     */
    public static ArrayList<String> toArrayList(JSONObject jsonobj, String keys) {
        // Names are split on commas with no trimming, so "id, name" asks for the keys "id" and "
        // name".
        String keyarr[] = keys.split(",");
        return toArrayList(jsonobj, keyarr);
    }

    /**
     * 从jsonarry获取String列表
     *
     * @param jsonarr
     * @param keys
     *            使用,分割字符串
     * @return
     */
    public static ArrayList<ArrayList<String>> toArrayList(JSONArray jsonarr,
                                                           String keys) {
        ArrayList<ArrayList<String>> arrlistTemp = new ArrayList<ArrayList<String>>();
        // Delegates to the appending overload with a fresh list, so the result holds exactly one
        // row per array element.
        toArrayList(arrlistTemp, jsonarr, keys);
        return arrlistTemp;
    }

    /**
     * 从jsonarry获取String列表
     *
     * @param arrlistTemp
     * @param jsonarr
     * @param keys
     *            使用,分割字符串
     */
    public static void toArrayList(ArrayList<ArrayList<String>> arrlistTemp,
                                   JSONArray jsonarr, String keys) {
        String keyarr[] = keys.split(",");
        int nCount = keyarr.length;
        for (int i = 0; i < jsonarr.length(); i++) {
            // optJSONObject gives null for an element that is not an object, and the inner loop
            // dereferences it, so every element must be an object.
            JSONObject jsonobj = jsonarr.optJSONObject(i);
            ArrayList<String> arrlist = new ArrayList<String>();
            for (int j = 0; j < nCount; j++) {
                arrlist.add(jsonobj.optString(keyarr[j]));
            }
            // Rows are appended, so anything already in arrlistTemp stays ahead of the new rows.
            arrlistTemp.add(arrlist);
        }
    }

    /**
     * 从jsonobject获取hashmap
     *
     * @param jsonobj
     * @param keys
     *            使用,分割字符串
     * @return
     */
    public static HashMap<String, String> toHashMap(JSONObject jsonobj,
                                                    String keys) {
        String keyarr[] = keys.split(",");
        int nCount = keyarr.length;
        HashMap<String, String> mapTemp = new HashMap<String, String>();
        for (int i = 0; i < nCount; i++) {
            // Repeated names collapse into one entry; for example keys "id,name" on {"id":3} give
            // {id="3", name=""}.
            mapTemp.put(keyarr[i], jsonobj.optString(keyarr[i]));
        }
        return mapTemp;
    }

    /**
     * 从jsonarry获取hashmap列表
     *
     * @param jsonarr
     * @param keys
     *            使用,分割字符串
     * @return
     */
    public static ArrayList<HashMap<String, String>> toHashMap(
            JSONArray jsonarr, String keys) {
        ArrayList<HashMap<String, String>> arrlistTemp = new ArrayList<HashMap<String, String>>();
        toHashMap(arrlistTemp, jsonarr, keys);
        return arrlistTemp;
    }

    /**
     * 从jsonarry获取hashmap列表
     *
     * @param arrlistTemp
     * @param jsonarr
     * @param keys
     *            使用,分割字符串
     */
    public static void toHashMap(
            ArrayList<HashMap<String, String>> arrlistTemp, JSONArray jsonarr,
            String keys) {
        String keyarr[] = keys.split(",");
        int nCount = keyarr.length;
        for (int i = 0; i < jsonarr.length(); i++) {
            JSONObject jsonobj = jsonarr.optJSONObject(i);
            HashMap<String, String> maptemp = new HashMap<String, String>();
            for (int j = 0; j < nCount; j++) {
                maptemp.put(keyarr[j], jsonobj.optString(keyarr[j]));
            }
            // As in the list overload, maps are appended after the existing entries of
            // arrlistTemp, and every element must be an object.
            arrlistTemp.add(maptemp);
        }
    }

    /**
     * 得到jsonobject对象
     *
     * @param strjson
     * @return
     */
    public static JSONObject toJSONObject(String strjson) {
        JSONObject jsonobjTemp = null;
        try {
            // Only JSON null literals become "", not the text null inside strings or keys.
            strjson = replaceNull(strjson);
            jsonobjTemp = new JSONObject(strjson);
        } catch (Exception e) {
            // A null strjson also ends here, because replaceNull throws on it; the message is
            // logged and null is returned, so callers must check for null.
            LogGlobal.logClass(e.getMessage());
        }
        return jsonobjTemp;
    }

    /**
     * 得到jsonarray对象
     *
     * @param strjson
     * @return
     */
    public static JSONArray toJSONArray(String strjson) {
        JSONArray jsonarrTemp = null;
        try {
            // Same replacement of null literals as in toJSONObject.
            strjson = replaceNull(strjson);
            jsonarrTemp = new JSONArray(strjson);
        } catch (Exception e) {
            LogGlobal.logClass(e.getMessage());
        }
        return jsonarrTemp;
    }

    /**
     * 把 JSON 文本中的 null 值换成空字符串 ""，引号内的文字不动
     *
     * @param strjson
     * @return
     */
    private static String replaceNull(String strjson) {
        // Scans the text once, with bInString tracking whether the current character sits inside a
        // quoted string; only outside strings is a null run rewritten. For example
        // {"a":null,"b":"null"} becomes {"a":"","b":"null"}.
        StringBuilder sb = new StringBuilder(strjson.length());
        boolean bInString = false;
        for (int i = 0; i < strjson.length(); i++) {
            char c = strjson.charAt(i);
            // Inside a string a backslash is copied together with the next character, so an
            // escaped quote such as \" does not toggle bInString.
            if (bInString && c == '\\' && i + 1 < strjson.length()) {
                sb.append(c);
                c = strjson.charAt(++i);
            } else if (c == '"') {
                bInString = !bInString;
            } else if (!bInString && strjson.startsWith("null", i)) {
                sb.append("\"\"");
                // Skips the remaining three letters of null; with the loop's own increment all
                // four are consumed.
                i += 3;
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * 放入值
     *
     * @param jsonobj
     * @param strkey
     * @param strvalue
     */
    public static void put(JSONObject jsonobj, String strkey, String strvalue) {
        try {
            // Errors from JSONObject.put are logged and not rethrown, so the caller cannot tell
            // whether the value was stored.
            jsonobj.put(strkey, strvalue);
        } catch (Exception e) {
            LogGlobal.logClass(e.getMessage());
        }
    }
}
