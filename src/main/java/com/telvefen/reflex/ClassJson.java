/*
 * Copies values between an object's public instance fields and a JSONObject by reflection, in both
 * directions. The toJSONObject variants take every public field or a list of names, and the Except
 * variant skips listed names; each passes single fields to getFieldToJson. The toObject variants
 * pass fields to setField in the same way. A failure on one field is logged and the rest still
 * run.
 */
package com.telvefen.reflex;

import com.telvefen.global.LogGlobal;
import com.telvefen.string.StringAction;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * 反射类和JSONObject之间互相转换
 */
public class ClassJson {
	
	/**
	 * 根据域类型设置值 
	 * @param _object
	 * @param _field
	 * @param _json
	 */
	public static void setField(Object _object, Field _field, JSONObject _json){
		String fieldName = _field.getName();
		try {
			Class valueType = _field.getType();
			int modifiers = _field.getModifiers();
			// Static fields are left untouched, so one JSON object never changes class-wide state.
			if ((modifiers & Modifier.STATIC) == 0) {
				if(valueType==String.class) {
					// optString, optInt and optLong give "", 0 and 0 for a missing key, so an
					// absent key resets the field; fields of other types are never written.
					_field.set(_object, _json.optString(fieldName));
				}else if(valueType==Integer.class || valueType==int.class){
					_field.set(_object, _json.optInt(fieldName));
				}else if(valueType==Long.class || valueType==long.class){
					_field.set(_object, _json.optLong(fieldName));
				}
			}
		} catch (Exception ex) {
			// A failure such as writing a final field is logged here, so a caller's loop goes on
			// to the next field.
			LogGlobal.logException(ex);
		}
	}

	
	/**
	 * 将对象的字段值转换成JSONObject
	 * @param _object
	 * @param _field
	 * @param _json
	 */
	public static void getFieldToJson(Object _object, Field _field, JSONObject _json) {
		int modifiers = _field.getModifiers();
		if ((modifiers & Modifier.STATIC) == 0) {
			_field.setAccessible(true);
			try {
				Object value = _field.get(_object);
				// In org.json a null value removes the key, so null fields produce no entry.
				_json.put(_field.getName(), value);
			} catch (Exception ex) {
				LogGlobal.logException(ex);
			}
		}
	}
	
	/**
	 * 将类转换成JSON对象
	 * @param _object
	 * @return
	 */
	public static JSONObject toJSONObject(Object _object){
		// getClass runs before the try, so a null object throws to the caller instead of being
		// logged.
		Class classObject = _object.getClass();
		JSONObject json = new JSONObject();
		try{
			// getFields returns public fields only, inherited ones included, so non-public state
			// is never exported.
			Field[] fields = classObject.getFields();
			for(Field field : fields){
				getFieldToJson(_object, field, json);
			}
		}catch(Exception e){
			LogGlobal.logClass(classObject.getSimpleName()+":"+e.getMessage());
		}
		return json;
	}
	
	/**
	 * 将类转换成JSON对象
	 * @param _object
	 * @param _fieldsNames
	 * @return
	 */
	public static JSONObject toJSONObject(Object _object, String _fieldsNames){
		String[] names = StringAction.split(_fieldsNames, ',');
		return toJSONObject(_object, names);
	}
	
	/**
	 * 根据字段名称转换成JSON对象
	 * @param _object
	 * @param _fieldsNames
	 * @return
	 */
	public static JSONObject toJSONObjectExcept(Object _object, String[] _fieldsNames){
		Class classObject = _object.getClass();
		JSONObject json = new JSONObject();
		try{
			Field[] fields = classObject.getFields();
			for(Field field : fields){
				String name = field.getName();
				// A negative index means the name is not excluded; for example, excluding
				// {"password"} exports every other public field.
				int idx = StringAction.findString(_fieldsNames, name);
				if(idx<0){
					getFieldToJson(_object, field, json);
				}
			}
		}catch(Exception e){
			LogGlobal.logClass(classObject.getSimpleName()+":"+e.getMessage());
		}
		return json;
	}
	
	
	
	/**
	 * 取公共字段，没有该字段返回null
	 */
	private static Field getField(Class classObject, String name){
		try {
			// A missing or non-public name throws here and becomes null, so callers skip unknown
			// names without an error.
			return classObject.getField(name);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 根据字段名称转换成JSON对象
	 * @param _object
	 * @param _fieldsNames
	 * @return
	 */
	public static JSONObject toJSONObject(Object _object, String[] _fieldsNames){
		Class classObject = _object.getClass();
		JSONObject json = new JSONObject();
		try{
			for(String name : _fieldsNames){
				Field field = getField(classObject, name);
				if(field!=null){
					getFieldToJson(_object, field, json);
				}
			}
		}catch(Exception e){
			LogGlobal.logClass(classObject.getSimpleName()+":"+e.getMessage());
		}
		return json;
	}
	
	/**
	 * 根据字段名称将JSON对象转换成类
	 * @param _json
	 * @param _object
	 */
	public static void toObject(JSONObject _json, Object _object, String[] _fieldsNames){
		Class classObject = _object.getClass();
		try{
			for(String name : _fieldsNames){
				Field field = getField(classObject, name);
				if(field!=null){
					setField(_object, field, _json);
				}
			}
		}catch(Exception ex){
			LogGlobal.logException(ex);
		}
	}
	
	/**
	 * JSON转成Class
	 * @param _json
	 * @param _object
	 */
	public static void toObject(JSONObject _json, Object _object){
		Class classObject = _object.getClass();
		try{
			// Every public field of a supported type is overwritten, even when its key is absent
			// from the JSON.
			Field[] fields = classObject.getFields();
			for(Field field : fields){
				setField(_object, field, _json);
			}
		}catch(Exception ex){
			LogGlobal.logException(ex);
		}
	}

}
