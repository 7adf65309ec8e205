/*
 * Shows a modal text-entry dialog with a title, one editable field and confirm/cancel buttons,
 * configured through setters before it is first shown. Setter values are kept in fields and pushed
 * into the views only when onCreate runs initView, initData and initEvent in that order, so most
 * settings made after the first show have no effect. Button taps go to the caller's listeners, and
 * the dialog never dismisses itself, so those listeners must do it.
 */
package cn.jalrenia.spods.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jalrenia.spods.R;

public class EditTextDialog extends Dialog {
    private Button yes;
    private Button no;
    private TextView titleTv;
    private EditText userNameTv;
    private String titleStr;
    private String messageStr;
    private String yesStr, noStr;
    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;
    private String userName;
    private String hintStr;
    /**
     * Read only in initView, so setMax must be called before the first show; -1 is the value that
     * skips installing a length filter.
     */
    private int textLimitCount = -1; // 默认无限制
    private boolean isAutoShowKeyborad;// 是否自动弹出键盘

    public EditTextDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public interface onYesOnclickListener {
        void onYesClick(EditText editText);
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    /**
     * A null label keeps the earlier label or the layout's text, but the listener is always
     * replaced, so passing a null listener removes the callback.
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    /**
     * Same rules as the cancel setter; the listener receives the input field itself so it can read
     * or validate the entered text.
     */
    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_text);
        // Touches outside the window do not close the dialog.
        this.setCanceledOnTouchOutside(false);
        // 初始化界面控件
        initView();
        // 初始化界面数据
        initData();
        // 初始化界面控件的事件
        initEvent();

    }

    private void initEvent() {
        // 设置确定按钮被点击后，向外界提供监听
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick(userNameTv);
                }
            }
        });
        // 设置取消按钮被点击后，向外界提供监听
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    /**
     * Unlike setHint, this also updates a field that already exists, so it works after the dialog
     * has been shown; before that it only stores the value for initData.
     */
    public void setHindEt(String str) {
        hintStr = str;
        if (userNameTv != null)
            userNameTv.setHint(str);
    }

    private void initData() {
        if (titleStr != null) {
            titleTv.setText(titleStr);
        }
        if (yesStr != null) {
            yes.setText(yesStr);
        }
        if (noStr != null) {
            no.setText(noStr);
        }
        if (hintStr != null) {
            userNameTv.setHint(hintStr);
        }
        // Prefills the field and puts the cursor after the last character, e.g. message "abc"
        // gives selection index 3.
        if (messageStr != null) {
            userNameTv.setText(messageStr);
            userNameTv.setSelection(messageStr.length());
        }
    }

    private void initView() {

        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        titleTv = findViewById(R.id.title);
        userNameTv = findViewById(R.id.message);

        //设置最大字数限制
        if (textLimitCount != -1) {
            // setFilters replaces any filters declared in the layout, so this length filter
            // becomes the only one.
            InputFilter.LengthFilter lengthfilter = new InputFilter.LengthFilter(textLimitCount);
            userNameTv.setFilters(new InputFilter[]{lengthfilter});
        }

        // 是否自动弹出键盘
        if (isAutoShowKeyborad) {
            // The 200 ms delay runs the keyboard request after the window has had time to appear;
            // toggleSoftInput flips the current keyboard state rather than forcing it open.
            userNameTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 200);
        }

    }

    /**
     * Stored only; initData applies it, so call before the first show.
     */
    public void setTitle(String title) {
        this.titleStr = title;
    }

    public void setMessage(String message) {
        this.messageStr = message;
    }

    public void setHint(String hint) {
        this.hintStr = hint;
    }

    public void setMax(int limit) {
        this.textLimitCount = limit;
    }

    public void setAutoShowKeyborad(boolean isAutoShowKeyborad) {
        this.isAutoShowKeyborad = isAutoShowKeyborad;
    }


}
