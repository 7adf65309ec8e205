/*
 * A one-button message dialog. The text and listener are stored by setters and applied in
 * onCreate, so they must be set before the dialog is first shown. The button hands the dialog
 * itself to its listener, which must dismiss it, because the button does not.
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
 * 单按钮提示对话框：消息 + 确定
 */
public class SingleBtnDialog extends Dialog {
    private Button yes;
    private TextView messageTv;
    private String messageStr;
    private String yesStr;
    private onYesOnclickListener yesOnclickListener;

    public SingleBtnDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public interface onYesOnclickListener {
        void onYesClick(Dialog dialog);
    }

    /**
     * A null or empty label keeps the layout's button text; a null listener makes the button do
     * nothing.
     */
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
        setContentView(R.layout.dialog_single_btn);
        this.setCanceledOnTouchOutside(false);
        yes = findViewById(R.id.yes);
        messageTv = findViewById(R.id.message);

        // 空字符串保留默认文字
        if (!TextUtils.isEmpty(yesStr)) {
            yes.setText(yesStr);
        }
        // An empty message blanks the text view; only null keeps the layout text.
        if (messageStr != null) {
            messageTv.setText(messageStr);
        }

        // The listener receives this dialog so that it can dismiss it, as ResetPasswordActivity's
        // 401 handler does.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick(SingleBtnDialog.this);
                }
            }
        });
    }
}
