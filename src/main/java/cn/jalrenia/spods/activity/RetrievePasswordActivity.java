/*
 * Verifies a phone number by SMS code before a password reset. The user picks a country calling
 * code, enters a phone number and requests a code, which turns the request link into a 60-second
 * countdown. The user then submits the code. When the server accepts it, the returned tokens and
 * partner details go into preferences and the User singleton, a FinishActivityEvent naming
 * MainActivity is posted, and ResetPasswordActivity is opened. The country state (countryList,
 * countryCodeIndex, countrySeq) is filled from the launching intent, from the asynchronous
 * country-list load and from the picker dialog, and it is read by both network calls.
 */
package cn.jalrenia.spods.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.base.BaseActivity;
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

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description:重置密码
 */
public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.textTitle)
    TextView mTextTitle;
    @Bind(R.id.tv_country_code)
    TextView tvCountryCode;
    @Bind(R.id.et_account)
    ClearEditText etAccount;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.txt_passwd_operate)
    TextView txtPasswdOperate;
    @Bind(R.id.btn_next)
    SuperButton btnNext;

    /**
     * Created in onCreate; onClickNext writes the tokens and login data here.
     */
    private PrefBase mPrefBase;
    /**
     * Stays null until a country-list load succeeds; onClickCountryCode uses null to decide
     * whether to fetch first.
     */
    private ArrayList<CountryCodeModel.CountryEntity> countryList;
    /**
     * A value of -1 means no country has been chosen. The load in onCreate applies the first entry
     * only while this is still negative, so an index passed in the intent is kept.
     */
    private int countryCodeIndex = -1;
    /**
     * The country seq sent to the server in both requests, as distinct from the calling code shown
     * in tvCountryCode. It defaults to 0 when the intent has none.
     */
    private int countrySeq;

    /**
     * Seconds left in the resend countdown; set by startTimer and decremented by timerRunnable.
     */
    private int currentTime;
    private int verificationTime = 60;

    /**
     * Shared by both input fields. It reads both fields rather than only s, so Next is enabled
     * only while the phone and the code are both non-empty.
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
            if (!TextUtils.isEmpty(etPassword.getText().toString()) && !TextUtils.isEmpty(etAccount.getText().toString()))
                btnNext.setEnabled(true);
            else
                btnNext.setEnabled(false);
        }
    };

                /*-------------------重发验证码-------------------*/

    private Handler handler = new Handler();
    /**
     * Each run shows the remaining seconds, decrements the counter and reposts itself one second
     * later. Starting from 60, the label shows 60 down to 2. On the run that shows 1, the counter
     * reaches 0 and the text is replaced at once by the get-code prompt, so the link becomes
     * clickable again after about 59 seconds.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            txtPasswdOperate.setText(currentTime + getString(R.string.after_value_second_resend));
            currentTime--;
            if (currentTime == 0) {
                txtPasswdOperate.setText(getString(R.string.get_verification_code));
                txtPasswdOperate.setClickable(true);
                // The runnable is not reposted on this branch; removing it also clears any other
                // queued copy, which ends the countdown.
                handler.removeCallbacks(this);
            } else
                handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve);
        // Binding must come before any use of the annotated fields below.
        ButterKnife.bind(this);
        mPrefBase = new PrefBase(mContext);

        etPassword.addTextChangedListener(textWatcher);
        etAccount.addTextChangedListener(textWatcher);
        mTextTitle.setText(getString(R.string.verification_phone));
        findViewById(R.id.layoutBack).setOnClickListener(this);
        // Reads the intent extras before the country list arrives, so the onSuccess check below
        // can see whether an index was supplied.
        initIntent();
        TypefaceManager.getInstance().initView(TypefaceManager.FontType.REGULAR, tvCountryCode);

        CountryCodeModel.getCountryCodeList(new CountryCodeModel.CountryListener() {
            @Override
            public void onSuccess(ArrayList<CountryCodeModel.CountryEntity> mCountryList) {
                countryList = mCountryList;
                // Applies the first country as the default only when neither the intent nor the
                // picker has set an index and the list is non-empty.
                if (countryCodeIndex < 0 && countryList.size() > 0) {
                    tvCountryCode.setText("+" + countryList.get(0).calling_code);
                    countrySeq = countryList.get(0).seq;
                    countryCodeIndex = 0;
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Takes the phone number, the country seq (default 0) and the country index (default -1) from
     * the launching intent.
     */
    private void initIntent() {
        String phone = getIntent().getStringExtra("phone");
        countrySeq = getIntent().getIntExtra("countryCode", 0);
        countryCodeIndex = getIntent().getIntExtra("countryCodeIndex", -1);
        etAccount.setText(phone);
        if (countryList != null) {
            countrySeq = countryList.get(0).seq;
            tvCountryCode.setText("+" + countryList.get(0).calling_code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so it does not touch the views after the activity is
        // destroyed.
        handler.removeCallbacks(timerRunnable);
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        // layoutBack is not bound through annotations; onCreate registers this activity as its
        // listener.
        if (v.getId() == R.id.layoutBack)    //返回
            finish();
    }

    @OnClick(R.id.tv_country_code)
    public void onClickCountryCode() {
        // With no list yet, the list is fetched and this method calls itself on success, which
        // then takes the dialog branch. On error nothing happens and the click has no effect.
        if (countryList == null) {
            CountryCodeModel.getCountryCodeList(new CountryCodeModel.CountryListener() {
                @Override
                public void onSuccess(ArrayList<CountryCodeModel.CountryEntity> mCountryList) {
                    countryList = mCountryList;
                    onClickCountryCode();
                }

                @Override
                public void onError() {

                }
            });
        } else {
            // The current index is passed so the dialog can show the existing choice. The callback
            // updates the label, the seq used in requests and the index together.
            CountryDialog.showDialog(this, countryList, countryCodeIndex, (countryIndex, country) -> {
                tvCountryCode.setText("+" + country.calling_code);
                countrySeq = country.seq;
                countryCodeIndex = countryIndex;
            });
        }
    }

    @OnClick(R.id.btn_next)
    public void onClickNext() {
        String phone = etAccount.getText().toString();
        String code = etPassword.getText().toString();
        // The phone is checked before the code, so an empty phone is reported first.
        if (!checkPhone())
            return;
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(getString(R.string.verification_code_is_empty));
            return;
        }

        // The dialog is dismissed in both onResponse and onFailure.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.checking));
        dialog.show();

        AlbatrossService albatrossService = ServiceGenerator.createService(AlbatrossService.class, getApplicationContext());
        Call<ResponseBody> call = albatrossService.verificationCode(countrySeq, phone, code);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                try {
                    // Two levels of success are checked. A non-200 HTTP code gives the generic
                    // code-error toast. A 200 response whose JSON status is not 200 shows the
                    // server's message.
                    if (response.code() == 200) {
                        String responseString = response.body().string();
                        JSONObject responseJSONObject = new JSONObject(responseString);
                        if (responseJSONObject.optInt("status") == 200) {
                            // If data, token or partner is absent, optJSONObject returns null and
                            // the resulting NullPointerException is caught below, which shows the
                            // error_400 toast.
                            String accessToken = responseJSONObject.optJSONObject("data").optJSONObject("token").optString("access_token");
                            String refresh_token = responseJSONObject.optJSONObject("data").optJSONObject("token").optString("refresh_token");
                            JSONObject partner = responseJSONObject.optJSONObject("data").optJSONObject("partner");
                            // Only the first entry of sales_partners supplies the stored user type
                            // and seq.
                            JSONObject salesPartner = (JSONObject) partner.optJSONArray("sales_partners").opt(0);
                            String type = salesPartner.optString("type");
                            int seq = salesPartner.optInt("seq");

                            Lggr.d("type: " + type);


                            mPrefBase.put("ACCESS_TOKEN", accessToken);
                            mPrefBase.put("REFRESH_TOKEN", refresh_token);
                            mPrefBase.put("USER_TYPE", type);
                            mPrefBase.put("USER_SEQ", seq);
                            // The full response JSON is kept alongside the separately stored
                            // tokens and user fields.
                            mPrefBase.put("LOGIN_INFO", responseJSONObject.toString());


                            User.getInstance().setType(type);
                            User.getInstance().setName(partner.optString("name"));
                            User.getInstance().setId(partner.optString("id"));
                            User.getInstance().setPhone(partner.optString("phone_num"));
                            User.getInstance().setBank_account_owner(partner.optString("bank_account_owner"));
                            User.getInstance().setBankAccount(partner.optString("bank_account"));
                            User.getInstance().setSex(partner.optString("gender"));


                            // Tags crash reports with the partner id just set on the User
                            // singleton.
                            CrashReport.setUserId(User.getInstance().getId());

                            // Posts on the default EventBus an event carrying MainActivity's class
                            // name, before this screen closes and ResetPasswordActivity starts.
                            EventBus.getDefault().post(new FinishActivityEvent(MainActivity.class.getName()));
                            finish();
                            final Intent intent = new Intent(RetrievePasswordActivity.this, ResetPasswordActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            String message = responseJSONObject.optString("message");
                            ToastUtils.showToast(RetrievePasswordActivity.this, message);
                        }

                    } else {
                        ToastUtils.showToast(getString(R.string.verification_code_error));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(RetrievePasswordActivity.this, R.string.error_400);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.dismiss();
                ToastUtils.showToast(RetrievePasswordActivity.this, "验证码错误");
            }
        });

    }

    //获取验证码
    @OnClick(R.id.txt_passwd_operate)
    public void onClickGenVerificationCode() {
        // The country label stays empty until the country list loads or a country is picked, so
        // this blocks requests without a country.
        if (TextUtils.isEmpty(tvCountryCode.getText().toString())) {
            ToastUtils.showToast(getString(R.string.please_select_country));
            return;
        }
        if (!checkPhone())
            return;
        String phone = etAccount.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getString(R.string.phone_is_empty));
            return;
        }
        AlbatrossService albatrossService = ServiceGenerator.createService(AlbatrossService.class, getApplicationContext());
        Call<ResponseBody> call = albatrossService.getVerificationCode(countrySeq, phone);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        String responseString = response.body().string();
                        JSONObject responseJSONObject = new JSONObject(responseString);
                        // The countdown starts only when the JSON status is 200; any other status
                        // in a 200 response shows nothing.
                        if (responseJSONObject.optInt("status") == 200) {
                            txtPasswdOperate.setClickable(false);
                            startTimer();
                            ToastUtils.showToast(getString(R.string.tip_receive_code));
                        }
                    } else {
                        // On an HTTP error, the message is read from the error body and shown,
                        // followed by the generic send-failure toast.
                        String responseString = response.errorBody().string();
                        JSONObject responseJSONObject = new JSONObject(responseString);
                        String message = responseJSONObject.optString("message");
                        ToastUtils.showToast(RetrievePasswordActivity.this, message);
                        ToastUtils.showToast(getString(R.string.send_code_fail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getString(R.string.send_code_fail));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToastUtils.showToast(getString(R.string.send_code_fail));
                // Leaves the link clickable so the user can try again at once.
                txtPasswdOperate.setClickable(true);
            }
        });

    }


    /**
     * Accepts any non-empty text; no format or length check is made.
     */
    private boolean checkPhone() {
        String phone = etAccount.getText().toString();
        // 如果手机号为空，提示
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getString(R.string.phone_is_empty));
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(getString(R.string.please_input_succes_phone));
            return false;
        }
        return true;
    }

    /*-------------------重发验证码-------------------*/
    private void startTimer() {
        txtPasswdOperate.setClickable(false);
        // Removing a pending run first keeps repeated calls from running two countdowns that would
        // each decrement currentTime.
        handler.removeCallbacks(timerRunnable);
        currentTime = verificationTime;
        // Posting without delay makes the first value appear immediately rather than a second
        // later.
        handler.post(timerRunnable);
    }

}
