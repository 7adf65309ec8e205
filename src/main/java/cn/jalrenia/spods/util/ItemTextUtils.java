/*
 * Holds two unrelated helpers. One sets up a shared list-row layout. Three public methods report
 * the app's signing-certificate fingerprint under different digest algorithms, all through one
 * private routine.
 */
package cn.jalrenia.spods.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import cn.jalrenia.spods.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ItemTextUtils {

    /**
     * 初始化 layout_item_text 行：设置标题和点击事件，返回内容 TextView
     */
    public static TextView initItemText(View row, String title, View.OnClickListener l) {
        TextView tvTitle = row.findViewById(R.id.tv_commend);
        tvTitle.setText(title);
        row.setOnClickListener(l);
        // The content TextView is returned for the caller to fill in. The click listener goes on
        // the whole row, not on the title.
        return row.findViewById(R.id.tv_content);
    }

    public static String sHA1(Context context) {
        return fingerprint(context, "SHA-1");
    }

    public static String MD5(Context context) {
        return fingerprint(context, "MD5");
    }

    public static String SHA256(Context context) {
        return fingerprint(context, "SHA-256");
    }

    /**
     * 签名证书指纹，形如 AA:BB:...，没有签名时返回 null
     */
    private static String fingerprint(Context context, String algorithm) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // Only the first signature is hashed; any further ones are ignored.
            byte[] digest = MessageDigest.getInstance(algorithm).digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two uppercase hex digits. %02X adds 256 to a negative byte, so
            // (byte) -1 gives FF and the bytes {0x0A, -1} give 0A:FF. SHA-1 yields 20 bytes and 59
            // characters, MD5 16 bytes and 47, SHA-256 32 bytes and 95.
            for (byte b : digest) {
                // A colon goes before every pair except the first, so the result has no leading or
                // trailing separator.
                if (hex.length() > 0) {
                    hex.append(':');
                }
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
