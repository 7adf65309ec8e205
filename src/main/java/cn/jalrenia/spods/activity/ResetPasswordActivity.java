/*
 * Sets a new password after account recovery, reusing the modify-password layout with the
 * current-password field hidden. submit checks that both entries are non-empty and equal, shows
 * the inherited loading dialog, and posts them as a JSON body through the service's changePassword
 * call. Retrofit's callback then hides the loading dialog and chooses a dialog from the HTTP
 * status alone. A 401 clears the stored login flag and both tokens and returns to LoginActivity.
 */
package cn.jalrenia.spods.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.base.BaseActivity;
import cn.jalrenia.spods.base.SeeDoApplication;
import cn.jalrenia.spods.customview.SingleBtnDialog;
import cn.jalrenia.spods.http.AlbatrossService;
import cn.jalrenia.spods.http.ServiceGenerator;
import cn.jalrenia.spods.util.Lggr;
import cn.jalrenia.spods.util.PrefBase;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 找回密码后设置新密码
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both fields are read and trimmed in submit, and their values must match before any request
     * is sent.
     */
    private EditText mEtNewPassWord, mEtAgainPassword;
    /**
     * Used only by the 401 handler, which writes the logged-out state into it.
     */
    private PrefBase mPrefBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        View view = findViewById(R.id.layout_modify);
        view.findViewById(R.id.layoutBack).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.textTitle)).setText(R.string.modify_password);
        // The shared layout also holds a current-password field, which this flow does not ask for,
        // so it is removed from the layout entirely.
        findViewById(R.id.et_current_password).setVisibility(View.GONE);
        mEtNewPassWord = findViewById(R.id.et_new_password);
        mEtAgainPassword = findViewById(R.id.et_again_password);
        findViewById(R.id.tv_modify).setOnClickListener(this);
        // Created once here so the asynchronous 401 callback can write to it later.
        mPrefBase = new PrefBase(mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutBack:
                onBackPressed();
                break;
            case R.id.tv_modify:
                submit();
                break;
        }
    }

    private void submit() {
        // Trimming means a field holding only spaces counts as empty, and surrounding spaces are
        // never part of the password.
        String newPassWord = mEtNewPassWord.getText().toString().trim();
        String againPassWord = mEtAgainPassword.getText().toString().trim();

        // Checks run in order and stop at the first failure: if both fields are empty, only the
        // new-password message appears; "abc" and "abd" pass both emptiness checks and fail at the
        // mismatch.
        if (TextUtils.isEmpty(newPassWord)) {
            showSingleDialog(getString(R.string.new_pws_is_empty));
            return;
        } else if (TextUtils.isEmpty(againPassWord)) {
            showSingleDialog(getString(R.string.cur_psw_is_empty));
            return;
        } else if (!newPassWord.equals(againPassWord)) {
            showSingleDialog(getString(R.string.no_same));
            return;
        }
        AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class, SeeDoApplication.getContext());
        showLoadDialog(getString(R.string.loading));
        // The body becomes a JSON object with new_password and new_password_conf, which are equal
        // by this point.
        Map<String, String> passwords = new HashMap<>();
        passwords.put("new_password", newPassWord);
        passwords.put("new_password_conf", againPassWord);
        // enqueue sends asynchronously, so submit returns at once; the result arrives only through
        // onResponse or onFailure.
        service.changePassword(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(passwords).toString())).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hidden before branching so that every status path, including the default one,
                // leaves no spinner behind.
                hideLoadDialog();
                int code = response.code();
                Lggr.d("response.code(): " + code);
                // Only the status code is read and the body is ignored; on 200, showDialog2Finish
                // is called with true.
                switch (code) {
                    case 200:
                        showDialog2Finish(getString(R.string.success_modify_psw), true);
                        break;
                    // A 500 gets the same network-failure message as a request that never got a
                    // reply in onFailure.
                    case 500:
                        showSingleDialog(getString(R.string.network_fail));
                        break;
                    // A 400 is reported as a rejected password.
                    case 400:
                        showSingleDialog(getString(R.string.psw_error));
                        break;
                    case 404:
                        showSingleDialog("Not Found");
                        break;
                    // Login state is cleared only when the user taps the button; the login screen
                    // is then started and this one finished.
                    case 401:
                        showSingleDialog(getString(R.string.network_401), new SingleBtnDialog.onYesOnclickListener() {
                            @Override
                            public void onYesClick(Dialog dialog) {
                                // The keys are overwritten with false and empty strings rather
                                // than removed.
                                mPrefBase.put("IS_LOGIN", false);
                                mPrefBase.put("ACCESS_TOKEN", "");
                                mPrefBase.put("REFRESH_TOKEN", "");
                                dialog.dismiss();
                                startActivity(new Intent(mContext, LoginActivity.class));
                                finish();
                            }
                        });
                        break;
                    // Any status not listed above, such as 403 or 502, falls through to this
                    // generic message.
                    default:
                        showSingleDialog(getString(R.string.error_400));
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when no HTTP reply arrives at all; non-2xx replies come through
                // onResponse instead.
                t.printStackTrace();
                hideLoadDialog();
                showSingleDialog(getString(R.string.network_fail));
            }
        });
    }
}
