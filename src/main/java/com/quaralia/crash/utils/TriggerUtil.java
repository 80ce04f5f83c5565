/*
 * Decides on each reported crash whether crashes repeat too often, keeping a semicolon-separated
 * list of millisecond crash timestamps under the key num. capture counts the entries younger than
 * catchTimeInterval seconds. Below crashNumber it appends the current time; otherwise it opens
 * AppBootActivity and wipes the stored data. init must run before capture, since every preference
 * call uses mContext, and a null context makes reads return "0" and writes do nothing.
 */
package com.quaralia.crash.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.appboot.view.AppBootActivity;

/**
 * @描述：触发工具类
 */
public class TriggerUtil {

    public static final String crashNumTime = "num";
    public String catchTimeInterval = "3600";
    public int crashNumber = 3;
    public Context mContext;

    public void init(Context context, String catchTimeInterval, String catchNum) {
        mContext = context;
        this.catchTimeInterval = catchTimeInterval;
        // A non-numeric catchNum throws NumberFormatException here, after mContext and
        // catchTimeInterval have already been replaced.
        this.crashNumber = Integer.parseInt(catchNum);
    }

    public static volatile TriggerUtil instance = null;

    /**
     * 获得TriggerUtil实例
     */
    public static TriggerUtil getInstance() {
        if (instance == null) {
            synchronized (TriggerUtil.class) {
                if (instance == null) {
                    instance = new TriggerUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 时间差的判断
     */
    private boolean compareTime(String crashTime) {
        long compareTime;
        if (TextUtils.equals(crashTime, "0")) {
            return true;
        }
        compareTime = System.currentTimeMillis() - Long.parseLong(crashTime);
        // The interval is in seconds, so the default 3600 gives a window of 3,600,000 ms.
        return compareTime < Long.parseLong(catchTimeInterval) * 1000;
    }

    /**
     * @return 获取存放闪退时间的条数
     */
    private String getCrashTimes() {
        return String.valueOf(EpointSPUtils.getParam(mContext, crashNumTime, "0"));
    }

    /**
     * 设置时间
     */
    private void recordCrashTime() {
        String strNums = getCrashTimes();
        if (TextUtils.equals(strNums, "0")) {
            EpointSPUtils.setParam(mContext, crashNumTime, System.currentTimeMillis() + ";");
        } else {
            // Keeps only timestamps still inside the window and then appends now; e.g. t1 aged two
            // hours and t2 aged ten minutes become t2;now; under the default.
            String[] time = strNums.split(";");
            String newNums = "";
            for (String crashTime : time) {
                if (compareTime(crashTime)) {
                    newNums += crashTime + ";";
                }
            }
            EpointSPUtils.setParam(mContext, crashNumTime, newNums + System.currentTimeMillis() + ";");
        }
    }

    /**
     * 接收捕获
     */
    public void capture() {
        // Counts only entries inside the window; expired ones are pruned when recordCrashTime rewrites
        // the list.
        String strNums = getCrashTimes();
        String[] time = strNums.split(";");
        int num = 0;
        for (String crashTime : time) {
            if (!TextUtils.isEmpty(crashTime) && !TextUtils.equals(crashTime, "0")
                    && compareTime(crashTime)) {
                num++;
            }

        }
        // With crashNumber 3, two recent entries give num 2 and the crash is recorded; after a
        // third recent entry, the next capture counts 3, opens the boot screen and clears the
        // list.
        if (num < crashNumber) {
            recordCrashTime();
        } else {
            AppBootActivity.go(mContext);
            EpointSPUtils.clear(mContext);
        }
    }
}
