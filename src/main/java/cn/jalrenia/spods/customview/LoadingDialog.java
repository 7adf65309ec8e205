/*
 * A loading dialog with an icon and a message, both fixed in the constructor and applied in
 * onCreate. It cannot be cancelled by the back key or an outside touch, so code must dismiss it.
 * The icon spins one full turn per second around its centre at constant speed for as long as it is
 * shown.
 */
package cn.jalrenia.spods.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalrenia.spods.R;

/**
 * 加载中对话框：旋转图标 + 消息，不可取消
 */
public class LoadingDialog extends Dialog {
    private String messageStr;
    private int iconRes;

    public LoadingDialog(Context context, String message, int iconRes) {
        super(context, R.style.CustomDialog);
        this.messageStr = message;
        this.iconRes = iconRes;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        ImageView icon = findViewById(R.id.iv_loading);
        TextView messageTv = findViewById(R.id.message);
        icon.setImageResource(iconRes);
        messageTv.setText(messageStr);

        // Pivots of 0.5 relative to the view itself put the rotation centre in the middle of the
        // icon.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        // Infinite repeats combined with a linear interpolator give an even spin, with no easing
        // at the start or end of each turn.
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        icon.startAnimation(rotate);
    }
}
