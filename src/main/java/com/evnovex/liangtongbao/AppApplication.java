/*
 * Application subclass that sets up shared services when the process starts and keeps a list of
 * open screens. onCreate configures the Universal Image Loader and its display options, passes the
 * instance to initFrontiaApplication, opens the database through DbOperator, and copies a bundled
 * area database into place when the stored version name differs from the installed one. It then
 * creates the activity list and starts the crash log handler with a log folder chosen by
 * setLogSavePath. displayImage depends on the loader and options built in initImageLoader.
 * clearActivity and clearAllActivity depend on the list that onCreate creates.
 */
package com.evnovex.liangtongbao;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.baidu.frontia.FrontiaApplication;
import com.evnovex.liangtongbao.base.BaseActivity;
import com.evnovex.liangtongbao.db.DbOperator;
import com.evnovex.liangtongbao.log.LogCrashHandler;
import com.evnovex.liangtongbao.utils.DeviceInfo;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局类
 */
public class AppApplication extends FrontiaApplication {

    //  活动Activity管理集合
    private List<BaseActivity> mActivityManager;

    /**
     * Returns the same list object that clearActivity and clearAllActivity walk, so callers that
     * add or remove entries change what those methods act on.
     */
    public List<BaseActivity> getActivityManager() {
        return mActivityManager;
    }

    /**
     * Replaces the tracked list as a whole, and later clear calls iterate the new list instead.
     */
    public void setActivityManager(List<BaseActivity> manager) {
        mActivityManager = manager;
    }

    /**
     * 根据类名来移除指定的Activity 并结束掉
     */
    public void clearActivity(Class clazz) {
        // Walks the list in order and finishes only the first activity whose class equals clazz or
        // extends it, so with two instances of one screen only the earlier entry is finished; the
        // list is null until onCreate assigns it.
        for (BaseActivity baseActivity : mActivityManager) {
            if (clazz.isAssignableFrom(baseActivity.getClass())) {
                baseActivity.finish();
                break;
            }
        }
    }

    /**
     * 移除所有的Activity 并结束掉
     */
    public void clearAllActivity() {
        // Calls finish on every activity currently tracked, in list order.
        for (BaseActivity baseActivity : mActivityManager) {
            baseActivity.finish();
        }
    }


    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    /**
     * Static so getApp can reach the instance without a Context; it stays null until onCreate
     * runs.
     */
    private static AppApplication mAppApplication;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the init steps so that any code they reach through getApp already sees
        // the instance.
        mAppApplication = this;

        //  初始化缓存图片管理器
        initImageLoader(mAppApplication);

        initFrontiaApplication(mAppApplication);
        // initialize data base
        DbOperator.getInstance(mAppApplication);
        //数据库初始化
        initArea();

        // Activity管理集合类
        mActivityManager = new ArrayList<BaseActivity>();

        // 打开程序日志捕获工具
        turnCrashLogOn(mAppApplication);

    }

    public static AppApplication getApp() {
        return mAppApplication;
    }

    /**
     * 初始化捕获异常
     */
    private void initErrorHandler() {
        LogCrashHandler crashHandler = LogCrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(this);
    }

    /**
     * 初始化图片管理器
     *
     * @param context
     */
    public void initImageLoader(Context context) {
        // Resolves the subfolder "image/Cache" under the app's own cache directory, which the
        // unlimited disk cache below then uses.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "image/Cache"); //获取到缓存的目录地址

        //创建配置过的ImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(3)//线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5 加密
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiskCache(cacheDir))//自定义缓存路径
                .writeDebugLogs()
                .build();//开始构建
        // ImageLoader is a process-wide singleton, and init gives it this configuration;
        // displayImage relies on this having run.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);
        // Shows the launcher icon while an image is loading, for an empty URI and on failure,
        // caches in memory and on disk, and stretches images exactly to the view. RGB_565 uses 2
        // bytes per pixel instead of 4, and each load waits 100 ms and fades in over 100 ms.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)            //图片链接地址为空时候显示的动画
                .showImageOnFail(R.drawable.ic_launcher)                 //图片加载失败时候显示的动画
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置加载的图片码
                .considerExifParams(true)//启用EXIF和JPEG图像格式
                .delayBeforeLoading(100)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(100))//淡入显示
                .build();

    }


    public void displayImage(String url, ImageView imageView) {

        // The url argument is treated as a path relative to a fixed server prefix, so "a/b.jpg"
        // becomes that prefix followed by "a/b.jpg", and it is loaded with the shared options.
        mImageLoader.displayImage("http://www.image-host.example:8080/" + url, imageView, mOptions);

    }

    //初始化数据库
    private void initArea() {


        Log.d("dev==>", "creatarea...............");

        // The stored version name defaults to "1.0" when nothing has been saved, so on a fresh
        // install the copy below runs unless the installed version name is itself "1.0".
        SharedPreferences sp = getSharedPreferences("versioncode", Context.MODE_PRIVATE);
        String versionName = sp.getString("versionName", "1.0");

        if (!versionName.equals(DeviceInfo.getVersionName(getApplicationContext()))) {

            // Open the asset db and the empty db as the output stream
            try (InputStream myInput = getAssets().open("ltb_area.db");
                    OutputStream myOutput = new FileOutputStream(getDatabasePath("ltb_area.db").getPath())) {

                Log.d("dev==>", "creatareaing...............");

                // transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
                // 复制成功后才记下版本，失败时下次启动重新复制
                sp.edit().putString("versionName", DeviceInfo.getVersionName(getApplicationContext())).commit();
            } catch (IOException e) {
                // The error is only printed and startup continues, and the version name stays
                // unchanged.
                e.printStackTrace();
            }

        }
    }


    /**
     * 启动程序日志捕获工具
     */
    private void turnCrashLogOn(Context context) {
        // 获取日志log文件的存储路径
        String mLogDir = setLogSavePath();
        // 设置log文件存储路径
        LogCrashHandler.getInstance().setCrashLogSavePath(mLogDir);
        // 开启捕获异常
        LogCrashHandler.getInstance().init(context);
        // 设置捕获程序异常时,弹出框的内容
        LogCrashHandler.getInstance().setCrashDialog("出现异常");
    }

    /**
     * 设置log文件存储路径
     */
    public String setLogSavePath() {
        // 设置捕获程序的log文件存储路径
        StringBuilder mLogDirStrBld = new StringBuilder();
        // Uses external storage when it is mounted and the app's private files directory
        // otherwise, with the same folder name in both cases.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mLogDirStrBld.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append
                    ("LiangTongBaoLog");
            // 使用SDCARD存储目录
        } else {
            mLogDirStrBld.append(getFilesDir().getAbsolutePath()).append(File.separator).append
                    ("LiangTongBaoLog");
            // 使用应用私有的data存储目录
        }
        // 判断log存档目录是否存在
        File logdir = new File(mLogDirStrBld.toString());
        // mkdirs also creates any missing parent folders.
        if (!logdir.exists()) {
            logdir.mkdirs();
        }
        return mLogDirStrBld.toString();
    }
}
