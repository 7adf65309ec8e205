/*
 * Shows one screen of same-level partners. A header shows a province name plus city, area and
 * total counts, and below it is a paged list of distributors. Each resume sends two separate
 * Retrofit requests: one fills the header, and the other reloads the list from offset zero. A
 * scroll listener then appends further pages of `limit` items while the last parsed page reports a
 * next URL. All three requests handle 401 the same way, by clearing stored login data and sending
 * the user to the login screen. Tapping a row opens a CityFragment for that row's seq on the back
 * stack.
 */
package cn.jalrenia.spods.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.activity.LoginActivity;
import cn.jalrenia.spods.adapter.ColleagueAdapter;
import cn.jalrenia.spods.base.BaseFragment;
import cn.jalrenia.spods.base.SeeDoApplication;
import cn.jalrenia.spods.bean.ProvideListBean;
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

import static java.net.HttpURLConnection.HTTP_INTERNAL_ERROR;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_OK;
import static java.net.HttpURLConnection.HTTP_UNAUTHORIZED;

//同级渠道商（即城市经销商）页面

public class ProviderFragment extends BaseFragment implements View.OnClickListener, ColleagueAdapter.OnItemClickListener{

    /**
     * Back control in the title bar; it is the only view registered with onClick(View), so tapping
     * it finishes the host activity.
     */
    private LinearLayout mBackView;
    /**
     * Despite the field name, this shows the province name from the header request, and the same
     * text also goes to mTvType.
     */
    private TextView mTvProviderNum;
    private TextView mTvCityerNum;
    private TextView mTvAreaNum;
    private TextView mTvAllNum;
    private RecyclerView mRecyclerView;
    private TextView mTextView;
    private TextView mTvType;

    /**
     * Read from the "finish" argument; it stays false when the fragment has no arguments.
     */
    private boolean mIsFinish;
    /**
     * Backing list handed to the adapter by reference. Requests clear or extend it in place and
     * then notify the adapter, so it must never be swapped for a new list object.
     */
    private List<ProvideListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    private ColleagueAdapter mAdapter;
    /**
     * Stays false until the first scroll state change, so onScrolled calls made only during layout
     * cannot start a page load.
     */
    private boolean isScroll;
    /**
     * Prevents overlapping page loads. getMoreData sets it on entry, and every outcome of that
     * request clears it.
     */
    private boolean isLoading;
    /**
     * Offset of the last page appended: getListData resets it to 0, and each successful
     * getMoreData adds limit to it.
     */
    private int offset = 0;
    private int limit = 20;
    /**
     * Most recently parsed page response; its next URL decides whether reaching the bottom loads
     * another page, and it stays null until a page parses.
     */
    private ProvideListBean mBean;

    @Override
    public int getLayoutId() {
        return R.layout.content_fragment;
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mIsFinish = arguments.getBoolean("finish");
        }
        mTextView.setText(R.string.sales_partners);//标题

        // The adapter shares mList, so later in-place edits plus notifyDataSetChanged are enough
        // to refresh the rows.
        mAdapter = new ColleagueAdapter(mList, mContext);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mBackView.setOnClickListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both requests run on every resume, including a return from CityFragment, so the header
        // and the first page are refetched each time. Each request shows and hides the loading
        // dialog on its own.
        getDataFromServer();
        getListData();
    }

    private void getListData() {
        // Starting again from 0 makes the next getMoreData ask for the second page, e.g. offset 20
        // when limit is 20.
        offset = 0;
        AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {

            // Shown before the request is queued; the callbacks and the outer catch below hide it
            // again.
            showLoadDialog(mContext.getResources().getString(R.string.loading));//加载内容遮罩

            //创建JSON
            JSONObject jsonObject = new JSONObject();
            // This object is only logged; the request itself takes offset, limit and "distributor"
            // as call arguments.
            jsonObject.put("offset", offset);
            jsonObject.put("limit", limit);
            jsonObject.put("target", "distributor");
            Lggr.d("json : " + jsonObject.toString());

            //创建RequestBody
            Call<ResponseBody> call = service.getPartnersList(offset, limit, "distributor");
            //回调
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Callbacks can arrive after the view is destroyed; in that case the early
                    // return skips every view update and the dialog hide.
                    if (getView() == null) return;
                    try {
                        int code = response.code();
                        Lggr.d("response.code(): " + code);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (code) {

                            case HTTP_OK://200
                                //list数据
                                String string = response.body().string();
                                JSONObject object = new JSONObject(string);
                                // The same string is parsed twice: into a JSONObject used only for
                                // logging, and into the typed bean stored in mBean for the paging
                                // check.
                                mBean = JsonUtil.parseJson(string, new TypeToken<ProvideListBean>() {
                                }.getType());
                                List<ProvideListBean.DataBeanX.DataBean> list = mBean.getData().getData();
                                // Clearing and refilling the shared list replaces the rows while
                                // keeping the adapter's reference valid.
                                mList.clear();
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                                Lggr.d("ProviderFragment: " + object.toString());
                                break;
                            case HTTP_UNAUTHORIZED://401
                                // Confirming logs the user out: the login flag becomes false, both
                                // tokens are blanked, the login screen opens, and the host
                                // activity finishes so back does not return here.
                                showSingleDialog(getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick(Dialog dialog) {
                                        mPrefBase.put("IS_LOGIN", false); //判断是否已登录
                                        mPrefBase.put("ACCESS_TOKEN", ""); //登录携带的token
                                        mPrefBase.put("REFRESH_TOKEN", ""); //刷新token
                                        dialog.dismiss();
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        startActivity(intent);
                                        mActivity.finish();
                                    }
                                });
                                break;
                            case HTTP_NOT_FOUND://404
                                showSingleDialog("Not Found");
                                break;
                            case HTTP_INTERNAL_ERROR://500
                                showSingleDialog(getResources().getString(R.string.network_fail));
                                break;
                            default:
                                // Any other status shows the raw code and message, e.g. a 403
                                // displays "code: 403" with the server's message on the next line.
                                showSingleDialog("code: " + code + "\nmessage: " + response.message());
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showSingleDialog(getString(R.string.error_400));
                    } catch (IOException e) {
                        e.printStackTrace();
                        showSingleDialog(getString(R.string.error_400));
                    }
                    // Runs after every status branch and after either caught exception, so the
                    // dialog closes for each response that gets past the view check.
                    hideLoadDialog();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (getView() == null) return;
                    // A network failure of the first-page request is only logged; no dialog is
                    // shown, unlike in getMoreData.
                    t.printStackTrace();
                    hideLoadDialog();
                }
            });
        } catch (Exception e) {
            // Catches a JSONException from put or any error while creating the call, so the dialog
            // shown above is not left open.
            e.printStackTrace();
            hideLoadDialog();
        }
    }

    /**
     * 上面四个控件
     */
    private void getDataFromServer() {
        // Fetches the header summary with no paging arguments; the response fills the province
        // name and the three counts.
        AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));

            //创建JSON
            JSONObject jsonObject = new JSONObject();
            // Logs an empty object; the request itself sends no body.
            Lggr.d("json : " + jsonObject.toString());

            //创建RequestBody
            Call<ResponseBody> call = service.getPartnersCity();
            //回调
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (getView() == null) return;
                    try {
                        int code = response.code();
                        Lggr.d("response.code(): " + code);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (code) {

                            case HTTP_OK://200
                                //四个控件接收数据
                                String string = response.body().string();
                                JSONObject object = new JSONObject(string);
                                // A missing or non-object "data" yields null and exits the switch
                                // before any view changes; the dialog still closes after the
                                // switch.
                                JSONObject dataStr = object.optJSONObject("data");
                                if (dataStr == null) break;
                                // optInt returns 0 for absent or non-numeric values, so missing
                                // counts show as "0".
                                int area_count = dataStr.optInt("area_count");
                                int child_count = dataStr.optInt("child_count");
                                int city_count = dataStr.optInt("city_count");
                                JSONObject provinceStr = dataStr.optJSONObject("province");
                                // Without a "province" object both name views show empty text.
                                String name = provinceStr == null ? "" : provinceStr.optString("name");
                                //赋值
                                mTvProviderNum.setText(name);
                                mTvType.setText(name);
                                // Appending "" turns the int into a String; passing the bare int
                                // would make setText treat it as a resource id.
                                mTvCityerNum.setText(city_count + "");
                                mTvAreaNum.setText(area_count + "");
                                mTvAllNum.setText(child_count + "");
                                Lggr.d("ProviderFragment: " + object.toString());
                                break;
                            case HTTP_UNAUTHORIZED://401
                                showSingleDialog(getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick(Dialog dialog) {
                                        mPrefBase.put("IS_LOGIN", false); //判断是否已登录
                                        mPrefBase.put("ACCESS_TOKEN", ""); //登录携带的token
                                        mPrefBase.put("REFRESH_TOKEN", ""); //刷新token
                                        dialog.dismiss();
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        startActivity(intent);
                                        mActivity.finish();
                                    }
                                });
                                break;
                            case HTTP_NOT_FOUND://404
                                showSingleDialog("Not Found");
                                break;
                            case HTTP_INTERNAL_ERROR://500
                                showSingleDialog(getResources().getString(R.string.network_fail));
                                break;
                            default:
                                showSingleDialog("code: " + code + "\nmessage: " + response.message());
                                break;
                        }
                    } catch (JSONException e) {
                        // Parse and read errors here are only logged, so the header keeps whatever
                        // values it showed before.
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
    protected void initView(View view) {
        // Title bar views are looked up inside the included list layout; the rest come from the
        // whole fragment view.
        View layout = view.findViewById(R.id.layout_colleague_list);
        mBackView = layout.findViewById(R.id.layoutBack);
        mTextView = layout.findViewById(R.id.textTitle);

        mTvType = view.findViewById(R.id.tv_type_info);
        mTvProviderNum = view.findViewById(R.id.tv_provider_num);
        mTvCityerNum = view.findViewById(R.id.tv_city_num);
        mTvAreaNum = view.findViewById(R.id.tv_area_num);
        mTvAllNum = view.findViewById(R.id.tv_all_num);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        //分割线样式
        DividerItemDecoration itemDecoration = new DividerItemDecoration(mContext, new LinearLayoutManager(mContext).getOrientation());
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_list));
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        //设置滚动监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d("", "onScrollStateChanged: -----1------------");
                isScroll = true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once no content is left below, i.e. the list is
                // at its bottom.
                if (!recyclerView.canScrollVertically(1) && isScroll) {
                    // Loads only when the last page gave a next URL and no load is in flight;
                    // since mBean is null until the first page parses, no paging happens before
                    // that.
                    if (mBean != null && mBean.getData().getNext_url() != null && !isLoading) {
                        getMoreData();//滑到底部时调用//没有下一页时不调用
                    }
                }
            }
        });
    }

    /**
     * 上拉刷新，下一页数据
     */
    private void getMoreData() {
        // Set first, so the repeated onScrolled calls during this request cannot start another
        // one.
        isLoading = true;
        AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {

            showLoadDialog(mContext.getResources().getString(R.string.loading));

            //创建JSON
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("offset", offset);
            jsonObject.put("limit", limit);
            jsonObject.put("target", "distributor");
            Lggr.d("json : " + jsonObject.toString());

            //创建RequestBody
            Call<ResponseBody> call = service.getPartnersList(offset + limit, limit, "distributor");
            //回调
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Cleared before the view check so the flag resets even when the view is
                    // already gone.
                    isLoading = false;
                    if (getView() == null) return;
                    try {
                        int code = response.code();
                        Lggr.d("response.code(): " + code);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (code) {

                            case HTTP_OK:
                                String string = response.body().string();
                                JSONObject object = new JSONObject(string);

                                //加载其余的数据
                                mBean = JsonUtil.parseJson(string, new TypeToken<ProvideListBean>() {
                                }.getType());

                                List<ProvideListBean.DataBeanX.DataBean> list = mBean.getData().getData();
                                // Appends rather than clears, so earlier pages stay in the list.
                                mList.addAll(list);
                                // After success the offset points at this page; e.g. 0 becomes 20,
                                // and the next request asks for 40.
                                offset += limit;
                                mAdapter.notifyDataSetChanged();

                                Lggr.d("ProviderFragment: " + object.toString());
                                break;
                            case HTTP_UNAUTHORIZED://401
                                showSingleDialog(getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick(Dialog dialog) {
                                        mPrefBase.put("IS_LOGIN", false); //判断是否已登录
                                        mPrefBase.put("ACCESS_TOKEN", ""); //登录携带的token
                                        mPrefBase.put("REFRESH_TOKEN", ""); //刷新token
                                        dialog.dismiss();
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        startActivity(intent);
                                        mActivity.finish();
                                    }
                                });
                                break;
                            case HTTP_NOT_FOUND://404
                                showSingleDialog("Not Found");
                                break;
                            case HTTP_INTERNAL_ERROR://500
                                showSingleDialog(getResources().getString(R.string.network_fail));
                                break;
                            default:
                                // Unlike the other two requests, unknown statuses here show the
                                // generic error_400 text instead of the code.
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
                    // Unlike the first-page request, a network failure while paging also shows a
                    // network_fail dialog.
                    showSingleDialog(getString(R.string.network_fail));
                }
            });
        } catch (Exception e) {
            // Also cleared when building the call throws, so a later scroll can try again.
            isLoading = false;
            e.printStackTrace();
            hideLoadDialog();
        }
    }

    @Override
    public void onClick(View v) {
        mActivity.finish();
    }

    @Override
    public void onClick(int position) {
        // Called by the adapter's item listener with the tapped row's position.
        changeToAnotherFragment(position);
    }


    private void changeToAnotherFragment(int position) {
        CityFragment cityFragment = new CityFragment();//城市经销商
        Bundle bundle = new Bundle();
        // The position indexes mList directly, which matches the adapter rows because both use the
        // same list.
        bundle.putInt("seq", mList.get(position).getSeq());//把从adapter里的点击事件用接口暴露得到的position传了出来，就能得到相应的数据。
        cityFragment.setArguments(bundle);
        // Replaces this fragment in the content_fragment container and adds the change to the back
        // stack, so back returns here and onResume reloads both requests.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)//设置Fragment切换动画
                .replace(R.id.content_fragment, cityFragment)
                .addToBackStack(null)
                .commit();
    }

}
