/*
 * Base fragment that inflates its layout once, binds ButterKnife views, and then calls initView,
 * initData and initEvent in that order for subclasses to fill in. It saves whether it is hidden
 * and, when recreated, hides or shows itself again through a fragment transaction. Its dialog
 * helpers post through the attached activity's runOnUiThread and record each dialog in mDialogs.
 * onDestroyView dismisses those still showing.
 */
package cn.jalrenia.spods.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.customview.CustomDialog;
import cn.jalrenia.spods.customview.LoadingDialog;
import cn.jalrenia.spods.customview.SingleBtnDialog;
import cn.jalrenia.spods.util.PrefBase;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment {
    /**
     * Bundle key under which the hidden flag is saved and read back.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    /**
     * Set in onCreate from getContext(), so it is null before that.
     */
    public Context mContext;
    /**
     * Set in onAttach by casting, which requires the host to be an AppCompatActivity. Every dialog
     * helper posts through it, so they work only after attachment.
     */
    public AppCompatActivity mActivity;
    public PrefBase mPrefBase;
    /**
     * Root view cached across onDestroyView, so a recreated view reuses the same inflated
     * hierarchy.
     */
    private View view;

    private SingleBtnDialog mDialog;
    //加载dialog
    private LoadingDialog mLoadingDialog;
    private CustomDialog mCustomDialog;
    private ArrayList<Dialog> mDialogs = new ArrayList<>();


    public abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        mPrefBase = new PrefBase(mContext);
        // Saved state means the fragment is being recreated. The flag stored by
        // onSaveInstanceState decides whether it is hidden again or shown.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Records the hidden state so that onCreate can reapply it on recreation.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only once per fragment instance. A null root means the layout's root parameters
        // are not resolved against the container.
        if (view == null) {
            view = inflater.inflate(getLayoutId(), null);
        }
        // Binding runs on every call, including with the reused view, because onDestroyView
        // unbinds.
        ButterKnife.bind(this, view);
        // Views are set up first, then data, then events, so initData can rely on bound views.
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected abstract void initView(View view);

    protected abstract void initData();

    /**
     * Optional hook; subclasses override it only when they need listeners.
     */
    public void initEvent() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the ButterKnife fields when the view goes away, then closes dialogs that are
        // still open.
        ButterKnife.unbind(this);
        for (int i = 0; i < mDialogs.size(); i++) {
            Dialog dialog = mDialogs.get(i);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * One-button dialog whose button behaviour is left to the caller's listener.
     */
    public void showSingleDialog(final String message, final SingleBtnDialog.onYesOnclickListener yesOnclickListener) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SingleBtnDialog singleBtnDialog = new SingleBtnDialog(mContext);
                singleBtnDialog.setMessage(message);
                singleBtnDialog.setYesOnclickListener("", yesOnclickListener);
                if (!singleBtnDialog.isShowing()) {
                    singleBtnDialog.show();
                    mDialogs.add(singleBtnDialog);
                }
            }
        });


    }

    /**
     * One-button dialog whose button only closes it.
     */
    public void showSingleDialog(final String message) {
        mActivity.runOnUiThread(new Runnable() {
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
                if (!mDialog.isShowing()) {
                    mDialog.show();
                    mDialogs.add(mDialog);
                }
            }
        });

    }

    public void showNormalDialog(final String message, final CustomDialog.onYesOnclickListener yesOnclickListener) {
        // The one-element array holds the dialog, so the no-button listener can reach it after it
        // is assigned inside run().
        final CustomDialog[] mCustomDialog = {null};
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCustomDialog[0] = new CustomDialog(mContext);
                mCustomDialog[0].setMessage(message);
                mCustomDialog[0].setYesOnclickListener("", yesOnclickListener);
                mCustomDialog[0].setNoOnclickListener("", new CustomDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        mCustomDialog[0].dismiss();
                    }
                });
                mCustomDialog[0].show();
                mDialogs.add(mCustomDialog[0]);
            }
        });
    }

    public void showLoadDialog(final String message) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses the previous loading dialog so that only the newest one stays visible
                // and referenced.
                if (mLoadingDialog != null)
                    mLoadingDialog.dismiss();
                mLoadingDialog = new LoadingDialog(mContext, message, R.drawable.ic_dialog_loading);
                mLoadingDialog.show();
                mDialogs.add(mLoadingDialog);

            }
        });
    }

    /**
     * Dismisses the current loading dialog on the UI thread; the field still points to it
     * afterwards.
     */
    public void hideLoadDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }
}
