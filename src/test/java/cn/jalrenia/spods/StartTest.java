/*
 * Checks where the app goes from its splash screen: on a fresh start it opens the login screen
 * after one to two seconds, and after a login against the test server a new splash opens the main
 * screen and the signed-in partner's id and type are set again.
 */
package cn.jalrenia.spods;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.jalrenia.spods.activity.LoginActivity;
import cn.jalrenia.spods.activity.MainActivity;
import cn.jalrenia.spods.activity.SplashActivity;
import cn.jalrenia.spods.bean.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ScreenTestBase {

    @Test
    public void splashOpensLoginWithoutTokenAndMainWithStoredLogin() {
        SplashActivity splash = open(SplashActivity.class);
        // Advancing the main looper's clock one second runs the tasks due by then; no started
        // activity yet shows the splash waits longer than one second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // One more second must bring the login screen; next checks its class and opens it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        next(splash, LoginActivity.class);

        // The phone belongs to a seeded partner whose password is 123456; finishing the main
        // screen leaves a login behind for the next start.
        login("13800000005").finish();
        // Blanking the in-memory user means the asserts below pass only if the second start (the
        // splash and the main screen it opens) fills these fields again.
        User.getInstance().setId("");
        User.getInstance().setType("");
        SplashActivity again = open(SplashActivity.class);
        // Two seconds cover the splash delay measured above.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        next(again, MainActivity.class);
        assertEquals("SP0005", User.getInstance().getId());
        assertEquals("S", User.getInstance().getType());
    }
}
