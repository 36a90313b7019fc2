/*
 * Typed key-value storage as get/put pairs for int, long, String and boolean, each getter taking a
 * default value; SharedPrefsStore implements it.
 */
package com.velsavex.statistics.store;

public interface DataStore {
    int getInt(String key, int defValue);

    void putInt(String key, int value);

    long getLong(String key, long defValue);

    void putLong(String key, long value);

    String getString(String key, String defValue);

    void putString(String key, String value);

    boolean getBoolean(String key, boolean defValue);

    void putBoolean(String key, boolean value);
}
