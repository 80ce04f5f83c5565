/*
 * Appends timestamped lines to one log file per day under a base directory, and creates the
 * directory when it is absent.
 */
package app.logging;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;
import app.util.DateFormatter;

/**
 * 日志输出类
 */

public class LogWriter {

    /**
     * 向指定log路径中写入项目数据
     *
     * @param basePath 存放log路径
     * @param msg      要写入的数据
     * @throws FileNotFoundException
     */
    public static void writeDailyLog(String basePath, String msg) throws FileNotFoundException {
        Date curDate = new Date();
        // The same curDate supplies both the file name and the time prefix below, so each line
        // lands in the file for the day it was stamped.
        String fileName = DateFormatter.formatDate(curDate, "yyyy-MM-dd") + ".log";
        File file = new File(basePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        fileName = basePath + "/" + fileName;
        String record = DateFormatter.formatDate(curDate, "HH:mm:ss") + " - " + msg;
        appendLine(fileName, record);
    }

    public static void appendLine(String fileName, String record) throws FileNotFoundException {
        // Opens the file in append mode; closing flushes the buffer, and each record ends in CRLF.
        PrintWriter pw = new PrintWriter(new BufferedOutputStream(new FileOutputStream(fileName, true)));
        pw.write(record);
        pw.write("\r\n");
        pw.close();
    }
}
