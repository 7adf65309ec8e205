/*
 * Every overload funnels into the (Context, int, String) form. The forms without a duration use
 * LENGTH_SHORT, and any form given a null context returns without showing anything. The
 * single-string form takes its context from SeeDoApplication.
 */
package cn.jalrenia.spods.util;

import android.content.Context;
import android.widget.Toast;

import cn.jalrenia.spods.base.SeeDoApplication;

/**
 * 显示 Toast
 */
public class ToastUtils {
    /**
     * With two arguments the int is a string resource id. Setting a duration requires one of the
     * three-argument forms.
     */
    public static void showToast(Context context, int stringId) {
        showToast(context, Toast.LENGTH_SHORT, stringId);
    }

    public static void showToast(Context context, String string) {
        showToast(context, Toast.LENGTH_SHORT, string);
    }

    public static void showToast(Context context, int duration, int stringId) {
        // Checked before getString, which needs a context to resolve the resource.
        if (context == null) {
            return;
        }
        showToast(context, duration, context.getString(stringId));
    }

    public static void showToast(Context context, int duration, String string) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, string, duration).show();
    }

    public static void showToast(String string) {
        // Uses the application-wide context, so this form needs no Activity from the caller.
        Context context = SeeDoApplication.getContext();
        showToast(context,  Toast.LENGTH_SHORT, string);
    }
}
