/*
 * Application subclass that, once created, publishes itself through a static accessor and sets up
 * the process-wide Universal Image Loader before any screen uses it. It also rebuilds the
 * signed-in member from the private "memberInfo" preferences file on each call. Callers get either
 * a populated MemberInfo or null. getInstance returns whatever onCreate stored, so it yields null
 * until the Application has been created.
 */
package com.renvenia.book;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.renvenia.book.bean.MemberInfo;
import com.renvenia.book.sdk.StringUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ApplicationController extends Application {

    /**
     * Log or request TAG
     */
    public static final String TAG = "VolleyPatterns";

    /**
     * Global instance
     */
    private static ApplicationController sInstance;

    /**
     * Display defaults built in initImageLoader. Every loading, empty-URI and failed image shows
     * default_bg, and loaded images are cached both in memory and on disk.
     */
    private static DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();

        // initialize the singleton
        sInstance = this;

        // Application.onCreate runs once per process, so the global ImageLoader is configured
        // exactly once here, before any display call reaches it.
        initImageLoader(getApplicationContext());
    }

    public static void initImageLoader(Context context) {

        // Worker threads run at priority 3 (NORM_PRIORITY 5 minus 2), and each image URI is kept
        // at only one size in memory. Disk files are named by the MD5 of the URI, and the disk
        // cache is capped at 50 × 1024 × 1024 = 52,428,800 bytes. LIFO makes the most recently
        // queued images load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);

        // RGB_565 decodes at 2 bytes per pixel instead of 4 and drops alpha. EXIF parameters let
        // the loader honour the orientation stored in photos.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg)
                .showImageForEmptyUri(R.drawable.default_bg)
                .showImageOnFail(R.drawable.default_bg).cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Returns null whenever the stored login_tel is absent or empty, treating that as no signed-in
     * member. Otherwise it copies every field from the same preferences file, and any key never
     * written comes back null.
     */
    public MemberInfo getMemberInfo() {
        MemberInfo memberInfo = null;
        SharedPreferences sp = getApplicationContext().getSharedPreferences(
                "memberInfo", MODE_PRIVATE);
        String login_tel = sp.getString("login_tel", null);
        if (StringUtils.isEmpty(login_tel)) {
            memberInfo = null;
        } else {
            memberInfo = new MemberInfo();
            memberInfo.setClass_id(sp.getString("class_id", null));
            memberInfo.setIsPay(sp.getString("isPay", null));
            memberInfo.setRemark_two(sp.getString("remark_two", null));
            memberInfo.setRemark_one(sp.getString("remark_one", null));
            memberInfo.setModify_date(sp.getString("modify_date", null));
            memberInfo.setDep_id(sp.getString("dep_id", null));
            memberInfo.setReg_time(sp.getString("reg_time", null));
            memberInfo.setPay_time(sp.getString("pay_time", null));
            memberInfo.setLogin_pwd(sp.getString("login_pwd", null));
            memberInfo.setLogin_tel(sp.getString("login_tel", null));
            memberInfo.setMember_no(sp.getString("member_no", null));
            memberInfo.setSchool_id(sp.getString("school_id", null));
            memberInfo.setSchool_name(sp.getString("school_name", null));
            memberInfo.setClass_name(sp.getString("class_name", null));
            memberInfo.setMember_id(sp.getString("member_id", null));
            memberInfo.setEmail(sp.getString("email", null));
            memberInfo.setMember_name(sp.getString("member_name", null));
        }
        return memberInfo;
    }

    public static synchronized ApplicationController getInstance() {
        return sInstance;
    }
}
