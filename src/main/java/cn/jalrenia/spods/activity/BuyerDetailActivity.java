/*
 * Shows one buyer's shop details and a paged list of its sales, keyed by the seq passed in the
 * launching intent. onCreate binds the views and builds the list with a scroll listener. Every
 * onResume starts a fresh load, and scrolling to the bottom asks for the next page.
 * getDataFromServer enqueues a request whose callback fills mList, the header views, mBean,
 * mCategory and mPhone. The scroll listener and the callback share offset, limit and isLoading,
 * and a non-null mBean gates both paging and the change button.
 */
package cn.jalrenia.spods.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.adapter.BuyerDetailAdapter;
import cn.jalrenia.spods.base.BaseActivity;
import cn.jalrenia.spods.base.SeeDoApplication;
import cn.jalrenia.spods.bean.BuyerDetailBean;
import cn.jalrenia.spods.customview.SingleBtnDialog;
import cn.jalrenia.spods.http.AlbatrossService;
import cn.jalrenia.spods.http.ServiceGenerator;
import cn.jalrenia.spods.util.JsonUtil;
import cn.jalrenia.spods.util.Lggr;
import cn.jalrenia.spods.util.PrefBase;
import cn.jalrenia.spods.util.ToastUtils;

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

public class BuyerDetailActivity extends BaseActivity {
    @Bind(R.id.layoutBack)
    LinearLayout mLayoutBack;
    @Bind(R.id.textTitle)
    TextView mTextTitle;
    @Bind(R.id.iv_photo)
    ImageView mIvPhoto;
    @Bind(R.id.tv_change)
    TextView mTvChange;
    @Bind(R.id.tv_name)
    TextView mTvName;
    @Bind(R.id.tv_address)
    TextView mTvAddress;
    @Bind(R.id.tv_date)
    TextView mTvDate;
    @Bind(R.id.iv_phone)
    ImageView mIvPhone;
    @Bind(R.id.tv_list_num)
    TextView mTvListNum;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * The adapter holds this same list instance, so the callback clears and appends to it in place
     * rather than replacing it. Otherwise notifyDataSetChanged would not show the new rows.
     */
    private List<BuyerDetailBean.DataBeanX.DataBean.SalesBean> mList = new ArrayList<>();

    private BuyerDetailAdapter mAdapter;
    private int mSeq;
    private PrefBase mPrefBase;
    private BuyerDetailBean mBean;
    private String mCategory;
    /**
     * offset is the start index of the last page loaded successfully, and limit is the page size.
     * A fresh load resets both to 0 and 20.
     */
    private int offset = 0;
    private int limit = 20;
    /**
     * isScroll becomes true after the first scroll-state change. This keeps the onScrolled call
     * that comes from the initial layout from triggering a load-more.
     */
    private boolean isScroll;
    /**
     * isLoading blocks a second load-more while one is in flight. Every exit path of the request
     * clears it.
     */
    private boolean isLoading;
    private String mPhone;


    /**
     * setStatusBarColor exists only from API 21, hence the LOLLIPOP requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_detail);
        ButterKnife.bind(this);
        getWindow().setStatusBarColor(getResources().getColor(R.color.buyer_color));
        // Let the window draw the system bar backgrounds
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        initData();
        initEvent();
    }

    private void initData() {
        // Falls back to -1 when the launching intent carries no seq. That value is still sent to
        // the server.
        mSeq = getIntent().getIntExtra("seq", -1);

        mTextTitle.setText(R.string.buyer_detail);
        // A new LinearLayoutManager is vertical by default, so the divider orientation matches the
        // manager set a few lines below.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, new LinearLayoutManager(mContext).getOrientation());
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_list));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mPrefBase = new PrefBase(mContext);
        mAdapter = new BuyerDetailAdapter(mContext, mList);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                isScroll = true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list cannot move further down. More is
                // fetched only when the server has reported a next_url and no load is already
                // running.
                if (!recyclerView.canScrollVertically(1) && isScroll) {
                    if (mBean != null && mBean.getData().getNext_url() != null && !isLoading) {
                        getDataFromServer(true);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDataFromServer(false);
    }

    /**
     * A fresh load (isLoadMore false) restarts at offset 0. A load-more asks for the page after
     * the current offset, and the results are either appended to or replace mList.
     */
    private void getDataFromServer(boolean isLoadMore) {
        if (isLoadMore) {
            isLoading = true;
        } else {
            offset = 0;
            limit = 20;
        }
        // Worked example: the first load sends page 0 and offset stays 0. The first load-more
        // sends 0 + 20 = 20 and offset becomes 20 on success. The next one sends 40.
        final int page = isLoadMore ? offset + limit : offset;

        AlbatrossService service =
                ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            // The dialog is shown before the request is enqueued and hidden in both onResponse and
            // onFailure.
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            // This JSON object is only written to the log. The request itself takes mSeq, page and
            // limit as arguments.
            JSONObject json = new JSONObject();
            json.put("seq", mSeq);
            json.put("offset",offset );
            json.put("limit", limit);
            Lggr.d("json : " + json.toString());

            service.getBuyerDetails(mSeq,page,limit).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // isLoading is reset before any parsing, so an early return or a caught
                    // exception below cannot leave paging blocked.
                    isLoading = false;
                    hideLoadDialog();
                    Lggr.d("response.code(): " + response.code());
                    Lggr.d("response.message(): " + response.message());
                    Lggr.d("response.headers(): " + response.headers());

                    if (response != null) {
                        if (response.code() == 200) {
                            try {
                                String jsonStr = response.body().string();
                                JSONObject json = new JSONObject(jsonStr);

                                Lggr.d("BuyerDetail" + json.toString());
                                BuyerDetailBean bean = JsonUtil.parseJson(jsonStr,new TypeToken<BuyerDetailBean>(){}.getType());
                                // A response without data.data is ignored. mBean, the list and the
                                // header keep their previous values.
                                if (bean.getData() == null || bean.getData().getData() == null ) return;
                                mBean = bean;
                                // The category name is read from the raw JSON path
                                // data.data.shop.shop_category.name_zh. It becomes an empty string
                                // when the shop or its category object is missing.
                                JSONObject shopJson = json.optJSONObject("data").optJSONObject("data").optJSONObject("shop");
                                JSONObject category = shopJson == null ? null : shopJson.optJSONObject("shop_category");
                                mCategory = category == null ? "" : category.optString("name_zh");
                                // Only a fresh load clears the list. That avoids duplicate rows
                                // when onResume runs again, for example after returning from the
                                // edit screen.
                                if (!isLoadMore){
                                    mList.clear();
                                }
                                List<BuyerDetailBean.DataBeanX.DataBean.SalesBean> list = mBean.getData().getData().getSales();
                                mList.addAll(list);
                                // offset advances only after a successful parse. A failed
                                // load-more leaves it unchanged, so the next bottom-scroll asks
                                // for the same page again.
                                offset = page;
                                mAdapter.notifyDataSetChanged();

                                BuyerDetailBean.DataBeanX.DataBean.ShopBean shop = mBean.getData()
                                        .getData().getShop();
                                mTvName.setText(shop == null ? "" : shop.getName());
                                if (shop != null) {
                                    String province = shop.getProvince() == null ? "" : shop
                                            .getProvince().getName();
                                    String city = shop.getCity() == null ? "" : shop
                                            .getCity().getName();
                                    String area = shop.getArea() == null ? "" : shop
                                            .getArea().getName();
                                    mTvAddress.setText(province + " " + city + " " + area);
                                    // Concatenating with an empty string turns the numeric total
                                    // quantity into text for the TextView.
                                    mTvListNum.setText("" + shop.getTotal_quantity());
                                    // Keeps only the text before the first space of created_at,
                                    // which drops a time part such as "... 10:00:00".
                                    mTvDate.setText(shop.getCreated_at().split(" ")[0]);
                                    mPhone = shop.getOwner_phone_num();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                showSingleDialog(getString(R.string.error_400));
                            } catch (IOException e) {
                                e.printStackTrace();
                                showSingleDialog(getString(R.string.error_400));
                            }
                        } else if (response.code() == 401) {
                            // BadTokenException is caught because the activity's window may no
                            // longer be valid when the response arrives, and showing the dialog
                            // would then fail.
                            try {
                                showSingleDialog(getResources()
                                                .getString(R.string.network_401),
                                        new SingleBtnDialog.onYesOnclickListener() {
                                            @Override
                                            public void onYesClick(Dialog dialog) {
                                                // Confirming the 401 dialog clears the stored login
                                                // flag and both tokens. It then opens LoginActivity
                                                // and finishes this screen.
                                                mPrefBase.put("IS_LOGIN", false);
                                                mPrefBase.put("ACCESS_TOKEN", "");
                                                mPrefBase.put("REFRESH_TOKEN", "");
                                                dialog.dismiss();
                                                Intent intent = new Intent(mContext, LoginActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        });
                            } catch (WindowManager.BadTokenException e) {
                                e.printStackTrace();
                            }
                        } else if (response.code() == 404) {
                            showSingleDialog("Not Found");
                        } else if (response.code() == 500) {
                            showSingleDialog(getResources()
                                    .getString(R.string.network_fail));
                        } else {
                            showSingleDialog(getString(R.string.error_400));
                        }
                    } else {
                        showSingleDialog(getResources()
                                .getString(R.string.network_fail));
                    }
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
            // Reached when building the request or showing the dialog throws before enqueue.
            // isLoading is reset here because neither callback will run.
            isLoading = false;
            e.printStackTrace();
        }
    }

    private void initEvent() {
    }

    @OnClick({R.id.layoutBack, R.id.tv_change,R.id.iv_phone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutBack:
                finish();
                break;
            case R.id.tv_change:
                // Does nothing until a response carrying shop data has set mBean. This keeps the
                // repeated getShop() calls below from running on a null shop.
                BuyerDetailBean.DataBeanX.DataBean.ShopBean shop = mBean == null ? null : mBean.getData().getData().getShop();
                if (shop == null) break;
                Intent intent = new Intent(mContext, ModifyBuyerActivity.class);
                intent.putExtra("seq", mSeq);
                intent.putExtra("shop_name", mBean.getData().getData().getShop().getName());
                intent.putExtra("owner_name", mBean.getData().getData().getShop().getOwner_name());
                // Passes the date as shown in mTvDate, already cut to its date part, rather than
                // the raw created_at.
                intent.putExtra("time", mTvDate.getText().toString());
                intent.putExtra("phone", mBean.getData().getData().getShop().getOwner_phone_num());
                intent.putExtra("id", mBean.getData().getData().getShop().getId());
                intent.putExtra("address", mBean.getData().getData().getShop().getAddress_detail());
                // Missing province, city or area objects are passed as id 0 and an empty name.
                intent.putExtra("province_id", shop.getProvince() == null ? 0 : shop.getProvince().getSeq());
                intent.putExtra("city_id", shop.getCity() == null ? 0 : shop.getCity().getSeq());
                intent.putExtra("area_id", shop.getArea() == null ? 0 : shop.getArea().getSeq());
                intent.putExtra("province", shop.getProvince() == null ? "" : shop.getProvince().getName());
                intent.putExtra("city", shop.getCity() == null ? "" : shop.getCity().getName());
                intent.putExtra("area", shop.getArea() == null ? "" : shop.getArea().getName());
                intent.putExtra("category", mCategory);
                startActivity(intent);


                break;
            case R.id.iv_phone:
                call(mPhone);
                break;

        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. It does not place the call. A
     * null or empty number shows a toast instead, which is the case until a shop with an owner
     * phone has loaded.
     */
    private void call(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast("手机号为空");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + mobile);
        intent.setData(data);
        startActivity(intent);
    }

}
