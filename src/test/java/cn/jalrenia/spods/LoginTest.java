package cn.jalrenia.spods;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import cn.jalrenia.spods.activity.LoginActivity;
import cn.jalrenia.spods.activity.MainActivity;
import cn.jalrenia.spods.activity.ResetPasswordActivity;
import cn.jalrenia.spods.activity.RetrievePasswordActivity;
import cn.jalrenia.spods.widget.ClearEditText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends ScreenTestBase {

    /**
     * Clears old toasts first, so a toast left from an earlier step cannot end the wait before
     * this login is answered.
     */
    private static void tapLogin(LoginActivity login, String phone, String password) {
        ShadowToast.reset();
        type(login, R.id.et_account, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_login);
        // Success finishes the screen and a refusal shows a toast; either one ends the wait.
        await(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * Waits for this exact text, since another toast may be shown before it.
     */
    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passwordLoginStoresTheLoginAndOpensMain() {
        LoginActivity login = openLogin();
        assertEquals("+86", text(login, R.id.tv_country_code));
        tapLogin(login, "13800000005", "123456");
        next(login, MainActivity.class);
        // The login is kept in the app's private preferences file, named after the package;
        // tokens, type, seq and ID must all be there.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("cn.jalrenia.spods", Context.MODE_PRIVATE);
        assertFalse(prefs.getString("ACCESS_TOKEN", "").isEmpty());
        assertFalse(prefs.getString("REFRESH_TOKEN", "").isEmpty());
        assertEquals("S", prefs.getString("USER_TYPE", ""));
        assertEquals(5, prefs.getInt("USER_SEQ", 0));
        assertTrue(prefs.getString("LOGIN_INFO", "").contains("SP0005"));
    }

    @Test
    public void passwordLoginAnswersEmptyFieldsAndWrongPasswordAndStays() {
        LoginActivity login = openLogin();
        TextView password = login.findViewById(R.id.et_password);
        type(login, R.id.et_account, "13800000005");
        // Enter on the password field submits like the login button; with the password empty the
        // answer is a toast.
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(login.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_password, "123456");
        ClearEditText account = login.findViewById(R.id.et_account);
        account.requestFocus();
        // One pixel inside the right padding, so the touch hits the clear mark at the field's
        // right edge and must empty the field.
        float clearMark = account.getWidth() - account.getPaddingRight() - 1;
        account.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, clearMark, 1, 0));
        assertEquals("", account.getText().toString());
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(login.getString(R.string.please_input_id), ShadowToast.getTextOfLatestToast());
        // Empty fields are answered by toasts only, never by a dialog.
        assertNull(dialog());

        // A wrong password keeps the screen open and starts no other screen.
        tapLogin(login, "13800000005", "654321");
        assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void codeLoginWithTheIssuedCodeOnly() {
        LoginActivity login = openLogin();
        click(login, R.id.check_login_verification);
        assertEquals(login.getString(R.string.please_input_code), ((TextView) login.findViewById(R.id.et_password)).getHint().toString());
        assertEquals("Get code", texts(login.findViewById(R.id.txt_verification)).trim());

        type(login, R.id.et_account, "13800000005");
        click(login, R.id.txt_verification);
        awaitToast(login.getString(R.string.send_code_success));
        // One second of main looper time must tick the resend countdown once.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("59 s to resend", text(login, R.id.txt_verification));

        // The stub server holds the code it issued; the wrong code is picked to differ from it,
        // 000000 unless that is the issued code.
        String code = server().lastCode("13800000005");
        tapLogin(login, "13800000005", code.equals("000000") ? "111111" : "000000");
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        tapLogin(login, "13800000005", code);
        next(login, MainActivity.class);
    }

    @Test
    public void pickedCountryIsShownAndSent() {
        LoginActivity login = openLogin();
        click(login, R.id.tv_country_code);
        AlertDialog picker = (AlertDialog) dialog();
        // Items list the codes without the plus sign; index 1 picks 852.
        assertEquals(Arrays.asList("86", "852", "82"), Arrays.asList(shadowOf(picker).getItems()));
        shadowOf(picker).clickOnItem(1);
        assertEquals("+852", text(login, R.id.tv_country_code));
        // The pair that logs in under +86 is refused here, so the chosen country code must be part
        // of the login request.
        tapLogin(login, "13800000005", "123456");
        assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetThroughTheSmsCode() {
        LoginActivity login = openLogin();
        type(login, R.id.et_account, "13800000005");
        click(login, R.id.txt_forget_password);
        RetrievePasswordActivity retrieve = next(login, RetrievePasswordActivity.class);
        // The typed phone carries over to the retrieve screen.
        assertEquals("13800000005", text(retrieve, R.id.et_account));
        // The country code fills in after the screen opens, and the code is requested only once it
        // is there.
        await(() -> text(retrieve, R.id.tv_country_code).length() > 0);
        click(retrieve, R.id.txt_passwd_operate);
        awaitToast(retrieve.getString(R.string.tip_receive_code));
        type(retrieve, R.id.et_password, server().lastCode("13800000005"));
        click(retrieve, R.id.btn_next);
        await(retrieve::isFinishing);

        ResetPasswordActivity reset = next(retrieve, ResetPasswordActivity.class);
        click(reset, R.id.tv_modify);
        assertEquals(reset.getString(R.string.new_pws_is_empty), message());
        type(reset, R.id.et_new_password, "654321");
        type(reset, R.id.et_again_password, "654320");
        click(reset, R.id.tv_modify);
        assertEquals(reset.getString(R.string.no_same), message());
        type(reset, R.id.et_again_password, "654321");
        click(reset, R.id.tv_modify);
        await(() -> reset.getString(R.string.success_modify_psw).equals(message()));
        assertFalse(String.join("\n", server().requests).contains("654321")); // sent in the body, not the address
        dialog().findViewById(R.id.yes).performClick();
        assertTrue(reset.isFinishing());

        // After the reset the old password is refused and only the new one logs in.
        tapLogin(login, "13800000005", "123456");
        assertFalse(login.isFinishing());
        tapLogin(login, "13800000005", "654321");
        next(login, MainActivity.class);
    }
}
