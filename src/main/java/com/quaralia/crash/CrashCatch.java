/*
 * Keeps the app running after exceptions on the main thread. setExceptionHandler initializes
 * helper utilities, picks a version-specific IActivityKiller and wraps the main thread's activity
 * message handler through reflection. It also installs a default uncaught-exception handler, and a
 * main-thread crash then switches the process into a safe mode that reruns the main looper
 * indefinitely. All state is static and shared, and every exception goes to ExceptionHandler,
 * which is also told when safe mode starts and when a crash during frame drawing may leave the
 * screen blank.
 */
package com.quaralia.crash;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dyw.plugin_core.PluginManager;
import com.quaralia.appboot.utils.ClearDataUtil;
import com.quaralia.appboot.utils.CommonUtil;
import com.quaralia.appboot.utils.NetUtil;
import com.quaralia.crash.compat.ActivityKillerV15_V20;
import com.quaralia.crash.compat.ActivityKillerV21_V23;
import com.quaralia.crash.compat.ActivityKillerV24_V25;
import com.quaralia.crash.compat.ActivityKillerV26;
import com.quaralia.crash.compat.ActivityKillerV28;
import com.quaralia.crash.compat.IActivityKiller;
import com.quaralia.crash.utils.TriggerUtil;

import java.lang.reflect.Field;

/**
 * 全局UncatchException处理
 */
public class CrashCatch {
    //绷带模式标志
    public static boolean mIsSafeMode;

    /**
     * initActivityKiller sets this from the SDK level, and the mH callback uses it to finish the
     * activity whose message failed.
     */
    public static IActivityKiller mActivityKiller;

    /**
     * Every reporting path checks this for null, so no reports are sent until setExceptionHandler
     * sets it.
     */
    public static ExceptionHandler mExceptionHandler;

    public static CrashCatch mInstance;


    /**
     * Lazily creates the singleton with double-checked locking. The first creation also calls
     * Reflection.unseal and only prints any failure, so getInstance always returns an instance.
     */
    public static CrashCatch getInstance() {
        if (mInstance == null) {
            synchronized (CrashCatch.class) {
                if (mInstance == null) {
                    mInstance = new CrashCatch();
                    try {
                        Reflection.unseal();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        NetUtil.getInstance().init(appContext);
        String timeInterval = appContext.getString(R.string.appboot_time_interval);
        String crashNumber = appContext.getString(R.string.appboot_crash_number);
        TriggerUtil.getInstance().init(appContext, timeInterval, crashNumber);
    }

    /**
     * 初始化ActivityKiller
     */
    public static void initActivityKiller() {
        //9.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            mActivityKiller = new ActivityKillerV28();

        //8.0
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            mActivityKiller = new ActivityKillerV26();

            //7.0 - 7.1
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {

            mActivityKiller = new ActivityKillerV24_V25();

            //5.0 - 6.0
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {

            mActivityKiller = new ActivityKillerV21_V23();

            //4.0 - 4.4.x
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {

            mActivityKiller = new ActivityKillerV15_V20();

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {

            mActivityKiller = new ActivityKillerV15_V20();

        }

        try {

            // hookmH runs after the killer is chosen because its callback calls mActivityKiller. A
            // reflection failure is only printed, which leaves the message handler unwrapped.
            hookmH();

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 初始化ExceptionHandler
     *
     * @param exceptionHandler 异常处理接口
     */
    public void setExceptionHandler(final Application application, final ExceptionHandler exceptionHandler) {
        CrashCatch.mExceptionHandler = exceptionHandler;

        initAppBoot(application);

        initActivityKiller();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {

                if (mExceptionHandler != null) {
                    mExceptionHandler.uncaughtExceptionHappened(thread, throwable);
                }

                // For other threads handling ends after the report: that thread terminates while
                // the process keeps running.
                if (thread != Looper.getMainLooper().getThread()) {
                    return;
                }

                reportIfChoreographerException(throwable);

                // On the main thread this call never returns, because safeMode takes over the
                // thread and keeps dispatching messages from inside it.
                safeMode();
            }
        });
    }

    /**
     * 初始化各种辅助
     *
     * @param application
     */
    private void initAppBoot(Application application) {
        ClearDataUtil.getInstance().init(application);
        CommonUtil.getInstance().init(application);
        PluginManager.getInstance().init(application);
    }

    /**
     * 是否启动了绷带模式
     *
     * @return 状态
     */
    public static boolean isSafeMode() {
        return mIsSafeMode;
    }

    /**
     * 进入绷带模式
     */
    public static void safeMode() {
        // The flag is set before the loop starts, so later exceptions routed through
        // notifyException are reported as bandage exceptions instead of starting a second loop.
        mIsSafeMode = true;

        if (mExceptionHandler != null) {
            mExceptionHandler.enterSafeMode();
        }

        //这个主要是为了防止Looper被退出
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable e) {
                reportIfChoreographerException(e);

                if (mExceptionHandler != null) {
                    mExceptionHandler.bandageExceptionHappened(e);
                }
            }
        }
    }

    /**
     * 如果异常发生在Choreographer#doFrame中（只查看栈底的20层），
     * 界面可能无法再更新，通知可能黑屏
     *
     * @param e Throwable
     */
    public static void reportIfChoreographerException(Throwable e) {
        if (e == null) {
            return;
        }

        if (mExceptionHandler == null) {
            return;
        }

        StackTraceElement[] rawStackTraceElements = e.getStackTrace();
        if (rawStackTraceElements == null) {
            return;
        }

        // Walks up from the bottom of the stack and checks at most 20 frames. Example: with 50
        // frames, i runs from 49 down to 30; at i = 29 the difference is 21, which exceeds 20, so
        // the method returns.
        for (int i = rawStackTraceElements.length - 1; i > -1; i--) {
            if (rawStackTraceElements.length - i > 20) {
                return;
            }

            StackTraceElement stackTraceElement = rawStackTraceElements[i];
            // A frame matches only when class, file and method all match Choreographer.doFrame.
            // The first match reports once and stops the scan.
            if ("android.view.Choreographer".equals(stackTraceElement.getClassName())
                    && "Choreographer.java".equals(stackTraceElement.getFileName())
                    && "doFrame".equals(stackTraceElement.getMethodName())) {

                mExceptionHandler.mayBeBlackScreen(e);

                break;
            }
        }
    }

    /**
     * Handles an exception caught by the mH wrapper. Before safe mode it is reported as an
     * uncaught main-thread exception and safe mode starts, so the call does not return. Once in
     * safe mode it is only reported as a bandage exception and the call returns.
     */
    public static void notifyException(Throwable e) {

        if (mExceptionHandler == null) {
            return;
        }

        if (isSafeMode()) {
            mExceptionHandler.bandageExceptionHappened(e);
        } else {
            mExceptionHandler.uncaughtExceptionHappened(Looper.getMainLooper().getThread(), e);

            safeMode();
        }
    }

    /**
     * Replaces the mCallback field of ActivityThread's mH handler with a callback that runs the
     * handler itself inside try/catch. Handler consults mCallback first and skips its own
     * handleMessage when the callback returns true, so wrapped codes run once. Other codes return
     * false and fall through to normal handling.
     */
    public static void hookmH() throws Exception {
        Class mActivityThreadClass = Class.forName("android.app.ActivityThread");
        Object mActivityThread = mActivityThreadClass.getDeclaredMethod("currentActivityThread").invoke(null);
        Field field = mActivityThreadClass.getDeclaredField("mH");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(mActivityThread);
        //利用反射，将Handler mCallback变量替换
        Field callbackField = Handler.class.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        callbackField.set(handler, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                //9.0及以上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (msg.what == 159) {
                        //出错时结束启动中的Activity，保证进入下一个message的loop
                        try {
                            handler.handleMessage(msg);
                        } catch (Throwable t) {
                            mActivityKiller.finishLaunchActivity(msg);

                            notifyException(t);
                        }

                        return true;
                    }

                } else {

                    // The catch block for each code calls the matching killer method before
                    // reporting. Codes 101 and 102 both finish a pausing activity, and code 109 is
                    // only reported.
                    switch (msg.what) {
                        case 100:
                            try {
                                handler.handleMessage(msg);
                            } catch (Throwable t) {
                                mActivityKiller.finishLaunchActivity(msg);

                                notifyException(t);
                            }

                            return true;

                        case 107:
                            try {
                                handler.handleMessage(msg);
                            } catch (Throwable t) {
                                mActivityKiller.finishResumeActivity(msg);

                                notifyException(t);
                            }
                            return true;

                        case 101:
                            try {
                                handler.handleMessage(msg);
                            } catch (Throwable t) {
                                mActivityKiller.finishPauseActivity(msg);

                                notifyException(t);
                            }
                            return true;

                        case 102:
                            try {
                                handler.handleMessage(msg);
                            } catch (Throwable t) {
                                mActivityKiller.finishPauseActivity(msg);

                                notifyException(t);
                            }
                            return true;

                        case 104:
                            try {
                                handler.handleMessage(msg);
                            } catch (Throwable t) {
                                mActivityKiller.finishStopActivity(msg);

                                notifyException(t);
                            }

                            return true;

                        case 109:
                            try {
                                handler.handleMessage(msg);
                            } catch (Throwable t) {
                                notifyException(t);
                            }
                            return true;
                    }
                }

                return false;
            }
        });
    }
}
