/*
 * Shows a paged RecyclerView list of point records fetched through getPointList.
 * getDataFromServer(false) runs on every resume, reloads the first page and replaces mList.
 * Scrolling to the bottom calls getDataFromServer(true), which appends the next page while the
 * last parsed page has a next_url and no load-more is running. offset, limit, mBean, isScroll and
 * isLoading are the state these calls share. Callbacks check getView() before touching any view,
 * and a 401 clears the stored login and sends the user back to LoginActivity.
 */
package cn.jalrenia.spods.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.Bind;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.activity.LoginActivity;
import cn.jalrenia.spods.adapter.HomeFirstAdapter;
import cn.jalrenia.spods.base.BaseFragment;
import cn.jalrenia.spods.base.SeeDoApplication;
import cn.jalrenia.spods.bean.PointReserved;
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

public class HomeFirstFragment extends BaseFragment {

    /**
     * Package-private so the HomeFirstFragment$$ViewBinder in the same package can assign it; it
     * must be bound before initView and initData use it.
     */
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private HomeFirstAdapter  mAdapter;
    private List<PointReserved.DataBeanX.DataBean> mList = new ArrayList<>();
    /**
     * Last parsed page; it is null until the first response, which keeps load-more from running
     * before any data exists.
     */
    private PointReserved mBean;
    /**
     * Start index of the last page merged into mList; a refresh resets it to 0.
     */
    private int offset = 0;
    private int limit = 20;
    /**
     * Set by the first scroll-state change and never cleared here, so the bottom check acts only
     * after the user has moved the list.
     */
    private boolean isScroll;
    /**
     * Set only for load-more requests and cleared by any response, failure or exception, so a
     * second load-more cannot start while one is in flight.
     */
    private boolean isLoading;

    @Override
    public int getLayoutId() {
        return R.layout.reseved_fragment;
    }

    @Override
    protected void initData() {
        // The adapter is built with mList, and every response edits that list before calling
        // notifyDataSetChanged.
        mAdapter = new HomeFirstAdapter(mList, mContext);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Every resume reloads from the first page, so rows fetched through load-more are dropped.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDataFromServer(false);
    }

    @Override
    protected void initView(View rootView) {
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(mContext, new LinearLayoutManager(mContext).getOrientation());
        mDividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_list));
        mRecyclerView.addItemDecoration(mDividerItemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                isScroll = true;
                Log.d("", "onScrollStateChanged: -----1------------");
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Bottom reached: fetch more only after a user scroll, once a page is loaded, when
                // that page reports a next_url, and when nothing is loading.
                if (!recyclerView.canScrollVertically(1)) {
                    if (isScroll) {
                        if (mBean != null) {
                            if (mBean.getData().getNext_url() != null && !isLoading) {
                                getDataFromServer(true);
                            }
                        }
                    }
                }
            }

        });
    }


    /**
     * Loads a page of points. With isLoadMore false it restarts at offset 0 with limit 20 and
     * replaces the list; otherwise it asks for the page after offset and appends it. Example: a
     * refresh requests 0 and leaves offset at 0; a load-more then requests 20 and on success sets
     * offset to 20, so the next one asks for 40. A failed load-more leaves offset alone, so the
     * same page is retried.
     */
    private void getDataFromServer(final boolean isLoadMore) {
        if (isLoadMore) {
            isLoading = true;
        } else {
            offset = 0;
            limit = 20;
        }
        // Final so the callback can copy it into offset, which it does only after a successful
        // parse.
        final int page = isLoadMore ? offset + limit : offset;
        AlbatrossService service =
                ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject json = new JSONObject();
            json.put("offset", offset);
            json.put("limit", limit);
            Lggr.d("json : " + json.toString());
            Call<ResponseBody> call = service.getPointList(page,limit);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Cleared before the getView() check, so a late response does not keep later
                    // loads blocked.
                    isLoading = false;
                    if (getView() == null) return;
                    try {
                        int code = response.code();
                        Lggr.d("response.code(): " + code);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (code) {
                            case 200:
                                // The body is read once, and the string is reused for both logging
                                // and the bean parse.
                                String string = response.body().string();
                                JSONObject jsonObject = new JSONObject(string);
                                Lggr.d("HomeFirstFragment: " + jsonObject.toString());
                                mBean = JsonUtil.parseJson(string, new TypeToken<PointReserved>() {
                                }.getType());
                                List<PointReserved.DataBeanX.DataBean> data_list = mBean.getData().getData();
                                // A refresh discards all earlier pages; a load-more keeps them and
                                // appends.
                                if (!isLoadMore) {
                                    mList.clear();
                                }
                                mList.addAll(data_list);
                                offset = page;
                                mAdapter.notifyDataSetChanged();
                                Lggr.d("HomeFirstFragment: " + jsonObject.toString());
                                break;
                            // A 401 offers one button that clears the login flag and both tokens,
                            // opens LoginActivity and finishes the host activity.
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
                        e.printStackTrace();
                        showSingleDialog(getString(R.string.error_400));
                    } catch (IOException e) {
                        e.printStackTrace();
                        showSingleDialog(getString(R.string.error_400));
                    }
                    // Reached after every status and after both catch blocks, closing the loading
                    // dialog.
                    hideLoadDialog();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Cleared even when the view is gone; when the view is still there, the
                    // failure closes the loading dialog and shows the network error dialog.
                    isLoading = false;
                    if (getView() == null) return;
                    t.printStackTrace();
                    hideLoadDialog();
                    showSingleDialog(getString(R.string.network_fail));
                }
            });
        } catch (Exception e) {
            // Covers errors thrown before the call is queued and undoes the loading state so a
            // later scroll can retry.
            isLoading = false;
            e.printStackTrace();
            hideLoadDialog();
        }
    }
}
