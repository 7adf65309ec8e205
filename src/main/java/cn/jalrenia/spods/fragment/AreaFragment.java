/*
 * Shows the sales partners of one area: a header with the province, city and area names and a
 * child count, and a paged RecyclerView of partner rows. The area id and the back behaviour come
 * from the fragment arguments read in initData. Each onResume fires two independent Retrofit
 * requests, one that fills the header and one that reloads the first page of the list. Scrolling
 * to the bottom then appends further pages through getMoreData, limited by isLoading and by the
 * next_url of the latest response. All three requests handle status codes the same way, and 401
 * clears the stored login and opens LoginActivity.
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

public class AreaFragment extends ColleagueFragment implements View.OnClickListener {


    /**
     * Tracks how far extra pages have advanced. getListData resets it to 0, and each successful
     * extra page moves it forward by limit.
     */
    private int offset = 0;
    /**
     * The page size sent with every list request.
     */
    private int limit = 20;

    /**
     * The area id from the "seq" argument, 0 if it is absent, sent as the area of every request.
     */
    private int mSeq;
    private LinearLayout mBackView;
    private TextView mTextView;
    private TextView mTvProviderNum;
    private TextView mTvCityerNum;
    private TextView mTvAreaNum;
    private TextView mTvAllNum;
    private TextView mTvType;


    /**
     * Set once the scroll state first changes, so bottom checks that run before any scrolling do
     * not start paging.
     */
    private boolean isScroll;
    /**
     * True while getMoreData's request is in flight. It blocks a second extra-page request from
     * repeated onScrolled calls.
     */
    private boolean isLoading;
    /**
     * The list shared with the adapter. Requests change it in place and then notify the adapter
     * rather than replacing it.
     */
    private List<AreaListBean.DataBeanX.DataBean> mList;
    private AreaListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The latest parsed response from either list request. Its next_url decides whether another
     * page may be loaded.
     */
    private AreaListBean mBean;
    /**
     * Read from the "finish" argument; it chooses between finishing the activity and an ordinary
     * back press.
     */
    private boolean mIsFinish;


    public AreaFragment() {
        mList = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_fragment;
    }

    @Override
    protected void initData() {
        // Without arguments, the area id stays 0 and the back button falls back to onBackPressed.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mIsFinish = arguments.getBoolean("finish");
            mSeq = arguments.getInt("seq", 0);
        }
        // Uses mTextView, mRecyclerView and mBackView, so initView must already have run.
        mTextView.setText(R.string.sales_partners);
        mAdapter = new AreaListAdapter(mList, mContext);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mBackView.setOnClickListener(this);
    }


    @Override
    protected void initView(View rootView) {
        View layout = rootView.findViewById(R.id.layout_colleague_list);
        mBackView = layout.findViewById(R.id.layoutBack);
        mTextView = layout.findViewById(R.id.textTitle);
        mTvType = rootView.findViewById(R.id.tv_type_info);
        mTvProviderNum = rootView.findViewById(R.id.tv_provider_num);
        mTvCityerNum = rootView.findViewById(R.id.tv_city_num);
        mTvAreaNum = rootView.findViewById(R.id.tv_area_num);
        mTvAllNum = rootView.findViewById(R.id.tv_all_num);

        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        // A throwaway vertical LinearLayoutManager only supplies the orientation for the divider.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, new LinearLayoutManager(mContext).getOrientation());
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_list));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                isScroll = true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down, that is,
                // once the last row is reached.
                if (!recyclerView.canScrollVertically(1) && isScroll) {

                    // Another page loads only when a response exists, it carries a next_url, and
                    // no extra page is already loading.
                    if (mBean != null && mBean.getData().getNext_url() != null && !isLoading) {
                        getMoreData();
                    }
                }
            }
        });
    }

    private void getMoreData() {
        // Set before the request so that onScrolled events arriving in the meantime do not queue
        // duplicates. Every exit path below resets it.
        isLoading = true;

        AlbatrossService service = ServiceGenerator.createService(
                AlbatrossService.class, SeeDoApplication.getContext());

        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            // This JSON object is built only for the log line; the request itself takes the values
            // as separate arguments.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("offset", offset);
            jsonObject.put("limit", limit);
            jsonObject.put("target", "seller");
            jsonObject.put("area", mSeq);
            Lggr.d("json : " + jsonObject.toString());
            // The offset sent is offset + limit. After a fresh first page offset is 0, so this
            // asks from 20. On success offset becomes 20, and the next call asks from 40.
            Call<ResponseBody> request = service.getPartnersAreaList(offset + limit, limit, "seller", mSeq);
            request.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Cleared before the view check, so paging is not left blocked when the
                    // response arrives after the view is gone.
                    isLoading = false;
                    // Skips all UI work once the fragment's view has been destroyed.
                    if (getView() == null) return;
                    try {
                        int status = response.code();
                        Lggr.d("response.code(): " + status);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (status) {
                            case 200: {
                                String data = response.body().string();
                                JSONObject jsonObject = new JSONObject(data);
                                Lggr.d("ProviderFragment: " + jsonObject.toString());
                                // mBean is replaced by this page, so the next scroll check uses
                                // this page's next_url.
                                mBean = JsonUtil.parseJson(data, new TypeToken<AreaListBean>() {
                                }.getType());
                                List<AreaListBean.DataBeanX.DataBean> dataX = mBean.getData().getData();
                                // The new rows are appended, not swapped in, and offset moves
                                // forward only after a successful parse.
                                mList.addAll(dataX);
                                offset += limit;
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                            case 401:
                                // For an unauthorized response, the dialog's button clears the
                                // stored login flag and both tokens, opens LoginActivity and
                                // finishes the host activity.
                                showSingleDialog(getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick(Dialog dialog) {
                                        mPrefBase.put("IS_LOGIN", false);
                                        mPrefBase.put("ACCESS_TOKEN", "");
                                        mPrefBase.put("REFRESH_TOKEN", "");
                                        dialog.dismiss();
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        startActivity(intent);
                                        mActivity.finish();

                                    }
                                });
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 500:
                                showSingleDialog(getResources().getString(R.string.network_fail));
                                break;
                            default:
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
            // Reached when building the service, the JSON or the call throws before anything is
            // queued. No callback will run, so the flag and the loading dialog are reset here.
            isLoading = false;
            e.printStackTrace();
            hideLoadDialog();
        }
    }


    /**
     * 获取省市区联合数据
     */
    private void getDataFromServer() {

        AlbatrossService service = ServiceGenerator.createService(
                AlbatrossService.class, SeeDoApplication.getContext());

        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("area", mSeq);
            Lggr.d("json : " + jsonObject.toString());
            Call<ResponseBody> request = service.getPartnersArea(mSeq);
            request.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // This request hides the loading dialog before reading the body, so the dialog
                    // closes even when the data block is missing.
                    if (getView() == null) return;
                    hideLoadDialog();
                    try {
                        int status = response.code();
                        Lggr.d("response.code(): " + status);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (status) {
                            case 200: {
                                String data = response.body().string();
                                JSONObject jsonObject = new JSONObject(data);
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                // Without a data object, the header fields keep their previous
                                // text.
                                if (dataObject == null) break;
                                // optInt gives 0 when child_count is missing or not numeric.
                                int children_count = dataObject.optInt("child_count");
                                JSONObject province = dataObject.optJSONObject("province");
                                JSONObject city = dataObject.optJSONObject("city");
                                JSONObject area = dataObject.optJSONObject("area");
                                // A missing level becomes an empty name. For example, province A,
                                // city B and no area produce the breadcrumb "A>B>".
                                String provinceName = province == null ? "" : province.optString("name");
                                String cityName = city == null ? "" : city.optString("name");
                                String areaName = area == null ? "" : area.optString("name");
                                mTvProviderNum.setText(provinceName);
                                mTvType.setText(provinceName + ">" + cityName + ">" + areaName);
                                mTvCityerNum.setText(cityName);
                                mTvAreaNum.setText(areaName);
                                mTvAllNum.setText(children_count + "");
                                Lggr.d("ProviderFragment: " + jsonObject.toString());
                                break;
                            }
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
                                        mActivity.finish();
                                    }
                                });
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 500:
                                showSingleDialog(getResources().getString(R.string.network_fail));
                                break;
                            default:
                                showSingleDialog(getString(R.string.error_400));
                                break;
                        }
                    } catch (JSONException e) {
                        // Parse and read errors here are only logged; no dialog is shown.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure only hides the loading dialog and shows no message.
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
     * 获取列表数据
     */
    private void getListData() {
        // Starts again from the first page, so the next getMoreData call asks from offset + limit.
        offset = 0;

        AlbatrossService service = ServiceGenerator.createService(
                AlbatrossService.class, SeeDoApplication.getContext());

        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("offset", offset);
            jsonObject.put("limit", limit);
            jsonObject.put("target", "seller");
            jsonObject.put("area", mSeq);
            Lggr.d("json : " + jsonObject.toString());
            // Unlike getMoreData, this sends offset itself, which is 0 here.
            Call<ResponseBody> request = service.getPartnersAreaList(offset, limit, "seller", mSeq);
            request.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (getView() == null) return;
                    try {
                        int status = response.code();
                        Lggr.d("response.code(): " + status);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (status) {
                            case 200: {
                                String data = response.body().string();
                                JSONObject jsonObject = new JSONObject(data);
                                Lggr.d("ProviderFragment: " + jsonObject.toString());
                                mBean = JsonUtil.parseJson(data, new TypeToken<AreaListBean>() {
                                }.getType());
                                List<AreaListBean.DataBeanX.DataBean> dataX = mBean.getData().getData();
                                // The list is cleared before adding, so each resume replaces it
                                // instead of growing it.
                                mList.clear();
                                mList.addAll(dataX);
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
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
                                        mActivity.finish();
                                    }
                                });
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 500:
                                showSingleDialog(getResources().getString(R.string.network_fail));
                                break;
                            default:
                                showSingleDialog(getString(R.string.error_400));
                                break;
                        }
                    } catch (JSONException e) {
                        // Errors are only logged, and the loading dialog is still hidden below.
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
    public void onResume() {
        super.onResume();
        // Both requests start together on every resume and may finish in either order. Each one
        // calls showLoadDialog and hideLoadDialog on its own.
        getDataFromServer();
        getListData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passes this fragment to backHandlerInterface each time the fragment starts.
        backHandlerInterface.setSelectedFragment(this);
    }

    @Override
    public void onClick(View v) {
        // When mIsFinish is true the whole activity closes; otherwise the tap goes through the
        // activity's normal back handling.
        if (mIsFinish) {
            mActivity.finish();
        } else {
            mActivity.onBackPressed();
        }
    }
}
