package com.valbeza.lang;

import java.lang.reflect.Field;

/**
 * Gives access to the fields of a form, so that their values
 * can be saved and restored (see com.valbeza.util.PropertyList).
 */
public interface FieldAccess {

    Field[] getDeclaredFields();

    Field getDeclaredField(String name) throws NoSuchFieldException;

    Object getFieldObject(Field f) throws IllegalAccessException;
}
