/*
 * Shows a paged list of buyers from the server in a RecyclerView, with a total count, a control
 * that opens the new-buyer screen and item taps that open a buyer's details. Every onResume
 * reloads from the first page through getDataFromServer(false), and scrolling to the bottom
 * appends the next page through getDataFromServer(true) while the last response carries a next
 * URL. The scroll listener and the Retrofit callbacks share offset, limit, isLoading, mBuyerBean
 * and mList, and paging state moves forward only when a successful response arrives. Views are
 * bound in onCreateView and released in onDestroyView, so callbacks check that the view still
 * exists before using it.
 */
package cn.jalrenia.spods.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.activity.BuyerDetailActivity;
import cn.jalrenia.spods.activity.LoginActivity;
import cn.jalrenia.spods.activity.NewBuyerActivity;
import cn.jalrenia.spods.adapter.BuyerAdapter;
import cn.jalrenia.spods.base.BaseFragment;
import cn.jalrenia.spods.base.SeeDoApplication;
import cn.jalrenia.spods.bean.BuyerBean;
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
 * 买家管理
 */
public class BuyerFragment extends BaseFragment implements View.OnClickListener, BuyerAdapter.OnItemClickListener {

    @Bind(R.id.layoutBack)
    LinearLayout mLayoutBack;
    @Bind(R.id.textTitle)
    TextView mTextTitle;
    @Bind(R.id.tv_num)
    TextView mTvNum;
    @Bind(R.id.tv_new)
    TextView mTvNew;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    private PrefBase mPrefBase;
    private BuyerAdapter mAdapter;
    /**
     * This one instance is handed to the adapter and is never reassigned; responses only clear or
     * append to it and then call notifyDataSetChanged.
     */
    private List<BuyerBean.DataBeanX.DataBean> mList = new ArrayList<>();
    /**
     * Set on the first scroll state change, so onScrolled calls made during layout, before any
     * scroll gesture, cannot start a load-more.
     */
    private boolean isScroll;
    /**
     * True while a load-more request is pending, so repeated onScrolled calls at the bottom do not
     * send the same page twice; every callback and the catch block reset it.
     */
    private boolean isLoading;
    /**
     * Start index of the last page loaded successfully; a refresh resets it to 0.
     */
    private int offset = 0;
    private int limit = 20;//每次刷新限制给条目个数
    /**
     * Last parsed response; its next_url being non-null is what allows another page to be
     * requested.
     */
    private BuyerBean mBuyerBean;

    @Override
    protected void initData() {

        mPrefBase = new PrefBase(mContext);
        mTextTitle.setText(R.string.buyer);
        // 设置适配器
        mAdapter = new BuyerAdapter(mContext, mList);
        mRecyclerView.setAdapter(mAdapter);
        // 刷新适配器
        mAdapter.notifyDataSetChanged();

        mAdapter.setOnItemClickListener(this);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                isScroll = true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) returning false means the list cannot move further down,
                // so the last row is on screen.
                if (!recyclerView.canScrollVertically(1) && isScroll) {
                    // 已经到底部自动刷新
                    if (mBuyerBean != null && mBuyerBean.getData() != null && mBuyerBean.getData().getNext_url() != null && !isLoading) {
                        getDataFromServer(true);
                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume discards the current list and fetches the first page again.
        getDataFromServer(false);
    }

    /**
     * Sends one paged request; a refresh replaces mList with the first page, while a load-more
     * appends the page after offset.
     */
    private void getDataFromServer(final boolean isLoadMore) {
        if (isLoadMore) {
            isLoading = true;
        } else {
            offset = 0;
            limit = 20;
        }
        // Example: a refresh asks for page 0 and stores offset 0; a load-more then asks for 0 + 20
        // = 20, and on success offset becomes 20, so the next one asks for 40.
        final int page = isLoadMore ? offset + limit : offset;
        AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject object = new JSONObject();
            object.put("offset", offset);
            object.put("limit", limit);
            Lggr.d("json : " + object.toString());

            Call<ResponseBody> call = service.getShopsList(page, limit);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Cleared before the view check so a reply that arrives after the view is gone
                    // does not leave further loading blocked.
                    isLoading = false;
                    // After onDestroyView the bound fields are null, so nothing below may run
                    // without a view.
                    if (getView() == null) return;
                    hideLoadDialog();
                    Lggr.d("response.code(): " + response.code());
                    Lggr.d("response.message(): " + response.message());
                    Lggr.d("response.headers(): " + response.headers());
                    if (response != null) {
                        try {
                            if (response.code() == 200) {
                                // The body can be read only once; a body that is not a JSON object
                                // makes the logging line throw JSONException, which leads to the
                                // generic error dialog below.
                                String s = response.body().string();
                                Lggr.d("BuyerFragment: " + new JSONObject(s).toString());
                                mBuyerBean = JsonUtil.parseJson(s, new TypeToken<BuyerBean>() {
                                }.getType());
                                // A response without a data block counts as an empty page, so a
                                // refresh empties the list and a load-more leaves it unchanged.
                                List<BuyerBean.DataBeanX.DataBean> dataList = mBuyerBean.getData() == null
                                        ? new ArrayList<BuyerBean.DataBeanX.DataBean>() : mBuyerBean.getData().getData();

                                if (!isLoadMore) {
                                    mList.clear();
                                }
                                mList.addAll(dataList);
                                // offset moves only here, on success, so a failed load-more asks
                                // for the same page on the next scroll.
                                offset = page;

                                mAdapter.notifyDataSetChanged();

                                // Shows the server's total count instead of the number of loaded
                                // rows, or 0 when data is missing.
                                if (mTvNum != null) {
                                    mTvNum.setText(mBuyerBean.getData() == null ? 0
                                            + "" : mBuyerBean.getData().getTotal_cnt() + "");
                                }
                            } else if (response.code() == 401) {
                                // accessToken失效
                                try {
                                    // Confirming clears the stored login flag and both tokens,
                                    // then opens LoginActivity and finishes the host activity.
                                    showSingleDialog(getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick(Dialog dialog) {
                                            mPrefBase.put("IS_LOGIN", false);
                                            mPrefBase.put("ACCESS_TOKEN", "");
                                            mPrefBase.put("REFRESH_TOKEN", "");
                                            dialog.dismiss();
                                            // 返回登录页面，重新登录
                                            Intent intent = new Intent(mContext, LoginActivity.class);
                                            startActivity(intent);
                                            mActivity.finish();

                                        }
                                    });
                                } catch (WindowManager.BadTokenException e) {
                                    // Showing a dialog after the window's token is no longer valid
                                    // throws this, so it is caught rather than crashing.
                                    e.printStackTrace();
                                }

                            } else if (response.code() == 404) {
                                showSingleDialog("Not Found");
                            } else if (response.code() == 500) {
                                showSingleDialog(getResources().getString(R.string.network_fail));
                            } else {
                                showSingleDialog(getString(R.string.error_400));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showSingleDialog(getString(R.string.error_400));
                        } catch (IOException e) {
                            e.printStackTrace();
                            showSingleDialog(getString(R.string.error_400));
                        }
                    }else{
                        showSingleDialog(getResources().getString(R.string.network_fail));
                    }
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
            // An exception here happens before the callbacks are set up, so none of them will
            // clear isLoading.
            isLoading = false;
            e.printStackTrace();

        }
    }

    @Override
    protected void initView(View rootView) {
        mLayoutBack.setVisibility(View.GONE);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // The divider takes its orientation from this manager, vertical by default, which matches
        // the manager set on the list below.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, manager.getOrientation());
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_list));
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    /**
     * setStatusBarColor exists only from API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // change StatusBarColor
        mActivity.getWindow().setStatusBarColor(getResources().getColor(R.color.buyer_color));
        // let the window draw the system bar background
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    @OnClick(R.id.tv_new)
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, NewBuyerActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(int position) {
        Intent intent = new Intent(mContext, BuyerDetailActivity.class);
        intent.putExtra("seq", mList.get(position).getSeq());
        mContext.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding needs the inflated root, so it follows super.onCreateView; onDestroyView undoes
        // it.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public int getLayoutId() {
        // This layout must contain every id bound above, since each binding is required.
        return R.layout.layout_buyer_fragment;
    }
}
