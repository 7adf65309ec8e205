/*
 * Shows one city's partner breakdown: a header filled from a per-city summary request, and a paged
 * RecyclerView list of partners filtered by the same "seq" argument. Each onResume starts two
 * independent requests: getDataFromServer for the header, and getListData for the first page,
 * which resets offset to 0 and replaces mList. Scrolling to the bottom calls getMoreData, which
 * appends the next page while mBean's next_url is non-null and no other load is running. offset,
 * mBean, isScroll and isLoading are the state those calls share. Every Retrofit callback checks
 * getView() before touching a view, and tapping a row pushes an AreaFragment for that row.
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

/**
 * Serves both as the back-row click listener and as the adapter's row listener; the two onClick
 * overloads differ by parameter, a View versus a row position.
 */
public class CityFragment extends ColleagueFragment implements View.OnClickListener, ColleagueAdapter.OnItemClickListener {
    /**
     * City key read from the "seq" argument (0 when absent) and sent as the city parameter of both
     * the summary request and the list requests.
     */
    private int              mSeq;
    /**
     * When true, the back row finishes the whole host activity instead of popping one back-stack
     * entry.
     */
    private boolean          mIsFinish;
    private LinearLayout     mBackView;
    private TextView         mTextView;
    private TextView         mTvType;
    private TextView         mTvProviderNum;
    private TextView         mTvCityerNum;
    private TextView         mTvAreaNum;
    private TextView         mTvAllNum;
    private RecyclerView     mRecyclerView;
    private ColleagueAdapter mAdapter;
    /**
     * Rows handed to the adapter; getListData clears and refills it, getMoreData appends to it,
     * and each change is followed by notifyDataSetChanged.
     */
    private List<ProvideListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    /**
     * Last parsed page; its next_url decides whether reaching the bottom may fetch another page,
     * and it stays null until the first list response, so no load-more runs before then.
     */
    private ProvideListBean mBean;
    /**
     * Start index of the last page merged into mList; getListData resets it to 0 and each
     * successful getMoreData raises it by limit.
     */
    private int offset = 0;
    private int limit = 20;
    /**
     * Set by the first scroll-state change and not cleared here, so load-more waits until the user
     * has touched the list, even if onScrolled is dispatched earlier without a user scroll, for
     * example after layout.
     */
    private boolean isScroll;
    /**
     * Keeps load-more requests from overlapping; only getMoreData sets it, and each of its
     * outcomes (response, failure, thrown exception) clears it.
     */
    private boolean isLoading;

    @Override
    protected void initData() {
        // Arguments are optional; without them mIsFinish stays false and mSeq stays 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mIsFinish = arguments.getBoolean("finish");
            mSeq = arguments.getInt("seq", 0);
        }
        // Uses views assigned in initView, so initView has to run first.
        mTextView.setText(R.string.sales_partners);

        // The adapter starts with the empty mList; rows appear only after getListData's response
        // fills it.
        mAdapter = new ColleagueAdapter(mList, mContext);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mBackView.setOnClickListener(this);
        mAdapter.setOnItemClickListener(this);
    }


    @Override
    protected void initView(View rootView) {
        // The back row and title are looked up inside the layout_colleague_list container, while
        // the counters and the list come straight from rootView.
        View layout = rootView.findViewById(R.id.layout_colleague_list);
        mBackView = layout.findViewById(R.id.layoutBack);
        mTextView = layout.findViewById(R.id.textTitle);

        mTvType = rootView.findViewById(R.id.tv_type_info);
        mTvProviderNum = rootView.findViewById(R.id.tv_provider_num);
        mTvCityerNum = rootView.findViewById(R.id.tv_city_num);
        mTvAreaNum = rootView.findViewById(R.id.tv_area_num);
        mTvAllNum = rootView.findViewById(R.id.tv_all_num);
        mRecyclerView = rootView.findViewById(R.id.recycler_view);

        // A throwaway LinearLayoutManager only supplies its default vertical orientation for the
        // divider, which is drawn with divider_list.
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
                // canScrollVertically(1) is false once the list cannot move further down, meaning
                // the last row is in view; the nested checks then require a prior user scroll, a
                // loaded page with a next_url, and no load in flight.
                if (!recyclerView.canScrollVertically(1)) {
                    if (isScroll) {
                        if (mBean != null) {
                            if (mBean.getData().getNext_url() != null && !isLoading) {
                                getMoreData();
                            }
                        }
                    }
                }
            }

        });
    }

    /**
     * Fetches the page after the current one and appends it. Example with limit 20: after
     * getListData offset is 0, so this asks for offset 20; on success offset becomes 20 and the
     * next call asks for 40. On failure offset is unchanged, so the next bottom-scroll asks for
     * the same page again.
     */
    private void getMoreData() {
        // Set before anything else so further onScrolled events during this request are ignored.
        isLoading = true;
        AlbatrossService service =
                ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject json = new JSONObject();
            json.put("offset", offset);
            json.put("limit", limit);
            json.put("target", "agency");
            json.put("city", mSeq);
            Lggr.d("json : " + json.toString());
            // The offset sent is offset + limit, the next page, not the stored offset.
            Call<ResponseBody> call = service.getPartnersList(offset + limit, limit, "agency", mSeq);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Cleared before the getView() check so a response that arrives after the view
                    // is gone still lets later loads run.
                    isLoading = false;
                    if (getView() == null) return;
                    try {
                        int code = response.code();
                        Lggr.d("response.code(): " + code);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (code) {
                            case 200:
                                // A response body can be read only once, so this one string feeds
                                // both the JSONObject used for logging and the bean parse.
                                String string = response.body().string();
                                JSONObject jsonObject = new JSONObject(string);
                                mBean = JsonUtil.parseJson(string, new TypeToken<ProvideListBean>() {
                                }.getType());
                                // New rows go after the existing ones, and mBean now holds this
                                // page, so its next_url governs the following load-more.
                                List<ProvideListBean.DataBeanX.DataBean> data = mBean.getData().getData();
                                mList.addAll(data);
                                // Advances only after a successful parse, keeping offset in step
                                // with the rows already in mList.
                                offset += limit;
                                mAdapter.notifyDataSetChanged();
                                Lggr.d("ProviderFragment: " + jsonObject.toString());
                                break;
                            // A 401 offers one button that clears the stored login flag and both
                            // tokens, then opens LoginActivity and finishes the host activity, so
                            // the user must sign in again.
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
                    // Reached after every handled status and after both catch blocks, so the
                    // loading dialog closes on each path that gets past the getView() check.
                    hideLoadDialog();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Same order as in onResponse: the flag is cleared even when the view is
                    // already gone, and then the network error dialog is shown.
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

    /**
     * Loads the summary for city mSeq and fills the header with the province and city names plus
     * the area and child counts. It changes no list or paging state, so it can run alongside
     * getListData.
     */
    private void getDataFromServer() {
        AlbatrossService service =
                ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject json = new JSONObject();
            json.put("city", mSeq);
            Lggr.d("json : " + json.toString());
            Call<ResponseBody> call = service.getPartnersByCity(mSeq);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (getView() == null) return;
                    // The dialog closes before the body is parsed here, so a parse error further
                    // down needs no extra hideLoadDialog.
                    hideLoadDialog();
                    try {
                        int code = response.code();
                        Lggr.d("response.code(): " + code);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (code) {
                            case 200:
                                String string = response.body().string();
                                JSONObject jsonObject = new JSONObject(string);
                                // optJSONObject returns null when "data" is missing or not an
                                // object, and the header then keeps its previous text.
                                JSONObject data = jsonObject.optJSONObject("data");
                                if (data == null) break;
                                // optInt falls back to 0, so a missing count shows "0".
                                int areaCount = data.optInt("area_count");
                                int childCount = data.optInt("child_count");
                                JSONObject pjo = data.optJSONObject("province");
                                JSONObject cjo = data.optJSONObject("city");
                                // Missing province or city objects become empty names; for
                                // example, no "city" gives a type line of the province name
                                // followed by ">".
                                String province = pjo == null ? "" : pjo.optString("name");
                                String city = cjo == null ? "" : cjo.optString("name");
                                // The provider counter shows the province name and the city
                                // counter shows the city name, while the type line joins the two
                                // with ">".
                                mTvProviderNum.setText(province);
                                mTvType.setText(province + ">" + city);
                                mTvCityerNum.setText(city);
                                mTvAreaNum.setText(areaCount + "");
                                mTvAllNum.setText(childCount + "");
                                Lggr.d("ProviderFragment: " + jsonObject.toString());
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


    /**
     * Loads the first page (offset 0, limit 20) and replaces mList with it, which also restarts
     * the paging that getMoreData continues from. It leaves isLoading alone.
     */
    private void getListData() {
        // Reset before the request is sent, so after this call getMoreData computes its next page
        // from 0.
        offset = 0;
        AlbatrossService service =
                ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject json = new JSONObject();
            json.put("offset", offset);
            json.put("limit", limit);
            json.put("target", "agency");
            json.put("city", mSeq);
            Lggr.d("json : " + json.toString());
            Call<ResponseBody> call = service.getPartnersList(offset, limit, "agency", mSeq);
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
                            case 200:
                                String string = response.body().string();
                                JSONObject jsonObject = new JSONObject(string);
                                mBean = JsonUtil.parseJson(string, new TypeToken<ProvideListBean>() {
                                }.getType());

                                List<ProvideListBean.DataBeanX.DataBean> data = mBean.getData().getData();
                                // Clearing before adding drops rows from any earlier pages, so a
                                // resume shows only the first page again.
                                mList.clear();
                                mList.addAll(data);
                                mAdapter.notifyDataSetChanged();
                                Lggr.d("ProviderFragment: " + jsonObject.toString());
                                Lggr.d("ProviderFragment: " + (mBean.getData().getNext_url() == null) + "");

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
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Closes the dialog after every status and after parse errors, which show no
                    // dialog here.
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
    public int getLayoutId() {
        return R.layout.content_fragment;
    }

    /**
     * Both requests start each time the fragment resumes, so the header is refreshed and the list
     * reloads from the first page.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDataFromServer();
        getListData();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Mark this fragment as the selected Fragment.
        backHandlerInterface.setSelectedFragment(this);
    }
    /**
     * Handles only the back row; the "finish" argument decides between closing the activity and a
     * normal back press.
     */
    @Override
    public void onClick(View v) {
        if (mIsFinish) {
            mActivity.finish();
        } else {
            mActivity.onBackPressed();
        }
    }

    /**
     * Opens the tapped row's area view: the row's seq becomes the AreaFragment's "seq" argument,
     * and the transaction replaces content_fragment and is added to the back stack, so back
     * returns to this city.
     */
    @Override
    public void onClick(int position) {
        AreaFragment areaFragment = new AreaFragment();
        Bundle bundle = new Bundle();
        // position must index a row currently in mList.
        bundle.putInt("seq", mList.get(position).getSeq());
        areaFragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.content_fragment, areaFragment).addToBackStack(null).commit();
    }
}
