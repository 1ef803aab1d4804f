/*
 * Converts between org.json values and plain Java collections. Through fromJson, toMap and toList
 * walk a JSONObject or JSONArray and turn nested objects into HashMaps, nested arrays into
 * ArrayLists and JSONObject.NULL into null. toJSON goes the other way for maps and iterables.
 * toArray instead builds a typed array of VKApiModel objects, each filled by its own parse.
 */
package com.vk.sdk.util;

import com.vk.sdk.api.model.VKApiModel;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class VKJsonHelper {

    private static Object fromJson(Object json) throws JSONException {
        // JSONObject.NULL is a single sentinel object, so an identity check finds it; other
        // scalars pass through unchanged.
        if (json == JSONObject.NULL) {
            return null;
        } else if (json instanceof JSONObject){
            return toMap((JSONObject)json);
        } else if (json instanceof JSONArray) {
            return toList((JSONArray) json);
        } else  {
            return json;
        }
    }

    public static Map<String, Object> getMap(JSONObject obj, String name) throws JSONException {
        // getJSONObject throws JSONException when the key is missing or does not hold an object.
        return toMap(obj.getJSONObject(name));
    }

    public static boolean isEmptyObject(JSONObject obj){
        // org.json returns null from names() for an object with no keys.
        return obj.names() == null;
    }

    /**
     * arrayClass must be an array class such as Foo[].class; its component type is
     * instantiated once per element and needs a public no-argument constructor.
     */
    public static Object toArray(JSONArray array, Class arrayClass) {
        Object o = Array.newInstance(arrayClass.getComponentType(), array.length());
        Class<?> componentClass = arrayClass.getComponentType();
        for (int i = 0; i < array.length(); i++) {
            // An element that cannot be read or parsed is left empty in the result
            try {
                Object d = array.get(i);
                Object item = componentClass.newInstance();
                if (d instanceof JSONObject) {
                    JSONObject entry = (JSONObject) d;
                    // An element that is not a JSON object, or a component type that is not a
                    // VKApiModel, leaves that slot at its default value.
                    if (item instanceof VKApiModel) {
                        ((VKApiModel) item).parse(entry);
                        Array.set(o, i, item);
                    }
                }
            } catch (JSONException | InstantiationException | IllegalAccessException ignored) {
            }
        }
        return o;

    }

    public static Object toJSON(Object object) throws JSONException {
        if (object instanceof Map) {
            JSONObject json = new JSONObject();
            Map map = (Map) object;
            for (Object key : map.keySet()) {
                // Map values are converted recursively, and keys become strings through toString.
                json.put(key.toString(), toJSON(map.get(key)));
            }
            return json;
        } else if (object instanceof Iterable) {
            JSONArray json = new JSONArray();
            for (Object value : ((Iterable)object)) {
                // Elements of an Iterable are put as they are, without the recursive conversion
                // that map values get.
                json.put(value);
            }
            return json;
        } else {
            return object;
        }
    }

    public static List toList(JSONArray array) throws JSONException {
        List list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.get(i)));
        }
        return list;
    }

    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap();
        Iterator keys = object.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            // The JSONObject's key order is not kept, because the result is a HashMap.
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }

}
