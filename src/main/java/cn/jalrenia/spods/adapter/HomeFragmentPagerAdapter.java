/*
 * Supplies a two-page ViewPager with the two home fragments and their tab titles. The constructor
 * builds both fragments at once through initFragmentTab, and getItem and getPageTitle then index
 * into that list and the title array by position.
 */
package cn.jalrenia.spods.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.jalrenia.spods.fragment.HomeFirstFragment;
import cn.jalrenia.spods.fragment.HomeSecondFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must match both the fragment list size and the title array length, because getItem and
     * getPageTitle index them directly with positions 0 to 1.
     */
    private final int PAGE_COUNT = 2;
    private String tableTitle[] = new String[]{"剩余", "可用"};
    private List<Fragment> mFragmentTab;
    private Context mContext;

    //声明一下两个fragment，我这里只是用了两个页卡
    private HomeFirstFragment mHomeFirstFragment;
    private HomeSecondFragment mHomeSecondFragment;

    //构造一下方法，把Fragment集合提供给adapter
    public HomeFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;

        //初始化各个页卡
        initFragmentTab();
    }

    /**
     * The list order sets the page order: index 0 is HomeFirstFragment and index 1 is
     * HomeSecondFragment, in step with the titles.
     */
    private void initFragmentTab() {

        //分别初始化两个页卡
        mHomeFirstFragment = new HomeFirstFragment();
        mHomeSecondFragment = new HomeSecondFragment();
        //初始化集合变量
        mFragmentTab = new ArrayList<>();
        //向集合中添加页卡
        mFragmentTab.add(mHomeFirstFragment);
        mFragmentTab.add(mHomeSecondFragment);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tableTitle[position];
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentTab.get(position);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
