/*
 * Keeps JSON objects as files in one directory and mirrors them in an in-memory map keyed by file
 * path. init must succeed before the other calls, because each key is joined to the directory it
 * stores. get reads from disk on a map miss and caches what it parses, while set and del change
 * the file and the map together.
 */
package com.telvefen.data;

import com.telvefen.file.FileGlobal;
import com.telvefen.global.ConstGlobal;
import com.telvefen.os.file.PathGlobal;

import java.util.HashMap;

import org.json.JSONObject;

public class CacheJson {
    private String sJsonPath = null;
    /**
     * The keys are the full paths built from sJsonPath plus the caller's key, not the bare keys.
     */
    private HashMap<String, JSONObject> lsObject = new  HashMap<String, JSONObject>();

    public CacheJson() {

    }

    public boolean init(String sJsonPath) {
        // On failure sJsonPath keeps its previous value.
        if (PathGlobal.create(sJsonPath)) {
            this.sJsonPath = PathGlobal.addSeparator(sJsonPath);
            return true;
        }
        return false;
    }

    public JSONObject get(String key) {
        String path = this.sJsonPath + key;
        JSONObject oValue = lsObject.get(path);
        if (oValue == null) {
            String jsonString = FileGlobal.readSmallFile(path, ConstGlobal.sFileCharset);
            if (jsonString != null) {
                try {
                    oValue = new JSONObject(jsonString);
                } catch (Exception e) {
                    // Unparseable file content returns null and is not cached, so the next get
                    // reads the file again.
                    return oValue;
                }
                try {
                    lsObject.put(path, oValue);
                } catch (Exception e) {
                }
            }
        }

        return oValue;
    }

    public void set(String key, JSONObject oValue) {
        if ((oValue == null)) {
            return;
        }

        String sJsonString = oValue.toString();
        if (sJsonString == null) {
            return;
        }

        String path = this.sJsonPath + key;

        FileGlobal.writeSmallFile(path, sJsonString, ConstGlobal.sFileCharset);

        // The map holds the caller's own instance, so later changes to that object show up in get
        // without being written to disk.
        lsObject.put(path, oValue);
    }

    public void del(String key) {
        String path = this.sJsonPath + key;

        lsObject.remove(path);

        FileGlobal.delete(path); 
    }


    public void delAll() {
        if (lsObject.size() > 0) {
            lsObject.clear();
        }
        if (sJsonPath != null) {
            PathGlobal.delete(sJsonPath, false);
        }
    }
}
