/*
 * Reads and writes strings, and Java-serialized objects stored as Base64 text, in one private
 * preferences file. Every call looks the context up again, so storage starts working as soon as
 * either config gets one. Until then, reads return the default, and writes and removals are
 * dropped without any error.
 */
package com.vallavel.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.vallavel.sdk.common.HDLSdk;
import com.vallavel.sdk.connect.config.HDLCloudConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SharedPreferences 存储工具，所有数据存在一个名为 "hdl_sdk" 的文件里。
 * 上下文取自 HDLSdk.init，其次 HDLCloudConfig.init；两者都没有时返回默认值，不存储。
 */
public class SPUtils {
    private static final String FILE_NAME = "hdl_sdk";

    private static SharedPreferences getSp() {
        Context context = HDLSdk.getInstance().getContext();
        if (context == null) {
            context = HDLCloudConfig.getInstance().getContext();
        }
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as an empty string, which getSerializableEntity treats as no stored
        // object.
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        SharedPreferences sp = getSp();
        return sp == null ? def : sp.getString(key, def);
    }

    public static void put(String key, String value) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            // apply() writes to disk in the background and reports no failure to the caller.
            sp.edit().putString(key, value).apply();
        }
    }

    public static void remove(String key) {
        SharedPreferences sp = getSp();
        if (sp != null) {
            sp.edit().remove(key).apply();
        }
    }

    /**
     * 保存对象：Java 序列化后以 Base64 字符串存储
     */
    public static void saveSerializableEntity(String key, Serializable entity) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(entity);
            // Closing flushes the object stream's buffer into bos; reading the bytes before this
            // could miss part of the data.
            oos.close();
            put(key, Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // On any failure, such as a field that cannot be serialized, the error is only logged
            // and nothing is stored under the key.
            LogUtils.e("保存对象失败:" + e.getMessage());
        }
    }

    public static Object getSerializableEntity(String key) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            // Callers cast the result to the saved type. A stored class that no longer matches the
            // current one fails here and comes back as null.
            return ois.readObject();
        } catch (Exception e) {
            LogUtils.e("读取对象失败:" + e.getMessage());
            return null;
        }
    }
}
