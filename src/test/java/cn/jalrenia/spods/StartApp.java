package cn.jalrenia.spods;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: runs its LAUNCHER activity in Robolectric against the backend stand-in and prints the screen it
 * reaches, with that screen's visible texts. Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends ScreenTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is resolved from the launch intent, so this follows whatever the manifest
        // marks as LAUNCHER.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Advances 2 s of looper time, so the splash's delayed start runs.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Null if the splash started nothing, which makes the next line throw.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Looper idling plus 1 s of real time lets the screen's network answers land before its
        // texts are printed.
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + "\n" + texts(screen.getWindow().getDecorView()));
    }
}
