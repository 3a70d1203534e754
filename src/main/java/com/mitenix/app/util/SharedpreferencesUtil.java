package com.mitenix.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Edits go into one shared editor and reach the file only on commit(); put, remove and clear
 * return this so calls can chain.
 */
public class SharedpreferencesUtil {

    private SharedPreferences mKV;
    private SharedPreferences.Editor mEditor;

    /**
     * 封装一个按文件名独立操作的SharedPreferences管理类
     *
     * @param context
     * @param kvName
     * @param mode
     */
    @SuppressLint("CommitPrefEdits")
    public SharedpreferencesUtil(Context context, String kvName, int mode) {
        this.mKV = context.getSharedPreferences(kvName, mode);
        // One editor for the object's whole life, so uncommitted edits pile up across calls until
        // commit().
        this.mEditor = mKV.edit();
    }

    /**
     * ---------------------------------------------------get 开始---------------------------------------------------
     * 取出boolean类型的值
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        // Getters read only committed values, and throw ClassCastException if the key was stored
        // as another type.
        return mKV.getBoolean(key, defaultValue);
    }

    /**
     * 取出Int类型的值
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public int getInt(String key, int defaultValue) {
        return mKV.getInt(key, defaultValue);
    }

    /**
     * 取出long类型的值
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public long getLong(String key, long defaultValue) {
        return mKV.getLong(key, defaultValue);
    }

    /**
     * 取出float类型的值
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public float getFloat(String key, float defaultValue) {
        return mKV.getFloat(key, defaultValue);
    }

    /**
     * 取出String类型的值
     *
     * @param key
     * @param defaultValue
     * @return
     */
    public String getString(String key, String defaultValue) {
        return mKV.getString(key, defaultValue);
    }

    /**
     * 取出全部值
     *
     * @return Map
     */
    public Map<String, ?> getAll() {
        return mKV.getAll();
    }

    /**
     * ---------------------------------------------------get 结束---------------------------------------------------
     */

    /**
     * ---------------------------------------------------put 开始---------------------------------------------------
     * 存入值
     *
     * @param key
     * @param value
     * @return SharedpreferencesUtil
     */
    public SharedpreferencesUtil put(String key, Object value) {
        // Byte is widened to int. Short, Double and other types are stored via toString(), and
        // null as "". So 2.5d becomes "2.5", and getFloat on that key throws.
        if (value instanceof Boolean)
            mEditor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer || value instanceof Byte)
            mEditor.putInt(key, ((Number) value).intValue());
        else if (value instanceof Long)
            mEditor.putLong(key, (Long) value);
        else if (value instanceof Float)
            mEditor.putFloat(key, (Float) value);
        else if (value instanceof String)
            mEditor.putString(key, (String) value);
        else
            mEditor.putString(key, ((value == null) ? "" : value).toString());
        return this;
    }
    /**
     * ---------------------------------------------------put 结束---------------------------------------------------
     */

    /**
     * 删除指定的key
     *
     * @param key
     * @return SharedpreferencesUtil
     */
    public SharedpreferencesUtil remove(String key) {
        mEditor.remove(key);
        return this;
    }

    /**
     * 清空全部
     *
     * @return SharedpreferencesUtil
     */
    public SharedpreferencesUtil clear() {
        // On commit the clear runs before the pending puts, whatever order they were called in.
        mEditor.clear();
        return this;
    }

    /**
     * 查询某个key是否存在
     *
     * @param key
     * @return
     */
    public boolean contains(String key) {
        return mKV.contains(key);
    }

    /**
     * 提交数据
     *
     * @return
     */
    public boolean commit() {
        // Writes synchronously on the calling thread and returns false if the write fails.
        return mEditor.commit();
    }
}
