/*
 * Static front for one RecordsManager: init stores the manager built from a RecordsConfig. Every
 * other method forwards to that manager after checking it exists and throws RuntimeException
 * otherwise, so init has to run first.
 */
package com.quaralia.dailyrecords;

import app.records.RecordsManager;

public class Records {

    public static RecordsManager sRecordsControlCenter;
    public static boolean isDebug;
    public static boolean isSetDay;

    /**
     * 上传日志时间，没有指定采用默认值（默认15天）
     *
     * @param day {float} 天数
     */
    public static void d(float day) {
        // The interval can be set at most once per process. The flag is set only after all checks
        // pass, so a rejected call can be retried.
        if (isSetDay) {
            throw new RuntimeException("Upload time cannot be set repeatedly!");
        }

        // Zero is accepted; only negative values are refused.
        if (day < 0) {
            throw new RuntimeException("Please set a positive number!");
        }

        if (sRecordsControlCenter == null) {
            throw new RuntimeException("Please initialize Records first");
        }
        isSetDay = true;
        sRecordsControlCenter.setUploadIntervalDays(day);
    }

    /**
     * 将数据缓存至磁盘中
     */
    public static void f() {
        if (sRecordsControlCenter == null) {
            throw new RuntimeException("Please initialize Records first");
        }
        sRecordsControlCenter.flush();
    }

    /**
     * 初始化（tip：需要在Application中初始化）
     */
    public static void init(RecordsConfig config) {
        sRecordsControlCenter = RecordsManager.getInstance(config);
    }

    /**
     * 日志上传
     */
    public static void s() {
        if (sRecordsControlCenter == null) {
            throw new RuntimeException("Please initialize Records first");
        }
        sRecordsControlCenter.requestUpload();
    }

    /**
     * 写入日志
     *
     * @param log  日志信息
     * @param flag 日志标识
     */
    public static void w(String log, int flag) {
        if (sRecordsControlCenter == null) {
            throw new RuntimeException("Please initialize Records first");
        }
        sRecordsControlCenter.write(log, flag);
    }
}
