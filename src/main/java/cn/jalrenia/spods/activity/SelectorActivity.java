/*
 * Shows the selector layout, displays a loading dialog that a background thread hides after two
 * seconds, and closes the screen when the back area is tapped.
 */
package cn.jalrenia.spods.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.base.BaseActivity;

public class SelectorActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mBackView;
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector);

        initView();

        initData();
        initEvent();
    }


    private void initView() {
        // The back button and title are looked up inside the `layout_selector` container, not the
        // whole window.
        View view = findViewById(R.id.layout_selector);
        mBackView = view.findViewById(R.id.layoutBack);
        mTextView = view.findViewById(R.id.textTitle);
    }

    private void initData() {
        showLoadDialog("加载中...");

        // The two-second wait runs on a new thread so that `onCreate` returns without blocking.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(2000);
                hideLoadDialog();
            }
        }).start();
    }

    private void initEvent() {
        mBackView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Only the back layout is given this listener, so `layoutBack` is the only case handled.
        switch (view.getId()) {
            case R.id.layoutBack:
                finish();
                break;
        }
    }
}
