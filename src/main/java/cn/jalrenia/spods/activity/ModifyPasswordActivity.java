/*
 * Password-change screen: it reads three trimmed password fields and checks them in a fixed order,
 * showing a one-button dialog and stopping at the first failure. When all checks pass, it sends
 * them as JSON through updatePassword and maps the HTTP status to a dialog. A 401 clears the
 * stored login state and opens LoginActivity. Touch dispatch is overridden so that tapping outside
 * the focused text field hides the soft keyboard.
 */
package cn.jalrenia.spods.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.base.BaseActivity;
import cn.jalrenia.spods.base.SeeDoApplication;
import cn.jalrenia.spods.customview.SingleBtnDialog;
import cn.jalrenia.spods.http.AlbatrossService;
import cn.jalrenia.spods.http.ServiceGenerator;
import cn.jalrenia.spods.util.Lggr;
import cn.jalrenia.spods.util.PrefBase;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The field holds the activity itself. It is used wherever a Context is needed, including
     * inside anonymous listeners.
     */
    private Context mContext=ModifyPasswordActivity.this;
    private LinearLayout mBackView;
    private TextView mTextView;
    private EditText mEtCurrentPassword,mEtNewPassWord,mEtAgainPassword;
    private TextView mTvSubmit;
    /**
     * Holds the most recent validation dialog so that its button listener can dismiss it. Each
     * failed check replaces it with a new instance.
     */
    private SingleBtnDialog mDialog;
    /**
     * Created in initData and used only by the 401 handler to reset the login state.
     */
    private PrefBase mPrefBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        // initView must come first, because initData and initEvent use the views it looks up.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        View view = findViewById(R.id.layout_modify);
        mBackView = view.findViewById(R.id.layoutBack);
        mTextView = view.findViewById(R.id.textTitle);
        mEtCurrentPassword = findViewById(R.id.et_current_password);
        mEtNewPassWord = findViewById(R.id.et_new_password);
        mEtAgainPassword = findViewById(R.id.et_again_password);

        mTvSubmit = findViewById(R.id.tv_modify);

        // Pressing Enter in the confirm field submits, just as tapping the submit view does.
        mEtAgainPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter delivers both a down and an up event. Acting only on ACTION_DOWN makes one
                // key press submit once. Returning true consumes the key, so it is not passed on.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    submit();
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        mTextView.setText(R.string.modify_password);
        mPrefBase = new PrefBase(mContext);
    }

    private void initEvent() {
        mBackView.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both ids route here. Any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.layoutBack:
                onBackPressed();
                break;
            case R.id.tv_modify:
                submit();
                break;
        }
    }

    private void submit(){
        // Values are trimmed, so input of only spaces counts as empty, and "abc " is sent as
        // "abc".
        String currentPassWd = mEtCurrentPassword.getText().toString().trim();
        String newPassWord = mEtNewPassWord.getText().toString().trim();
        String againPassWord = mEtAgainPassword.getText().toString().trim();

        // The checks run in this order: current, new, confirm, then match. For example, current
        // "x", new "abc", confirm "abd" passes the three empty checks and fails at the match.
        if(TextUtils.isEmpty(currentPassWd)){
            mDialog = new SingleBtnDialog(mContext);
            mDialog.setMessage(getString(R.string.cur_psw_is_no_empty));
            mDialog.setYesOnclickListener("", new SingleBtnDialog.onYesOnclickListener() {
                @Override
                public void onYesClick(Dialog dialog) {
                    mDialog.dismiss();
                }
            });
            mDialog.show();
            return;
        } else if(TextUtils.isEmpty(newPassWord)){
            mDialog = new SingleBtnDialog(mContext);
            mDialog.setMessage(getString(R.string.new_pws_is_empty));
            mDialog.setYesOnclickListener("", new SingleBtnDialog.onYesOnclickListener() {
                @Override
                public void onYesClick(Dialog dialog) {
                    mDialog.dismiss();
                }
            });
            mDialog.show();
            return;
        } else if(TextUtils.isEmpty(againPassWord)){
            mDialog = new SingleBtnDialog(mContext);
            mDialog.setMessage(getString(R.string.cur_psw_is_empty));
            mDialog.setYesOnclickListener("", new SingleBtnDialog.onYesOnclickListener() {
                @Override
                public void onYesClick(Dialog dialog) {
                    mDialog.dismiss();
                }
            });
            mDialog.show();
            return;
        }else if (!newPassWord.equals(againPassWord)) {
            mDialog = new SingleBtnDialog(mContext);
            mDialog.setMessage(getString(R.string.no_same));
            mDialog.setYesOnclickListener("", new SingleBtnDialog.onYesOnclickListener() {
                @Override
                public void onYesClick(Dialog dialog) {
                    mDialog.dismiss();
                }
            });
            mDialog.show();
            return;
        }
        // Validation returns before this point, so no request is made until all four checks pass.
        AlbatrossService service = ServiceGenerator.createService(AlbatrossService.class,SeeDoApplication.getContext());

        try {
            // The loading dialog shown here is hidden in onResponse, in onFailure, or in the outer
            // catch. Every path after this point closes it.
            showLoadDialog(mContext.getResources().getString(R.string.loading));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("password", currentPassWd);
            jsonObject.put("new_password", newPassWord);
            jsonObject.put("new_password_conf", againPassWord);
            // enqueue is asynchronous. The callbacks run later, after submit has already returned.
            service.updatePassword(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    jsonObject.toString())).enqueue(new retrofit2.Callback<ResponseBody>() {

                @Override
                public void onResponse(Call<ResponseBody> call,
                                       Response<ResponseBody> response) {
                    // Hidden before the status switch, so even an exception while reading the body
                    // leaves no loading dialog open.
                    hideLoadDialog();
                    try {
                        int code = response.code();
                        Lggr.d("response.code(): " + code);
                        Lggr.d("response.message(): " + response.message());
                        Lggr.d("response.headers(): " + response.headers());
                        switch (code) {
                            case 200:
                                // Reading the body can throw IOException. A body that is not valid
                                // JSON throws JSONException. Either one skips the success dialog
                                // and only prints the stack trace.
                                String sResponse = response.body().string();
                                JSONObject responseObject = new JSONObject(sResponse);
                                responseObject.optString("message");
                                showDialog2Finish(getString(R.string.success_modify_psw), true);

                                Lggr.d("ModifyPasswordActivity: " + responseObject.toString());
                                break;
                            // Statuses 500, 400 and 404 each get their own message. Any status not
                            // listed falls to the default message.
                            case 500:
                                showSingleDialog(getResources().getString(R.string.network_fail));
                                break;
                            case 400:
                                showSingleDialog(getString(R.string.psw_error));
                                break;
                            case 404:
                                showSingleDialog("Not Found");
                                break;
                            case 401:
                                // Before returning to login, the login flag is set to false and
                                // both tokens are emptied. This screen is finished so that Back
                                // does not return to it.
                                showSingleDialog(getResources().getString(R.string.network_401),
                                        new SingleBtnDialog.onYesOnclickListener() {
                                            @Override
                                            public void onYesClick(Dialog dialog) {
                                                mPrefBase.put("IS_LOGIN", false);
                                                mPrefBase.put("ACCESS_TOKEN", "");
                                                mPrefBase.put("REFRESH_TOKEN", "");
                                                dialog.dismiss();
                                                Intent intent = new Intent(mContext, LoginActivity.class);
                                                startActivity(intent);
                                                ModifyPasswordActivity.this.finish();
                                            }
                                        });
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
                    showSingleDialog(getString(R.string.network_fail));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideLoadDialog();
        }
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     * */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press starts the check, so the keyboard is hidden once per touch and not on every
        // move event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Hiding uses the focused view's window token. The focus itself is left
                    // unchanged.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            // After the keyboard check, the press is dispatched normally, so the touched view
            // still receives it.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
       return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its box.
     * A null focus or a focused view of another type returns false, so the keyboard stays.
     */
    public boolean isShouldHideInput(View view, MotionEvent event) {
        if (view != null && view instanceof EditText) {
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            // For example, a field at (40, 200) that is 300 wide and 80 high gives left 40, right
            // 340, top 200 and bottom 280. A touch at (100, 250) is inside, and one at (100, 300)
            // is outside.
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside and
            // hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

}
