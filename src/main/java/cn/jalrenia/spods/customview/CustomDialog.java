/*
 * A confirm dialog with a message and yes/no buttons. The setters only store text and listeners,
 * and onCreate applies them to the views when the dialog is first shown, so setters called after
 * that never reach the screen. Neither button dismisses the dialog itself; the listener must do
 * it.
 */
package cn.jalrenia.spods.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jalrenia.spods.R;

/**
 * 确认对话框：消息 + 确定/取消
 */
public class CustomDialog extends Dialog {
    /**
     * These views stay null until onCreate has run.
     */
    private Button yes;
    private Button no;
    private TextView messageTv;
    private String messageStr;
    /**
     * Null or empty values keep the button text from the layout.
     */
    private String yesStr, noStr;
    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    /**
     * Passing a null listener leaves the button with no effect when tapped.
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        noStr = str;
        this.noOnclickListener = onNoOnclickListener;
    }

    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        yesStr = str;
        this.yesOnclickListener = onYesOnclickListener;
    }

    public void setMessage(String message) {
        this.messageStr = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);
        // Only outside touches are blocked; the back key can still cancel the dialog.
        this.setCanceledOnTouchOutside(false);
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        messageTv = findViewById(R.id.message);

        // 空字符串保留默认文字
        if (!TextUtils.isEmpty(yesStr)) {
            yes.setText(yesStr);
        }
        if (!TextUtils.isEmpty(noStr)) {
            no.setText(noStr);
        }
        // Unlike the buttons, an empty message replaces the layout text with nothing; only null
        // keeps it.
        if (messageStr != null) {
            messageTv.setText(messageStr);
        }

        // The click only forwards to the listener, so the dialog stays open unless the listener
        // closes it.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }
}
