/*
 * Describes one bottom tab: an icon resource, a title resource, the fragment class to show and a
 * Context that resolves both resources. getTitleString gives the text, getView builds the tab's
 * view, and getFragmentClass hands back the class for the caller to instantiate.
 */
package cn.jalrenia.spods.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalrenia.spods.R;

/**
 * 底部 Tab
 */
public class TabItem {
    //图标为 selector，选中状态由 TabWidget 切换，所以 iconSelectedRes 不单独使用
    private int iconRes;
    private int titleRes;
    private Class<?> fragmentClass;
    /**
     * The item keeps this Context for its whole life and uses it for every getString and inflate
     * call.
     */
    private Context mContext;

    public TabItem(int iconNormalRes, int iconSelectedRes, int titleRes, Class<?> fragmentClass, Context context) {
        this.iconRes = iconNormalRes;
        this.titleRes = titleRes;
        this.fragmentClass = fragmentClass;
        this.mContext = context;
    }

    public String getTitleString() {
        return mContext.getString(titleRes);
    }

    public View getView() {
        // Each call inflates a fresh view, so two calls give two separate views. Inflating with a
        // null root also drops the layout_* params on the XML root, so the parent's defaults
        // apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_tab_main, null);
        ImageView ivIcon = view.findViewById(R.id.iv_tab_icon);
        TextView tvTitle = view.findViewById(R.id.tv_tab_title);
        ivIcon.setImageResource(iconRes);
        // setText(int) looks up the title as a string resource, the same id that getTitleString
        // resolves.
        tvTitle.setText(titleRes);
        return view;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }
}
