/*
 * Shows the home screen: a green status bar, a title bar, and two tabs over a ViewPager whose
 * custom tab views display the reserved and usable point totals. initView builds the pager and
 * tabs once and keeps the two value TextViews in fields. Every onResume calls getTopData, which
 * requests the point brief asynchronously and writes both totals into those fields. A 401 reply
 * clears the stored login state and opens LoginActivity, and other errors show a single-button
 * dialog.
 */
package cn.jalrenia.spods.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.activity.LoginActivity;
import cn.jalrenia.spods.adapter.HomeFragmentPagerAdapter;
import cn.jalrenia.spods.base.BaseFragment;
import cn.jalrenia.spods.base.SeeDoApplication;
import cn.jalrenia.spods.customview.SingleBtnDialog;
import cn.jalrenia.spods.http.AlbatrossService;
import cn.jalrenia.spods.http.ServiceGenerator;
import cn.jalrenia.spods.util.Lggr;
import cn.jalrenia.spods.util.NumberUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页 Home
 */

public class HomeFragment extends BaseFragment{

    @Bind(R.id.textTitle)
    TextView mTextTitle;
    @Bind(R.id.layoutBack)
    LinearLayout mLayoutBack;
    @Bind(R.id.tablayout)
    TabLayout mTabLayout;
    @Bind(R.id.view_pager)
    ViewPager mViewPager;
    /**
     * Created once by initTabLayout; a non-null value stops the tabs from being built again.
     */
    private HomeFragmentPagerAdapter mAdapter;
    /**
     * Value label inside tab 0's custom view; assigned only in initTabLayout and later written by
     * getTopData with the reserved total.
     */
    private TextView mTvReservedPoint;
    /**
     * Value label of tab 1, filled with the usable total the same way.
     */
    private TextView mTvUsablePoint;


    @Override
    public int getLayoutId() {
        return R.layout.layout_home_fragment;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setStatusBarColor exists only from API 21, hence the RequiresApi mark; the flag on the
        // next line makes the window draw its own system bar background, which this colour needs
        // in order to show.
        mActivity.getWindow().setStatusBarColor(getResources().getColor(R.color.green_topbar));
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Totals are fetched again each time the fragment returns to the foreground, not only on
        // first display.
        getTopData();
    }

    /**
     * Shows the loading dialog, then enqueues getPointBrief so the reply arrives on a callback;
     * both callbacks hide the dialog if the view still exists, and the outer catch hides it if
     * setup throws.
     */
    private void getTopData() {
        AlbatrossService albatrossService = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));

            JSONObject jsonObject = new JSONObject();
            Lggr.d("json : "+jsonObject.toString());

            Call<ResponseBody> call = albatrossService.getPointBrief();
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The reply can arrive after the fragment's view is gone; returning here
                    // avoids touching destroyed views.
                    if (getView() == null) return;
                    try {
                        int responseCode = response.code();
                        Lggr.d("response.code(): " + responseCode);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (responseCode) {
                            case 200:
                                String result = response.body().string();
                                JSONObject jsonObject = new JSONObject(result);
                                JSONObject data = jsonObject.optJSONObject("data");
                                // optInt yields 0 when a key is absent or not numeric, so a
                                // missing total shows as 0; e.g. reserved_point 1500 becomes
                                // "1500" and is parsed back to 1500 for formatting.
                                String reserved_point = data.optInt("reserved_point")+"";
                                String usable_point = data.optInt("usable_point")+"";
                                // Two passes: pass 0 writes the reserved total into tab 0, pass 1
                                // the usable total into tab 1; both fields must already have been
                                // assigned by initTabLayout.
                                for (int i = 0; i < 2 ; i++) {
                                    if(i == 0){
                                        mTvReservedPoint.setText(""+ NumberUtil.numberFormat(Integer.parseInt(reserved_point)));
                                    }else {
                                        mTvUsablePoint.setText(""+NumberUtil.numberFormat(Integer.parseInt(usable_point)));
                                    }
                                }
                                Lggr.d("HomeFragment: " + jsonObject.toString());


                                break;

                            case 401: {
                                // Pressing the dialog's button clears IS_LOGIN and both tokens,
                                // opens LoginActivity and finishes the host activity.
                                showSingleDialog(getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick(Dialog dialog) {
                                        mPrefBase.put("IS_LOGIN", false);
                                        mPrefBase.put("ACCESS_TOKEN", "");
                                        mPrefBase.put("REFRESH_TOKEN", "");
                                        dialog.dismiss();
                                        Intent i = new Intent(mContext, LoginActivity.class);
                                        startActivity(i);
                                        mActivity.finish();
                                    }
                                });
                                break;


                            }case 404: {
                                showSingleDialog("Not Found");
                                break;
                            }


                            case 500:
                                showSingleDialog(getResources().getString(R.string.network_fail));
                                break;
                            // Any code not listed above, including other 4xx codes, gets the
                            // generic error dialog.
                            default:
                                showSingleDialog(getString(R.string.error_400));
                                break;

                        }

                    } catch (JSONException e) {
                        // Body-read and parse failures show the same generic error as unknown
                        // codes.
                        e.printStackTrace();
                        showSingleDialog(getString(R.string.error_400));
                    } catch (IOException e) {
                        e.printStackTrace();
                        showSingleDialog(getString(R.string.error_400));
                    }
                    // Reached after the switch or either catch, so the loading dialog closes for
                    // every reply handled while the view exists.
                    hideLoadDialog();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a network failure only the loading dialog is closed; no message is shown
                    // and the totals keep their previous text.
                    if (getView() == null) return;
                    t.printStackTrace();
                    hideLoadDialog();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            hideLoadDialog();

        }
    }

    @Override
    protected void initData() {
        mTextTitle.setText(getString(R.string.home));

    }

    @Override
    protected void initView(View view) {

        initTabLayout();
        // The back control in the title bar is hidden on this screen.
        mLayoutBack.setVisibility(View.GONE);


        //TabLayout的监听
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // getCustomView returns the tab_item view attached in initTabLayout, so these
                // lookups find the labels coloured there; the selected tab's labels turn black.
                TextView tvTitle = tab.getCustomView().findViewById(R.id.tv_title);
                TextView tvValue = tab.getCustomView().findViewById(R.id.tv_value);
                TextView tvType = tab.getCustomView().findViewById(R.id.tv_type);
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
                tvValue.setTextColor(mContext.getResources().getColor(R.color.black));
                tvType.setTextColor(mContext.getResources().getColor(R.color.black));

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Labels of the tab being left turn white, giving the selected/unselected
                // contrast.
                TextView tvTitle = tab.getCustomView().findViewById(R.id.tv_title);
                TextView tvValue = tab.getCustomView().findViewById(R.id.tv_value);
                TextView tvType = tab.getCustomView().findViewById(R.id.tv_type);
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                tvValue.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                tvType.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    private void initTabLayout() {
        // The guard keeps the adapter and custom tab views from being created again on the same
        // fragment instance.
        if(mAdapter == null){
            mAdapter = new HomeFragmentPagerAdapter(getChildFragmentManager(), mContext);
            mViewPager.setAdapter(mAdapter);
            // setupWithViewPager rebuilds the tab list from the adapter's pages, so the custom
            // views have to be attached after this call or they would be replaced.
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            // Assumes the adapter provides at least two pages, since getTabAt returns null for an
            // index with no tab.
            for (int i = 0; i < 2; i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                //为了改变每个tab的布局，使用自定义View
                View view = View.inflate(mContext, R.layout.tab_item, null);
                //初始化View
                TextView tvTitle = view.findViewById(R.id.tv_title);
                TextView tvType = view.findViewById(R.id.tv_type);


                // Tab 0 starts with black labels because it is the selected tab at start, while
                // tab 1 keeps the layout's own colours until the listener changes them; both value
                // labels show "0" until getTopData fills them.
                switch (i) {
                    case 0:
                        tvTitle.setText(R.string.reserved);
                        mTvReservedPoint = view.findViewById(R.id.tv_value);
                        mTvReservedPoint.setText("0");
                        tvTitle.setTextColor(mContext.getResources().getColor(R.color.black));
                        mTvReservedPoint.setTextColor(mContext.getResources().getColor(R.color.black));
                        tvType.setTextColor(mContext.getResources().getColor(R.color.black));

                        break;

                    case 1:
                        tvTitle.setText(R.string.usable_point);
                        mTvUsablePoint = view.findViewById(R.id.tv_value);
                        mTvUsablePoint.setText("0");
                        break;

                    default:
                        break;
                }
                tab.setCustomView(view);
            }

        }


    }
}
