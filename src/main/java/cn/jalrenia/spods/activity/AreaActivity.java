/*
 * Shows one sales area's place names and child count above a paged list of its seller partners.
 * Each onResume fires two independent requests: getDataFromServer fills the province, city and
 * area labels, and getListData reloads the first page from offset 0 into mList. A scroll listener
 * calls getMoreData when the list reaches its bottom, appending further pages while the last
 * parsed mBean still carries a next_url. The listener and the Retrofit callbacks share isLoading,
 * offset and mBean; the callbacks run on Android's main thread, so they update views directly. An
 * HTTP 401 from any request offers a dialog that clears the stored login and opens LoginActivity.
 */
package cn.jalrenia.spods.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.adapter.AreaListAdapter;
import cn.jalrenia.spods.base.BaseActivity;
import cn.jalrenia.spods.base.SeeDoApplication;
import cn.jalrenia.spods.bean.AreaListBean;
import cn.jalrenia.spods.customview.SingleBtnDialog;
import cn.jalrenia.spods.http.AlbatrossService;
import cn.jalrenia.spods.http.ServiceGenerator;
import cn.jalrenia.spods.util.JsonUtil;
import cn.jalrenia.spods.util.Lggr;
import cn.jalrenia.spods.util.PrefBase;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *  Area Activity
 */
public class AreaActivity extends BaseActivity implements View.OnClickListener{

    /**
     * These fields are set by ButterKnife.bind in onCreate, so they must stay non-private and are
     * null until then.
     */
    @Bind(R.id.layoutBack) LinearLayout mLayoutBack;
    @Bind(R.id.textTitle) TextView mTextTitle;
    @Bind(R.id.tv_type) TextView mTvType;
    @Bind(R.id.tv_type_info) TextView mTvTypeInfo;
    @Bind(R.id.tv_provider_num) TextView mTvProviderNum;
    @Bind(R.id.tv_city_num) TextView mTvCityNum;
    @Bind(R.id.tv_area_num) TextView mTvAreaNum;
    @Bind(R.id.tv_all_num) TextView mTvAllNum;
    @Bind(R.id.recycler_view) RecyclerView mRecyclerView;

    /**
     * Area id taken from the launching intent; it is sent as the area parameter of every request.
     */
    private int mSeq;
    private PrefBase mPrefBase;

    private AreaListAdapter mAdapter;
    /**
     * Backing list for the adapter; it is only changed in place (clear, addAll) and each change is
     * followed by notifyDataSetChanged.
     */
    private List<AreaListBean.DataBeanX.DataBean> mList = new ArrayList<>();

    /**
     * Becomes true on the first scroll-state change and is never reset, so paging waits until the
     * user has scrolled at least once.
     */
    private boolean isScroll;
    /**
     * Set while a getMoreData request is in flight so the scroll listener does not start a second
     * one.
     */
    private boolean isLoading;

    /**
     * Start of the most recently loaded page. getListData resets it to 0, and each successful
     * getMoreData adds limit.
     */
    private int offset = 0;
    private int limit = 20;

    /**
     * Latest parsed page. While it is null, before the first page arrives, the scroll listener
     * will not page further.
     */
    private AreaListBean mBean;
    private boolean mIsFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        // Must follow setContentView, because the binder looks the views up in the inflated
        // layout, and must precede initData, which uses them.
        ButterKnife.bind(this);

        initData();
        initEvent();
    }

    private void initData() {
        // Falls back to 0 when the intent carries no seq extra.
        mSeq = getIntent().getIntExtra("seq", 0);
        mPrefBase = new PrefBase(mContext);
        mTextTitle.setText(R.string.sales_partners);

        // The adapter starts on the empty mList; rows appear once getListData's response fills it.
        mAdapter = new AreaListAdapter(mList, mContext);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        //Add line
        DividerItemDecoration decoration = new DividerItemDecoration(mContext, new LinearLayoutManager(mContext).getOrientation());
        decoration.setDrawable(getResources().getDrawable(R.drawable.divider_list));
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any state change, including drag or settle, counts as the user having scrolled.
                isScroll = true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down, meaning
                // the last row is showing.
                if(!recyclerView.canScrollVertically(1) && isScroll) {
                    // Pages further only when a page has arrived, the server gave a next_url, and
                    // no page request is already running.
                    if (mBean != null && mBean.getData().getNext_url() != null && !isLoading){
                        getMoreData();
                    }
                }
            }
        });

        mLayoutBack.setOnClickListener(this);
    }

    private void initEvent() {
    }

    private void getMoreData(){
        // Set before the request so fast repeated onScrolled calls see it; every exit path below
        // clears it again.
        isLoading = true;
        AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());

        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));

            // The JSON is only logged; the request itself passes its values as call arguments.
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("offset",offset);
            jsonObj.put("limit",limit);
            jsonObj.put("target", "seller");
            jsonObj.put("area", mSeq);

            Lggr.d("json : " + jsonObj.toString());

            // Requests the page after the current offset. With limit 20: the first page is 0–19,
            // so the first call asks for offset 20 and, on success, offset becomes 20; the next
            // call asks for 40.
            service.getPartnersAreaList(offset + limit,limit,"seller",mSeq).enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    isLoading = false;
                    try {

                        int code = response.code();
                        Lggr.d("response.code(): " + code);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());

                        switch (code) {
                            case 200:
                                String result = response.body().string();
                                JSONObject resultObj = new JSONObject(result);
                                Lggr.d("ProviderFragment: " + resultObj.toString());
                                // Replaces mBean with this page, so its next_url decides whether
                                // the scroll listener will load again.
                                mBean = JsonUtil.parseJson(result,new TypeToken<AreaListBean>() {}.getType());
                                List<AreaListBean.DataBeanX.DataBean> data = mBean.getData().getData();

                                // Appends rather than replaces, so earlier pages stay in the list;
                                // offset only advances when a page has actually been added.
                                mList.addAll(data);
                                offset += limit;
                                mAdapter.notifyDataSetChanged();

                                break;
                            case 500:
                                showSingleDialog(getResources().getString(R.string.network_fail));
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 401:
                                // On 401 the user confirms, then the stored login flag and tokens
                                // are cleared, the login screen is opened and this activity is
                                // closed.
                                showSingleDialog(getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick(Dialog dialog) {
                                        mPrefBase.put("IS_LOGIN", false);
                                        mPrefBase.put("ACCESS_TOKEN", "");
                                        mPrefBase.put("REFRESH_TOKEN", "");
                                        dialog.dismiss();
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                break;
                            default:
                                showSingleDialog(getString(R.string.error_400));
                                break;

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unlike the first-page load, failed paging shows an error dialog for a
                        // parse or read error.
                        showSingleDialog(getString(R.string.error_400));
                    } catch (IOException e) {
                        e.printStackTrace();
                        showSingleDialog(getString(R.string.error_400));
                    }

                    // Runs after the switch and after either caught exception, so the loading
                    // dialog closes for every status code.
                    hideLoadDialog();

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Clearing the flag lets the next scroll to the bottom retry the same offset,
                    // since offset was not advanced.
                    isLoading = false;
                    t.printStackTrace();
                    hideLoadDialog();
                    showSingleDialog(getString(R.string.network_fail));
                }

            });

        } catch (Exception e) {
            // Covers errors while building the JSON or queuing the call, so paging is not locked
            // by a request that never started.
            isLoading = false;
            e.printStackTrace();
            hideLoadDialog();
        }

    }

    /**
     * Loads the area header: province, city and area names plus child_count. It shows no loading
     * dialog of its own but hides it when it finishes, and read or parse errors are only printed.
     */
    private void getDataFromServer() {
        AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("area",mSeq);

            Lggr.d("json : " + jsonObj.toString());

            service.getPartnersArea(mSeq).enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideLoadDialog();
                    try {

                        int code = response.code();
                        Lggr.d("response.code(): " + code);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());

                        switch (code) {
                            case 200:
                                String res = response.body().string();
                                JSONObject resultObj = new JSONObject(res);
                                JSONObject dataObj = resultObj.optJSONObject("data");
                                // A response without a data object leaves the labels as they were.
                                if (dataObj == null) break;
                                int child_count = dataObj.optInt("child_count");

                                JSONObject provinceObj = dataObj.optJSONObject("province");
                                JSONObject cityObj = dataObj.optJSONObject("city");
                                JSONObject areaObj = dataObj.optJSONObject("area");
                                // A missing place object gives an empty name, so the path below
                                // keeps its separators: province A, no city, area C shows as
                                // "A>>C".
                                String province = provinceObj == null ? "" : provinceObj.optString("name");
                                String city = cityObj == null ? "" : cityObj.optString("name");
                                String area = areaObj == null ? "" : areaObj.optString("name");

                                mTvProviderNum.setText(province);
                                mTvTypeInfo.setText(province + ">" + city +">" + area);
                                mTvCityNum.setText(city);
                                mTvAreaNum.setText(area);
                                // optInt yields 0 when child_count is absent.
                                mTvAllNum.setText(child_count+"");

                                Lggr.d("ProviderFragment: " + resultObj.toString());

                                break;
                            case 500:
                                showSingleDialog(getResources().getString(R.string.network_fail));
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 401:
                                showSingleDialog(getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick(Dialog dialog) {
                                        mPrefBase.put("IS_LOGIN", false);
                                        mPrefBase.put("ACCESS_TOKEN", "");
                                        mPrefBase.put("REFRESH_TOKEN", "");
                                        dialog.dismiss();
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                break;
                            default:
                                showSingleDialog(getString(R.string.error_400));
                                break;

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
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
     * Reloads the first page from scratch, replacing whatever the list held, so paging restarts
     * from the top each time this runs.
     */
    private void getListData() {
        // Resetting here means a later getMoreData asks for offset 20 again (with limit 20),
        // whatever pages were loaded before.
        offset = 0;
        AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());

        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("offset",offset);
            jsonObj.put("limit",limit);
            jsonObj.put("target", "seller");
            jsonObj.put("area", mSeq);

            Lggr.d("json : " + jsonObj.toString());

            service.getPartnersAreaList(offset,limit,"seller",mSeq).enqueue(new Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Hidden first, so the dialog closes whatever the status code or any parse
                    // error.
                    hideLoadDialog();
                    try {

                        int code = response.code();
                        Lggr.d("response.code(): " + code);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());

                        switch (code) {
                            case 200:
                                String result = response.body().string();
                                JSONObject resultObj = new JSONObject(result);
                                Lggr.d("AreaActivity: " + resultObj.toString());
                                mBean = JsonUtil.parseJson(result,new TypeToken<AreaListBean>() {}.getType());
                                List<AreaListBean.DataBeanX.DataBean> data = mBean.getData().getData();
                                // Clearing before adding keeps a reload from duplicating rows
                                // already shown.
                                mList.clear();
                                mList.addAll(data);
                                mAdapter.notifyDataSetChanged();

                                break;
                            case 500:
                                showSingleDialog(getResources().getString(R.string.network_fail));
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 401:
                                showSingleDialog(getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick(Dialog dialog) {
                                        mPrefBase.put("IS_LOGIN", false);
                                        mPrefBase.put("ACCESS_TOKEN", "");
                                        mPrefBase.put("REFRESH_TOKEN", "");
                                        dialog.dismiss();
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                break;
                            default:
                                showSingleDialog(getString(R.string.error_400));
                                break;

                        }

                    } catch (JSONException e) {
                        // Read or parse errors here are only printed; the list keeps its previous
                        // contents.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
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
    public void onResume() {
        super.onResume();
        getDataFromServer();
        getListData();
    }

    @Override
    public void onClick(View v) {
        // Only the back layout is registered with this listener, so any click closes the screen.
        finish();
    }
}
