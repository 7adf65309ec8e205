/*
 * Screen for entering a new sale: the user sets a package count and a per-package discount, and
 * the list, sale and total prices update as they change. The buyer comes from the "select" extra.
 * Tapping the package selector requests the package list from the server; the response fills list
 * with package seq strings, and showPopWindow either opens CommitOrderActivity directly when that
 * list is empty or shows SelectSalesPopupWindow. The screen is registered on EventBus from
 * onCreate to onDestroy and closes itself when a "finish" message arrives, which PaymentActivity
 * posts after payment is confirmed.
 */
package cn.jalrenia.spods.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.base.BaseActivity;
import cn.jalrenia.spods.base.SeeDoApplication;
import cn.jalrenia.spods.bean.BuyerBean;
import cn.jalrenia.spods.bean.MessageEvent;
import cn.jalrenia.spods.config.Constant;
import cn.jalrenia.spods.customview.SelectSalesPopupWindow;
import cn.jalrenia.spods.customview.SingleBtnDialog;
import cn.jalrenia.spods.http.AlbatrossService;
import cn.jalrenia.spods.http.ServiceGenerator;
import cn.jalrenia.spods.util.ItemTextUtils;
import cn.jalrenia.spods.util.Lggr;
import cn.jalrenia.spods.util.PrefBase;
import cn.jalrenia.spods.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewSalesActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.layoutBack)
    LinearLayout mLayoutBack;
    @Bind(R.id.textTitle)
    TextView mTextTitle;
    @Bind(R.id.iv_less)
    ImageView mIvLess;
    @Bind(R.id.iv_add)
    ImageView mIvAdd;
    @Bind(R.id.et_discount_num)
    EditText mEtDiscountNum;
    @Bind(R.id.tv_select_package)
    TextView mTvSelectPackage;
    @Bind(R.id.tv_num_package)
    TextView mTvNumPackage;
    @Bind(R.id.root_view)
    LinearLayout mRootView;
    private PrefBase mPrefBase;
    private boolean isScroll;
    private TextView mTvBuyerName;
    private TextView mTvListPrice;
    private TextView mTvSalePrice;
    private TextView mTvTotalPrice;
    /**
     * Package quantity, kept in 0..100 by add and less and mirrored as text in mTvNumPackage,
     * which the discount watcher and showPopWindow parse back.
     */
    private int mCount;
    private int mTotalPrice;
    private int mRealPrice;
    /**
     * Discount per package last accepted by the discount watcher, reset to 0 after an out-of-range
     * entry; passed on to the order screen or popup.
     */
    private int mOffer;
    private PopupWindow pop;
    private BuyerBean.DataBeanX.DataBean mData;
    private int mShopId;
    /**
     * Seq strings of the packages from the latest 200 response; null until the first such
     * response, and replaced by a new list on each.
     */
    private ArrayList<String> list;
    /**
     * Paging window sent with every package-list request; neither value changes in this class.
     */
    private int offset = 0;
    private int limit = 20;
    /**
     * Passed as the select_list extra when no packages were returned.
     */
    private ArrayList<String> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sales);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    /**
     * Runs for every MessageEvent posted on the default bus while registered; only the "finish"
     * message has an effect, closing this screen so it is not left behind after payment.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        String message = event.getMessage();
        switch (message) {
            case "finish":
                finish();
                break;
        }
    }

    private void initView() {
        mPrefBase = new PrefBase(mContext);
        mTvBuyerName = ItemTextUtils.initItemText(findViewById(R.id.layout_buyer_name), getString(R.string.buyer_name), this);
        mTvListPrice = ItemTextUtils.initItemText(findViewById(R.id.layout_list_price), getString(R.string.list_price), this);
        mTvSalePrice = ItemTextUtils.initItemText(findViewById(R.id.layout_sale_price), getString(R.string.sale_price), this);
        mTvTotalPrice = ItemTextUtils.initItemText(findViewById(R.id.layout_total_price), getString(R.string.total_price), this);

        // Normalizes the discount text and recomputes prices on each edit. Every setText inside
        // the callback re-enters onTextChanged with the new text, so the normalizing branches
        // settle over later passes: an empty field becomes "0" and "05" becomes "5", which then
        // runs the price update.
        mEtDiscountNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String str = s.toString();

                    if ("".equals(str)) {
                        mEtDiscountNum.setText("0");
                        mEtDiscountNum.setSelection(1);
                    }
                    if ("00".equals(str)) {
                        mEtDiscountNum.setText("0");
                        mEtDiscountNum.setSelection(1);
                    }
                    // A leading zero on a longer value is stripped; with three or more characters
                    // the field is first reset to "0", and the stripped text then replaces it.
                    if (str.length() > 1 && str.startsWith("0")) {
                        if (str.length() >= 3) {
                            mEtDiscountNum.setText("0");
                            mEtDiscountNum.setSelection(1);
                        }
                        str = str.replaceFirst("^0+", "");
                        Log.d("", "onTextChanged:  " + str);
                        mEtDiscountNum.setText(str);
                        mEtDiscountNum.setSelection(str.length());
                    }
                    // The count is read back from the label, so it matches mCount as last written
                    // by add, less or initData.
                    int num = Integer.parseInt(mTvNumPackage.getText().toString());
                    if (str.equals("")) {
                        str = "0";
                    }
                    int offer = Integer.parseInt(str);
                    // Discounts above 99 are rejected: the field returns to 0, prices fall back to
                    // the undiscounted DEFAULT_PRICE, and mOffer is cleared.
                    if (offer > 99) {
                        showSingleDialog(getString(R.string.please_input_real_num));
                        mEtDiscountNum.setText("0");
                        mEtDiscountNum.setSelection(1);
                        mTvSalePrice.setText(Constant.DEFAULT_PRICE + getString(R.string.rmb));
                        mTvTotalPrice.setText((Constant.DEFAULT_PRICE * num) + getString(R.string.rmb));
                        mOffer = 0;
                    } else {
                        // Example: offer 5 with 3 packages shows DEFAULT_PRICE - 5 as the sale
                        // price and (DEFAULT_PRICE - 5) * 3 as the total.
                        mTvSalePrice.setText((Constant.DEFAULT_PRICE - offer) + getString(R.string.rmb));
                        mTvTotalPrice.setText(((Constant.DEFAULT_PRICE - offer) * num) + getString(R.string.rmb));
                        mOffer = Integer.parseInt(mEtDiscountNum.getText().toString());
                    }
                } catch (Exception e) {
                    // Any parse failure, such as a count label that is not a number, leaves the
                    // price labels as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Must run after initView, which creates the item text views it fills. Requires the "select"
     * extra to hold the buyer, whose seq becomes mShopId. The total starts at 0 because mCount
     * starts at 0.
     */
    private void initData() {
        mTextTitle.setText(R.string.new_sales);
        mTvNumPackage.setText("" + mCount);
        Intent intent = getIntent();
        mData = (BuyerBean.DataBeanX.DataBean) intent.getSerializableExtra("select");
        mShopId = mData.getSeq();
        mTvBuyerName.setText(mData.getName());
        mTvListPrice.setText(Constant.DEFAULT_PRICE + getString(R.string.rmb));
        mTvSalePrice.setText(Constant.DEFAULT_PRICE + getString(R.string.rmb));
        mTvTotalPrice.setText(0 + getString(R.string.rmb));
    }

    @OnClick({R.id.layoutBack, R.id.iv_less, R.id.iv_add, R.id.tv_select_package})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutBack:
                finish();
                break;
            case R.id.iv_less:
                less();
                break;
            case R.id.iv_add:
                add();
                break;
            // A package count of at least 1 is required before the list is fetched; otherwise only
            // a toast is shown.
            case R.id.tv_select_package:
                //弹出pop
                if (mCount <= 0) {
                    ToastUtils.showToast(this, R.string.number_at_least_1);
                    return;
                }
                getPackageData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs only after getPackageData has set list. Computes the list total as DEFAULT_PRICE *
     * mCount and the real price as (DEFAULT_PRICE - discount) * mCount; e.g. discount 10 and 2
     * packages give 2 * DEFAULT_PRICE and 2 * (DEFAULT_PRICE - 10). A non-numeric discount leaves
     * both at their previous values.
     */
    private void showPopWindow(View v) {
        int numPackage = Integer.parseInt(mTvNumPackage.getText().toString());
        try {
            mRealPrice = (Constant.DEFAULT_PRICE - Integer.parseInt(mEtDiscountNum.getText().toString())) * mCount;
            mTotalPrice = Constant.DEFAULT_PRICE * mCount;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // With no packages available the popup is skipped and the order screen opens directly;
        // otherwise the popup receives the same values plus the package seqs to choose from.
        if (list.size() == 0) {
            Intent intent = new Intent(mContext, CommitOrderActivity.class);
            intent.putStringArrayListExtra("select_list", mList);
            intent.putExtra("count", numPackage);
            intent.putExtra("totalPrice", mTotalPrice);
            intent.putExtra("realPrice", mRealPrice);
            intent.putExtra("offer", mOffer);
            intent.putExtra("shop_id", mShopId);
            intent.putExtra("select", mData);
            mContext.startActivity(intent);
        } else {
            new SelectSalesPopupWindow(mContext, list, numPackage, mTotalPrice, mRealPrice, mOffer, mShopId, mData).showPopWindow(v);
        }
    }

    /**
     * Shows the loading dialog, then requests one page of packages asynchronously; Retrofit
     * delivers onResponse or onFailure, and each path hides the dialog again. Only a 200 response
     * with parsable JSON goes on to showPopWindow.
     */
    private void getPackageData() {
        AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject json = new JSONObject();
            json.put("offset", offset);
            json.put("limit", limit);
            Lggr.d("json : " + json.toString());

            Call<ResponseBody> call = service.getPackageList(offset,limit);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        int statusCode = response.code();
                        Lggr.d("response.code(): " + statusCode + "");
                        Lggr.d("response.message(): " + response.message() + "");
                        Lggr.d("response.headers(): " + response.headers() + "");
                        switch (statusCode) {
                            case 200:
                                String responseString = response.body().string();
                                //处理的是body
                                JSONObject json = new JSONObject(responseString);
                                Lggr.d("NewSaleAct: " + json.toString());
                                // The packages sit under data.data; only each entry's seq is kept,
                                // as a string.
                                int totalCnt = json.getJSONObject("data").getInt("total_cnt");
                                JSONArray packages = json.getJSONObject("data").getJSONArray("data");
                                Lggr.d("length : " + packages.length());
                                list = new ArrayList<>();
                                if (packages.length() > 0) {
                                    for (int i = 0; i < packages.length(); i++) {
                                        JSONObject packageObj = packages.getJSONObject(i);
                                        String seq = packageObj.getString("seq");
                                        Lggr.d("seq: " + seq);
                                        list.add(seq);
                                    }
                                }

                                showPopWindow(mRootView);
                                break;
                            // Other status codes show an error dialog and do not reach
                            // showPopWindow.
                            case 500:
                                showSingleDialog(getResources().getString(R.string.network_fail));
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 401:
                                // On 401, confirming the dialog clears the stored login flag and
                                // both tokens, then opens LoginActivity and closes this screen.
                                showSingleDialog(getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick(Dialog singleBtnDialog) {
                                        mPrefBase.put("IS_LOGIN", false);
                                        mPrefBase.put("ACCESS_TOKEN", "");
                                        mPrefBase.put("REFRESH_TOKEN", "");
                                        singleBtnDialog.dismiss();
                                        Intent intent = new Intent(mContext, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                //返回登陆页面
                                break;
                            default:
                                showSingleDialog(getString(R.string.error_400));
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or an unreadable body is only logged; the loading dialog
                        // is still hidden below.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    hideLoadDialog();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    hideLoadDialog();
                }
            });
        } catch (Exception e) {
            // Catches failures while building or enqueuing the request, so the loading dialog does
            // not stay up.
            e.printStackTrace();
            hideLoadDialog();
        }

    }

    /**
     * Raises the count by one up to 100 and recomputes the total with the current discount,
     * treating a non-numeric discount as 0; e.g. at 100 the count stays 100. The sale price label
     * is left alone, since it does not depend on the count.
     */
    private void add() {
        if (mCount >= 100) {
            mCount = 100;
        } else {
            mCount = mCount + 1;
        }
        int offer = 0;
        try {
            offer = Integer.parseInt(mEtDiscountNum.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mTvTotalPrice.setText(((Constant.DEFAULT_PRICE - offer) * mCount) + getString(R.string.rmb));
        mTvNumPackage.setText("" + mCount);
    }

    /**
     * Mirror of add: lowers the count by one but not below 0, so a total of 0 is shown once the
     * count reaches 0.
     */
    private void less() {
        if (mCount <= 0) {
            mCount = 0;
        } else {
            mCount = mCount - 1;
        }
        int offer = 0;
        try {
            offer = Integer.parseInt(mEtDiscountNum.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mTvTotalPrice.setText(((Constant.DEFAULT_PRICE - offer) * mCount) + getString(R.string.rmb));
        mTvNumPackage.setText("" + mCount);
    }
}
