/*
 * Confirmation screen for an order of packages, between choosing items and paying for them.
 * initData fills the totals, price and address views from intent extras, and the delivery popups
 * and address dialogs let the user edit what is shown before paying. goToPay opens a
 * payment-method dialog whose selection listener stores mPayment, which submitOrder then sends.
 * That request posts a JSON order to createSales, and a 200 reply opens PaymentActivity with the
 * returned payment image url and sequence number. A "finish" message posted on EventBus closes the
 * screen from elsewhere.
 */
package cn.jalrenia.spods.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import cn.jalrenia.spods.customview.EditTextDialog;
import cn.jalrenia.spods.customview.PopWindow;
import cn.jalrenia.spods.customview.SelectPaymentDialog;
import cn.jalrenia.spods.customview.SingleBtnDialog;
import cn.jalrenia.spods.http.AlbatrossService;
import cn.jalrenia.spods.http.ServiceGenerator;
import cn.jalrenia.spods.util.Lggr;
import cn.jalrenia.spods.util.PrefBase;
import cn.jalrenia.spods.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommitOrderActivity extends BaseActivity {
    @Bind(R.id.layoutBack)
    LinearLayout mLayoutBack;
    @Bind(R.id.textTitle)
    TextView mTextTitle;
    @Bind(R.id.tv_select_total)
    TextView mTvSelectTotal;
    @Bind(R.id.tv_to_buyer)
    TextView mTvToBuyer;
    @Bind(R.id.tv_buyer_name)
    TextView mTvBuyerName;
    @Bind(R.id.user_info)
    LinearLayout mUserInfo;
    @Bind(R.id.tv_rest_total)
    TextView mTvRestTotal;
    @Bind(R.id.tv_rest_package)
    TextView mTvRestPackage;
    @Bind(R.id.tv_rest_to_buyer)
    TextView mTvRestToBuyer;
    @Bind(R.id.tv_rest_buyer_name)
    TextView mTvRestBuyerName;
    @Bind(R.id.tv_rest_parcel_price)
    TextView mTvRestParcelPrice;
    @Bind(R.id.rest_user_info)
    LinearLayout mRestUserInfo;
    @Bind(R.id.tv_original_price)
    TextView mTvOriginalPrice;
    @Bind(R.id.tv_sale_price)
    TextView mTvSalePrice;
    @Bind(R.id.tv_go_pay)
    TextView mTvGoPay;
    @Bind(R.id.tv_select_list)
    TextView mTvSelectList;
    @Bind(R.id.tv_select_num)
    TextView mTvSelectNum;
    @Bind(R.id.tv_top)
    TextView mTvTop;
    @Bind(R.id.tv_bottom)
    TextView mTvBottom;
    @Bind(R.id.tv_change_top)
    TextView mTvChangeTop;
    @Bind(R.id.tv_change_bottom)
    TextView mTvChangeBottom;
    @Bind(R.id.tv_select_address)
    TextView mTvSelectAddress;
    @Bind(R.id.tv_rest_address)
    TextView mTvRestAddress;

    /**
     * Total number of packages in the order, from the "count" extra; it also becomes total_qty and
     * hq_shipping_pkg_qty in the request.
     */
    private int mCount;
    /**
     * Price before discount, from the "totalPrice" extra and shown only with strikethrough; it is
     * never sent to the server.
     */
    private int mTotalPrice;
    /**
     * Price after discount, from the "realPrice" extra; the fixed shipping charge of 20 is added
     * to it for total_price.
     */
    private int mRealPrice;
    /**
     * Discount amount from the "offer" extra, sent as discount_price.
     */
    private int mOffer;
    /**
     * Shop id from the "shop_id" extra, sent as the "shop" field.
     */
    private int mShopId;
    /**
     * Buyer record chosen earlier, passed as the serializable "select" extra; it may be absent.
     */
    private BuyerBean.DataBeanX.DataBean mData;
    private PrefBase mPrefBase;
    /**
     * Stays null until the payment dialog's selection listener sets it, and only indices 0 and 1
     * set it.
     */
    private String mPayment;

    /**
     * setContentView must come before ButterKnife.bind, which looks views up in the content view.
     * Registering with EventBus before initData means a "finish" event is handled from then on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_order);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initData();
    }

    /**
     * Unregistering keeps EventBus from holding on to this activity and sending it events after it
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * In EventBus 3 the method name does not pick the thread; with no threadMode given, the
     * default posting-thread delivery applies. Every message other than "finish" is ignored.
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getMessage()) {
            case "finish":
                finish();
                break;
        }
    }

    /**
     * Int extras default to 0 when missing, but select_list is required, because its size is used
     * below without a check.
     */
    private void initData() {
        mPrefBase = new PrefBase(mContext);
        mTextTitle.setText(R.string.commit_order);
        ArrayList<String> stringArrayListExtra = getIntent().getStringArrayListExtra("select_list");
        mCount = getIntent().getIntExtra("count", 0);
        mTotalPrice = getIntent().getIntExtra("totalPrice", 0);
        mRealPrice = getIntent().getIntExtra("realPrice", 0);
        mOffer = getIntent().getIntExtra("offer", 0);
        mShopId = getIntent().getIntExtra("shop_id", 0);

        mData = (BuyerBean.DataBeanX.DataBean) getIntent().getSerializableExtra("select");

        // Each missing region part becomes an empty string, so the parts still join with single
        // spaces. For example, no province with city C, area A and detail D gives " C A D".
        if (mData != null) {
            mTvRestBuyerName.setText(mData.getName());
            String province = mData.getProvince() == null ? "" : mData.getProvince().getName();
            String city = mData.getCity() == null ? "" : mData.getCity().getName();
            String area = mData.getArea() == null ? "" : mData.getArea().getName();
            String address_detail = mData.getAddress_detail();
            mTvRestAddress.setText(province + " " + city + " " + area + " " + address_detail);
        }

        // The original price is drawn struck through beside the sale price.
        mTvOriginalPrice.setText("¥" + mTotalPrice);
        mTvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTvSalePrice.setText("¥" + mRealPrice);
        // Shows picked over total. With 3 selected and a count of 5 this reads "3/5" followed by
        // the png string.
        mTvSelectNum.setText(stringArrayListExtra.size() + "/" + mCount + getString(R.string.png));

        // Remaining packages are count minus selected. When none remain, only "0" plus the png
        // string is shown; with 5 and 3 it reads "2/5" plus the png string.
        if ((mCount - stringArrayListExtra.size() == 0)) {
            mTvRestPackage.setText((mCount - stringArrayListExtra.size()) + getString(R.string.png));
        } else {
            mTvRestPackage.setText((mCount - stringArrayListExtra.size()) + "/" + mCount + getString(R.string.png));
        }

        // Joins the selected names with commas and no trailing separator, so [a, b, c] becomes
        // "a,b,c" and an empty list gives "".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < stringArrayListExtra.size(); i++) {
            if (i == stringArrayListExtra.size() - 1) {
                stringBuilder.append(stringArrayListExtra.get(i));
                stringBuilder.append("");
            } else {
                stringBuilder.append(stringArrayListExtra.get(i));
                stringBuilder.append(",");
            }
        }
        mTvSelectList.setText(stringBuilder.toString());
    }

    /**
     * Single handler for all six clickable views; the binder calls it with the clicked view.
     */
    @OnClick({R.id.layoutBack, R.id.tv_top, R.id.tv_bottom, R.id.tv_change_top, R.id.tv_change_bottom, R.id.tv_go_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutBack:
                finish();
                break;
            case R.id.tv_top:
                chooseTopDelivery();
                break;
            case R.id.tv_bottom:
                chooseBottomDelivery();
                break;
            case R.id.tv_change_top:
                chooseTopAddress();
                break;
            case R.id.tv_change_bottom:
                chooseBottomAddress();
                break;
            case R.id.tv_go_pay:
                goToPay();
                break;
        }
    }

    /**
     * The choice is kept in a one-element array so the anonymous listeners below can both update
     * and read it.
     */
    private void goToPay() {

        // -1 means no payment method selected yet
        final int[] payType = {-1};
        final SelectPaymentDialog dialog = new SelectPaymentDialog(mContext);
        dialog.setYesOnclickListener(new SelectPaymentDialog.YesOnclickListener() {
            @Override
            public void onYesClick() {
                // Confirm does nothing but show a toast until a method has been picked. WeChat
                // only shows a notice dialog, so only the other method reaches submitOrder, with
                // the selected index as its type.
                if (payType[0] == -1) {
                    ToastUtils.showToast(getString(R.string.please_select_pament));
                } else {
                    dialog.dismiss();
                    if (mPayment.equals("wechat")) {
                        showSingleDialog(getString(R.string.no_wechat_payment));
                    } else {
                        submitOrder(payType[0]);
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

        // The selection updates both the string sent as payment_type and the index later passed to
        // PaymentActivity; index 0 maps to "alipay" and 1 to "wechat".
        dialog.setOnSelectListener(new SelectPaymentDialog.OnSelectListener() {
            @Override
            public void getSelect(String result, int selected) {
                switch (selected) {
                    case 0:
                        mPayment = "alipay";
                        break;
                    case 1:
                        mPayment = "wechat";
                        break;
                }

                payType[0] = selected;
            }
        });

        dialog.show();
    }

    /**
     * Shows the loading dialog before the request starts. Every path afterwards hides it again:
     * both callbacks and the outer catch, which handles JSONObject.put failures.
     */
    private void submitOrder(final int type) {
        AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());

        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));

            JSONObject json = new JSONObject();
            // All packages go through headquarters shipping: hq_shipping_pkg_qty is mCount while
            // the direct and other shipping counts are 0. Shipping is a fixed 20, so a sale price
            // of 100 sends total_price 120.
            json.put("total_qty", mCount);
            json.put("discount_price", mOffer);
            json.put("direct_pkg_list", "");
            json.put("direct_pkg_qty", 0);
            json.put("shipping_pkg_qty", 0);
            json.put("hq_shipping_pkg_qty", mCount);
            json.put("total_shipping_price", 20);
            json.put("hq_shipping_price", 20);
            json.put("shipping_price", 0);
            json.put("total_sales_price", mRealPrice);
            json.put("total_price", mRealPrice + 20);
            json.put("shop", mShopId);
            json.put("payment_type", mPayment);
            Lggr.d("json : " + json.toString());

            // The order is sent as a UTF-8 JSON request body.
            Call<ResponseBody> call = service.createSales(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()));

            // The request runs asynchronously. With Retrofit on Android the callbacks arrive on
            // the main thread, which the dialog and activity calls inside them rely on.
            call.enqueue(new Callback<ResponseBody>() {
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
                                // The body can be read as a string only once; a read error goes to
                                // the IOException catch below.
                                String string = response.body().string();
                                JSONObject jsonObject = new JSONObject(string);

                                // The reply is expected to hold a "data" object. When the payment
                                // image object is absent the url stays "", and a missing seq reads
                                // as 0 through optInt.
                                JSONObject data = jsonObject.optJSONObject("data");
                                String url = "";
                                JSONObject paymentImgObj = data.optJSONObject("payment_code_image_file");
                                if (paymentImgObj != null) {
                                    url = paymentImgObj.optString("url");
                                }
                                int seq = data.optInt("seq");


                                Lggr.d("commitAct: " + jsonObject.toString());

                                // pay_type is the dialog index, while total_price repeats the
                                // mRealPrice + 20 sum sent in the request.
                                Intent intent = new Intent(mContext, PaymentActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("seq", seq);
                                intent.putExtra("pay_type", type);
                                intent.putExtra("pkg", mCount);
                                intent.putExtra("total_price", mRealPrice + 20);
                                startActivity(intent);

                                break;
                            // An unauthorized reply offers a dialog whose button clears the login
                            // flag and both tokens, then opens LoginActivity and closes this
                            // screen.
                            case 401:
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
                                break;
                            case 500:
                                showSingleDialog(getResources().getString(R.string.network_fail));
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            // Any other status gets the generic error message.
                            default:
                                showSingleDialog(getString(R.string.error_400));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // A transport failure, such as no connection, hides the loader and shows the
                // network-failure message.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    throwable.printStackTrace();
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
     * Lets the user type a free-form address that replaces the lower address text; cancel leaves
     * it unchanged.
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
        // The soft keyboard is toggled 100 ms after show, so the dialog is already on screen when
        // the keyboard request runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod();
            }
        }, 100);

    }

    /**
     * Same flow as the lower address, but the typed text goes to the upper address view.
     */
    private void chooseTopAddress() {

        final EditTextDialog dialog = new EditTextDialog(mContext);
        dialog.setYesOnclickListener(getString(R.string.sure), new EditTextDialog.onYesOnclickListener() {
            @Override
            public void onYesClick(EditText editText) {
                String address = editText.getText().toString();
                mTvSelectAddress.setText(address);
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
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod();
            }
        }, 100);
    }

    /**
     * Reuses the popup layout of the upper selector, then relabels its second entry as the
     * headquarters request. Both entries only change the lower label and do not touch any
     * visibility.
     */
    private void chooseBottomDelivery() {
        //获取弹出的窗口实例，传递参数Layout文件
        final PopWindow popupWindow = new PopWindow(this, R.layout.popup_window_new_sale);

        //about ：快递
        popupWindow.conentView.findViewById(R.id.about).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTvBottom.setText(R.string.express);
                        popupWindow.dismiss();
                    }
                });

        //settings: 总部请求
        popupWindow.conentView.findViewById(R.id.settings).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTvBottom.setText(R.string.hq_request);
                        popupWindow.dismiss();
                    }
                });
        // Overrides the layout's label so the shared popup shows the headquarters-request text in
        // this menu.
        TextView textSettings = popupWindow.conentView.findViewById(R.id.settings);
        textSettings.setText(R.string.hq_request);

        // The dismiss listener is added after the popup is shown; it resets the window alpha when
        // the popup closes.
        popupWindow.showPopupWindow(mTvBottom);

        //弹出窗口关闭时恢复背景透明度
        popupWindow.setOnDismissListener(new PopDismissListener());

    }

    /**
     * Express shows the buyer info block and direct sales hides it, so this choice controls
     * whether that block is visible.
     */
    private void chooseTopDelivery() {
        //获取弹出的窗口实例，传递参数Layout文件
        final PopWindow popupWindow = new PopWindow(this, R.layout.popup_window_new_sale);
        //about ：快递
        popupWindow.conentView.findViewById(R.id.about).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTvTop.setText(R.string.express);
                        mUserInfo.setVisibility(View.VISIBLE);
                        popupWindow.dismiss();
                    }
                });

        //settings: 直接销售
        popupWindow.conentView.findViewById(R.id.settings).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTvTop.setText(R.string.direct_sales);
                        mUserInfo.setVisibility(View.GONE);
                        popupWindow.dismiss();
                    }
                });

        popupWindow.showPopupWindow(mTvTop);

        //弹出窗口关闭时恢复背景透明度
        popupWindow.setOnDismissListener(new PopDismissListener());
    }

    //设置手机屏幕透明度
    public void backgroundAlpha(float bgAlpha) {
        // Applies the alpha to the whole activity window through its layout params, where 1f is
        // fully opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    //实例化一个popuwindow关闭的监听器
    class PopDismissListener implements PopupWindow.OnDismissListener {
        /**
         * Sets the window alpha back to 1 every time one of the delivery popups closes.
         */
        @Override
        public void onDismiss() {
            //此处，调用了函数，将透明度恢复
            backgroundAlpha(1f);
        }
    }

    /**
     * toggleSoftInput shows the keyboard when it is hidden and hides it when it is showing. The
     * callers run it just after opening an address dialog, so the keyboard appears for typing.
     */
    private void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
