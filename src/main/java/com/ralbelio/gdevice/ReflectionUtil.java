/*
 * Reads one field by reflection. The field is looked up among the declared fields of the class
 * named by className, made accessible, and read from obj, which can be null for a static field.
 * Any failure is logged and yields null.
 */
package com.ralbelio.gdevice;

import android.util.Log;

import java.lang.reflect.Field;

public class ReflectionUtil {
    public static final String TAG = "GBase-Device-5";

    /**
     * 通过反射读取字段的值，读不到时返回null；paramTypes未使用
     */
    public static Object getFiledObj(Object obj, String className, String fieldName, Class[] paramTypes) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            Log.w(TAG, "getFiledObj failed: " + className + "." + fieldName);
            return null;
        }
    }
}
