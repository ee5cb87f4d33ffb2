/*
 * Holds process-wide SDK state in one static App instance: the application context, a shared Gson
 * that skips @Hidden members, a foreground flag and an optional callback for when the last
 * activity is destroyed. init must run first, because it stores the context, registers the
 * instance for activity lifecycle events and sets up logging, and most static getters read that
 * context afterwards. The lifecycle callbacks keep ActivityManager in step (add on create, set
 * current on resume, remove on destroy), and they count starts against stops to drive the
 * foreground flag.
 */
package com.cyvodex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.cyvodex.annotation.Hidden;
import com.cyvodex.bean.SDKKey;
import com.cyvodex.common.ActivityManager;
import com.cyvodex.db.DataStoreUtils;
import com.cyvodex.log.AndroidLogAdapter;
import com.cyvodex.log.Logger;
import com.cyvodex.log.PrettyFormatStrategy;
import com.cyvodex.utils.AppUtils;
import com.cyvodex.utils.DisplayAdaptationUtil;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.UUID;

public class App implements Application.ActivityLifecycleCallbacks{

    /**
     * Created eagerly when the class loads, so getInstance returns this same object both before
     * and after init fills in its context.
     */
    private static final App INSTANCE = new App();

    private Context context;

    /**
     * True while at least one activity is started, false once the last one stops.
     */
    private boolean foreground = false;

    //跳过带有 @Hidden 注解的字段和类
    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes fieldAttributes) {
            return fieldAttributes.getAnnotation(Hidden.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> aClass) {
            return aClass.getAnnotation(Hidden.class) != null;
        }
    }).create();

    /**
     * Rises on every start and falls on every stop.
     */
    private int currentActivityCount;

    private OnDestroyCallback onDestroyCallback;

    @SuppressLint("StaticFieldLeak")
    public static App getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any getter that dereferences the context. Callbacks only see lifecycle
     * events from registration onward, so the start of an activity that is already running when
     * init is called is never counted.
     */
    public static void init(Application application){
        INSTANCE.context = application.getApplicationContext();
        application.registerActivityLifecycleCallbacks(INSTANCE);
        // Opens the preferences store named "appdatastore" up front; the returned value is not
        // kept here.
        DataStoreUtils.getInstance().getPreferences(application.getApplicationContext(), "appdatastore");
        // Boolean.parseBoolean is true only for "true" in any letter case, so "1", "yes", an empty
        // value or a null value all take the quiet branch.
        if (Boolean.parseBoolean(SDKKey.log.getKey())){
            PrettyFormatStrategy formatStrategy = new PrettyFormatStrategy.Builder()
                    .methodCount(2)
                    .showThreadInfo(true)
                    .build();
            // Verbose setup: two method frames and thread info on each entry, at Log.DEBUG.
            Logger.addAdapter(new AndroidLogAdapter(formatStrategy, Log.DEBUG));
        }else{
            PrettyFormatStrategy formatStrategy = new PrettyFormatStrategy.Builder()
                    .methodCount(0)
                    .showThreadInfo(false)
                    .build();
            // Quiet setup: no method frames, no thread info, and 999 passed as the level where the
            // other branch passes Log.DEBUG.
            Logger.addAdapter(new AndroidLogAdapter(formatStrategy, 999));
        }
    }
    public static boolean isInitialized(){
        return INSTANCE.context != null;
    }
    public static Context getContext(){
        return INSTANCE.context;
    }
    /**
     * onActivityResumed calls ActivityManager.setCurActivity on every resume, and this reads the
     * value back through ActivityManager.
     */
    public static Activity getCurActivity(){
        return ActivityManager.getCurActivity();
    }

    public static Gson getGson() {
        return INSTANCE.gson;
    }

    public static boolean isForeground() {
        return INSTANCE.foreground;
    }

    /**
     * Only one callback is held, so a later call replaces the earlier one and null turns the
     * notification off.
     */
    public static void setOnDestroyCallback(OnDestroyCallback onDestroyCallback) {
        INSTANCE.onDestroyCallback = onDestroyCallback;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    /**
     * Each stop undoes one start and the flag is recomputed at once, so stopping the last visible
     * activity sets foreground to false.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        currentActivityCount--;
        checkAppStatus();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The activity is tracked from creation so that onActivityDestroyed can remove it and
        // count what remains. Density is reset for each new activity.
        ActivityManager.add(activity);
        DisplayAdaptationUtil.resetDensity(AppUtils.getRunningApplication(), activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivityCount++;
        checkAppStatus();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityManager.setCurActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        // The activity is removed before counting, so destroying the last one reads as zero and
        // fires the callback, unless it is only being recreated (e.g. on rotation).
        ActivityManager.remove(activity);

        int size = ActivityManager.count();
        if(size <=0 && !activity.isChangingConfigurations()){
            if(onDestroyCallback != null)
                onDestroyCallback.onDestroy();
        }
    }

    public interface OnDestroyCallback{
        void onDestroy();
    }
    public static String getPackageName(){
        return INSTANCE.context.getPackageName();
    }

    /**
     * Looks up this package's PackageInfo through the stored context, so init is required; returns
     * "" if the lookup fails.
     */
    public static String getVersionName() {
        try {
            PackageManager manager = INSTANCE.context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            return info.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    public static int getVersionCode() {
        try {
            PackageManager manager = INSTANCE.context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            return info.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getOsVersion(){
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersionName(){
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceId(){
        @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    public static String getUdid(){
        // Builds a name-based UUID from the ID's bytes in the default charset, removes its four
        // hyphens and prefixes "2". One character plus 32 hex digits gives 33 characters, and the
        // same ID always maps to the same string.
        return "2" + UUID.nameUUIDFromBytes(getDeviceId().getBytes()).toString().replace("-","");
    }

    public static String getModel(){
        String model = Build.MODEL;
        // The regex \s* removes every run of whitespace, so " Pixel 7 Pro " becomes "Pixel7Pro"; a
        // null MODEL yields "".
        return model!=null?model.trim().replaceAll("\\s*",""):"";
    }

    /**
     * Switches foreground on once at least one activity is counted, and off when none is.
     */
    private void checkAppStatus() {
        if (currentActivityCount > 0) {
            if (!foreground) {
                foreground = true;
            }
        } else {
            foreground = false;
        }
    }
}
