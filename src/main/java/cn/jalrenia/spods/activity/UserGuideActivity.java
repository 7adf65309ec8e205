/*
 * Shows the user guide screen, sets its title from a string resource, and closes when the back
 * area is tapped.
 */
package cn.jalrenia.spods.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.base.BaseActivity;

public class UserGuideActivity extends BaseActivity {
    @Bind(R.id.layoutBack)
    LinearLayout mLayoutBack;
    @Bind(R.id.textTitle)
    TextView mTextTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        // Binding must follow `setContentView` so the ids can be found; `initData` then relies on
        // `mTextTitle` being set.
        ButterKnife.bind(this);

        initData();
    }

    private void initData() {
        mTextTitle.setText(getString(R.string.user_guide));
    }


    /**
     * The generated binder calls this method from the back layout's listener; `layoutBack` is the
     * only id it ever receives.
     */
    @OnClick(R.id.layoutBack)
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layoutBack:
                finish();
                break;
        }
    }
}
