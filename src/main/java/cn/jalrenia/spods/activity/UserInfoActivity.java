/*
 * Shows the signed-in user's profile: name with gender, phone, id, bank account, promotion bonus,
 * sales location and recommender. onCreate runs initView, initData and initEvent in that order.
 * initData first fills the rows from the cached User singleton, then getData requests the profile
 * from the server and overwrites the same TextViews when the reply arrives. A loading dialog is
 * shown before the request and hidden in both callbacks. A 401 reply clears the stored login flag
 * and tokens and sends the user to LoginActivity.
 */
package cn.jalrenia.spods.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.base.BaseActivity;
import cn.jalrenia.spods.base.SeeDoApplication;
import cn.jalrenia.spods.bean.User;
import cn.jalrenia.spods.customview.SingleBtnDialog;
import cn.jalrenia.spods.http.AlbatrossService;
import cn.jalrenia.spods.http.ServiceGenerator;
import cn.jalrenia.spods.util.ItemTextUtils;
import cn.jalrenia.spods.util.Lggr;
import cn.jalrenia.spods.util.PrefBase;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户信息界面
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Points at this activity itself; used as the Context for preferences, Intents and resource
     * lookups, including inside the anonymous callbacks.
     */
    private Context mContext = this;
    /*** 返回按钮 */
    private LinearLayout mBackView;
    /*** 标题 */
    private TextView mTextView;
    private TextView mTvId;
    /*** 修改姓名 */
    private TextView mTvUserName;
    /*** 修改手机号 */
    private TextView mTvUserPhone;
    /*** 修改密码 */
    private TextView mTvPassword;
    /*** 销售省份 */
    private TextView mTvLocation;
    /*** 累计推广奖金 */
    private TextView mTvpremium;
    /***我的账户 */
    private TextView mTvBankAccount;
    /*** 推荐人 */
    private TextView mTvRecommender;
    /** 修改密码*/
    private RelativeLayout mLayoutPassword;
    /** 姓名跟性别*/
    private RelativeLayout mLayoutUserName;
    /** 手机号UI*/
    private RelativeLayout mLayoutPhone;
    /**
     * Created in initData; the 401 handler uses it to reset the stored login state.
     */
    private PrefBase mPrefBase;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before initView looks them up, and initView must run before
        // initData, which writes into the TextViews it finds.
        setContentView(R.layout.activity_user_info);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // The back button and title live inside the included toolbar layout, so they are searched
        // for under that view rather than the whole window.
        View toolbar = findViewById(R.id.layout_user_info);
        mBackView = toolbar.findViewById(R.id.layoutBack);
        mTextView = toolbar.findViewById(R.id.textTitle);
        mLayoutPassword = findViewById(R.id.layout_password);
        // Shows the arrow only on the password row; onClick has a case for this row's id that
        // opens ModifyPasswordActivity.
        mLayoutPassword.findViewById(R.id.iv_right).setVisibility(View.VISIBLE);
        // Despite the view id, this TextView displays the user id (see initData and the server
        // reply).
        mTvId = findViewById(R.id.tv_user_name);
        // Each row is set up by ItemTextUtils.initItemText with its label and this activity as
        // listener, and the returned TextView is the row's value field.
        mTvUserName = ItemTextUtils.initItemText(findViewById(R.id.layout_uer_name), getString(R.string.name_sex),
                this);
        mTvUserPhone = ItemTextUtils.initItemText(findViewById(R.id.layout_phone), getString(R.string.phone_num),
                this);
        mTvPassword =  ItemTextUtils.initItemText(findViewById(R.id.layout_password), getString(R.string.password),
                this);
        mTvLocation = ItemTextUtils.initItemText(findViewById(R.id.layout_location), getString(R.string.location),
                this);
        mTvpremium = ItemTextUtils.initItemText(findViewById(R.id.layout_premium), getString(R.string.prenium),
                this);
        mTvBankAccount = ItemTextUtils.initItemText(findViewById(R.id.layout_bank_account), getString(R.string.bank_num),
                this);
        mTvRecommender = ItemTextUtils.initItemText(findViewById(R.id.layout_recommender),
                getString(R.string.recommender), this);
    }

    private void initData() {
        mPrefBase = new PrefBase(mContext);
        mTextView.setText(R.string.my_info);
        mTvUserPhone.setText(User.getInstance().getPhone());
        // Any gender other than exactly "male", including null or empty, is shown as 女.
        mTvUserName.setText(User.getInstance().getName() + "/" + ("male".equals(User.getInstance().getSex()) ? "男" : "女"));
        String bank = User.getInstance().getBankAccount();
        // The literal text "null" counts as no account, so both "" and "null" display "-".
        if(!TextUtils.isEmpty(bank) && !bank.equals("null")){
            mTvBankAccount.setText(bank);
        }else{
            mTvBankAccount.setText("-");
        }
        mTvId.setText(User.getInstance().getId());
        // Runs last so that the server's values replace the cached ones once the reply arrives.
        getData();
    }

    /** The name of the place under key (province, city or area), or "" when the partner has none. */
    private static String placeName(JSONObject partner, String key) {
        JSONObject place = partner.optJSONObject(key);
        // optString returns "" when the place object has no name, so a missing key or a missing
        // name both give "".
        return place == null ? "" : place.optString("name");
    }

    /**
     * 获取用户信息
     */
    private void getData() {
        // Built with the application context rather than the activity.
        AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        try {
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject json = new JSONObject();
            Lggr.d("json : " + json.toString());
            // enqueue returns at once; with Retrofit on Android the callbacks run later on the
            // main thread, which is why they may update views directly.
            Call<ResponseBody> call = service.getInfo();
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Hidden before handling any status code so that a result dialog does not sit
                    // under the loading dialog.
                    hideLoadDialog();
                    try {
                        int code = response.code();
                        Lggr.d("response.code(): " + code);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (code) {
                            case 200:
                                // Reads the whole body as a string; a read failure throws
                                // IOException, handled by the catch below.
                                final String body = response.body().string();
                                JSONObject json = new JSONObject(body);
                                JSONObject jsonObj = json.optJSONObject("data");
                                String name = jsonObj.optString("name");
                                mTvUserName.setText(name);
                                mTvId.setText(jsonObj.optString("id"));
                                String gender = jsonObj.optString("gender");

                                // Replaces the name-only text set just above with "name/gender",
                                // using the same gender rule as initData.
                                mTvUserName.setText(name + "/" + ("male".equals(gender) ? "男" : "女"));
                                mTvUserPhone.setText(jsonObj.optString("phone_num"));
                                String bankAccount = jsonObj.optString("bank_account");
                                // Same rule as the cached value: "" or "null" becomes "-".
                                bankAccount = TextUtils.isEmpty(bankAccount) || bankAccount.equals("null")?"-":bankAccount;
                                mTvBankAccount.setText(bankAccount);
                                JSONArray salesPartners = jsonObj.optJSONArray("sales_partners");
                                // Only the first sales partner is used. If the array is missing,
                                // empty or its first entry is not an object, the break skips
                                // premium, location and recommender, leaving their previous text.
                                JSONObject object = salesPartners == null ? null : salesPartners.optJSONObject(0);
                                if (object == null) break;
                                long premium = object.optLong("premium");
                                // Integer division truncates: a premium of 12345 shows as "¥123",
                                // and 99 shows as "¥0".
                                mTvpremium.setText("¥"+(premium / 100));
                                //销售商类型 是P级别  省份  ，D显示省 ，市，A显示省市区，S流转 也显示省市区
                                String type = object.optString("type");
                                // Location parts are concatenated without separators. P shows the
                                // province only, D province and city, A and S province, city and
                                // area. An unknown type leaves the location row unchanged.
                                switch (type) {
                                    case "P":
                                        String province = placeName(object, "province");
                                        mTvLocation.setText(province);
                                        break;
                                    case "D":
                                        String provinceD = placeName(object, "province");
                                        String cityName = placeName(object, "city");
                                        mTvLocation.setText(provinceD +cityName);
                                        break;
                                    case "A":
                                        String provinceName = placeName(object, "province");
                                        String cityNameA = placeName(object, "city");
                                        String areaName = placeName(object, "area");
                                        mTvLocation.setText(provinceName + cityNameA + areaName);
                                        break;
                                    case "S":
                                        String proName = placeName(object, "province");
                                        String cityNameS = placeName(object, "city");
                                        String areaNmae = placeName(object, "area");
                                        mTvLocation.setText(proName + cityNameS + areaNmae);
                                        break;
                                    default:
                                        break;
                                }
                                // Whenever a partner entry exists, the recommender is set to "-"
                                // without reading anything from the reply.
                                mTvRecommender.setText("-");
                                break;
                            // Label order in a Java switch does not matter; default still only
                            // catches codes other than 200, 401, 404 and 500.
                            default:
                                showSingleDialog(getString(R.string.error_400));
                                break;
                            case 401:
                                showSingleDialog(getResources().getString(R.string.network_401),
                                        new SingleBtnDialog.onYesOnclickListener() {
                                            @Override
                                            public void onYesClick(Dialog dialog) {
                                                // The login flag and both tokens are reset before
                                                // navigating, so LoginActivity starts from a
                                                // signed-out state.
                                                mPrefBase.put("IS_LOGIN", false);
                                                mPrefBase.put("ACCESS_TOKEN", "");
                                                mPrefBase.put("REFRESH_TOKEN", "");
                                                dialog.dismiss();
                                                // dismiss has just run, so this check passes and the
                                                // login screen is opened.
                                                if (!dialog.isShowing()) {
                                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                                    startActivity(intent);
                                                    // Finishing keeps Back from returning to this
                                                    // profile after being logged out.
                                                    finish();
                                                }
                                            }
                                        });
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 500:
                                showSingleDialog(getResources().getString(R.string.network_fail));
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
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideLoadDialog();
        }
    }


    private void initEvent() {
        // Only the back button is wired here; the rows received this activity as listener in
        // initView.
        mBackView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: back closes the screen, the password row opens the password
        // change screen, and any other view is ignored.
        switch (v.getId()) {
            case R.id.layoutBack:
                finish();
                break;
            case R.id.layout_password:
                Intent intent = new Intent(mContext, ModifyPasswordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
