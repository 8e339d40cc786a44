/*
 * Reads and writes values in the app's private SharedPreferences files, each named by the caller
 * and fetched through the application instance on every call. The typed setters commit
 * synchronously and report whether the write succeeded, and the getters fall back to a default
 * when the file name is null. The bean section maps an object to the file named after its class's
 * simple name, with one key per declared field. As a result, put and get on the same class
 * round-trip the supported field types, and clear wipes that file.
 */
package com.fenraren.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenraren.app.GdctApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * SharedPreferences util
 *
 */
public class PreferencesUtil {

    public static final String SWITCH = "switch";
    public static final String IBEACON = "ibeacon";

    /**
     * @param name    SharedPreferences name
     * @param content String content
     * @return save ok or not
     */
    public static boolean putString(String name, String content) {
        // The file name also serves as the key, which matches getString(name) and the
        // three-argument getString that takes a default.
        return putString(name, name, content);
    }

    /**
     * @param content String content
     * @return save ok or not
     */
    public static boolean putString(String name, String key, String content) {
        // commit() writes synchronously and returns whether the write succeeded.
        return content != null && name != null ? GdctApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, content).commit() : false;
    }

    public static boolean putInt(String name, String key, int content) {
        // Returns false without writing when name is null.
        return name != null ? GdctApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, content).commit() : false;
    }

    /**
     * @param content long content
     * @return save ok or not
     */
    public static boolean putLong(String name, String key, long content) {
        return name != null ? GdctApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, content).commit() : false;
    }

    /**
     * @param content boolean content
     * @return save ok or not
     */
    public static boolean putBoolean(String name, String key, boolean content) {
        return GdctApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, content).commit();
    }

    public static boolean getBoolean(String name, String key) throws NullPointerException {
        return name != null && GdctApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE) != null ?
                GdctApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, false) : false;
    }

    /**
     * @param name SharedPreferences name
     * @return content
     */
    public static String getString(String name) {
        // Reads the key equal to the file name, as written by putString(name, content). A missing
        // key gives an empty string.
        return name != null && GdctApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE) != null ? GdctApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).getString(name, "") : "";
    }

    /**
     * @param nothing    only present signals and no meaning
     */
    public static String getString(String name, String defaultStr, boolean nothing) {
        // Does the same lookup as getString(name) but takes a caller default. The boolean is never
        // read and only makes this signature differ from getString(name, key).
        return name != null && GdctApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE) != null ? GdctApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).getString(name, defaultStr) : defaultStr;
    }

    /**
     * @param name SharedPreferences name
     * @param key  key
     * @return content
     */
    public static String getString(String name, String key) {
        return name != null && GdctApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE) != null ? GdctApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "") : "";
    }

    public static int getInt(String name, String key, int defaultValue) {
        // A null name gives 0, not defaultValue. A missing key gives defaultValue.
        return name != null && GdctApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE) != null ? GdctApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defaultValue) : 0;
    }

    /**
     * @param name SharedPreferences name
     * @param key  key
     * @return content
     */
    public static long getLong(String name, String key) {
        return name != null && GdctApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE) != null ? GdctApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, 0) : 0;
    }

    public static Map<String, ?> getAllString(String name) {
        // Returns every entry of the file, whatever its stored type, or null when name is null.
        return name != null && GdctApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE) != null ? GdctApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).getAll() : null;
    }

    /**
     * @param name SharedPreferences name
     */
    public static void clearString(String name) {
        // Removes every key in the named file, not just the one written by putString(name,
        // content).
        GdctApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
    }

    // -----------------------------bean
    // ---------------------------------

    public static <T> boolean put(T obj) {

        boolean result = false;

        // Values go to the file named by the class's simple name, keyed by field name. int, long
        // and float use native slots, while String and double are stored as text, so get must
        // parse doubles back. Other types, such as boolean, are skipped. Unlike get, static final
        // fields are not skipped here.
        if (null != obj) {
            try {
                SharedPreferences.Editor edit = GdctApplication.getInstance().getSharedPreferences(obj.getClass().getSimpleName(), Context.MODE_PRIVATE).edit();
                Field[] fields = obj.getClass().getDeclaredFields();

                for (Field item : fields) {
                    item.setAccessible(true);
                    Object value = item.get(obj);

                    //为空时，不作存储，且默认为 整型 0， 双精度0，长整型 0，浮点型 0.0（均为初始值）
                    if (null == value) {
                        continue;
                    }
                    Class<?> type = item.getType();
                    String name = item.getName();

                    if (int.class.equals(type) || Integer.class.equals(type)) {
                        edit.putInt(name, (Integer) value);

                    } else if (String.class.equals(type)) {
                        edit.putString(name, String.valueOf(value));

                    } else if (long.class.equals(type) || Long.class.equals(type)) {
                        edit.putLong(name, (Long) value);

                    } else if (double.class.equals(type) || Double.class.equals(type)) {
                        edit.putString(name, String.valueOf(value));

                    } else if (float.class.equals(type) || Float.class.equals(type)) {
                        edit.putFloat(name, (Float) value);
                    }
                    // Commits once per field, including for skipped types. A reflection failure
                    // part way through therefore leaves the earlier fields already written and
                    // returns false.
                    edit.commit();
                }
                result = true;

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> cls) {

        T result = null;
        if (null != cls) {
            try {
                SharedPreferences sp = GdctApplication.getInstance().getSharedPreferences(cls.getSimpleName(), Context.MODE_PRIVATE);
                // newInstance needs an accessible no-argument constructor. Without one the
                // exception is caught and the method returns null.
                result = cls.newInstance();
                //其中不包括继承属性如父类的属性
                Field[] fields = cls.getDeclaredFields();

                for (Field item : fields) {
                    if (Modifier.isStatic(item.getModifiers()) && Modifier.isFinal(item.getModifiers())) {
                        continue;
                    }
                    item.setAccessible(true);
                    Class<?> type = item.getType();
                    String name = item.getName();

                    if (int.class.equals(type) || Integer.class.equals(type)) {
                        // -2001 marks a missing key, so a stored value of exactly -2001 counts as
                        // absent and the field keeps its initial value. The long and float
                        // branches below use the same rule.
                        int value = sp.getInt(name, -2001);
                        if (value != -2001) {
                            item.set(result, value);
                        }

                    } else if (String.class.equals(type)) {
                        // The default is an empty string, so a String field with no stored key
                        // ends up empty rather than null.
                        String value = sp.getString(name, "");
                        if (null != value) {
                            item.set(result, value);
                        }

                    } else if (long.class.equals(type) || Long.class.equals(type)) {
                        long value = sp.getLong(name, -2001);
                        if (value != -2001) {
                            item.set(result, value);
                        }

                    } else if (double.class.equals(type) || Double.class.equals(type)) {
                        String value = sp.getString(name, "");
                        // An empty string means the double was never stored. Otherwise the text
                        // written by put is parsed back.
                        if (null != value && value.length() > 0) {
                            item.set(result, Double.valueOf(value));
                        }

                    } else if (float.class.equals(type) || Float.class.equals(type)) {
                        float value = sp.getFloat(name, (float) -2001.0);
                        if (value != (float) -2001.0) {
                            item.set(result, value);
                        }
                    }
                }
                return result;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            // Any reflection failure discards the partly filled object.
            result = null;

        }
        return result;
    }

    public static <T> boolean clear(Class<T> cls) {

        boolean result = false;
        if (null != cls) {
            // Classes in different packages with the same simple name share one file, so this
            // clears data for all of them.
            result = GdctApplication.getInstance().getSharedPreferences(cls.getSimpleName(), Context.MODE_PRIVATE).edit().clear().commit();
        }
        return result;
    }

}
