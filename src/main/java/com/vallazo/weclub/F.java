/*
 * Holds app-wide static state filled once by init. This covers server settings from string
 * resources, a shared header map, external-storage folders, screen and version data, preferences
 * with a Gson instance, a Volley request queue and the current user. init must run before any
 * other member is used. Login and logout change the AuthToken header and persist the user as JSON
 * under one preference key.
 */
package com.vallazo.weclub;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.vallazo.common.util.CpuUtil;
import com.vallazo.common.util.L;
import com.vallazo.common.util.ScreenUtil;
import com.vallazo.common.util.TelephoneUtil;
import com.vallazo.common.util.VersionUtil;
import com.vallazo.weclub.dialog.CustomAlertDialog;
import com.vallazo.weclub.model.GeoProvince;
import com.vallazo.weclub.model.InitData;
import com.vallazo.weclub.model.User;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局静态变量<br/>
 */
public class F {
    //当前定位的省
    public static String lbsProvince = "";
    //当前定位的市
    public static String lbsCity = "";
    //当前定位的区域
    public static String location = "";
    // App根目录
    private static String appDataFolderPath;
    // 图片缓存根目录
    public static String imagesFolder;
    // 下载目录
    public static String downloadFolder;
    // webapp目录
    public static String webappFolder;
    // sharedpreferences文件名
    private static final String PREFS_NAME = "yun_xue_che_pref";
    // debug开关标示
    private static final boolean isDebug = true;
    // 全局Gson，进行数据解析
    private static Gson mGson;
    // 全局sharepreference编辑器
    private static SharedPreferences.Editor mEditor;
    // 全局sharepreference
    private static SharedPreferences mPrefs;
    // 用户实体类
    public static User mUser;
    // 全局Volley请求队列
    private static RequestQueue mVolleyQueue;
    // http请求domain
    public static String domain;
    // 服务器端分配的apikey
    public static String apiKey;
    // 服务器端分配的appOwnerId
    public static String appOwnerId;
    // 服务器端分配的appKey
    public static String wzAppKey;
    // 全局http请求Header
    public static Map<String, String> headers;
    // 全局InitData对象
    public static InitData initData;
    // 全局弹出框
    public static CustomAlertDialog dialog;
    // 设备唯一标示
    public static String deviceId;
    // APP的包名
    public static String packageName;
    // APP VersionCode
    public static int VERSION_CODE;
    // APP VersionName
    public static String VERSION_NAME;
    // 屏幕宽度
    public static int mDisplayWidth;
    // 屏幕高度
    public static int mDisplayHeight;
    // 定位信息
    public static double longitude;
    public static double latitude;
    // 定位的省份信息对象
    public static List<GeoProvince> geoProvinces;

    /**
     * Each step reads fields set by an earlier one. Moving initHttpHeader after initDeviceId makes
     * putHeader hit a null map, and moving initPrefAndGson after loadUserInfo leaves mPrefs and
     * mGson null.
     */
    public static void init(Context context){
        L.disableLogging();

        //初始化域名参数信息
        initDomain(context);

        //初始化通信密钥等信息
        initConstants(context);

        //初始化应用程序所需的本地文件夹
        initAppDataFolderPath(context);

        //初始化HTTP header
        initHttpHeader(context);

        //初始化本机唯一识别号
        initDeviceId(context);

        //初始化设备屏幕信息
        initDisplayInfo(context);

        //初始化本地参数存储器以及json序列化对象
        initPrefAndGson(context);

        //初始化设备版本信息
        initVersionInfo(context);

        //初始化HTTP请求队列
        initRequestQueue(context);

        //加载用户信息
        loadUserInfo();
    }

    //初始化域名参数信息
    private static void initDomain(Context context){
        domain = context.getString(R.string.domain);
        L.d("domain","domain:"+domain);
    }

    //初始化通信密钥等信息
    private static void initConstants(Context context){
        apiKey = context.getString(R.string.api_key);
        appOwnerId = context.getString(R.string.app_owner_id);
        L.d("appOwnerId","appOwnerId:"+appOwnerId);
        wzAppKey = context.getString(R.string.wz_app_key);
    }

    //初始化应用程序所需的本地文件夹
    private static void initAppDataFolderPath(Context context){
        // 设置获取包名
        packageName = context.getPackageName();
        // Example: with package name com.vallazo.weclub, the images folder is the external storage
        // root followed by /com.vallazo.weclub/images; download and webapp sit beside it.
        appDataFolderPath = Environment.getExternalStorageDirectory() + "/" + packageName;
        imagesFolder = appDataFolderPath + "/images";
        File f = new File(imagesFolder);
        // mkdirs also creates missing parents, so the package folder appears with the first
        // subfolder; existing folders are left alone.
        if (!f.exists()){
            f.mkdirs();
        }

        downloadFolder = appDataFolderPath + "/download";
        File df = new File(downloadFolder);
        if (!df.exists()){
            df.mkdirs();
        }

        webappFolder = appDataFolderPath + "/webapp";
        File wf = new File(webappFolder);
        if (!wf.exists()){
            wf.mkdirs();
        }
    }

    //初始化HTTP header
    private static void initHttpHeader(Context context){
        headers = new HashMap<String, String>();
        // Reads apiKey and appOwnerId, so initConstants must already have run; the new map also
        // drops any header put before.
        putHeader("ApiKey", apiKey);
        putHeader("AppOwnerId", appOwnerId);
    }

    //初始化本机唯一识别号
    private static void initDeviceId(Context context){
        L.d("CPU-Type", CpuUtil.getArchType(context));
        deviceId = TelephoneUtil.getLocalDeviceId(context);
        putHeader("DeviceId", deviceId);
        L.d("DeviceId", deviceId);
    }

    //初始化设备屏幕信息
    private static void initDisplayInfo(Context context){
        mDisplayWidth = ScreenUtil.getDisplayWidth(context);
        mDisplayHeight = ScreenUtil.getDisplayHeight(context);
    }

    //初始化本地参数存储器以及json序列化对象
    private static void initPrefAndGson(Context context){
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // One editor is kept for the app's life, and every put method commits through it.
        mEditor = mPrefs.edit();
        mGson = new Gson();
    }

    //初始化设备版本信息
    private static void initVersionInfo(Context context){
        VERSION_CODE = getVersionCode(context);
        VERSION_NAME = getVersionName(context);
        putHeader("ClientVersion", VERSION_NAME);
    }

    private static int getVersionCode(Context ctx) {
        // Falls back to 1 when the package lookup throws.
        int versionCode = 1;
        try {
            versionCode = VersionUtil.getVersionCode(ctx);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private static String getVersionName(Context ctx) {
        // Falls back to 1.0 when the package lookup throws.
        String versionName = "1.0";
        try {
            versionName = VersionUtil.getVersionName(ctx);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    //初始化HTTP请求队列
    private static void initRequestQueue(Context context){
        mVolleyQueue = Volley.newRequestQueue(context);
    }

    //加载用户信息
    private static void loadUserInfo(){
        // When nothing is stored under user_info, the default is the JSON of a new User, so
        // parsing still yields a User object.
        mUser = fromJson(getString("user_info", toJson(new User())), User.class);
        if (isLogin()) {
            // A restored logged-in user gets its token back into the headers, because the header
            // map is rebuilt on every init.
            setAuthToken(mUser.getToken());
        }
    }

    public static boolean isLogin() {
        // Reads mUser, which only loadUserInfo sets, so this needs init to have run.
        return mUser.isLogin();
    }

    public static void login(User user) {
        // The flag is set on the argument before it is passed to saveUserInfo.
        user.setIsLogin(true);
        setAuthToken(user.getToken());
        saveUserInfo(user);
    }

    public static void logout() {
        // The header goes first, then a new User is passed to saveUserInfo in place of the
        // logged-in one.
        removeAuthToken();
        saveUserInfo(new User());
    }

    public static void setAuthToken(String authToken) {
        // put replaces any earlier AuthToken, so a new login overwrites the old token.
        putHeader("AuthToken", authToken);
    }

    public static void removeAuthToken() {
        removeHeader("AuthToken");
    }

    private static void putHeader(String key, String value) {
        headers.put(key, value);
    }

    private static void removeHeader(String key) {
        headers.remove(key);
    }

    private static void saveUserInfo(User user) {
        // mUser stays the same object; update is applied to it, and the JSON written next comes
        // from mUser, not from the argument.
        mUser.update(user);
        updateUserInfo();
    }

    public static void updateUserInfo() {
        putString("user_info", F.toJson(mUser));
    }

    // 以下为基本参数存取方法
    public static void putString(String key, String val) {
        // commit writes synchronously and returns only after the write, so each put call blocks
        // the calling thread.
        mEditor.putString(key, val).commit();

    }

    public static String getString(String key, String defVal) {
        return mPrefs.getString(key, defVal);
    }

    public static void putBoolean(String key, boolean val) {
        mEditor.putBoolean(key, val).commit();
    }

    public static boolean getBoolean(String key, boolean defVal) {
        return mPrefs.getBoolean(key, defVal);
    }

    public static void putLong(String key, long val) {
        mEditor.putLong(key, val).commit();
    }

    public static long getLong(String key, long defVal) {
        return mPrefs.getLong(key, defVal);
    }

    // JSON转换方法
    public static String toJson(Object obj) {
        return mGson.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // The Class form suits plain types such as User. The Type form below is for generic
        // targets such as List<GeoProvince>, whose element type a Class cannot carry.
        return mGson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return mGson.fromJson(json, type);
    }

    // 添加到请求队列中
    public static void addRequest(Request<?> request) {
        // Replaces any policy the caller set. The timeout starts at 15000 ms with one retry, and
        // Volley grows it by timeout × 1.0, so the retry waits 30000 ms, about 45 s in all before
        // the error.
        request.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 1, 1.0f));
        mVolleyQueue.add(request);
    }

}
