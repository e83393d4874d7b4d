/*
 * Sets up the process once in onCreate: Umeng analytics when a channel id is found, Fresco, an
 * in-memory cache map, the "saveUserinfo" SharedPreferences and the default Realm configuration. A
 * static instance, set in onCreate, lets classes without a Context reach the preferences and
 * flags. The save and remove helpers keep keys in the cache map, in preferences stored as fastjson
 * strings, or in both. A static list keeps at most one BaseActivity per class so they can be
 * finished together.
 */
package com.braravex.detector.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.braravex.detector.R;
import com.braravex.detector.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个Application的基类，处理整合一些统一的处理，也多一个管理类
 * 
 */
public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";
    /**
     * Set by initSharedPreferences from onCreate; the save helpers and isApiRelease throw
     * NullPointerException if called before then.
     */
    public SharedPreferences sp = null;
    /**
     * Holds objects by reference in memory only, so its entries are lost when the process ends,
     * unlike the preference copies.
     */
    public Map<String, Object> cache;
    /**
     * Null until onCreate runs, so getInstance returns null to any caller that runs earlier.
     */
    private static BaseApplication mInstance = null;
    private static ArrayList<BaseActivity> activitys = new ArrayList<BaseActivity>(); // 活动的activity,用于统一结束activity

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String channelId = com.apk.channel.reader.ChannelReader.getChannelId(this, null, null);
        if (!TextUtils.isEmpty(channelId)) {
            if ("googlePlay".equals(channelId)) {
                MobclickAgent.setCheckDevice(false);
            }
            // Analytics starts only for a non-empty channel id, with the app key read from
            // resources and the channel id passed as the channel.
            MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, getResources().getString(R.string.UMENG_APPKEY), channelId));
        }
        System.out.println("ChannelId:" + com.apk.channel.reader.ChannelReader.getChannelId(this, null, null));
        mInstance = this;
        Fresco.initialize(this);
        cache = new HashMap<String, Object>();
        // Replaces the list made by the static initializer.
        activitys = new ArrayList<BaseActivity>();
        initSharedPreferences();
        initRealm();
    }

    public static BaseApplication getInstance() {
        return mInstance;
    }

    public void initSharedPreferences() {
        sp = getSharedPreferences("saveUserinfo", Context.MODE_PRIVATE);
    }

    public static void addActivity(BaseActivity act) {
        String cls = act.getClass().getName();
        // 这里就保证了一个类有一个activity存在
        for (Activity a : activitys) {
            if (cls.equals(a.getClass().getName())) {
                activitys.remove(a);
                // Leaving the loop right after remove stops the for-each from taking another step
                // on the changed list, which would throw ConcurrentModificationException.
                break;
            }
        }
        activitys.add(act);
    }

    /**
     * 是否接口发布模式 true是接口发布 false是接口测试模式
     */
    public boolean isApiRelease() {
        // A key that was never saved reads as true, so release mode is the default.
        return sp.getBoolean("isApiRelease", true);
    }

    /**
     * 只要调用本方法则结束所有存在的activity实例
     */
    public static void destroyActivitys() {
        for (Activity a : activitys) {
            a.finish();
        }
    }

    /**
     * 
     * <br>
     * <b>功能：</b>结束与传入实例相同的activity<br>
     * 
     * @param activity
     */
    public static void destroyActivityByActivityName(Activity activity) {
        // Activity does not override equals, so this matches only the same instance.
        for (Activity a : activitys) {
            if (a != null && a.equals(activity)) {
                a.finish();
            }
        }
    }

    /**
     * 
     * <br>
     * <b>功能：</b>同时保存于系统缓存和应用缓存<br>
     * 
     * @param key
     * @param obj
     */
    public void saveSharePreferenceAndCache(String key, Object obj) {
        if (!StringUtils.isEmpty(key) && obj != null) {
            cache.put(key, obj);
            // 如果使用commit(),那么getInstance().sp是立即修改成功的
            // 但是如果是使用apply()则是异步调用的要稍微延迟
            sp.edit().putString(key, JSON.toJSONString(obj)).apply();
        }
    }

    /**
     * 
     * <br>
     * <b>功能：</b>保存数据到系统缓存<br>
     * 
     * @param key
     * @param obj
     */
    public void saveSharePreference(String key, Object obj) {
        if (!StringUtils.isEmpty(key) && obj != null) {
            BaseApplication app = BaseApplication.getInstance();
            // Uses the singleton's preferences rather than this.sp; both are the same object once
            // the singleton is this instance.
            app.sp.edit().putString(key, JSON.toJSONString(obj)).apply();
        }
    }

    /**
     * <br>
     * <b>功能：</b>保存基本类型的数据到系统缓存<br>
     * 
     * @param key
     * @param value
     */
    public void saveSharePreference(String key, boolean value) {
        if (!StringUtils.isEmpty(key)) {
            BaseApplication app = BaseApplication.getInstance();
            app.sp.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * 
     * <br>
     * <b>功能：</b>根据key和没有转换的json字符串来保存数据到系统缓存<br>
     * 
     * @param key
     * @param json
     */
    public void saveSharePreference(String key, String json) {
        if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(json)) {
            BaseApplication app = BaseApplication.getInstance();
            // The String overload stores the text as given, so "abc" is saved as abc, whereas the
            // Object overload would save the JSON string "\"abc\"". It writes with commit, which
            // finishes before returning, while the other setters use asynchronous apply.
            app.sp.edit().putString(key, json).commit();
        }
    }

    public void saveSharePreferenceBoolean(String key, boolean value) {
        if (!StringUtils.isEmpty(key)) {
            BaseApplication app = BaseApplication.getInstance();
            app.sp.edit().putBoolean(key, value).apply();
        }
    }

    public void saveSharePreferenceLong(String key, long value) {
        if (!StringUtils.isEmpty(key)) {
            BaseApplication app = BaseApplication.getInstance();
            app.sp.edit().putLong(key, value).apply();
        }
    }

    /**
     * 
     * <br>
     * <b>功能：</b>根据key将数据保存到缓存<br>
     * 
     * @param key
     * @param obj
     */
    public void saveCache(String key, Object obj) {
        // Writes only to the memory map; nothing reaches SharedPreferences.
        if (!StringUtils.isEmpty(key) && obj != null) {
            cache.put(key, obj);
        }
    }

    /**
     * 
     * <br>
     * <b>功能：</b>删除系统缓存和应用缓存中的数据<br>
     * 
     * @param key
     */
    public void removeSharePreferenceAndCache(String key) {
        if (!StringUtils.isEmpty(key)) {
            // Removes the key from both stores so a later read from either finds nothing.
            sp.edit().remove(key).apply();
            cache.remove(key);
        }
    }

    private void initRealm() {
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder(this)
                .deleteRealmIfMigrationNeeded()  // 版本更新导致的数据迁移问题，如果未设置将抛出异常
                .build();
        // Realm.getDefaultInstance, as used by BaseHandlerActivity, opens this configuration.
        Realm.setDefaultConfiguration(realmConfiguration);
    }
}
