/*
 * Shows the splash screen, then sends the user to login or to the main screen. `onCreate` first
 * saves a language code taken from the system locale. It then makes the window full screen,
 * optionally hiding the navigation bar, and picks a splash image by screen height. After 2000 ms,
 * a posted task opens LoginActivity if both stored tokens are empty. Otherwise it restores the
 * `User` singleton from the stored `LOGIN_INFO` JSON and opens MainActivity. `onDestroy` drops
 * that pending task.
 */
package cn.jalrenia.spods.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.base.BaseActivity;
import cn.jalrenia.spods.bean.User;
import cn.jalrenia.spods.util.PrefBase;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity{

    private Context mContext = this;
    private PrefBase pref;
    /**
     * Created during activity construction, so it posts to the main thread's looper; the delayed
     * routing task therefore runs on the UI thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // `pref` must exist before `initData`, which writes the LANGUAGE preference through it.
        pref = new PrefBase(mContext);
        initData();
        /**
         * 隐藏虚拟按键，并且全屏
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // `setStatusBarColor` exists only from Lollipop on, hence the version guard.
            getWindow().setStatusBarColor(Color.BLACK);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//得到窗体对象，设置全屏

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Log.d("", "onCreate() returned: " + checkDeviceHasNavigationBar(mContext));

        // Only devices judged to have a navigation bar get the translucent flag and the listener.
        // The listener reapplies the hiding flags each time system UI visibility changes, for
        // example when the bars reappear after a swipe.
        if (checkDeviceHasNavigationBar(mContext)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //获取底部虚拟按键并影藏
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    setHideVirtualKey(getWindow());
                }
            });
        }

        WindowManager wm = this.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int wi = metrics.widthPixels;
        int hi = metrics.heightPixels;

        //设置splash的背景
        ImageView ivBg = findViewById(R.id.iv_splash);

        // Screens at least 1808 px tall get the long artwork. For example, a 1080x1920 screen (hi
        // = 1920) gets `sales_splash_long`, while a 720x1280 screen gets `sales_splash`.
        if (hi>=1808){
            ivBg.setImageResource(R.drawable.sales_splash_long);
        }else {
            ivBg.setImageResource(R.drawable.sales_splash);
        }
        Log.d("", "onCreate() returned: " + wi);
        Log.d("", "onCreate() returned: " + hi);

        /**
         * 1.进行判断 如果已经登陆 直接进入主界面
         * 2.否则 进入登陆界面
         */
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Login is shown only when both tokens are empty; if either token is stored, the
                // user goes to the main screen.
                if (Objects.equals(pref.getValue("ACCESS_TOKEN", ""), "") && Objects.equals(pref.getValue("REFRESH_TOKEN", ""), "")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                else {
                    // The expected shape is data.partner, with the user fields directly on partner
                    // and the type taken from partner.sales_partners[0].type.
                    String loginInfo = pref.getValue("LOGIN_INFO", "");
                    if (!TextUtils.isEmpty(loginInfo)){
                        try {
                            JSONObject jsonObject = new JSONObject(loginInfo).optJSONObject("data").optJSONObject("partner");
                            JSONObject obj = (JSONObject) jsonObject.optJSONArray("sales_partners").opt(0);
                            String type = obj.optString("type");

                            User.getInstance().setType(type);
                            User.getInstance().setName(jsonObject.optString("name"));
                            User.getInstance().setId(jsonObject.optString("id"));
                            User.getInstance().setPhone(jsonObject.optString("phone_num"));
                            User.getInstance().setBank_account_owner(jsonObject.optString("bank_account_owner"));
                            User.getInstance().setBankAccount(jsonObject.optString("bank_account"));
                            User.getInstance().setSex(jsonObject.optString("gender"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    Intent intent = new Intent(mContext, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so closing the splash within
        // two seconds stops the next screen from being launched.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initData() {

        Locale locale;
        // From API 24 on, the locale list replaces the deprecated single `locale` field; the first
        // entry is the primary locale.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getResources().getConfiguration().getLocales().get(0);
        }else{
            locale = getResources().getConfiguration().locale;
        }
        String lang = locale.getLanguage();
        // Checks run in the order ko, en, zh, and any other language falls back to "en". For
        // example, "fr" is stored as "en" and "zh" as "zh".
        if (lang.contains("ko")){
            pref.put("LANGUAGE", "ko");
        }
        else if (lang.contains("en")){
            pref.put("LANGUAGE", "en");
        }
        else if (lang.contains("zh")){
            pref.put("LANGUAGE", "zh");
        }
        else
            pref.put("LANGUAGE", "en");
    }

    /**
     * Builds the full set of visibility flags and replaces the decor view's current flags with it.
     * On KitKat and later, the set adds immersive-sticky so the bars hide again after a swipe, and
     * it drops low-profile.
     */
    public void setHideVirtualKey(Window window) {
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        window.getDecorView().setSystemUiVisibility(flag);
    }
    /**
     * Starts from the framework's `config_showNavigationBar` boolean. `getIdentifier` returns 0
     * when that resource is absent, which leaves the result false. The `qemu.hw.mainkeys` system
     * property, read through reflection, then overrides it: "1" gives false, "0" gives true. Any
     * reflection failure keeps the resource value.
     */
    public boolean checkDeviceHasNavigationBar(Context activity) {

        boolean hasNavigationBar = false;
        Resources rs = activity.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");

        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);

        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }
}
