/*
 * Hosts the main screen as a FragmentTabHost with four tabs: home, sales, buyer and mine.
 * initTabData builds the TabItem list, and initTabHost turns each item into a tab. The list must
 * therefore be filled first. Back presses are intercepted so the activity finishes only on a
 * second press within two seconds.
 */
package cn.jalrenia.spods.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TabHost;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.base.BaseActivity;
import cn.jalrenia.spods.bean.TabItem;
import cn.jalrenia.spods.fragment.BuyerFragment;
import cn.jalrenia.spods.fragment.HomeFragment;
import cn.jalrenia.spods.fragment.MineFragment;
import cn.jalrenia.spods.fragment.SalesFragment;
import cn.jalrenia.spods.util.ItemTextUtils;
import cn.jalrenia.spods.util.ToastUtils;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
    @Bind(R.id.layout_home)
    LinearLayout mLayoutHome;
    @Bind(R.id.layout_sale)
    LinearLayout mLayoutSale;
    @Bind(R.id.layout_buyer)
    LinearLayout mLayoutBuyer;
    @Bind(R.id.layout_mine)
    LinearLayout mLayoutMine;

    /**
     * Holds the tab descriptors in display order. initTabHost adds tabs in exactly this order.
     */
    private ArrayList<TabItem> mTableItemList;
    /**
     * 上下文环境
     */
    private Context mContext = MainActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Logs three values that ItemTextUtils derives from the context, under an empty tag.
        Log.d("", "onCreate: " + ItemTextUtils.sHA1(mContext));
        Log.d("", "onCreate: " + ItemTextUtils.MD5(mContext));
        Log.d("", "onCreate: " + ItemTextUtils.SHA256(mContext));
        initTabData();
        initTabHost();

    }

    /**
     * 初始化Tab 数据
     */
    private void initTabData() {
        mTableItemList = new ArrayList<>();

        // Each TabItem gets the same drawable for both of its image arguments, along with the
        // title resource, the fragment class and the context.
        mTableItemList.add(new TabItem(R.drawable.sel_img_tab_main_1, R.drawable.sel_img_tab_main_1, R.string.home, HomeFragment.class, mContext));
        mTableItemList.add(new TabItem(R.drawable.sel_img_tab_main_2, R.drawable.sel_img_tab_main_2, R.string.sales, SalesFragment.class, mContext));
        mTableItemList.add(new TabItem(R.drawable.sel_img_tab_main_3, R.drawable.sel_img_tab_main_3, R.string.buyer, BuyerFragment.class, mContext));
        mTableItemList.add(new TabItem(R.drawable.sel_img_tab_main_4, R.drawable.sel_img_tab_main_4, R.string.mine, MineFragment.class, mContext));

    }

    /**
     * 初始化 Tab
     */
    private void initTabHost() {
        FragmentTabHost mTabHost = findViewById(android.R.id.tabhost);
        // setup has to run before addTab. It ties the host to this activity's fragment manager and
        // to the standard tab-content container.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        for (int i = 0; i < mTableItemList.size(); i++) {
            TabItem mTabItem = mTableItemList.get(i);
            // The tab tag is the item's title string, so tab tags are unique only while the titles
            // differ.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTabItem.getTitleString()).setIndicator(mTabItem.getView());
            mTabHost.addTab(tabSpec, mTabItem.getFragmentClass(), null);
        }

    }

    /**
     * The time of the last back press that showed the exit toast. Starting at 0 means the first
     * press always shows the toast.
     */
    private long exitTime = 0;

    private void exitApp() {

        // Example: a press at t=10,000 ms is more than 2000 after the last toast, so it shows a
        // toast and sets exitTime=10,000. A press at t=11,500 is only 1500 later, so the activity
        // finishes.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showToast(getResources().getString(R.string.exit_app));
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Only the first ACTION_DOWN counts. Repeats from holding the key do not finish
                // the activity.
                if (event.getRepeatCount() == 0) {
                    exitApp();
                }
            }
            // Back events are consumed on both down and up, so the default back handling never
            // runs.
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }

    }
}
