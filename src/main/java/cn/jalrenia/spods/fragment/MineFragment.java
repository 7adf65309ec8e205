/*
 * Shows the signed-in user's profile tab. It binds a title bar, statistic counters and menu rows
 * from the layout, and on every resume reads the stored USER_TYPE and USER_SEQ from PrefBase to
 * pick one of three Retrofit requests that fill the location label and the counters. The type code
 * picks both the request and, later in onClick, the activity the total counter opens, so mType and
 * mSeq are state shared between getData and onClick. Each request shows a loading dialog, and its
 * callback drops the result once the fragment's view is gone. A 401 answer clears the stored login
 * flag and tokens before sending the user to LoginActivity.
 */
package cn.jalrenia.spods.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.activity.AreaActivity;
import cn.jalrenia.spods.activity.CityActivity;
import cn.jalrenia.spods.activity.LoginActivity;
import cn.jalrenia.spods.activity.ColleagueListActivity;
import cn.jalrenia.spods.activity.UserInfoActivity;
import cn.jalrenia.spods.base.BaseFragment;
import cn.jalrenia.spods.base.SeeDoApplication;
import cn.jalrenia.spods.bean.User;
import cn.jalrenia.spods.customview.CustomDialog;
import cn.jalrenia.spods.customview.SingleBtnDialog;
import cn.jalrenia.spods.http.AlbatrossService;
import cn.jalrenia.spods.http.ServiceGenerator;
import cn.jalrenia.spods.util.Lggr;
import cn.jalrenia.spods.util.PrefBase;
import cn.jalrenia.spods.webview.BaseWebViewActivity;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses BaseFragment's mContext, mActivity and dialog helpers. initData and initEvent both use
 * views stored by initView, so they depend on initView having run first.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created in initData. getData, the 401 handlers and the logout confirmation all read or write
     * through it.
     */
    private PrefBase mPrefBase;
    /**
     * User type code copied from preferences in getData. onClick switches on this same value to
     * choose where the total counter leads.
     */
    private String mType;
    /**
     * Stored USER_SEQ, which defaults to 0 when absent. It is the argument of the by-city and area
     * requests and the "seq" extra for CityActivity and AreaActivity.
     */
    private int mSeq;
    private TextView mTvUserName;//授权人姓名
    private TextView mTvInfo;//个人信息按钮
    private TextView mTvType;//类型
    private TextView mTvTypeInfo;//城市名称/省市名称
    private TextView mTvProviderNum;//服务商数量
    private TextView mTvCityNum;//城市数量
    private TextView mTvAreaNum;//区域数量
    private TextView mTvAllNum;//合计数量
    private RelativeLayout mLayoutNotice;//消息
    private TextView mTvNotice;//消息
    private RelativeLayout mLayoutUserGuide;//用户指南
    private TextView mTvUserGuide;
    private RelativeLayout mLayoutTermsAndPolicies;//条款和政策
    private TextView mTvPolicies;//条款和政策
    private RelativeLayout mLayoutAppVersion;//app版本号
    private TextView mTvVersion;// 版本号
    private RelativeLayout mLayoutLogout;//退出
    /**
     * Title text inside the included title bar, filled in initData.
     */
    private TextView mTvTitle;
    private TextView mTvLogout;// 退出

    @Override
    public int getLayoutId() {
        return R.layout.layout_mine_fragment;
    }

    @Override
    protected void initView(View view) {
        // Title bar views are looked up inside the included layout_mime container rather than
        // across the whole fragment view.
        View ll_title = view.findViewById(R.id.layout_mime);
        ll_title.findViewById(R.id.layoutBack).setVisibility(View.GONE);
        mTvTitle = ll_title.findViewById(R.id.textTitle);

        mTvUserName = view.findViewById(R.id.tv_user_name);
        mTvInfo = view.findViewById(R.id.tv_info);

        mTvType = view.findViewById(R.id.tv_type);
        mTvTypeInfo = view.findViewById(R.id.tv_type_info);
        mTvProviderNum = view.findViewById(R.id.tv_provider_num);
        mTvCityNum = view.findViewById(R.id.tv_city_num);
        mTvAreaNum = view.findViewById(R.id.tv_area_num);
        mTvAllNum = view.findViewById(R.id.tv_all_num);

        // Every menu row includes the same row layout, so tv_commend and iv_right are looked up
        // inside each row's own container. Searching the fragment view instead would return the
        // first row's views every time.
        mLayoutNotice = view.findViewById(R.id.layout_notice);
        mTvNotice = mLayoutNotice.findViewById(R.id.tv_commend);
        mLayoutNotice.findViewById(R.id.iv_right).setVisibility(View.VISIBLE);
        mLayoutUserGuide = view.findViewById(R.id.layout_user_guide);
        mTvUserGuide = mLayoutUserGuide.findViewById(R.id.tv_commend);
        mLayoutUserGuide.findViewById(R.id.iv_right).setVisibility(View.VISIBLE);

        mLayoutTermsAndPolicies = view.findViewById(R.id.layout_terms_and_policies);
        mTvPolicies = mLayoutTermsAndPolicies.findViewById(R.id.tv_commend);
        mLayoutTermsAndPolicies.findViewById(R.id.iv_right).setVisibility(View.VISIBLE);

        mLayoutAppVersion = view.findViewById(R.id.layout_app_version);
        mTvVersion = mLayoutAppVersion.findViewById(R.id.tv_commend);
        mLayoutAppVersion.findViewById(R.id.iv_right).setVisibility(View.VISIBLE);

        mLayoutLogout = view.findViewById(R.id.layout_logout);
        mTvLogout = mLayoutLogout.findViewById(R.id.tv_commend);
        mLayoutLogout.findViewById(R.id.iv_right).setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Each row's shared tv_commend view gets its own label here, since the row layout itself
        // is identical for all of them.
        mTvTitle.setText(R.string.my_info);
        mTvNotice.setText(R.string.notice);
        mTvUserGuide.setText(R.string.user_guide);
        mTvPolicies.setText(R.string.term_policy);
        mTvVersion.setText(R.string.setting);
        mTvLogout.setText(R.string.logout);


        // getData runs from onResume and dereferences mPrefBase, so it relies on this
        // initialisation having happened before the fragment resumes.
        mPrefBase = new PrefBase(mContext);
        // The name field is filled with the id from the User singleton.
        mTvUserName.setText(User.getInstance().getId());
    }

    /**
     * setStatusBarColor exists only from API 21, hence the RequiresApi annotation.
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint that colour, and both calls act on
     * the host activity's window rather than on this fragment alone.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.green_topbar));
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from CityActivity, AreaActivity or UserInfoActivity
        // refetches the counters from the server.
        getData();
    }

    /**
     * Re-reads type and seq from preferences on each call instead of caching them from the first
     * run.
     */
    private void getData() {
        mType = mPrefBase.getValue("USER_TYPE", "");
        mSeq = mPrefBase.getValue("USER_SEQ", 0);
        // P calls the request with no argument, D passes mSeq to the by-city request, and A and S
        // share the area request, which differs only in whether it shows the area and total
        // counters. An empty or unrecognised type matches no case, so no request runs and the
        // counters keep their layout text.
        switch (mType) {
            case "P":
                getDataFromServer();
                break;
            case "D":
                getDataFromServer(mSeq);
                break;
            case "A":
                getDataArea(mSeq, true);
                break;
            case "S":
                getDataArea(mSeq, false);
                break;
        }
    }

    /**
     * Request for type P, made with no arguments. The label shows only the province name and the
     * provider counter is fixed at 1 rather than taken from the server.
     */
    private void getDataFromServer() {
        // A fresh service proxy is built from the application context on each call.
        AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject json = new JSONObject();
            Lggr.d("json : " + json.toString());

            // enqueue runs the call in the background, and Retrofit on Android delivers onResponse
            // and onFailure on the main thread, which is why the callbacks can update views
            // directly.
            Call<ResponseBody> call = service.getPartnersCity();

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call,
                                       Response<ResponseBody> response) {
                    // The answer can arrive after the fragment's view has been destroyed.
                    // Returning early keeps the code from touching detached views or resources.
                    if (getView() == null) return;
                    int code = 400;

                    try {
                        code = response.code();
                        Lggr.d("response.code(): " + code);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());

                        if (code == HttpURLConnection.HTTP_OK) {
                            // ResponseBody.string() reads the whole body and closes it, so it can
                            // be consumed only once. A read failure throws IOException, which is
                            // caught below.
                            String rawString = response.body().string();
                            JSONObject json = new JSONObject(rawString);
                            // optJSONObject yields null for a missing or non-object value, and
                            // optInt yields 0 for a missing counter. For example,
                            // {"data":{"city_count":3}} shows 3 cities, 0 areas and 0 in total.
                            JSONObject data = json.optJSONObject("data");

                            int areaCount = data.optInt("area_count");
                            int childCount = data.optInt("child_count");
                            int cityCount = data.optInt("city_count");

                            JSONObject province = data.optJSONObject("province");

                            // A missing province gives an empty label instead of failing.
                            String provinceName = province == null ? "" : province.optString("name");

                            mTvProviderNum.setText("1");
                            mTvTypeInfo.setText(provinceName);
                            mTvCityNum.setText(cityCount + "");
                            mTvAreaNum.setText(areaCount + "");
                            mTvAllNum.setText(childCount + "");
                            Lggr.d("ProviderFragment: " + json.toString());
                        } else {
                            // 404 shows a plain "Not Found", 500 the network-failure string, and
                            // 401 a dialog whose button signs the user out. Any other non-200 code
                            // shows the generic error_400 string.
                            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                                showSingleDialog("Not Found");
                            } else if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                                showSingleDialog(getResources().getString(R.string.network_fail));
                            } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                showSingleDialog(getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick(Dialog dialog) {
                                        // Clears the login flag and both tokens so the credentials
                                        // the server rejected are not kept in preferences.
                                        mPrefBase.put("IS_LOGIN", false);
                                        mPrefBase.put("ACCESS_TOKEN", "");
                                        mPrefBase.put("REFRESH_TOKEN", "");
                                        dialog.dismiss();
                                        // The login screen opens only once the dialog reports
                                        // itself closed. Finishing the host activity then removes
                                        // this screen from the back stack.
                                        if (!dialog.isShowing()) {
                                            Intent intent = new Intent(mContext, LoginActivity.class);
                                            startActivity(intent);
                                            mActivity.finish();
                                        }
                                    }
                                });
                            } else
                                showSingleDialog(getString(R.string.error_400));
                        }
                    } catch (JSONException e) {
                        // Malformed JSON and a failed body read both fall back to the generic
                        // error dialog.
                        e.printStackTrace();
                        showSingleDialog(getString(R.string.error_400));
                    } catch (IOException e) {
                        e.printStackTrace();
                        showSingleDialog(getString(R.string.error_400));
                    }
                    // This request hides the loader after the result or error dialog has been
                    // handled. The city and area requests hide it before looking at the status.
                    hideLoadDialog();
                }

                @Override
                public void onFailure(Call<ResponseBody> call,
                                      Throwable t) {
                    if (getView() == null) return;
                    // A transport failure, such as no connection, a timeout or a cancelled call,
                    // only hides the loader, and the user sees no message.
                    t.printStackTrace();
                    hideLoadDialog();
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while building or enqueuing the call, so the loading dialog
            // shown above is not left open.
            e.printStackTrace();
            hideLoadDialog();
        }
    }

    /**
     * Request for type D, passing seq to the by-city request. The label becomes "province>city",
     * and the provider counter shows a dash.
     */
    private void getDataFromServer(int seq) {
        AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject json = new JSONObject();
            json.put("city", seq);
            Lggr.d("json : " + json.toString());

            Call<ResponseBody> call = service.getPartnersByCity(seq);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call,
                                       Response<ResponseBody> response) {
                    if (getView() == null) return;
                    int code = 400;
                    // The loader is hidden before the status is examined, so any result or error
                    // dialog appears on its own.
                    hideLoadDialog();
                    try {
                        code = response.code();
                        Lggr.d("response.code(): " + code);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());

                        if (code == HttpURLConnection.HTTP_OK) {
                            String rawString = response.body().string();
                            JSONObject json = new JSONObject(rawString);
                            JSONObject data = json.optJSONObject("data");


                            int areaCount = data.optInt("area_count");
                            int childCount = data.optInt("child_count");
                            int cityCount = data.optInt("city_count");

                            JSONObject province = data.optJSONObject("province");
                            JSONObject city = data.optJSONObject("city");

                            String provinceName = province == null ? "" : province.optString("name");
                            // A missing city leaves an empty segment, e.g. province X with no city
                            // object gives the label "X>".
                            String cityName = city == null ? "" : city.optString("name");


                            // At this level the provider counter shows a dash instead of a number.
                            mTvProviderNum.setText("-");
                            mTvTypeInfo.setText(provinceName + ">" + cityName);
                            mTvCityNum.setText(cityCount + "");
                            mTvAreaNum.setText(areaCount + "");
                            mTvAllNum.setText(childCount + "");
                            Lggr.d("ProviderFragment: " + json.toString());
                        } else {
                            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                                showSingleDialog("Not Found");
                            } else if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                                showSingleDialog(getResources().getString(R.string.network_fail));
                            } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                showSingleDialog(getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick(Dialog dialog) {
                                        mPrefBase.put("IS_LOGIN", false);
                                        mPrefBase.put("ACCESS_TOKEN", "");
                                        mPrefBase.put("REFRESH_TOKEN", "");
                                        dialog.dismiss();
                                        if (!dialog.isShowing()) {
                                            Intent intent = new Intent(mContext, LoginActivity.class);
                                            startActivity(intent);
                                            mActivity.finish();
                                        }
                                    }
                                });
                            } else
                                showSingleDialog("code: " + code + "\n" + "message: " + response.message());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showSingleDialog(getString(R.string.error_400));
                    } catch (IOException e) {
                        e.printStackTrace();
                        showSingleDialog(getString(R.string.error_400));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call,
                                      Throwable t) {
                    if (getView() == null) return;
                    t.printStackTrace();
                    hideLoadDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideLoadDialog();
        }
    }

    /**
     * Shared by types A and S. Both request by area seq and label the location
     * "province>city>area". On success hasArea decides whether the area and total counters show
     * server values or dashes, while the city counter is set to a dash in both cases.
     */
    private void getDataArea(int seq, boolean hasArea) {
        AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject json = new JSONObject();
            json.put("area", seq);
            Lggr.d("json : " + json.toString());

            Call<ResponseBody> call = service.getPartnersArea(seq);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call,
                                       Response<ResponseBody> response) {
                    // Same detached-view guard as the other requests, so a late answer after
                    // leaving the tab is ignored.
                    if (getView() == null) return;
                    int code = 400;
                    hideLoadDialog();
                    try {
                        code = response.code();
                        Lggr.d("response.code(): " + code);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());

                        if (code == HttpURLConnection.HTTP_OK) {
                            String rawString = response.body().string();
                            JSONObject json = new JSONObject(rawString);
                            JSONObject data = json.optJSONObject("data");


                            // city_count is not read here because the city counter is set to a
                            // dash below.
                            int areaCount = data.optInt("area_count");
                            int childCount = data.optInt("child_count");

                            JSONObject province = data.optJSONObject("province");
                            JSONObject city = data.optJSONObject("city");
                            JSONObject area = data.optJSONObject("area");

                            String provinceName = province == null ? "" : province.optString("name");
                            String cityName = city == null ? "" : city.optString("name");
                            // Each missing level becomes an empty segment, e.g. province X and
                            // city Y with no area object give "X>Y>".
                            String areaName = area == null ? "" : area.optString("name");

                            mTvProviderNum.setText("-");
                            mTvTypeInfo.setText(provinceName + ">" + cityName + ">" + areaName);
                            mTvCityNum.setText("-");
                            // With hasArea false (type S) an area_count of 5 still becomes "-".
                            // With hasArea true (type A) it shows "5", and the total counter
                            // follows the same rule.
                            mTvAreaNum.setText(hasArea ? areaCount + "" : "-");
                            mTvAllNum.setText(hasArea ? childCount + "" : "-");
                            Lggr.d("ProviderFragment: " + json.toString());
                        } else {
                            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                                showSingleDialog("Not Found");
                            } else if (code == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                                showSingleDialog(getResources().getString(R.string.network_fail));
                            } else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                showSingleDialog(getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick(Dialog dialog) {
                                        mPrefBase.put("IS_LOGIN", false);
                                        mPrefBase.put("ACCESS_TOKEN", "");
                                        mPrefBase.put("REFRESH_TOKEN", "");
                                        dialog.dismiss();
                                        if (!dialog.isShowing()) {
                                            Intent intent = new Intent(mContext, LoginActivity.class);
                                            startActivity(intent);
                                            mActivity.finish();
                                        }
                                    }
                                });
                            } else
                                showSingleDialog("code: " + code + "\n" + "message: " + response.message());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showSingleDialog(getString(R.string.error_400));
                    } catch (IOException e) {
                        e.printStackTrace();
                        showSingleDialog(getString(R.string.error_400));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call,
                                      Throwable t) {
                    if (getView() == null) return;
                    t.printStackTrace();
                    hideLoadDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideLoadDialog();
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // The fragment is the single click listener for these views, and onClick dispatches on the
        // view id. The total counter is clickable too and opens a list chosen by user type.
        mTvInfo.setOnClickListener(this);
        mLayoutNotice.setOnClickListener(this);
        mLayoutUserGuide.setOnClickListener(this);
        mLayoutTermsAndPolicies.setOnClickListener(this);
        mLayoutAppVersion.setOnClickListener(this);
        mTvAllNum.setOnClickListener(this);

        mLayoutLogout.setOnClickListener(this);
        mLayoutUserGuide.setOnClickListener(this);
        mLayoutTermsAndPolicies.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The total counter's target follows the type read in the last getData run. P opens
            // ColleagueListActivity with no extras, while D and A pass mSeq as "seq" to
            // CityActivity or AreaActivity.
            case R.id.tv_all_num:
                switch (mType) {
                    case "P":
                        intent = new Intent(mContext, ColleagueListActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case "D":
                        intent = new Intent(mContext, CityActivity.class);
                        intent.putExtra("seq", mSeq);
                        mContext.startActivity(intent);
                        break;
                    case "A":
                        intent = new Intent(mContext, AreaActivity.class);
                        intent.putExtra("seq", mSeq);
                        mContext.startActivity(intent);
                        break;
                    case "S":

                        break;
                }
                break;
            case R.id.layout_logout:
                // Logout asks for confirmation first. The anonymous listeners can use customDialog
                // because the local is effectively final.
                CustomDialog customDialog = new CustomDialog(getActivity());
                customDialog.setMessage(getString(R.string.commit_exit));
                customDialog.setYesOnclickListener("", new CustomDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        // Confirming clears both stored tokens, starts LoginActivity and finishes
                        // the host activity so Back does not return to this screen.
                        mPrefBase.put("ACCESS_TOKEN", "");
                        mPrefBase.put("REFRESH_TOKEN", "");
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        customDialog.dismiss();
                        mActivity.finish();
                    }
                });
                customDialog.setNoOnclickListener("", new CustomDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        // Declining only closes the dialog and leaves the stored tokens untouched.
                        customDialog.dismiss();
                    }
                });
                customDialog.show();
                break;
            case R.id.tv_info:
                // The user info screen is started through the context with no extras.
                mContext.startActivity(new Intent(mContext, UserInfoActivity.class));
                break;
            case R.id.layout_terms_and_policies:
                // The policy and guide rows open the same web view screen, which takes its page
                // address and its title from the "url" and "title" extras.
                intent = new Intent(mContext, BaseWebViewActivity.class);
                intent.putExtra("title", getString(R.string.term_policy));
                intent.putExtra("url", "http://www.vendor.example/userProtocol");
                startActivity(intent);
                break;
            case R.id.layout_user_guide:
                // Same web view screen as the policy row, with the guide's own page address and
                // the user_guide string as its title.
                intent = new Intent(mContext, BaseWebViewActivity.class);
                intent.putExtra("url", "http://www.vendor.example/userguide");
                intent.putExtra("title", getString(R.string.user_guide));
                startActivity(intent);
                break;
        }
    }
}
