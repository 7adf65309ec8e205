/*
 * Shows the user agreement in a WebView under a toolbar with a title and a back button. onCreate
 * inflates the layout, has ButterKnife fill the annotated fields through the generated binder,
 * then initData sets the title, loads the agreement page and shows a loading dialog that a
 * background thread hides after 100 ms.
 */
package cn.jalrenia.spods.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.base.BaseActivity;

/**
 * 用户协议
 */
public class UserPolicyActivity extends BaseActivity {

    /*** 返回按钮 */
    @Bind(R.id.layoutBack)
    LinearLayout mLayoutBack;
    /*** 标题 */
    @Bind(R.id.textTitle)
    TextView mTextTitle;
    /** web view*/
    @Bind(R.id.web_view)
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_policy);
        // Must come before initData, because the annotated fields stay null until binding.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        mTextTitle.setText(getString(R.string.term_policy));
        mWebView.loadUrl("http://www.app-vendor.example/userProtocol");
        showLoadDialog(getString(R.string.loading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The dialog is hidden after a fixed 100 ms, not when the page finishes loading.
                SystemClock.sleep(100);
                hideLoadDialog();
            }
        }).start();
    }

    /**
     * The binder attaches a debouncing listener to the back layout that calls this method; only
     * the back id is handled.
     */
    @OnClick(R.id.layoutBack)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutBack:
                finish();
                break;
            default:
                break;
        }
    }

}
