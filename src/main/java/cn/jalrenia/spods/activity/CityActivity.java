/*
 * Shows one city's sales partners. On each resume it fetches a city summary into the header text
 * views and the first page of partners into a RecyclerView. A scroll listener appends further
 * pages when the list reaches its bottom and the last parsed page has a next URL. The city id
 * comes from the "seq" intent extra and goes into every request. mBean, mList, offset, isLoading
 * and isScroll are shared between the scroll listener and the Retrofit callbacks, which Retrofit
 * delivers on the Android main thread. Tapping a partner opens AreaActivity for that partner.
 */
package cn.jalrenia.spods.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.adapter.ColleagueAdapter;
import cn.jalrenia.spods.base.BaseActivity;
import cn.jalrenia.spods.base.SeeDoApplication;
import cn.jalrenia.spods.bean.ProvideListBean;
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

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for the back row (View.OnClickListener) and for list item taps (the
 * adapter's onClick(int)).
 */
public class CityActivity extends BaseActivity implements View.OnClickListener,ColleagueAdapter.OnItemClickListener {

    @Bind(R.id.layoutBack)
    LinearLayout mLayoutBack;
    @Bind(R.id.textTitle)
    TextView mTextTitle;
    @Bind(R.id.tv_type)
    TextView mTvType;
    @Bind(R.id.tv_type_info)
    TextView mTvTypeInfo;
    @Bind(R.id.tv_provider_num)
    TextView mTvProviderNum;
    @Bind(R.id.tv_city_num)
    TextView mTvCityNum;
    @Bind(R.id.tv_area_num)
    TextView mTvAreaNum;
    @Bind(R.id.tv_all_num)
    TextView mTvAllNum;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Used only by the 401 branches, to clear the stored login flag and tokens before sending the
     * user to LoginActivity.
     */
    private PrefBase mPrefBase;

    /**
     * City id read from the "seq" extra. It defaults to 0 when the extra is absent, and it is sent
     * with every request.
     */
    private int mSeq;
    private boolean mIsFinish;
    private ColleagueAdapter mAdapter;
    /**
     * Partner rows shown by the adapter. getListData clears and refills it, getMoreData appends to
     * it, and each change is followed by notifyDataSetChanged.
     */
    private List<ProvideListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    /**
     * Set to true by the first scroll state change and never reset. Paging therefore cannot start
     * until the user has scrolled at least once.
     */
    private boolean isScroll;
    /**
     * True while a getMoreData request is in flight. It is cleared on every outcome, including
     * response, failure and a thrown exception, so the bottom-of-list check cannot start a second
     * page request meanwhile.
     */
    private boolean isLoading;
    /**
     * Last parsed page from either list request. A non-null next_url in it is what allows another
     * page to be loaded.
     */
    private ProvideListBean mBean;
    /**
     * Page position used by the list requests. getListData resets it to 0, and each successful
     * getMoreData advances it by limit.
     */
    private int offset = 0;
    private int limit = 20;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        ButterKnife.bind(this);

        initData();
        initEvent();
    }

    private void initData() {
        // getIntExtra returns 0 when the extra is missing, so a missing extra still sends city 0.
        mSeq = getIntent().getIntExtra("seq", 0);

        mPrefBase = new PrefBase(mContext);
        mTextTitle.setText(R.string.sales_partners);

        mAdapter = new ColleagueAdapter(mList, mContext);
        mRecyclerView.setAdapter(mAdapter);
        // The list is still empty at this point; rows appear once getListData's response fills
        // mList.
        mAdapter.notifyDataSetChanged();
        // A throwaway LinearLayoutManager is created only to read its default orientation, which
        // is vertical, so the divider is drawn between rows.
        DividerItemDecoration divider = new DividerItemDecoration(mContext, new LinearLayoutManager(mContext).getOrientation());
        divider.setDrawable(getResources().getDrawable(R.drawable.divider_list));
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires on any state change, such as dragging or settling. It only records that
                // the user has scrolled at all.
                isScroll = true;
                Log.d("", "onScrollStateChanged: -----1------------");
            }

            // canScrollVertically(1) returning false means the list cannot move further down.
            // onScrolled can fire several times at the bottom, and the isLoading check keeps those
            // calls from queueing duplicate page requests.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reached the bottom and the server reports another page
                if (!recyclerView.canScrollVertically(1) && isScroll && mBean != null && mBean.getData().getNext_url() != null && !isLoading) {
                    getMoreData();
                }
            }
        });

        mLayoutBack.setOnClickListener(this);
        mAdapter.setOnItemClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, not only the first. Returning from AreaActivity
        // therefore refetches the header and reloads page one, which replaces any appended pages.
        getDataFromServer();
        getListData();

    }


    /**
     * Loads the next page and appends it to mList. The request offset is offset + limit, and
     * offset only advances after a 200 response. Example with limit 20: after the first page
     * offset is 0, so the first call asks for offset 20 and then sets offset to 20; the next call
     * asks for 40. A failed page leaves offset unchanged, so the same page is requested again.
     */
    private void getMoreData() {
        // Set before anything else, so that a scroll event arriving while this request is being
        // built cannot start another one.
        isLoading = true;
        AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));

            // The JSON object is built only to log the paging parameters. The request itself sends
            // them as arguments to getPartnersList.
            JSONObject json = new JSONObject();

            json.put("offset", offset);
            json.put("limit", limit);
            json.put("target", "agency");
            json.put("city", mSeq);
            Lggr.d("json : " + json.toString());
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

            Call<ResponseBody> req = service.getPartnersList(offset + limit, limit, "agency", mSeq);

            req.enqueue(new Callback<ResponseBody>() {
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

                                // string() consumes the response body, so the body is read once
                                // and the same text is used for both the JSONObject log and the
                                // Gson parse.
                                String bodyStr = response.body().string();
                                JSONObject jsonObject = new JSONObject(bodyStr);


                                // mBean is replaced with this page, so the next bottom check uses
                                // this page's next_url.
                                mBean = JsonUtil.parseJson(bodyStr, new TypeToken<ProvideListBean>() {
                                }.getType());
                                List<ProvideListBean.DataBeanX.DataBean> list = mBean.getData().getData();

                                mList.addAll(list);
                                // Advanced only here, after rows were appended. Error codes and
                                // exceptions leave offset where it was.
                                offset += limit;
                                mAdapter.notifyDataSetChanged();

                                Lggr.d("ProviderFragment: " + jsonObject.toString());
                                break;

                            case 404:
                                showSingleDialog("Not Found");
                                break;

                            case 401:
                                // On 401 the dialog's button clears IS_LOGIN and both tokens in
                                // preferences, opens LoginActivity and finishes this screen.
                                showSingleDialog((getResources().getString(R.string.network_401)), new SingleBtnDialog.onYesOnclickListener() {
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

                            case 500:
                                showSingleDialog((getResources().getString(R.string.network_fail)));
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
                    // Runs after the switch and after either catch, so the loading dialog closes
                    // on every handled response.
                    hideLoadDialog();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    isLoading = false;
                    t.printStackTrace();
                    hideLoadDialog();
                    showSingleDialog(getString(R.string.network_fail));
                }
            });


        } catch (Exception e) {
            isLoading = false;
            e.printStackTrace();
            hideLoadDialog();
        }

    }

    /**
     * Fetches the city summary and writes it into the header views. It shows no loading dialog
     * itself, but both of its callbacks hide the one shown by getListData. Whichever of the two
     * requests answers first therefore closes that dialog.
     */
    private void getDataFromServer() {

        AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {

            JSONObject json = new JSONObject();

            json.put("city", mSeq);

            Lggr.d("json : " + json.toString());
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

            Call<ResponseBody> req = service.getPartnersByCity(mSeq);

            req.enqueue(new Callback<ResponseBody>() {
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

                                String bodyStr = response.body().string();
                                JSONObject jsonObject = new JSONObject(bodyStr);


                                JSONObject date = jsonObject.optJSONObject("data");
                                // If the response has no "data" object, the break leaves the
                                // header views with whatever text they already had.
                                if (date == null) break;

                                // optInt returns 0 for a missing or non-numeric key, so absent
                                // counts display as "0".
                                int areaCount = date.optInt("area_count");
                                int childCount = date.optInt("child_count");

                                JSONObject provinceJson = date.optJSONObject("province");
                                JSONObject cityJson = date.optJSONObject("city");
                                // A missing province or city object becomes an empty string. For
                                // example, province "A" with no city shows "A" in the provider
                                // field and "A>" in the type info.
                                String name = provinceJson == null ? "" : provinceJson.optString("name");
                                String city = cityJson == null ? "" : cityJson.optString("name");

                                mTvProviderNum.setText(name);
                                mTvTypeInfo.setText(name+">"+city);
                                mTvCityNum.setText(city);
                                // Concatenating with "" turns the count into a string. Passing a
                                // bare int to setText would be read as a string resource id.
                                mTvAreaNum.setText("" +areaCount);
                                mTvAllNum.setText("" +childCount);
                                Lggr.d("ProviderFragment: " + jsonObject.toString());
                                break;

                            case 404:
                                showSingleDialog("Not Found");
                                break;

                            case 401:
                                showSingleDialog((getResources().getString(R.string.network_401)), new SingleBtnDialog.onYesOnclickListener() {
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

                            case 500:
                                showSingleDialog((getResources().getString(R.string.network_fail)));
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
     * Loads the first page and replaces the whole list with it. offset is reset to 0 before the
     * request, so later getMoreData calls count from the start again.
     */
    private void getListData() {
        offset = 0;

        AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));

            JSONObject json = new JSONObject();

            json.put("offset", offset);
            json.put("limit", limit);
            json.put("target", "agency");
            json.put("city", mSeq);
            Lggr.d("json : " + json.toString());
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

            Call<ResponseBody> req = service.getPartnersList(offset, limit, "agency", mSeq);

            req.enqueue(new Callback<ResponseBody>() {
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

                                String bodyStr = response.body().string();
                                JSONObject jsonObject = new JSONObject(bodyStr);

                                mBean = JsonUtil.parseJson(bodyStr, new TypeToken<ProvideListBean>() {
                                }.getType());
                                List<ProvideListBean.DataBeanX.DataBean> list = mBean.getData().getData();

                                // The list is cleared before adding, so repeated resumes show one
                                // copy of page one instead of stacking duplicates.
                                mList.clear();
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();

                                Lggr.d("ProviderFragment: " + jsonObject.toString());
                                // Logs whether next_url is null, which is the same value the
                                // scroll listener checks before paging.
                                Lggr.d("ProviderFragment: " + (mBean.getData().getNext_url() == null)+"");
                                break;

                            case 404:
                                showSingleDialog("Not Found");
                                break;

                            case 401:
                                showSingleDialog((getResources().getString(R.string.network_401)), new SingleBtnDialog.onYesOnclickListener() {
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

                            case 500:
                                showSingleDialog((getResources().getString(R.string.network_fail)));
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


    private void initEvent() {

    }

    /**
     * The only view registered with this listener is the back row, so any click here closes the
     * screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * pos indexes mList, so it must come from the rows currently shown. The partner's seq is
     * passed to AreaActivity as its "seq" extra.
     */
    @Override
    public void onClick(int pos) {
        Intent intent = new Intent(mContext,AreaActivity.class);
        intent.putExtra("seq",mList.get(pos).getSeq());
        startActivity(intent);
    }
}
