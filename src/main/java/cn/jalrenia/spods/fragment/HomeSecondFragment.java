/*
 * Shows the user's usable point records as a list grouped by date, each group under a sticky
 * header. initData builds the RecyclerView, its StickyDecoration and an adapter given dataList.
 * Every onResume calls getDataFromServer(false), which fetches a page of records, flattens the
 * server's date groups into dataList with each row carrying its group's date as title, and
 * refreshes the adapter. The header decoration reads titles from the same dataList, so rows with
 * the same title share one header. If the first load leaves the list empty, that decoration is
 * removed once.
 */
package cn.jalrenia.spods.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.activity.LoginActivity;
import cn.jalrenia.spods.adapter.HomeSecondAdapter;
import cn.jalrenia.spods.base.BaseFragment;
import cn.jalrenia.spods.base.SeeDoApplication;
import cn.jalrenia.spods.bean.PointSecond;
import cn.jalrenia.spods.bean.UsablePoint;
import cn.jalrenia.spods.customview.SingleBtnDialog;
import cn.jalrenia.spods.http.AlbatrossService;
import cn.jalrenia.spods.http.ServiceGenerator;
import cn.jalrenia.spods.util.DensityUtil;
import cn.jalrenia.spods.util.JsonUtil;
import cn.jalrenia.spods.util.Lggr;

import com.gavin.com.library.StickyDecoration;
import com.gavin.com.library.listener.GroupListener;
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
 * 首页 Home
 */

public class HomeSecondFragment extends BaseFragment{

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private List<String> mList = new ArrayList<>();
    private HomeSecondAdapter mAdapter;
    /**
     * Set true by the scroll listener on any scroll-state change and not reset in this class.
     */
    private boolean isScroll;
    /**
     * Rows shared with the adapter and the group listener; the list is filled and cleared in
     * place, never replaced, so both keep seeing the current rows.
     */
    List<UsablePoint> dataList = new ArrayList<>();

    /**
     * Paging window sent with each request: offset is the first record index and limit the page
     * size, both reset to 0 and 20 on every refresh.
     */
    private int offset = 0;
    private int limit = 20;
    /**
     * True until the header decoration has been removed for an empty list, so
     * removeItemDecorationAt(0) runs at most once; a call with no decoration left would throw
     * IndexOutOfBoundsException.
     */
    private boolean isFirst = true;

    @Override
    protected void initData() {

        // Has to run before any reply is handled, because the response callback calls
        // notifyDataSetChanged on the adapter created there.
        setData2View();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded from the first page each time the fragment returns to the
        // foreground.
        getDataFromServer(false);
    }

    private void getDataFromServer(final boolean isLoadMore) {
        // With isLoadMore, offset becomes 0 + limit, which is 20 with the default limit, and the
        // limit is kept; otherwise both go back to 0 and 20.
        if(isLoadMore){
            offset = 0;
            offset += limit;
        }else{
            offset = 0;
            limit = 20;
        }
        AlbatrossService albatrossService = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));

//            {"offset": 0,"limit": 20}
            JSONObject jsonObject = new JSONObject();
            // This object is only written to the log; the request itself receives offset and limit
            // as method arguments.
            jsonObject.put("offset", offset);
            jsonObject.put("limit", limit);
            Lggr.d("json : "+jsonObject.toString());

            Call<ResponseBody> call = albatrossService.getUsableList(offset, limit);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Skips handling if the view was destroyed while the request was in flight.
                    if (getView() == null) return;
                    try {
                        int responseCode = response.code();
                        Lggr.d("response.code(): " + responseCode);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (responseCode) {
                            case 200:

                                // A refresh replaces the list contents, while a load-more reply is
                                // appended after the existing rows.
                                if(!isLoadMore){
                                    mList.clear();
                                    dataList.clear();
                                }
                                String result = response.body().string();
                                JSONObject jsonObject = new JSONObject(result);


                                Lggr.d("HomeSecondFragment: " + jsonObject.toString());

                                // The reply nests twice: data.data is a list of date groups, each
                                // holding created_date and its own data list of records.
                                PointSecond usebeans = JsonUtil.parseJson(result, new TypeToken<PointSecond>() {
                                }.getType());

                                List<UsablePoint> subList = new ArrayList<>();

                                List<PointSecond.DataBeanXX.DataBeanX> dateGroups = usebeans.getData().getData();

                                // Every record becomes a UsablePoint with the same fields plus its
                                // group's created_date as title; e.g. groups with 3 and 2 records
                                // give 5 rows, the first 3 titled with the first date and so
                                // grouped under one sticky header.
                                for (int i = 0; i < dateGroups.size(); i++) {

                                    PointSecond.DataBeanXX.DataBeanX dataBeanX = dateGroups.get(i);
                                    String title = dataBeanX.getCreated_date();

                                    List<PointSecond.DataBeanXX.DataBeanX.DataBean> dataBeans = dataBeanX.getData();
                                    for (int j = 0; j < dataBeans.size(); j++) {
                                        UsablePoint usablePoint = new UsablePoint();
                                        PointSecond.DataBeanXX.DataBeanX.DataBean dataBean = dataBeans.get(j);
                                        usablePoint.setCreated_at(dataBean.getCreated_at());
                                        usablePoint.setCreated_date(dataBean.getCreated_date());
                                        usablePoint.setIo(dataBean.getIo());
                                        usablePoint.setPeriod(dataBean.getPeriod());
                                        usablePoint.setPoint(dataBean.getPoint());
                                        usablePoint.setRemain_period(dataBean.getRemain_period());
                                        usablePoint.setRemain_point(dataBean.getRemain_point());
                                        usablePoint.setReserved_at(dataBean.getReserved_at());
                                        usablePoint.setSales_partner(dataBean.getSales_partner());
                                        usablePoint.setSeq(dataBean.getSeq());
                                        usablePoint.setSigned_point(dataBean.getSigned_point());
                                        usablePoint.setStatus(dataBean.getStatus());
                                        usablePoint.setType(dataBean.getType());
                                        usablePoint.setUpdated_at(dataBean.getUpdated_at());
                                        usablePoint.setTitle(title);
                                        subList.add(usablePoint);
                                    }
                                }

                                // dataList is the list given to the adapter, so adding here and
                                // notifying redraws the rows.
                                dataList.addAll(subList);
                                mAdapter.notifyDataSetChanged();
                                // An empty first result drops decoration 0, the StickyDecoration
                                // added in setData2View, and clears isFirst so the checks below do
                                // not remove it again.
                                if (dataList.size() == 0 && isFirst) {
                                    mRecyclerView.removeItemDecorationAt(0);
                                    isFirst = false;
                                }

                                break;

                            case 401: {
                                // Pressing the button clears IS_LOGIN and both tokens, opens
                                // LoginActivity and finishes the host activity.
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
                            default:
                                showSingleDialog(getString(R.string.error_400));
                                break;

                        }

                    } catch (JSONException e) {
                        // Read and parse failures are only printed; no dialog is shown.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Closes the loading dialog for every reply handled while the view exists.
                    hideLoadDialog();

                    // Repeats the empty-list check for non-200 replies and caught exceptions; if a
                    // 200 reply already removed the decoration, isFirst is false and nothing
                    // happens.
                    if (dataList.size() == 0 && isFirst) {
                        mRecyclerView.removeItemDecorationAt(0);
                        isFirst = false;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (getView() == null) return;
                    t.printStackTrace();
                    hideLoadDialog();

                    // A failed request with nothing loaded yet also drops the header decoration
                    // once.
                    if (dataList.size() == 0 && isFirst) {
                        mRecyclerView.removeItemDecorationAt(0);
                        isFirst = false;
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            hideLoadDialog();

            // The same once-only removal runs when creating or enqueuing the call throws.
            if (dataList.size() == 0 && isFirst) {
                mRecyclerView.removeItemDecorationAt(0);
                isFirst = false;
            }

        }
    }

    private void setData2View() {

        // Headers come from getGroupName: consecutive positions that return the same title share
        // one header.
        StickyDecoration decoration = StickyDecoration.Builder
                .init(new GroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        //获取组名，用于判断是否是同一组
                        if (dataList.size() > position && position>-1) {
                            // The bounds check returns null for positions outside dataList, e.g.
                            // position 5 when only 5 rows exist at indices 0 to 4.
                            return dataList.get(position).getTitle();
                        }
                        return null;
                    }
                })
                //设置背景色
                .setGroupBackground(getResources().getColor(R.color.buyer_color))

                //设置高度
                .setGroupHeight(DensityUtil.dip2px(mContext, 40))
                //设置分隔线
                .setDivideColor(getResources().getColor(R.color.home_line))
                .setDivideHeight(DensityUtil.dip2px(mContext, 1))
                //初始化属性
                .setGroupTextColor(Color.WHITE)
                .setGroupTextSize(DensityUtil.sp2px(mContext, 15))
                .setTextSideMargin(DensityUtil.dip2px(mContext, 10))

                .setHeaderCount(0)
                .setTextSideMargin(DensityUtil.dip2px(mContext, 15))

                .build();


        DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext,
                new LinearLayoutManager(mContext).getOrientation());

        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_list));
        // Only the sticky decoration is added, so it sits at index 0 and is what
        // removeItemDecorationAt(0) later removes.
        mRecyclerView.addItemDecoration(decoration);

        //1.设置布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //2.设置适配器
        mAdapter = new HomeSecondAdapter(dataList, mContext);
        // The adapter receives dataList, the same list that getDataFromServer fills, so later
        // in-place changes show after notifyDataSetChanged.
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();



    }


    @Override
    protected void initView(View view) {

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Any scroll state change, including the start of a drag, marks that the user has
                // scrolled.
                isScroll = true;

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot move further down, meaning
                // its end is on screen.
                super.onScrolled(recyclerView, dx, dy);
                //判断是否滚动到底部
                if(!recyclerView.canScrollVertically(1)){
                    if(isScroll){
                    }
                }

            }
        });


    }

    @Override
    public int getLayoutId() {
        return R.layout.reseved_fragment;
    }
}
