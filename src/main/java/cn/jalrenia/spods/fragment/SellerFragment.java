/*
 * Shows the sales partners of one area: a header with the province, city and area names plus a
 * child count, and a paged list of partners below it. The fragment arguments supply the area seq
 * and whether the back button finishes the activity; initView finds the views and wires the list,
 * and initData binds the adapter and title. Each onResume sends two requests: getDataFromServer
 * fills the header, and getListData loads the first page and replaces the list. Scrolling to the
 * bottom calls getMoreData, which appends the next page, while isLoading keeps two page loads from
 * running at once and mBean's next_url decides whether another page exists. In all three requests
 * a 401 reply clears the login state and opens LoginActivity.
 */
package cn.jalrenia.spods.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.activity.LoginActivity;
import cn.jalrenia.spods.adapter.AreaListAdapter;
import cn.jalrenia.spods.adapter.ColleagueAdapter;
import cn.jalrenia.spods.base.SeeDoApplication;
import cn.jalrenia.spods.bean.AreaListBean;
import cn.jalrenia.spods.customview.SingleBtnDialog;
import cn.jalrenia.spods.http.AlbatrossService;
import cn.jalrenia.spods.http.ServiceGenerator;
import cn.jalrenia.spods.util.JsonUtil;
import cn.jalrenia.spods.util.Lggr;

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
 * Relies on inherited fields and helpers not declared here (mContext, mActivity, mPrefBase,
 * backHandlerInterface, showLoadDialog, hideLoadDialog, showSingleDialog); it handles its own back
 * button click and takes item callbacks from ColleagueAdapter.
 */
public class SellerFragment extends ColleagueFragment implements View.OnClickListener, ColleagueAdapter.OnItemClickListener {

    private LinearLayout mBackView;
    private TextView mTextView;
    /**
     * Read from the "finish" argument; onClick uses it to choose between finishing the activity
     * and a normal back press.
     */
    private boolean mIsFinish;
    /**
     * Area id from the "seq" argument, 0 when absent; every request sends it as the area.
     */
    private int mSeq;
    /**
     * Last page parsed by getListData or getMoreData; stays null until a 200 reply arrives, so the
     * scroll listener cannot start paging before that.
     */
    private AreaListBean mBean;

    @Override
    protected void initData() {
        // Uses mTextView, mRecyclerView and mBackView, so initView must have found them first or
        // these calls throw; with no arguments mIsFinish stays false and mSeq stays 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIsFinish = bundle.getBoolean("finish");
            mSeq = bundle.getInt("seq", 0);
        }
        mTextView.setText(R.string.sales_partners);
        // The adapter holds mList itself, so later edits to mList followed by notifyDataSetChanged
        // are what refresh the screen.
        mAdapter = new AreaListAdapter(mList, mContext);
        mRecyclerView.setAdapter(mAdapter);
        mBackView.setOnClickListener(this);
    }

    private TextView mTvType, mTvProviderNum, mTvCityerNum, mTvAreaNum, mTvAllNum;
    private RecyclerView mRecyclerView;
    private AreaListAdapter mAdapter;
    /**
     * List shared with the adapter; it is only cleared and refilled, never replaced, so the
     * adapter keeps seeing the same instance.
     */
    private List<AreaListBean.DataBeanX.DataBean> mList;

    {
        // Created in an instance initializer so the list exists before initData passes it to the
        // adapter.
        mList = new ArrayList<>();
    }

    @Override
    protected void initView(View view) {
        // The back button and title sit inside the included layout_colleague_list, so they are
        // looked up from that sub-view and not from the root.
        View layout = view.findViewById(R.id.layout_colleague_list);
        mBackView = layout.findViewById(R.id.layoutBack);
        mTextView = layout.findViewById(R.id.textTitle);
        mTvType = view.findViewById(R.id.tv_type_info);
        mTvProviderNum = view.findViewById(R.id.tv_provider_num);
        mTvCityerNum = view.findViewById(R.id.tv_city_num);
        mTvAreaNum = view.findViewById(R.id.tv_area_num);
        mTvAllNum = view.findViewById(R.id.tv_all_num);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // The divider orientation comes from a fresh LinearLayoutManager, whose default is
        // vertical, matching the manager set on the list below.
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(mContext,
                        new LinearLayoutManager(mContext).getOrientation());
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_list));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // onScrolled can also fire after a layout pass with no drag; isScroll turns true
                // only once the scroll state changes, so a short list that already shows its end
                // does not start paging on its own.
                isScroll = true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down, i.e. the
                // last row is reached; a page is loaded only when a previous page exists, the
                // server gave a next_url and no page load is running.
                if (!recyclerView.canScrollVertically(1)) {
                    if (isScroll && mBean != null) {
                        if (mBean.getData().getNext_url() != null && !isLoading) {
                            getMoreData();
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers this fragment with the back handler each time it starts, so back presses are
        // routed here.
        backHandlerInterface.setSelectedFragment(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests show the loading dialog and run at the same time; the list is rebuilt from
        // page one on every resume.
        getDataFromServer();
        getListData();
    }

    private boolean isScroll;
    /**
     * True only while getMoreData has a request in flight; getListData neither reads nor sets it.
     */
    private boolean isLoading;
    /**
     * offset is the start of the most recently loaded page and limit the page size; getListData
     * resets offset to 0 and each successful getMoreData moves it up by limit.
     */
    private int offset = 0, limit = 20;

    private void getMoreData() {
        // Set before any work so further scroll callbacks cannot start a second request; each
        // outcome path below sets it back to false.
        isLoading = true;

        AlbatrossService albatrossService = ServiceGenerator.createService(
                AlbatrossService.class, SeeDoApplication.getContext());

        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));

            JSONObject json = new JSONObject();
            json.put("offset", offset);
            json.put("limit", limit);
            json.put("target", "seller");
            json.put("area", mSeq);
            Lggr.d("json : " + json.toString());

            // Asks for the page after the one offset points to: with offset 0 and limit 20 it
            // requests rows from 20, and after success offset becomes 20, so the next call asks
            // from 40.
            Call call = albatrossService.getPartnersAreaList(
                    offset + limit, limit,
                    "seller", mSeq);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call,
                                       Response<ResponseBody> response) {
                    // Cleared before the view check, so a reply that arrives after the view is
                    // gone still releases the loading flag.
                    isLoading = false;
                    if (getView() == null) return;

                    try {

                        int code = response.code();
                        Lggr.d("response.code(): " + code);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (code) {

                            case 200:/*200*/
                                // The body is read once as a string; the JSONObject is built only
                                // for the log line, and Gson builds the AreaListBean from the same
                                // string.
                                String responseString = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseString);
                                Lggr.d("ProviderFragment: " + jsonObject.toString());
                                mBean = JsonUtil.parseJson
                                        (responseString, new TypeToken<AreaListBean>() {
                                        }.getType());
                                List<AreaListBean.DataBeanX.DataBean> list = mBean.getData().getData();
                                // The new rows are appended and offset only moves after a 200
                                // reply, so a failed page is asked for again from the same offset
                                // on the next scroll to the bottom.
                                mList.addAll(list);
                                offset += limit;
                                mAdapter.notifyDataSetChanged();
                                break;

                            case 401:/*401*/
                                showSingleDialog(getResources().getString(R.string.network_401),
                                        new SingleBtnDialog.onYesOnclickListener() {
                                            @Override
                                            public void onYesClick(Dialog dialog) {
                                                //重置状态为未登录
                                                mPrefBase.put("IS_LOGIN", false);
                                                //清空Token
                                                mPrefBase.put("ACCESS_TOKEN", "");
                                                mPrefBase.put("REFRESH_TOKEN", "");
                                                dialog.dismiss();
                                                Intent intent = new Intent(mContext, LoginActivity.class);
                                                startActivity(intent);
                                                mActivity.finish();
                                            }
                                        });
                                break;

                            case 400:/*400*/
                                showSingleDialog(getString(R.string.error_400));
                                break;
                            case 404:/*404*/
                                showSingleDialog("Not Found");
                                break;
                            case 500:/*500*/
                                showSingleDialog(getResources().getString(R.string.network_fail));
                                break;
                            default:/*Other*/
                                showSingleDialog(getString(R.string.error_400));
                                break;

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showSingleDialog(getString(R.string.error_400));
                    } catch (IOException e) {
                        e.printStackTrace();
                        showSingleDialog(getString(R.string.error_400));
                    }
                    // Reached after every status branch and after both parse errors, so the
                    // loading dialog is closed in all of these cases.
                    hideLoadDialog();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    isLoading = false;
                    if (getView() == null) return;
                    t.printStackTrace();
                    hideLoadDialog();
                    showSingleDialog(getString(R.string.network_fail));
                }
            });

        } catch (Exception e) {
            // Catches a JSONException from json.put or anything thrown while building or queuing
            // the call, and resets the flag so paging can be tried again.
            isLoading = false;
            e.printStackTrace();
            hideLoadDialog();
        }
    }

    private void getDataFromServer() {
        AlbatrossService albatrossService = ServiceGenerator.createService(
                AlbatrossService.class, SeeDoApplication.getContext());

        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));

            JSONObject json = new JSONObject();
            json.put("area", mSeq);
            Lggr.d("json : " + json.toString());

            // The header needs only the area seq; no paging values are sent.
            Call call = albatrossService.getPartnersArea(mSeq);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call,
                                       Response<ResponseBody> response) {
                    if (getView() == null) return;

                    // Here the dialog is closed before the reply is parsed, whereas the two list
                    // requests close it after parsing.
                    hideLoadDialog();

                    try {

                        int code = response.code();
                        Lggr.d("response.code(): " + code);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (code) {

                            case 200:/*200*/
                                String responseString = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseString);
                                JSONObject data = jsonObject.optJSONObject("data");
                                // A reply without a "data" object leaves the header texts as they
                                // were.
                                if (data == null) break;
                                int child_count = data.optInt("child_count");
                                JSONObject provinceInfo = data.optJSONObject("province");
                                JSONObject cityInfo = data.optJSONObject("city");
                                JSONObject areaInfo = data.optJSONObject("area");
                                // A missing province, city or area object shows as an empty name;
                                // for example province "A", city "B" and no area give the path
                                // "A>B>".
                                String provinceName = provinceInfo == null ? "" : provinceInfo.optString("name");
                                String cityName = cityInfo == null ? "" : cityInfo.optString("name");
                                String areaName = areaInfo == null ? "" : areaInfo.optString("name");

                                mTvProviderNum.setText(provinceName);
                                mTvType.setText(provinceName + ">" + cityName + ">" + areaName);
                                mTvCityerNum.setText(cityName);
                                mTvAreaNum.setText(areaName);
                                // optInt returns 0 when child_count is absent, so the total then
                                // shows "0".
                                mTvAllNum.setText(child_count + "");

                                Lggr.d("ProviderFragment: " + jsonObject.toString());
                                break;

                            case 401:/*401*/
                                showSingleDialog(getResources().getString(R.string.network_401),
                                        new SingleBtnDialog.onYesOnclickListener() {
                                            @Override
                                            public void onYesClick(Dialog dialog) {
                                                //重置状态为未登录
                                                mPrefBase.put("IS_LOGIN", false);
                                                //清空Token
                                                mPrefBase.put("ACCESS_TOKEN", "");
                                                mPrefBase.put("REFRESH_TOKEN", "");
                                                dialog.dismiss();
                                                Intent intent = new Intent(mContext, LoginActivity.class);
                                                startActivity(intent);
                                                mActivity.finish();
                                            }
                                        });
                                break;

                            case 404:/*404*/
                                showSingleDialog("Not Found");
                                break;
                            case 500:/*500*/
                                showSingleDialog(getResources().getString(R.string.network_fail));
                                break;
                            default:/*Other*/
                                // Status codes without their own case show the raw code and the
                                // server message.
                                showSingleDialog("code: " + code + "\nmessage: " + response.message());
                                break;

                        }

                    } catch (JSONException e) {
                        // Parse and read errors in the header reply are only logged; no dialog is
                        // shown.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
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

    private void getListData() {
        // Resets paging so the next getMoreData asks again for the second page, starting at limit.
        offset = 0;
        AlbatrossService albatrossService = ServiceGenerator.createService(
                AlbatrossService.class, SeeDoApplication.getContext());

        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));

            JSONObject json = new JSONObject();
            json.put("offset", offset);
            json.put("limit", limit);
            json.put("target", "seller");
            json.put("area", mSeq);
            Lggr.d("json : " + json.toString());

            Call call = albatrossService.getPartnersAreaList(
                    offset, limit,
                    "seller", mSeq);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call,
                                       Response<ResponseBody> response) {
                    if (getView() == null) return;

                    try {

                        int code = response.code();
                        Lggr.d("response.code(): " + code);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (code) {

                            case 200:/*200*/
                                String responseString = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseString);
                                Lggr.d("ProviderFragment: " + jsonObject.toString());
                                mBean = JsonUtil.parseJson
                                        (responseString, new TypeToken<AreaListBean>() {
                                        }.getType());
                                List<AreaListBean.DataBeanX.DataBean> list = mBean.getData().getData();
                                // The list is cleared before the new page is added, so each resume
                                // replaces the rows instead of adding a second copy of them.
                                mList.clear();
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                                break;

                            case 401:/*401*/
                                showSingleDialog(getResources().getString(R.string.network_401),
                                        new SingleBtnDialog.onYesOnclickListener() {
                                            @Override
                                            public void onYesClick(Dialog dialog) {
                                                //重置状态为未登录
                                                mPrefBase.put("IS_LOGIN", false);
                                                //清空Token
                                                mPrefBase.put("ACCESS_TOKEN", "");
                                                mPrefBase.put("REFRESH_TOKEN", "");
                                                dialog.dismiss();
                                                Intent intent = new Intent(mContext, LoginActivity.class);
                                                startActivity(intent);
                                                mActivity.finish();
                                            }
                                        });
                                break;

                            case 404:/*404*/
                                showSingleDialog("Not Found");
                                break;
                            case 500:/*500*/
                                showSingleDialog(getResources().getString(R.string.network_fail));
                                break;
                            default:/*Other*/
                                showSingleDialog("code: " + code + "\nmessage: " + response.message());
                                break;

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    hideLoadDialog();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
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
    public void onClick(View v) {
        // The back button either ends the whole activity or leaves it to the activity's normal
        // back handling, as the "finish" argument chose.
        if (mIsFinish) {
            mActivity.finish();
        } else {
            mActivity.onBackPressed();
        }
    }

    @Override
    public void onClick(int position) {

    }
}
