/*
 * Base activity that registers with SeeDoApplication in onCreate and unregisters in onDestroy, and
 * provides dialog helpers. Each helper builds its dialog inside runOnUiThread, so it can be called
 * from a worker thread, and records the dialog in mDialogs. onDestroy dismisses every recorded
 * dialog that is still showing. The loading dialog is also kept in its own field, so
 * showLoadDialog replaces the previous one and hideLoadDialog dismisses the current one.
 */
package cn.jalrenia.spods.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.customview.CustomDialog;
import cn.jalrenia.spods.customview.LoadingDialog;
import cn.jalrenia.spods.customview.SingleBtnDialog;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {

    /**
     * Field initializers run at construction, so this refers to the activity itself and is usable
     * before onCreate.
     */
    public Context mContext = this;
    //进度条
    private LoadingDialog mLoadingDialog;
    /**
     * Holds every dialog shown through the helpers. The shown code only adds to it, so dismissed
     * dialogs stay listed and onDestroy skips those not showing.
     */
    private ArrayList<Dialog> mDialogs = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application class to be SeeDoApplication; otherwise it throws
        // ClassCastException.
        SeeDoApplication myApplication = (SeeDoApplication) getApplication();
        myApplication.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SeeDoApplication myApplication = (SeeDoApplication) getApplication();
        myApplication.finishSingle(this);
        // Dialogs still open when the activity is destroyed belong to its window, so they are
        // dismissed here.
        for (int i = 0; i < mDialogs.size(); i++) {
            Dialog dialog = mDialogs.get(i);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


    /**
     * One-button dialog whose button only closes it.
     */
    public void showSingleDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final SingleBtnDialog mDialog = new SingleBtnDialog(mContext);
                mDialog.setMessage(message);
                mDialog.setYesOnclickListener("", new SingleBtnDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick(Dialog dialog) {
                        mDialog.dismiss();
                    }
                });
                mDialog.show();
                mDialogs.add(mDialog);
            }
        });
    }

    /**
     * One-button dialog whose button behaviour is left entirely to the caller's listener,
     * including whether it dismisses.
     */
    public void showSingleDialog(final String message, final SingleBtnDialog.onYesOnclickListener Listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SingleBtnDialog mDialog = new SingleBtnDialog(mContext);
                mDialog.setMessage(message);
                mDialog.setYesOnclickListener("", Listener);
                if (!mDialog.isShowing()) {
                    mDialog.show();
                    mDialogs.add(mDialog);
                }
            }
        });
    }

    /**
     * After the button dismisses the dialog, the activity finishes too when isFinish is true.
     */
    public void showDialog2Finish(final String message, final boolean isFinish) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final SingleBtnDialog mDialog = new SingleBtnDialog(mContext);
                mDialog.setMessage(message);
                mDialog.setYesOnclickListener("", new SingleBtnDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick(Dialog dialog) {
                        mDialog.dismiss();
                        if (isFinish) {
                            finish();
                        }
                    }
                });
                mDialog.show();
                mDialogs.add(mDialog);
            }
        });
    }


    /**
     * Two-button dialog: the caller's listener handles yes, while no only dismisses.
     */
    public void showNormalDialog(final String message, final CustomDialog.onYesOnclickListener yesOnclickListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final CustomDialog mCustomDialog = new CustomDialog(mContext);
                mCustomDialog.setMessage(message);
                mCustomDialog.setYesOnclickListener("", yesOnclickListener);
                mCustomDialog.setNoOnclickListener("", new CustomDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        mCustomDialog.dismiss();
                    }
                });
                mCustomDialog.show();
                mDialogs.add(mCustomDialog);
            }
        });
    }

    public void showLoadDialog(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses the old loading dialog first, so that only the newest one is visible
                // and held in the field.
                if (mLoadingDialog != null)
                    mLoadingDialog.dismiss();
                mLoadingDialog = new LoadingDialog(mContext, message, R.drawable.ic_dialog_loading);
                mLoadingDialog.show();
                mDialogs.add(mLoadingDialog);
            }
        });
    }

    /**
     * Going through runOnUiThread orders this dismiss after a showLoadDialog posted earlier from
     * the same worker thread, so a quick show and hide does not leave the dialog up.
     */
    public void hideLoadDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

}
