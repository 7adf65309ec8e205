/*
 * Logging facade whose v, d, i, w and e methods all have empty bodies, so calls have no effect.
 * buildTag formats the file name, line number and method of the stack frame at depth four.
 */
package cn.jalrenia.spods.util;

public class Lggr {

    private static String buildTag() {
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        return "Lggr [" + stackTraceElement.getFileName() + " : #" + stackTraceElement.getLineNumber() + " " + stackTraceElement.getMethodName() + "] ";
    }


    public static void v(String message) {
    }

    public static void d(String message) {
    }

    public static void i(String message) {
    }

    public static void w(String message) {
    }

    public static void e(String message) {
    }


}
