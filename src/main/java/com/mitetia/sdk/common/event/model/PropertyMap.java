/*
 * Map from a key to a list of values where adding appends instead of replacing. For example,
 * adding "a" and then "b" under key k leaves k mapped to [a, b]. The typed overloads accept only
 * numbers, strings and booleans, while addProperties passes through values of any type.
 */
package com.mitetia.sdk.common.event.model;

import java.util.ArrayList;
import java.util.HashMap;

public class PropertyMap extends HashMap<String,ArrayList<Object>>
{
    public void addProperty(String key, Number value) { appendValue(key, value); }
    public void addProperty(String key, String value)
    {
        appendValue(key, value);
    }

    public void addBooleanProperty(String key, boolean value)
    {
        appendValue(key, value);
    }

    void appendValue(String key, Object value)
    {
        ArrayList<Object> list = get(key);
        if(list == null) list = new ArrayList<>();

        list.add(value);
        // The put is needed for a key seen for the first time; for an existing key it stores the
        // same list again.
        put(key, list);
    }

    public void addProperties(HashMap<String, Object> properties)
    {
        for(String key : properties.keySet())
            appendValue(key, properties.get(key));
    }
}
