/*
 * Turns an object into a JSONObject by reading its public fields through reflection. Fields marked
 * KeyName become keys, a Map field marked ValueMap is spread into the same object, and other
 * fields are skipped. Nested objects and lists of objects go back through serialize. Lists sent to
 * a key that is already present are appended by mergeArray, which is how several fields can share
 * one JSON key.
 */
package com.galvotor.config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonSerializer {

    /**
     * 将对象中带 {@link KeyName} 或 {@link ValueMap} 注解的公共属性序列化为 JSONObject，出错时返回已序列化的部分
     */
    public static JSONObject serialize(final Object object) {
        if (object == null) {
            return null;
        }
        Class<?> clazz = object.getClass();
        // getFields also returns inherited public fields, in no order the JDK specifies. When two
        // fields write the same key, the later one in this array decides the result.
        Field[] fields = clazz.getFields();
        // Created lazily, so an object whose public fields are all null yields null rather than an
        // empty object. A non-null field with neither annotation still creates it, which gives an
        // empty object.
        JSONObject json = null;
        try {
            for (Field field : fields) {
                Object value = field.get(object);
                if (value == null) {
                    continue;
                }
                if (json == null) {
                    json = new JSONObject();
                }
                // 针对自定类型属性是 Map，进行优先处理
                ValueMap valueMap = field.getAnnotation(ValueMap.class);
                if (valueMap != null && value instanceof Map) {
                    // The entries go to the top level of json, not under a key of their own, and a
                    // List value becomes a JSON array. If a key is not a String, the cast fails at
                    // put and the catch below ends the loop.
                    Map<String, Object> map = (Map<String, Object>) value;
                    Set<Map.Entry<String, Object>> entries = map.entrySet();
                    for (Map.Entry<String, Object> entry : entries) {
                        Object val = entry.getValue();
                        if (val instanceof List) {
                            json.put(entry.getKey(), new JSONArray((List) val));
                        } else {
                            json.put(entry.getKey(), val);
                        }
                    }
                    continue;
                }
                // 只序列化指定注解属性
                KeyName keyName = field.getAnnotation(KeyName.class);
                if (keyName == null) {
                    continue;
                }
                String key = keyName.value();
                if (value.getClass().isPrimitive() || value instanceof String || value instanceof Boolean || value instanceof Number) {
                    json.put(key, value);
                } else if (value instanceof List) {
                    List list = (List) value;
                    // The whole list is judged by its first element only. ["a", 1] is copied as it
                    // is, while [holder, "a"] sends every element through serialize, "a" included,
                    // and so does a list whose first element is null.
                    if (list.isEmpty() || list.get(0) instanceof String || list.get(0) instanceof Boolean || list.get(0) instanceof Number) {
                        // An empty list, or one whose first element is a String, boolean or number,
                        // is copied as-is.
                        // Otherwise each element is serialized as an object.
                        mergeArray(json, key, new JSONArray(list));
                    } else {
                        JSONArray jsonArray = new JSONArray();
                        for (Object o : list) {
                            jsonArray.put(serialize(o));
                        }
                        mergeArray(json, key, jsonArray);
                    }
                } else {
                    // A nested object whose public fields are all null serializes to null, and
                    // org.json's put with a null value removes the key instead of storing it.
                    JSONObject serialize = serialize(value);
                    json.put(key, serialize);
                }
            }
        } catch (Exception e) {
            // Which fields are missing after a failure depends on getFields order, since the loop
            // stops at the field that threw.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Appends addArray's elements to the array already under key, or stores addArray itself when
     * the key is absent. For example, with "native": [a, b] and addArray [c], the key ends as [a,
     * b, c]. When the key holds a value that is not an array, optJSONArray gives null and addArray
     * is dropped.
     */
    public static void mergeArray(JSONObject jsonObject, String key, JSONArray addArray) throws JSONException {
        if (!jsonObject.has(key)) {
            jsonObject.put(key, addArray);
        } else {
            JSONArray oldArray = jsonObject.optJSONArray(key);
            if (oldArray == null) {
                return;
            }
            for (int i = 0; i < addArray.length(); i++) {
                oldArray.put(addArray.get(i));
            }
            jsonObject.put(key, oldArray);
        }
    }

}
