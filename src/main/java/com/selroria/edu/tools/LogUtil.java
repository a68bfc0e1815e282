/*
 * Thin static wrappers that map four levels onto the matching Log calls with the caller's tag,
 * plus a helper that renders an exception's stack trace as text.
 */
package com.selroria.edu.tools;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志工具，输出到 android.util.Log
 */

public class LogUtil {
    private static String logDir;

    /**
     * 记录日志目录（存储初始化时设置）
     */
    public static void setLogDir(String dir) {
        logDir = dir;
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static String stackTraceToString(Exception e) {
        StringWriter sw = new StringWriter();
        // Prints into an in-memory writer instead of standard error, so the trace can be passed to
        // the log methods, which take only strings.
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
