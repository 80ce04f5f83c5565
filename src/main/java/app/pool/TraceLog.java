/*
 * Every trace method has an empty body, so each call does nothing and returns at once.
 */
package app.pool;

/**
 * 跟踪日志，没有实现任何方法
 */
public final class TraceLog {
    public static void traceMessage(String s, Object o) {
    }

    public static void beginTrace(String s) {
    }


    public static void traceValues(String s, Object o1, Object o2, Object o3) {
    }

    public static void endTrace() {
    }
}
