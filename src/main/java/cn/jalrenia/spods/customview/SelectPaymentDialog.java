/*
 * Shows a modal payment-method picker with two rows and confirm/cancel buttons. Tapping a row
 * swaps the two check icons and reports that method's label and index to the select listener at
 * once. The dialog keeps no record of the choice, so the caller must remember the last reported
 * value before confirm fires. Confirm and cancel only forward to their listeners and never dismiss
 * the dialog.
 */
package cn.jalrenia.spods.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jalrenia.spods.R;

public class SelectPaymentDialog extends Dialog {
    private Button mBtnYes;
    private Button mBtnNo;
    private YesOnclickListener yesOnclickListener;
    /**
     * Kept to resolve the label strings handed to the select listener.
     */
    private Context mContext;
    private RelativeLayout mAli;
    private RelativeLayout mWechat;
    private ImageView mIvAli;
    private ImageView mIvWechat;
    private OnSelectListener mOnSelectListener;
    private NoOnclickListener mNoOnclickListener;

    public SelectPaymentDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selecct_payment_dialog);
        this.setCanceledOnTouchOutside(false);
        // 初始化界面控件
        initView();
        // 初始化界面控件的事件
        initEvent();

    }

    private void initView() {
        mBtnYes = findViewById(R.id.yes);
        mBtnNo = findViewById(R.id.no);
        mAli = findViewById(R.id.layout_ali);
        mWechat = findViewById(R.id.layout_wechat);
        mIvAli = findViewById(R.id.iv_select_ali);
        mIvWechat = findViewById(R.id.iv_select_wechat);
        // The select listener is called without a null check, so setOnSelectListener must be
        // called before a row can be tapped; index 0 stands for this row and 1 for the other.
        mAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the icons change; no starting selection is drawn, so both icons keep the
                // layout's default until a row is tapped.
                mIvAli.setImageResource(R.drawable.select_payment);
                mIvWechat.setImageResource(R.drawable.normal_payment);
                mOnSelectListener.getSelect(mContext.getResources().getString(R.string.ali_pay),0);
            }
        });
        mWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvWechat.setImageResource(R.drawable.select_payment);
                mIvAli.setImageResource(R.drawable.normal_payment);
                mOnSelectListener.getSelect(mContext.getResources().getString(R.string.wechat_pay),1);
            }
        });
    }

    private void initEvent() {
        // 设置确定按钮被点击后，向外界提供监听
        mBtnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    // Takes no arguments; the caller must already hold the selection reported
                    // through the select listener.
                    yesOnclickListener.onYesClick();
                }
            }
        });
        // 设置取消按钮被点击后，向外界提供监听
        mBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mNoOnclickListener != null) {
                    mNoOnclickListener.onNoClick();
                }
            }
        });
    }

    public void setYesOnclickListener(YesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }

    public void setNoOnclickListener(NoOnclickListener noOnclickListener) {
        mNoOnclickListener = noOnclickListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface YesOnclickListener {
        void onYesClick();
    }

    public interface NoOnclickListener {
        void onNoClick();
    }

    public interface OnSelectListener {
        void getSelect(String str, int position);
    }
}
