package cn.jalrenia.spods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.jalrenia.spods.activity.LoginActivity;
import cn.jalrenia.spods.activity.MainActivity;
import cn.jalrenia.spods.http.ServiceGenerator;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's screens in Robolectric against the backend stand-in (stubs/server), reseeded before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    /**
     * Shared by every test in the class loader, so the server is started once and only its data is
     * reseeded between tests.
     */
    protected static StubServer server;

    /** Starts the stand-in once per class loader and points the app at it (Constant.API_SERVER reads api.server). */
    public static StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("api.server", server.baseUrl());
        }
        return server;
    }

    @Before
    public void resetServer() {
        server().reset();
    }

    /** Runs the main looper (where the app's network callbacks land) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // Real time, not looper time: a condition that never holds fails the test after 10 s
        // instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Callbacks that the network threads post to the main thread run only when the looper
            // is idled, so it is idled on every pass. The short sleep lets those threads make
            // progress.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass runs whatever the last callback posted, before the caller checks the
        // screen.
        ShadowLooper.idleMainLooper();
    }

    /** ServiceGenerator's shared client builder, whose dispatcher runs all the app's network calls. */
    public static OkHttpClient.Builder client() {
        try {
            // Reads a private static field by name, so renaming it in ServiceGenerator fails every
            // test here with an AssertionError.
            Field client = ServiceGenerator.class.getDeclaredField("httpClient");
            client.setAccessible(true);
            return (OkHttpClient.Builder) client.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app's network calls have all answered and been handled. */
    public static void settle() {
        // Each build() makes a new client, but it shares the builder's single Dispatcher, so these
        // counts cover every call the app makes.
        Dispatcher calls = client().build().dispatcher();
        // Handling one answer can start another call, such as the next page. The counts are
        // therefore checked again after the looper runs, and waiting repeats until none are left.
        do {
            await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
    }

    public static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the activity that `from` started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Takes the intent off Robolectric's queue, so a second call sees the next start or null.
        // With no start, the next line throws a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        // Idling the looper runs the work that the click handler posted.
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the latest dialog (the app's dialogs show it in R.id.message), or "" when there is none. */
    public static String message() {
        Dialog d = dialog();
        TextView m = d == null ? null : d.findViewById(R.id.message);
        return m == null ? "" : m.getText().toString();
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails if the last popup was dismissed. With no popup shown at all, w is null.
        assertTrue(w.isShowing());
        return w.getContentView();
    }

    /** The texts of the visible TextViews (and hints of empty fields) under a view, one a line. */
    public static String texts(View view) {
        // A hidden view hides its whole subtree, so nothing under it is listed.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // The hint is used only when the text is empty. An empty field hinted "Phone" adds
            // "Phone\n".
            CharSequence s = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (s != null && s.length() > 0) {
                out.append(s).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Drags the list up to its end until no more rows come (5 drags at most) and returns every row's text as bound. */
    @SuppressWarnings("unchecked")
    public static List<String> dragToEnd(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // count starts at -1 so the first drag always happens. Dragging stops when a drag adds no
        // rows, for example 20, then 40, then 40 rows stops after the third drag.
        for (int count = -1, drags = 0; drags < 5 && adapter.getItemCount() > count; drags++) {
            count = adapter.getItemCount();
            drag(list, 100000);
            settle();
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // RecyclerView lays out only the rows on screen, so each position is bound into a
            // fresh holder to read all of them.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            rows.add(texts(row.itemView));
        }
        return rows;
    }

    /**
     * Drags the list by dy pixels (dy > 0: towards its end) with touch events, as a finger does: a first move that the
     * list takes from a clickable row, then the drag, stopping before the finger lifts (no fling).
     */
    public static void drag(RecyclerView list, int dy) {
        long t = SystemClock.uptimeMillis();
        // obtain(downTime, eventTime, action, x, y, metaState): the finger starts at y 0 and moves
        // to -dy, so moving up scrolls towards the end.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 0, 0));
        // A 50 px first step in the drag's direction is meant to get past the touch slop, so the
        // list takes the gesture from the row under the finger.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 25, MotionEvent.ACTION_MOVE, 1, -Integer.signum(dy) * 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 1, -dy, 0));
        // The finger rests at the same point until 950 ms later, so the lift has almost no
        // velocity and starts no fling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 1, -dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 1, -dy, 0));
    }

    /**
     * Pages through a list of three pages (its first one shown) as a user can: reaching its end twice before the second
     * page comes, which asks for that page once, then reaching it while the third page's request is lost in the network,
     * and again. Returns every row's text as bound, for the caller to check that each record shows once, in order.
     */
    public static List<String> loadEachPageOnce(RecyclerView list, String query) {
        settle();
        List<String> asked = pagesAsked(query);
        synchronized (server) { // the stand-in answers nothing while the test holds it
            // The end is reached twice while the server is held, so both reaches happen before the
            // second page's answer arrives.
            drag(list, 100000);
            drag(list, -100);
            drag(list, 100000);
        }
        settle();
        // Exactly one new request is expected, for offset 20, the start of the second page.
        asked.add("20");
        assertEquals(asked, pagesAsked(query));
        synchronized (server) {
            drag(list, 100000);
            // Cancelling while the server still holds the request makes it fail as a lost request
            // would. settle() then lets the app handle that failure.
            client().build().dispatcher().cancelAll();
        }
        settle();
        // Stepping back from the end lets the next drag reach the end again and ask for the third
        // page once more.
        drag(list, -100);
        return dragToEnd(list);
    }

    /** The given line of each row. */
    public static List<String> names(List<String> rows, int line) {
        List<String> names = new ArrayList<>();
        for (String row : rows) {
            // String.split drops trailing empty strings. A line index past a row's last line
            // throws ArrayIndexOutOfBoundsException.
            names.add(row.split("\n")[line]);
        }
        return names;
    }

    /** The offsets of the pages the app asked the server for in the requests that contain `query`, in order. */
    public static List<String> pagesAsked(String query) {
        List<String> offsets = new ArrayList<>();
        for (String request : new ArrayList<>(server.requests)) {
            if (request.contains(query)) {
                // A request without "offset=digits" does not match, so it is added whole.
                offsets.add(request.replaceAll(".*offset=(\\d+).*", "$1"));
            }
        }
        return offsets;
    }

    /** Opens the login screen once it shows the server's first country code. */
    public static LoginActivity openLogin() {
        LoginActivity login = open(LoginActivity.class);
        // The country code arrives from the server, so the screen is ready only once it shows.
        await(() -> text(login, R.id.tv_country_code).length() > 0);
        return login;
    }

    /** Logs in through the login screen with the seed password 123456 and returns the main screen it opens. */
    public static MainActivity login(String phone) {
        return login(phone, "123456");
    }

    public static MainActivity login(String phone, String password) {
        LoginActivity login = openLogin();
        type(login, R.id.et_account, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_login);
        // Only a successful login finishes the screen. A rejected one fails here after the 10 s
        // timeout.
        await(login::isFinishing);
        return next(login, MainActivity.class);
    }
}
