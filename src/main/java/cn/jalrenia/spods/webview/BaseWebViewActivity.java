/*
 * Shows a web page in a WebView under a title bar. The title and URL are read once in onCreate.
 */
package cn.jalrenia.spods.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.base.BaseActivity;

/**
 * 网页：标题和地址由 Intent 的 "title"、"url" 传入
 */
public class BaseWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_policy);
        TextView textTitle = findViewById(R.id.textTitle);
        WebView webView = findViewById(R.id.web_view);
        textTitle.setText(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
        // The back area finishes the screen straight away rather than going back through the
        // WebView's own history.
        findViewById(R.id.layoutBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
