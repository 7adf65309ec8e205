/*
 * Shows one sale record, named by the "seq" intent extra. It loads the record from the server,
 * fills the header and item rows, and lets the user cancel or pay a sale that is unpaid. onCreate
 * binds the views, builds the item rows in initView, then initData reads the intent and starts
 * getDataFromServer; a successful load stores mBean and calls setData2View. Clicks go through
 * onClick to the cancel, pay, delivery, address and status dialogs, and goToPay passes the chosen
 * payment through mPayment into submitOrder, which opens PaymentActivity. Each network method
 * shows the loading dialog before it enqueues and hides it in both callbacks.
 */
package cn.jalrenia.spods.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import cn.jalrenia.spods.bean.SaleDetailBean;
import cn.jalrenia.spods.bean.StatusBean;
import cn.jalrenia.spods.customview.EditTextDialog;
import cn.jalrenia.spods.customview.PopWindow;
import cn.jalrenia.spods.customview.SelectPaymentDialog;
import cn.jalrenia.spods.customview.SelectStatusDialog;
import cn.jalrenia.spods.customview.SingleBtnDialog;
import cn.jalrenia.spods.http.AlbatrossService;
import cn.jalrenia.spods.http.ServiceGenerator;
import cn.jalrenia.spods.util.ItemTextUtils;
import cn.jalrenia.spods.util.JsonUtil;
import cn.jalrenia.spods.util.Lggr;
import cn.jalrenia.spods.util.PrefBase;
import cn.jalrenia.spods.util.ToastUtils;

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
import retrofit2.Response;

public class SalesDetailActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.textTitle)
    TextView mTextTitle;
    @Bind(R.id.layoutBack)
    LinearLayout mLayoutBack;
    @Bind(R.id.tv_top)
    TextView mTvTop;
    @Bind(R.id.iv_sale_icon)
    ImageView mIvSaleIcon;
    @Bind(R.id.tv_num)
    TextView mTvNum;
    @Bind(R.id.tv_status)
    TextView mTvStatus;
    @Bind(R.id.tv_select_total)
    TextView mTvSelectTotal;
    /**
     * These five row values are not bound by ButterKnife. initView fills them from
     * ItemTextUtils.initItemText, so they stay null until initView has run.
     */
    private TextView mTvBuyerName;
    private TextView mTvQuantity;
    private TextView mTvUuitPrice;
    private TextView mTvSalePrice;
    private TextView mTvTotalPrice;
    /**
     * Created in initData. The 401 handlers use it to clear the stored login flags and tokens.
     */
    private PrefBase mPrefBase;
    /**
     * Sale sequence number from the intent, 0 when the extra is absent. The detail, cancel and pay
     * requests all send it.
     */
    private int mSeq;
    /**
     * Set only by the payment dialog's select listener: cursor 0 gives "alipay" and cursor 1 gives
     * "wechat". submitOrder sends it as payment_type.
     */
    private String mPayment;
    /**
     * Null until a detail request returns 200. After that, the pay button and submitOrder read
     * totals from it.
     */
    private SaleDetailBean mBean;
    @Bind(R.id.layout_pay)
    LinearLayout mLayoutPay;
    @Bind(R.id.tv_cancel_pay)
    TextView mTvCancelPay;
    @Bind(R.id.tv_go_pay)
    TextView mTvGoPay;
    /**
     * The four status entries (wait, success, refunded, cancel) that initData adds and
     * chooseStatus shows in SelectStatusDialog.
     */
    private List<StatusBean> mData = new ArrayList<>();

    @Bind(R.id.tv_page_name)
    TextView mTvPageName;
    @Bind(R.id.tv_select_num)
    TextView mTvSelectNum;
    @Bind(R.id.tv_select_list)
    TextView mTvSelectList;
    @Bind(R.id.tv_bottom)
    TextView mTvBottom;
    @Bind(R.id.tv_parcel_price)
    TextView mTvParcelPrice;
    @Bind(R.id.tv_parcel_price_num)
    TextView mTvParcelPriceNum;
    @Bind(R.id.rest_user_info)
    LinearLayout mRestUserInfo;
    @Bind(R.id.tv_rest_buyer_name)
    TextView mTvRestBuyerName;
    @Bind(R.id.tv_rest_to_buyer)
    TextView mTvRestToBuyer;
    @Bind(R.id.tv_rest_address)
    TextView mTvRestAddress;
    @Bind(R.id.tv_rest_package)
    TextView mTvRestPackage;
    @Bind(R.id.tv_rest_total)
    TextView mTvRestTotal;
    @Bind(R.id.tv_rest_parcel_price)
    TextView mTvRestParcelPrice;
    @Bind(R.id.tv_change_bottom)
    TextView mTvChangeBottom;

    /**
     * Order matters here. ButterKnife.bind must run before initData, which writes bound views such
     * as mTextTitle and mLayoutPay. initView must run before initData, because initData clears
     * mTvUuitPrice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_detail);
        ButterKnife.bind(this);
        initView();
        initData();
        initEvent();
    }

    /**
     * Each call inflates a labelled row from an included layout and returns its value TextView.
     * setData2View later writes into these.
     */
    private void initView() {
        mTvBuyerName = ItemTextUtils.initItemText(findViewById(R.id.layout_buyer_name), getString(R.string.buyer_name), this);
        mTvQuantity = ItemTextUtils.initItemText(findViewById(R.id.layout_quantity), getString(R.string.quantity), this);
        mTvUuitPrice = ItemTextUtils.initItemText(findViewById(R.id.layout_unit_price), getString(R.string.unit_price), this);
        mTvSalePrice = ItemTextUtils.initItemText(findViewById(R.id.layout_sale_price), getString(R.string.sale_price), this);
        mTvTotalPrice = ItemTextUtils.initItemText(findViewById(R.id.layout_total_price), getString(R.string.total_price), this);
    }

    private void initEvent() {

    }

    /**
     * Fills the status list, reads the intent extras and starts the server load. The pay bar is
     * shown at once from the "pay_status" extra, so it appears before the network reply arrives.
     */
    private void initData() {
        mPrefBase = new PrefBase(mContext);
        mTextTitle.setText(R.string.sales_detail);
        mData.add(new StatusBean(getString(R.string.wait), getString(R.string.wait_pay)));
        mData.add(new StatusBean(getString(R.string.success), getString(R.string.complete_pay)));
        mData.add(new StatusBean(getString(R.string.refunded), getString(R.string.refunded_order)));
        mData.add(new StatusBean(getString(R.string.cancel), getString(R.string.cancel_status)));
        mTvUuitPrice.setText("");
        mSeq = getIntent().getIntExtra("seq", 0);
        String payStatus = getIntent().getStringExtra("pay_status");
        // Only the exact string "unpaid" shows the cancel/pay bar. A null or any other extra hides
        // it. setData2View repeats the same check with the server's value.
        if ("unpaid".equals(payStatus)) {
            mLayoutPay.setVisibility(View.VISIBLE);
        } else {
            mLayoutPay.setVisibility(View.GONE);
        }
        getDataFromServer();
    }

    /**
     * Loads the sale detail for mSeq. On 200 the body is parsed into mBean and shown. On 401 the
     * user is sent to login, and other codes, parse errors and transport failures each open an
     * error dialog.
     */
    private void getDataFromServer() {
        AlbatrossService apiService = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());

        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("seq", mSeq);
            Lggr.d("json : " + jsonObject.toString());
            // The request is built from mSeq alone; the JSON object above is only written to the
            // log.
            Call<ResponseBody> call = apiService.getSaleDetail(mSeq);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideLoadDialog();
                    try {
                        int statusCode = response.code();
                        Lggr.d("response.code(): " + statusCode);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (statusCode) {
                            case 200:
                                // A ResponseBody can be read only once. The string is kept in msg
                                // and used both for the JSONObject log and for the Gson parse.
                                String msg = response.body().string();
                                JSONObject jsonObject = new JSONObject(msg);
                                // JsonUtil.parseJson turns the raw text into SaleDetailBean
                                // through a Gson TypeToken. The result replaces mBean even if
                                // setData2View then finds no data.
                                mBean = JsonUtil.parseJson(msg, new TypeToken<SaleDetailBean>() {
                                }.getType());
                                setData2View(mBean);
                                Lggr.d("SlaeDetailAct: " + jsonObject.toString());
                                break;
                            case 401:
                                // On a 401 the dialog's button clears IS_LOGIN and both tokens,
                                // opens LoginActivity and finishes this screen, so the back key
                                // does not return to a detail page the user can no longer load.
                                showSingleDialog(getResources().getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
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
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 500:
                                showSingleDialog(getResources().getString(R.string.network_fail));
                                break;
                            default:
                                // Unlisted codes show the raw code and message. The other two
                                // network methods show the generic error_400 text instead.
                                showSingleDialog("code: " + statusCode + "\nmessage: " + response.message());
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showSingleDialog(getString(R.string.error_400));
                    } catch (IOException e) {
                        e.printStackTrace();
                        showSingleDialog(getString(R.string.error_400));
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    hideLoadDialog();
                    showSingleDialog(getString(R.string.network_fail));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideLoadDialog();
        }
    }

    /**
     * Copies the loaded sale into the header and rows. A bean with null data changes nothing, so
     * the blank values set in initData remain.
     */
    private void setData2View(SaleDetailBean saleDetailBean) {
        SaleDetailBean.DataBean data = saleDetailBean.getData();
        if (data != null) {
            // Header text is quantity, a literal unit suffix, then total price divided by 100 with
            // the rmb string. For example, a quantity of 5 and a price of 2500 show 5, the suffix,
            // then 25 and the rmb text.
            mTvNum.setText(data.getTotal_quantity() + "盒 / " + data.getTotal_price() / 100 + getString(R.string.rmb));
            if (data.getShop() != null) {
                // The buyer row is filled only when a shop object is present; otherwise it keeps
                // its empty value.
                mTvBuyerName.setText(data.getShop().getName());
            }
            mTvQuantity.setText(data.getTotal_quantity() + getString(R.string.pkg));
            // Unit price is the sales total divided by 100, then by the quantity. For example,
            // 3000 over 3 packs gives 3000/100 = 30, then 30/3 = 10, followed by the rmb text.
            mTvUuitPrice.setText(data.getTotal_sales_price() / 100 / data.getTotal_quantity() + getString(R.string.rmb));
            mTvSalePrice.setText(data.getTotal_sales_price() / 100 + getString(R.string.rmb));
            mTvTotalPrice.setText(data.getTotal_price() / 100 + getString(R.string.rmb));
            // Selection starts at zero of the total, e.g. "0/5" plus the pkg text. The
            // remaining-package field starts full, e.g. "5/5".
            mTvSelectNum.setText("0/" + data.getTotal_quantity() + getString(R.string.pkg));

            mTvRestPackage.setText(data.getTotal_quantity() + "/" + data.getTotal_quantity() + getString(R.string.pkg));

            // The server's pay status overrides the visibility that initData chose from the intent
            // extra, in case the two disagree.
            String payStatus = data.getPay_status();
            if ("unpaid".equals(payStatus)) {
                mLayoutPay.setVisibility(View.VISIBLE);
            } else {
                mLayoutPay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    @OnClick({R.id.layoutBack, R.id.tv_status, R.id.tv_cancel_pay, R.id.tv_go_pay,R.id.tv_top, R.id.tv_bottom,R.id.tv_change_bottom})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutBack:
                finish();
                break;
            case R.id.tv_status:
                chooseStatus();
                break;
            case R.id.tv_cancel_pay:
                cancelPay();
                break;
            case R.id.tv_go_pay:
                // Payment needs a loaded sale, because submitOrder reads mBean's quantity and
                // total price for PaymentActivity. Taps before the detail load succeeds are
                // ignored.
                if (mBean != null && mBean.getData() != null)
                    goToPay();
                break;
            case R.id.tv_top:
                chooseTopDelivery();
                break;
            case R.id.tv_bottom:
                chooseBottomDelivery();
                break;

            case R.id.tv_change_bottom:
                chooseBottomAddress();
                break;
        }
    }

    /**
     * Asks the server to cancel payment for mSeq. On 200 the activity simply finishes. Unlike
     * getDataFromServer, a parse failure or transport failure here is only logged, with no dialog
     * shown.
     */
    private void cancelPay() {
        AlbatrossService apiService = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());

        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("seq", mSeq);
            Lggr.d("json : " + jsonObject.toString());

            Call<ResponseBody> call = apiService.cancelPay(mSeq);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideLoadDialog();
                    try {
                        int statusCode = response.code();
                        Lggr.d("response.code(): " + statusCode);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (statusCode) {
                            case 200:
                                String msg = response.body().string();
                                JSONObject jsonObject = new JSONObject(msg);
                                // Success closes the screen without showing the response; the body
                                // is parsed only for the log line after it.
                                finish();
                                Lggr.d("cancel: " + jsonObject.toString());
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
                                        finish();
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
     * Opens the payment picker. The chosen cursor is kept in a one-element array, so the anonymous
     * listeners can both write and read it. A value of -1 means nothing has been picked yet.
     */
    private void goToPay() {
        final int[] selected = {-1};
        final SelectPaymentDialog dialog = new SelectPaymentDialog(mContext);
        dialog.setYesOnclickListener(new SelectPaymentDialog.YesOnclickListener() {
            @Override
            public void onYesClick() {

                // Confirming with no selection keeps the dialog open and shows a toast asking the
                // user to choose.
                if (selected[0] == -1) {
                    ToastUtils.showToast(getString(R.string.please_select_pament));
                } else {
                    dialog.dismiss();
                    // Choosing WeChat only shows a notice and sends no request. Any other selected
                    // method goes on to submitOrder with the cursor index.
                    if (mPayment.equals("wechat")) {
                        showSingleDialog(getString(R.string.no_wechat_payment));
                    } else {
                        submitOrder(selected[0]);
                    }
                }
            }
        });
        dialog.setNoOnclickListener(new SelectPaymentDialog.NoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();

            }
        });
        dialog.setOnSelectListener(new SelectPaymentDialog.OnSelectListener() {
            @Override
            public void getSelect(String result, int cursor) {
                switch (cursor) {
                    case 0:
                        mPayment = "alipay";
                        break;
                    case 1:
                        mPayment = "wechat";
                        break;
                }
                selected[0] = cursor;
            }
        });
        dialog.show();
    }

    /**
     * Submits payment for mSeq, using mPayment as payment_type. The type argument is the picker
     * cursor, passed on to PaymentActivity as pay_type.
     */
    private void submitOrder(final int type) {
        AlbatrossService apiService = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());

        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("seq", mSeq);
            jsonObject.put("payment_type", mPayment);
            Lggr.d("json : " + jsonObject.toString());
            // The JSON body carries both seq and payment_type, sent as UTF-8 JSON. The same seq is
            // also passed to paySaleDetail as its own argument.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            Call<ResponseBody> call = apiService.paySaleDetail(mSeq, requestBody);
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideLoadDialog();
                    try {
                        int statusCode = response.code();
                        Lggr.d("response.code(): " + statusCode);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (statusCode) {
                            case 200:
                                String msg = response.body().string();
                                JSONObject jsonObject = new JSONObject(msg);
                                // The payment code image is optional: when payment_code_image_file
                                // is absent, url stays the empty string handed to PaymentActivity.
                                JSONObject data = jsonObject.optJSONObject("data");
                                JSONObject jsonImage = data.optJSONObject("payment_code_image_file");
                                String url = "";
                                if (jsonImage != null) {
                                    url = jsonImage.optString("url");
                                }
                                // The seq forwarded to PaymentActivity is the one in the
                                // response's data, read with optInt, so a missing key gives 0
                                // rather than mSeq.
                                int seq = data.optInt("seq");
                                Lggr.d("commitAct: " + jsonObject.toString());
                                Intent intent = new Intent(mContext, PaymentActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("seq", seq);
                                intent.putExtra("pay_type", type);
                                // Package count and total price come from the loaded mBean, and
                                // the price uses the same divide-by-100 as the display. For
                                // example, 2500 is sent as 25.
                                intent.putExtra("pkg", mBean.getData().getTotal_quantity());
                                intent.putExtra("total_price", mBean.getData().getTotal_price() / 100);
                                startActivity(intent);
                                // This screen finishes after launching PaymentActivity, so going
                                // back from payment does not return to this sale detail.
                                finish();
                                Lggr.d("cancel: " + jsonObject.toString());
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
                                        finish();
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
     * Shows a two-option popup under the top delivery field. The "about" item sets the express
     * label and "settings" sets the direct-sales label.
     */
    private void chooseTopDelivery() {
        PopWindow popupWindow = new PopWindow(this, R.layout.popup_window_new_sale);

        popupWindow.conentView.findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvTop.setText(R.string.express);
                popupWindow.dismiss();

            }
        });

        popupWindow.conentView.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvTop.setText(R.string.direct_sales);
                popupWindow.dismiss();

            }
        });


        // The window is dimmed to 0.7 while the popup is up. The dismiss listener restores full
        // opacity however the popup closes, whether by a choice or by tapping outside.
        popupWindow.showPopupWindow(mTvTop);
        //设置背景半透明
        backgroundAlpha(0.7f);
        //关闭事件
        popupWindow.setOnDismissListener(new SalesDetailActivity.PopDismissListener());
    }

    /**
     * Reuses the same popup layout for the bottom delivery field. Here the second option means an
     * HQ request rather than direct sales.
     */
    private void chooseBottomDelivery() {
        PopWindow popupWindow = new PopWindow(this, R.layout.popup_window_new_sale);

        popupWindow.conentView.findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvBottom.setText(R.string.express);
                popupWindow.dismiss();

            }
        });

        popupWindow.conentView.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvBottom.setText(R.string.hq_request);
                popupWindow.dismiss();

            }
        });

        // The second item's label is replaced to match what its handler writes, so the popup and
        // the field show the same text.
        TextView tvLeft = popupWindow.conentView.findViewById(R.id.settings);
        tvLeft.setText(R.string.hq_request);

        popupWindow.showPopupWindow(mTvBottom);
        //设置背景半透明
        backgroundAlpha(0.7f);
        //关闭事件
        popupWindow.setOnDismissListener(new SalesDetailActivity.PopDismissListener());
    }

    /**
     * Asks for a free-text address in EditTextDialog. On confirm, the text, which may be empty, is
     * written to the rest-address field as typed.
     */
    private void chooseBottomAddress() {
        final EditTextDialog dialog = new EditTextDialog(mContext);
        dialog.setYesOnclickListener(getString(R.string.sure), new EditTextDialog.onYesOnclickListener() {
            @Override
            public void onYesClick(EditText editText) {
                String address = editText.getText().toString();
                mTvRestAddress.setText(address);
                dialog.dismiss();
            }
        });
        dialog.setNoOnclickListener(getString(R.string.cancel), new EditTextDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The keyboard toggle is posted 100 ms later on the main thread, so it runs after
        // dialog.show() has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod();
            }
        }, 100);
    }

    /**
     * Shows the four statuses from mData with a title. The selection callback is empty and confirm
     * only dismisses, so picking a status changes nothing on this screen.
     */
    private void chooseStatus() {
        final SelectStatusDialog dialog = new SelectStatusDialog(mContext, mData);
        dialog.setOnSlectListener(new SelectStatusDialog.OnSelectListener() {
            @Override
            public void getSelect(int cursor) {

            }
        });
        dialog.setYesOnclickListener(new SelectStatusDialog.YesOnclickListener() {
            @Override
            public void onYesClick() {

                dialog.dismiss();

            }
        });
        dialog.setNoOnclickListener(new SelectStatusDialog.NoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.setTvTitle(getString(R.string.please_choose_status));
        dialog.show();
    }

    //设置添加屏幕的背景透明度
    public void backgroundAlpha(float bgAlpha) {
        // Sets the activity window's alpha: 0.7 dims it behind a popup, and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Shared dismiss handler for both delivery popups. It restores the window alpha that the popup
     * code lowered to 0.7.
     */
    class PopDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
     * HIDE_NOT_ALWAYS applies only to the hide case.
     */
    private void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
