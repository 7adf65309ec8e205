/*
 * Implements a phone-number login screen with two modes, password and one-time code, chosen by a
 * radio group. The country list is fetched asynchronously, and the chosen country's seq goes into
 * every request. login validates the inputs, posts a JSON body, stores the returned tokens and
 * partner data in PrefBase and the User singleton, then opens MainActivity and finishes.
 * Requesting a code starts a Handler-driven countdown on the verification link. An EventBus
 * subscription lets other screens close this activity by its class name.
 */
package cn.jalrenia.spods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.base.BaseActivity;
import cn.jalrenia.spods.base.SeeDoApplication;
import cn.jalrenia.spods.base.TypefaceManager;
import cn.jalrenia.spods.bean.User;
import cn.jalrenia.spods.event.FinishActivityEvent;
import cn.jalrenia.spods.http.AlbatrossService;
import cn.jalrenia.spods.http.ServiceGenerator;
import cn.jalrenia.spods.model.CountryCodeModel;
import cn.jalrenia.spods.util.CountryDialog;
import cn.jalrenia.spods.util.Lggr;
import cn.jalrenia.spods.util.PrefBase;
import cn.jalrenia.spods.util.ToastUtils;
import cn.jalrenia.spods.widget.ClearEditText;

import com.allen.library.SuperButton;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    @Bind(R.id.txt_forget_password)
    TextView txtForgetPassword;

    @Bind(R.id.txt_verification)
    TextView txtVerification;

    private PrefBase mPrefBase;
    private ClearEditText etAccount;
    private EditText mEtPassWord;
    private SuperButton mTvLogin;
    private TextView txtCountryCode;
    private RadioGroup radioGroup;
    /**
     * Null until a country-list fetch succeeds. A failed fetch leaves it null, so the next tap on
     * the country code retries.
     */
    private ArrayList<CountryCodeModel.CountryEntity> countryList;
    /**
     * -1 means no country has been picked yet, either by default or through the dialog.
     */
    private int selectedCountryIndex = -1;
    /**
     * countrySeq stays 0 until a country is set and is sent as "country" in both requests.
     * verificationTime is the countdown start in seconds, and currentTime is the value shown on
     * the next tick.
     */
    private int countrySeq, verificationTime = 60, currentTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initView();

        // Registration here is paired with the unregister in onDestroy, so the subscriber lives
        // exactly as long as the activity.
        EventBus.getDefault().register(this);

        CountryCodeModel.getCountryCodeList(new CountryCodeModel.CountryListener() {
            @Override
            public void onSuccess(ArrayList<CountryCodeModel.CountryEntity> countryEntities) {
                countryList = countryEntities;
                // The first entry becomes the default only if nothing was chosen yet. A user who
                // picked a country from the dialog before this callback arrived keeps that choice.
                if (selectedCountryIndex < 0 && countryList.size() > 0) {
                    txtCountryCode.setText("+" + countryList.get(0).calling_code);
                    countrySeq = countryList.get(0).seq;
                    selectedCountryIndex = 0;
                }
            }

            // Failures are ignored. The code label keeps its layout text and countrySeq stays 0.
            @Override
            public void onError() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        // Stops a running countdown so that no tick is posted after the activity is gone.
        handler.removeCallbacks(timerRunnable);
    }

    @Subscribe
    public void onFinishActivity(FinishActivityEvent event) {
        if (event == null) {
            return;
        }
        // The event's name is compared with the fully qualified class name, so a matching event
        // closes only instances of LoginActivity.
        if (this.getClass().getName().equals(event.getActivityName())) {
            finish();
        }
    }

    private void initView() {
        etAccount =  findViewById(R.id.et_account);
        mEtPassWord = findViewById(R.id.et_password);
        mTvLogin =  findViewById(R.id.tv_login);
        txtCountryCode = findViewById(R.id.tv_country_code);
        radioGroup = findViewById(R.id.rg_login_type);
        // One watcher is shared by both fields because the login button's state depends on both of
        // them at once.
        etAccount.addTextChangedListener(textWatcher);
        mEtPassWord.addTextChangedListener(textWatcher);

        TypefaceManager.getInstance().initView(TypefaceManager.FontType.REGULAR, txtCountryCode);
        mPrefBase = new PrefBase(mContext);
        initLoginSelectTab();
        // Enter on the password field calls login directly, bypassing the enabled state of the
        // login button. That is why login repeats its own input checks.
        mEtPassWord.setOnKeyListener((view, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER
                    && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                login();
                return true;
            }
            return false;
        });
    }

    @OnClick(R.id.tv_country_code)
    public void onClickSelectCountry() {
        // With no list yet, a fetch is started and the method calls itself on success, which then
        // opens the dialog. Nothing selects a default on this path.
        if (countryList == null) {
            CountryCodeModel.getCountryCodeList(new CountryCodeModel.CountryListener() {
                @Override
                public void onSuccess(ArrayList<CountryCodeModel.CountryEntity> countryEntities) {
                    countryList = countryEntities;
                    onClickSelectCountry();
                }

                @Override
                public void onError() {

                }
            });
        } else {
            // The dialog gets the current index (possibly -1) to mark the selection. Its callback
            // updates the label, the seq sent to the server, and the stored index.
            CountryDialog.showDialog(LoginActivity.this, countryList, selectedCountryIndex, (selectedCountryIndex, countryEntity) -> {
                txtCountryCode.setText("+"+ countryEntity.calling_code);
                countrySeq = countryEntity.seq;
                this.selectedCountryIndex = selectedCountryIndex;
            });
        }
    }

    private void initLoginSelectTab() {
        // Password mode masks the input and shows the forgot-password link. Code mode shows plain
        // text and the get-code link instead.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.check_login_password:
                    mEtPassWord.setHint(getString(R.string.please_input_password));
                    mEtPassWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    txtForgetPassword.setVisibility(View.VISIBLE);
                    txtVerification.setVisibility(View.GONE);
                    break;

                case R.id.check_login_verification:
                    mEtPassWord.setHint(getString(R.string.please_input_code));
                    mEtPassWord.setInputType(InputType.TYPE_CLASS_TEXT);
                    txtForgetPassword.setVisibility(View.GONE);
                    txtVerification.setVisibility(View.VISIBLE);
                    break;
            }

            // Clearing the field on every mode switch keeps a typed password from being sent as a
            // code. Through the text watcher, it also disables the login button.
            mEtPassWord.setText("");
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN checks whether a touch landed outside the focused input. In that case
        // the soft keyboard is hidden before the event is dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true when v is an EditText and the touch lies outside its rectangle in window
     * coordinates. The comparison is strict, so a touch exactly on an edge counts as outside.
     * Example: a field at left 40, top 300, 600 wide and 100 high spans 40–640 by 300–400. A touch
     * at (50, 450) fails y < 400, so the method returns true. Null or non-EditText focus returns
     * false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @OnClick(R.id.tv_login)
    public void login() {
        // The three values are checked in order, and the first empty one produces its own toast.
        String countryCode = txtCountryCode.getText().toString();
        String account = etAccount.getText().toString();
        String password = mEtPassWord.getText().toString();

        if (TextUtils.isEmpty(countryCode)) {
            ToastUtils.showToast(getString(R.string.please_select_country));
            return;
        }

        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(getString(R.string.please_input_id));
            return;
        }

        // The hint shown depends on the current mode, matching the hint set in initLoginSelectTab.
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(getString(radioGroup.getCheckedRadioButtonId() == R.id.check_login_verification
                    ? R.string.please_input_code : R.string.please_input_password));
            return;
        }

        AlbatrossService service =
                ServiceGenerator.createService(AlbatrossService.class, getApplicationContext());

        // JSONObject.put declares JSONException, so building the body sits in this try. The catch
        // below also hides the loading dialog.
        try {
            Call<ResponseBody> call;

            // Password mode sends "password" to loginByPassword, and code mode sends "code" to
            // loginByVerification. Both carry phone_num and country.
            if (radioGroup.getCheckedRadioButtonId() == R.id.check_login_password) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone_num", account);
                jsonObject.put("password", password);
                jsonObject.put("country", countrySeq);

                call = service.loginByPassword(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()));

            } else if (radioGroup.getCheckedRadioButtonId() == R.id.check_login_verification) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone_num", account);
                jsonObject.put("code", password);
                jsonObject.put("country", countrySeq);

                call = service.loginByVerification(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()));

            } else {
                // With neither mode checked, no request is made and no dialog is shown.
                return;
            }

            // The dialog is shown only once a call exists. Both callbacks hide it.
            showLoadDialog(getString(R.string.login_loading));

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    hideLoadDialog();
                    Lggr.d("response.code(): " + response.code());
                    Lggr.d("response.message(): " + response.message());
                    Lggr.d("response.headers(): " + response.headers());
                    if (response != null) {
                        try {
                            if (response.code() == 200) {
                                // Success requires HTTP 200 and a body "status" of 200. A body
                                // with a different status shows the server's "message" instead.
                                JSONObject jsonRootObject = new JSONObject(response.body().string());
                                if (jsonRootObject.getInt("status") == 200) {
                                    // The opt* lookups return null for absent keys. A missing
                                    // data, token or partner object, or an empty sales_partners
                                    // array, therefore throws inside this try and ends in the
                                    // generic error toast.
                                    String accessToken = jsonRootObject.optJSONObject("data").optJSONObject("token").optString("access_token");
                                    String refresh_token = jsonRootObject.optJSONObject("data").optJSONObject("token").optString("refresh_token");
                                    JSONObject objectPartner = jsonRootObject.optJSONObject("data").optJSONObject("partner");
                                    JSONArray arraySales = objectPartner.optJSONArray("sales_partners");
                                    // Only the first sales partner is read. Its type and seq
                                    // define the user's role for the rest of the session.
                                    JSONObject objectSales = (JSONObject) arraySales.opt(0);
                                    String userType = objectSales.optString("type");
                                    int userSeq = objectSales.optInt("seq");
                                    Lggr.d("type: " + userType);
                                    // The tokens, the user type and seq, and the whole response
                                    // are persisted before MainActivity starts.
                                    mPrefBase.put("ACCESS_TOKEN", accessToken);
                                    mPrefBase.put("REFRESH_TOKEN", refresh_token);
                                    mPrefBase.put("USER_TYPE", userType);
                                    mPrefBase.put("USER_SEQ", userSeq);
                                    mPrefBase.put("LOGIN_INFO", jsonRootObject.toString());

                                    User.getInstance().setType(userType);
                                    User.getInstance().setName(objectPartner.optString("name"));
                                    User.getInstance().setId(objectPartner.optString("id"));
                                    User.getInstance().setPhone(objectPartner.optString("phone_num"));
                                    User.getInstance().setBank_account_owner(objectPartner.optString("bank_account_owner"));
                                    User.getInstance().setBankAccount(objectPartner.optString("bank_account"));
                                    User.getInstance().setSex(objectPartner.optString("gender"));
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    // The crash-report user id is set from the partner id just
                                    // copied into User.
                                    CrashReport.setUserId(User.getInstance().getId());
                                    //跳转至主页面后关闭loginActivity
                                    finish();
                                } else {
                                    ToastUtils.showToast(LoginActivity.this, jsonRootObject.optString("message"));
                                }
                            } else {
                                // For non-200 HTTP codes, the error body is expected to be JSON
                                // with a "message" field. Any parsing failure falls through to the
                                // catch below.
                                JSONObject jsonRootObject = new JSONObject(response.errorBody().string());
                                ToastUtils.showToast(LoginActivity.this, jsonRootObject.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception in handling the response shows the generic error_400
                            // toast rather than closing the screen.
                            ToastUtils.showToast(LoginActivity.this, R.string.error_400);
                        }

                    } else {
                        showSingleDialog(getResources().getString(R.string.network_fail));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    t.printStackTrace();
                    hideLoadDialog();
                    showSingleDialog(getResources().getString(R.string.network_fail));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideLoadDialog();
        }
    }

    @OnClick(R.id.txt_forget_password)
    public void onClickForgetPassword() {
        Intent intent = new Intent(LoginActivity.this, RetrievePasswordActivity.class);
        // The typed account is passed as the "phone" extra, so the retrieval screen can start with
        // it filled in.
        intent.putExtra("phone", etAccount.getText().toString());
        startActivity(intent);
    }

    @OnClick(R.id.txt_verification)
    public void onClickVerification() {
        getCode();
    }

    /**
     * Checks the country and account like login does, but needs no password. It requests a code
     * for countrySeq and the account, and starts the countdown only when both the HTTP code and
     * the body status are 200.
     */
    private void getCode() {
        String countryCode = txtCountryCode.getText().toString();
        String account = etAccount.getText().toString();

        if (TextUtils.isEmpty(countryCode)) {
            ToastUtils.showToast(getString(R.string.please_select_country));
            return;
        }

        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(getString(R.string.please_input_id));
            return;
        }

        AlbatrossService service =
                ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        service.getLoginVerificationCode(countrySeq, account).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        String jsonData = response.body().string();
                        JSONObject jsonObject = new JSONObject(jsonData);
                        if (jsonObject.optInt("status") == 200) {
                            ToastUtils.showToast(getString(R.string.send_code_success));
                            startTimer();

                        } else {
                            ToastUtils.showToast(LoginActivity.this, jsonObject.optString("message"));
                        }
                    } else {
                        String errorJsonData = response.errorBody().string();
                        JSONObject jsonObject = new JSONObject(errorJsonData);
                        ToastUtils.showToast(LoginActivity.this, jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure gives a send-failed toast, and the link stays clickable.
                ToastUtils.showToast(getString(R.string.send_code_fail));
            }
        });
    }

    private void startTimer() {
        // The link stays unclickable until the countdown reaches zero.
        txtVerification.setClickable(false);

        // Removing any pending tick first stops two countdowns from running at once and
        // decrementing twice per second.
        handler.removeCallbacks(timerRunnable);
        currentTime = verificationTime;
        handler.post(timerRunnable);
    }

    private Handler handler = new Handler();
    private Runnable timerRunnable = new Runnable() {
        public void run() {
            // After unbind nulls the field, a tick that is still pending returns without touching
            // the view.
            if (txtVerification == null) {
                return;
            }

            // Each tick shows the current value and then decrements it. Starting from 60, the
            // label reads 60 down to 1, one second apart. In the tick that shows 1, the value
            // reaches 0 and the label is reset about 59 seconds after it first appeared.
            txtVerification.setText(currentTime + getString(R.string.after_value_second_resend));
            currentTime--;

            if (currentTime == 0) {
                txtVerification.setText(R.string.get_verification_code);
                txtVerification.setClickable(true);
                handler.removeCallbacks(this);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 账号和密码输入监听
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The login button is enabled only while both the account and the password/code fields
            // are non-empty, re-evaluated after every edit to either one.
            if (!TextUtils.isEmpty(etAccount.getText().toString())
                    && !TextUtils.isEmpty(mEtPassWord.getText().toString())) {
                mTvLogin.setEnabled(true);
            } else {
                mTvLogin.setEnabled(false);
            }
        }
    };

}
