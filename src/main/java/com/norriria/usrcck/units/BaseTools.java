/*
 * Static helpers that MD5-hash UTF-8 text to hex, copy a JSON object's top-level entries into a
 * HashMap, and read a string value with a fallback for missing or null keys.
 */
package com.norriria.usrcck.units;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 通用工具
 */
public class BaseTools {

    /**
     * UTF-8 文本的 md5，32 位小写十六进制
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0–255 so %02x prints exactly two digits; a
                // byte of −1 becomes "ff", and 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is one of the algorithms every Java platform must provide; wrapping the
            // exception unchecked means callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    /**
     * JSON 对象的第一层转为 Map；不是 JSON 对象时抛出 IllegalArgumentException
     */
    public static Map<String, Object> jsonToMap(String json) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values stay as org.json types: nested objects stay JSONObject, arrays stay
                // JSONArray, and JSON null becomes JSONObject.NULL rather than Java null.
                map.put(key, object.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a JSON object: " + json, e);
        }
        return map;
    }

    /**
     * 取字符串值；键不存在或为 null 时返回 fallback
     */
    public static String get_json_value(JSONObject json, String key, String fallback) {
        // isNull is true both for a missing key and for JSON null, so null gives the fallback and
        // not a text form of null; other values come back as text, so {"num":5} gives "5".
        return json.isNull(key) ? fallback : json.optString(key, fallback);
    }
}
