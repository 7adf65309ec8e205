/*
 * Drives the sales screen: two summary counts, a paged list of sales, and a button that starts a
 * new sale for a chosen buyer. Each onResume sends three concurrent Retrofit requests, for the
 * counts, the first sales page and the buyer list. Every callback first checks that the view still
 * exists, then hides the loading dialog and maps the HTTP code to a dialog; a 401 clears the
 * stored login and sends the user to LoginActivity. The offset and limit fields are shared by the
 * page reset, scroll-triggered load-more and the buyer request. Tapping a sale opens its detail
 * screen.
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
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.activity.LoginActivity;
import cn.jalrenia.spods.activity.NewBuyerActivity;
import cn.jalrenia.spods.activity.NewSalesActivity;
import cn.jalrenia.spods.activity.SalesDetailActivity;
import cn.jalrenia.spods.adapter.SalesAdapter;
import cn.jalrenia.spods.base.BaseFragment;
import cn.jalrenia.spods.base.SeeDoApplication;
import cn.jalrenia.spods.bean.BuyerBean;
import cn.jalrenia.spods.bean.MessageEvent;
import cn.jalrenia.spods.bean.SalesListBean;
import cn.jalrenia.spods.customview.CustomDialog;
import cn.jalrenia.spods.customview.SelectSalesDialog;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the View click handler for tv_new and as SalesAdapter's item-click listener; the two
 * onClick overloads are told apart by parameter type.
 */
public class SalesFragment extends BaseFragment implements View.OnClickListener, SalesAdapter.OnItemClickListener {
    private SalesAdapter mAdapter;
    /**
     * Rows shown by the adapter; handed to it once in initData and afterwards only changed in
     * place, each change followed by notifyDataSetChanged.
     */
    private List<SalesListBean.DataBeanX.DataBean> mList = new ArrayList<>();
    /**
     * Last parsed sales page, null until the first one arrives; its next_url decides whether
     * scrolling to the bottom loads another page.
     */
    private SalesListBean mBean;
    private PrefBase mPrefBase;
    /**
     * Set on any scroll state change and stays true once set; together with the bottom check it
     * gates load-more.
     */
    private boolean isScroll;
    /**
     * True while a load-more request is in flight, so reaching the bottom again does not start a
     * duplicate request.
     */
    private boolean isLoading;
    /**
     * Buyers offered by newSales; an empty list makes newSales prompt for creating a buyer instead
     * of showing the picker.
     */
    private List<BuyerBean.DataBeanX.DataBean> mData = new ArrayList<>();
    /**
     * Start index of the last sales page loaded. With limit 20 it is 0 after a refresh, 20 after
     * one load-more and 40 after two.
     */
    private int offset = 0;
    private int limit = 20;
    @Bind(R.id.layoutBack)
    LinearLayout mLayoutBack;
    @Bind(R.id.textTitle)
    TextView mTextTitle;
    @Bind(R.id.tv_repository_num)
    TextView mTvRepositoryNum;
    @Bind(R.id.tv_sold_num)
    TextView mTvSoldNum;
    @Bind(R.id.tv_new)
    TextView mTvNew;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.layout_sales_fragment;
    }

    @Override
    protected void initData() {
        // The 401 handlers use this to clear the stored login flag and tokens.
        mPrefBase = new PrefBase(mContext);
        mTextTitle.setText(R.string.sales);


        //添加适配器
        mAdapter = new SalesAdapter(mList, mContext);
        // mList is passed in here and later filled by getDataFromServer; the adapter is told to
        // redraw after each change.
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        //添加item点击事件
        mAdapter.setOnItemClickListener(this);
        //添加‘上拉加载监听’
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //该接口会监听当recycleview的状态
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                isScroll = true;//当状态改变，将布尔值改为true
                Log.d("", "onScrollStateChanged: -----1------------");
            }

            /**
             * 该监听主要用于监听recycleview的滚动状态
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean canScrollVertically = recyclerView.canScrollVertically(1);//1表示检测是否还可以向上滑动，false表示到底了
                if (!canScrollVertically && isScroll) {//如果到底了，并且状态是滑动状态的话，就进行上拉加载
                    // mBean is null before the first page parses, so no load-more can start
                    // earlier. A null next_url means no further page, and isLoading stops a second
                    // request while one is pending.
                    if (mBean != null) {
                        if (mBean.getData().getNext_url() != null && !isLoading) {
                            getDataFromServer(true);
                        }
                    }
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        String msg = event.getMessage();
        // Only a buyer_list message is handled; it replaces the buyer list with the event's list,
        // which newSales then offers.
        switch (msg) {
            case "buyer_list":
                mData = event.getList();
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy, so events arrive for the
        // fragment's whole lifetime even while its view is gone; the handler touches only mData.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDataFromServer(false) resets offset to 0 and limit to 20 synchronously, before
        // getDataListServer reads them, so the buyer request here always asks for the first 20
        // entries. The three responses may arrive in any order.
        getSalesBrief();
        getDataFromServer(false);
        getDataListServer();
    }

    /**
     * Fetches the summary counts: data.curr_cnt goes to the repository count and data.sold_cnt to
     * the sold count. optInt yields 0 for a missing key.
     */
    private void getSalesBrief() {
        AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            JSONObject jsonMain = new JSONObject();

            Lggr.d("json : " + jsonMain.toString());

            Call<ResponseBody> call = service.getSalesBrief();
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The response can arrive after the user has left; with no view the callback
                    // returns before touching widgets or dialogs.
                    if (getView() == null) return;
                    hideLoadDialog();
                    Lggr.d("response.code(): " + response.code());
                    Lggr.d("response.message(): " + response.message());
                    Lggr.d("response.headers(): " + response.headers());
                    if (response != null) {
                        try {
                            if (response.code() == 200) {
                                // string() reads the whole body once and throws IOException if the
                                // read fails, which the catch below only logs.
                                String brief = response.body().string();
                                JSONObject jsonObject = new JSONObject(brief);
                                Lggr.d("BuyerFragmentBrief: " + jsonObject.toString());

                                int inventoryNum = jsonObject.optJSONObject("data").optInt("curr_cnt");
                                int sold = jsonObject.optJSONObject("data").optInt("sold_cnt");

                                // The view binder's unbind sets these fields to null, so each one
                                // is checked before use.
                                if (mTvSoldNum != null) {
                                    mTvSoldNum.setText(sold + "");
                                }
                                if (mTvRepositoryNum != null) {
                                    mTvRepositoryNum.setText(inventoryNum + "");
                                }

                            } else if (response.code() == 401) {
                                // A 401 means the session is no longer valid. On confirm the login
                                // flag and both tokens are cleared, LoginActivity starts and the
                                // host activity finishes. BadTokenException is caught because
                                // showing a dialog on a window that is already gone raises it.
                                try {
                                    showSingleDialog(getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick(Dialog mDialog) {
                                            mPrefBase.put("IS_LOGIN", false);
                                            mPrefBase.put("ACCESS_TOKEN", "");
                                            mPrefBase.put("REFRESH_TOKEN", "");
                                            mDialog.dismiss();
                                            // Login starts only once the dialog reports it is no
                                            // longer showing after dismiss.
                                            if (!(mDialog.isShowing())) {
                                                Intent loginActivity = new Intent(mContext, LoginActivity.class);
                                                startActivity(loginActivity);
                                                mActivity.finish();
                                            }
                                        }
                                    });
                                } catch (WindowManager.BadTokenException b) {
                                    b.printStackTrace();
                                }
                            } else if (response.code() == 404) {
                                showSingleDialog("Not Found");
                            } else if (response.code() == 500) {
                                showSingleDialog(getResources().getString(R.string.network_fail));
                            } else {
                                // Any other code shows the raw code and message; for example, a
                                // 403 with message Forbidden shows "code: 403", then "message:
                                // Forbidden" on the next line.
                                showSingleDialog("code: " + response.code() + "\n" + "message: " + response.message());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showSingleDialog(getResources().getString(R.string.network_fail));
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable e) {
                    if (getView() == null) return;
                    e.printStackTrace();
                    hideLoadDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests getShopsList with the shared offset and limit, parses the body as BuyerBean, and
     * replaces mData's contents with the returned buyers. It shows a loading dialog; unlike the
     * sales request, it shows no dialog on network failure.
     */
    private void getDataListServer() {
        AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            // The JSON object is built only for the log line; the request passes offset and limit
            // as call arguments.
            JSONObject jsonMain = new JSONObject();
            jsonMain.put("offset", offset);
            jsonMain.put("limit", limit);

            Lggr.d("json : " + jsonMain.toString());

            Call<ResponseBody> call = service.getShopsList(offset, limit);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (getView() == null) return;
                    hideLoadDialog();
                    Lggr.d("response.code(): " + response.code());
                    Lggr.d("response.message(): " + response.message());
                    Lggr.d("response.headers(): " + response.headers());
                    if (response != null) {
                        try {
                            if (response.code() == 200) {

                                String body = response.body().string();
                                JSONObject jsonMain = new JSONObject(body);
                                Lggr.d("BuyerFragment: " + jsonMain.toString());
                                //解析json和绑定数据

                                BuyerBean bean = JsonUtil.parseJson(body, new TypeToken<BuyerBean>() {
                                }.getType());
                                List<BuyerBean.DataBeanX.DataBean> list = bean.getData().getData();
                                // The contents are replaced in place, so mData keeps referring to
                                // the same list object.
                                mData.clear();
                                mData.addAll(list);

                            } else if (response.code() == 401) {
                                try {
                                    showSingleDialog(getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick(Dialog mDialog) {
                                            mPrefBase.put("IS_LOGIN", false);
                                            mPrefBase.put("ACCESS_TOKEN", "");
                                            mPrefBase.put("REFRESH_TOKEN", "");
                                            mDialog.dismiss();
                                            if (!(mDialog.isShowing())) {
                                                Intent loginActivity = new Intent(mContext, LoginActivity.class);
                                                startActivity(loginActivity);
                                                mActivity.finish();
                                            }
                                        }
                                    });
                                } catch (WindowManager.BadTokenException b) {
                                    b.printStackTrace();
                                }
                            } else if (response.code() == 404) {
                                showSingleDialog("Not Found");
                            } else if (response.code() == 500) {
                                showSingleDialog(getResources().getString(R.string.network_fail));
                            } else {
                                showSingleDialog("code: " + response.code() + "\n" + "message: " + response.message());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showSingleDialog(getResources().getString(R.string.network_fail));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable e) {
                    if (getView() == null) return;
                    e.printStackTrace();
                    hideLoadDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of sales. A refresh (loadMore false) resets the window to offset 0, limit 20
     * and replaces mList on success; a load-more asks for the page after the current one and
     * appends it. offset moves only after a page has arrived, so a failed load-more asks for the
     * same page next time.
     */
    private void getDataFromServer(boolean loadMore) {
        if (loadMore) {//上拉加载
            isLoading = true;
        } else {
            offset = 0;
            limit = 20;
        }
        // Worked example: after the first page offset is 0, so a load-more requests 20 and, on
        // success, sets offset to 20; the next load-more requests 40. A refresh always requests 0.
        final int page = loadMore ? offset + limit : offset;
        AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            // As in getDataListServer, this JSON is only logged; the call sends page and limit.
            JSONObject jsonMain = new JSONObject();
            jsonMain.put("offset", offset);
            jsonMain.put("limit", limit);

            Lggr.d("json : " + jsonMain.toString());

            Call<ResponseBody> call = service.getSalesList(page, limit);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The flag is cleared before the view check, so a response arriving after the
                    // view is gone does not block later load-mores.
                    isLoading = false;
                    if (getView() == null) return;
                    hideLoadDialog();
                    Lggr.d("response.code(): " + response.code());
                    Lggr.d("response.message(): " + response.message());
                    Lggr.d("response.headers(): " + response.headers());
                    if (response != null) {
                        try {
                            if (response.code() == 200) {
                                String body = response.body().string();
                                JSONObject jsonMain = new JSONObject(body);
                                Lggr.d("SaleFragment: " + jsonMain.toString());
                                //解析json和绑定数据

                                mBean = JsonUtil.parseJson(body, new TypeToken<SalesListBean>() {
                                }.getType());
                                // Keeping the whole parsed page in mBean makes its next_url
                                // available to the scroll listener.
                                List<SalesListBean.DataBeanX.DataBean> list = mBean.getData().getData();

                                // The list is cleared only on refresh; a load-more appends after
                                // the existing rows.
                                if (!loadMore) {
                                    mList.clear();
                                }
                                mList.addAll(list);
                                // Commits the new window start only now that the page is in mList.
                                offset = page;
                                //适配器更新
                                mAdapter.notifyDataSetChanged();

                            } else if (response.code() == 401) {
                                try {
                                    showSingleDialog(getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick(Dialog mDialog) {
                                            mPrefBase.put("IS_LOGIN", false);
                                            mPrefBase.put("ACCESS_TOKEN", "");
                                            mPrefBase.put("REFRESH_TOKEN", "");
                                            mDialog.dismiss();
                                            if (!(mDialog.isShowing())) {
                                                Intent loginActivity = new Intent(mContext, LoginActivity.class);
                                                startActivity(loginActivity);
                                                mActivity.finish();
                                            }
                                        }
                                    });
                                } catch (WindowManager.BadTokenException b) {
                                    b.printStackTrace();
                                }
                            } else if (response.code() == 404) {
                                showSingleDialog("Not Found");
                            } else if (response.code() == 500) {
                                showSingleDialog(getResources().getString(R.string.network_fail));
                            } else {
                                // Here, other codes and parse or read failures all show the
                                // error_400 text instead of the raw code.
                                showSingleDialog(getString(R.string.error_400));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showSingleDialog(getString(R.string.error_400));
                        } catch (IOException e) {
                            e.printStackTrace();
                            showSingleDialog(getString(R.string.error_400));
                        }
                    } else {
                        showSingleDialog(getResources().getString(R.string.network_fail));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable e) {
                    // Cleared before the view check for the same reason as in onResume of this
                    // callback.
                    isLoading = false;
                    if (getView() == null) return;
                    e.printStackTrace();
                    hideLoadDialog();
                    showSingleDialog(getString(R.string.network_fail));
                }
            });
        } catch (Exception e) {
            // When building or enqueuing the request throws, no callback will run, so the flag is
            // cleared here instead.
            isLoading = false;
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(View view) {
        //顶部控件显示与隐藏
        mLayoutBack.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

        // The divider takes its orientation from this manager, which is vertical by default; the
        // list itself gets a separate vertical LinearLayoutManager below.
        DividerItemDecoration divider = new DividerItemDecoration(mContext, layoutManager.getOrientation());
        divider.setDrawable(getResources().getDrawable(R.drawable.divider_list));
        mRecyclerView.addItemDecoration(divider);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    /**
     * setStatusBarColor exists only from API 21, as the annotation records. The added flag lets
     * the window draw the status bar background, so the colour becomes visible.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity.getWindow().setStatusBarColor(getResources().getColor(R.color.green_topbar));
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /**
     * The view binder routes tv_new clicks here. The layoutBack case does nothing; initView hides
     * that view.
     */
    @Override
    @OnClick(R.id.tv_new)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutBack:
                break;
            case R.id.tv_new:
                newSales();
                break;
        }
    }

    /**
     * With no buyers, asks whether to create one and opens NewBuyerActivity on yes. Otherwise it
     * shows mData in a picker and opens NewSalesActivity with the chosen buyer as the select
     * extra.
     */
    private void newSales() {
        // A one-element array holds the choice because the anonymous listeners below cannot assign
        // to a captured local, but they can write into the array it refers to.
        BuyerBean.DataBeanX.DataBean[] tempBuyer = {null};

        if (mData.size() == 0) {
            final CustomDialog dialog = new CustomDialog(mContext);
            dialog.setMessage(getString(R.string.no_buyer_data));

            //确定按钮的点击事件监听器
            dialog.setYesOnclickListener("", new CustomDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    mContext.startActivity(new Intent(mContext, NewBuyerActivity.class));
                    dialog.dismiss();
                }
            });
            //取消按钮的文字和点击事件监听器
            dialog.setNoOnclickListener("", new CustomDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            final SelectSalesDialog dialog = new SelectSalesDialog(mContext, mData);
            dialog.setOnSlectListener(new SelectSalesDialog.OnSelectListener() {
                @Override
                public void getSelect(int position) {
                    // position indexes mData, the same list the picker was built from.
                    tempBuyer[0] = mData.get(position);
                }
            });
            dialog.setYesOnclickListener(new SelectSalesDialog.YesOnclickListener() {
                @Override
                public void onYesClick() {
                    // Yes does nothing until a buyer has been picked, so the picker stays open.
                    if (null != tempBuyer[0]) {
                        mContext.startActivity(new Intent(mContext, NewSalesActivity.class).putExtra("select", tempBuyer[0]));
                        dialog.dismiss();
                    }
                }
            });
            //取消按钮的文字和点击事件监听器
            dialog.setNoOnclickListener(new SelectSalesDialog.NoOnclickListener() {
                @Override
                public void onNoClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Item taps from SalesAdapter arrive with the row's position in mList; that sale's seq and
     * pay_status are passed to SalesDetailActivity as extras.
     */
    @Override
    public void onClick(int position) {
        Intent intent = new Intent(mContext, SalesDetailActivity.class);
        intent.putExtra("seq", mList.get(position).getSeq());
        intent.putExtra("pay_status", mList.get(position).getPay_status());
        mContext.startActivity(intent);

    }
}
