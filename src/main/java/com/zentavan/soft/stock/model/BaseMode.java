/*
 * Reflection helpers for model subclasses. Both methods walk only the fields declared by the
 * runtime class, so inherited fields are skipped.
 */
package com.zentavan.soft.stock.model;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMode {

	/**
	 * Builds comma-separated name:value pairs and cuts the last comma, e.g. "[a:1,b:x]".
	 */
	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer();
		Field[] fields = this.getClass().getDeclaredFields();
		try {
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				field.setAccessible(true);
				ret.append(field.getName() + ":" + field.get(this) + ",");
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return "["
				+ ret.toString().substring(0, ret.toString().length() - 1)
				+ "]";
	}

	/**
	 * Sets each field from the JSON key of the same name. The first missing key or type mismatch
	 * returns null, and fields set before that point keep their new values.
	 */
	public BaseMode jsonParser(JSONObject jso) {
		try {
			Field[] fields = this.getClass().getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				field.set(this, jso.get(field.getName()));
			}
			return this;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
