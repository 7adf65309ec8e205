/*
 * Robolectric tests of the main screen. They cover tab switching and exit on a second back press,
 * the Home point totals with the two pager pages of reserved and usable records, a partner with no
 * points, and the 401 flow for a stale token. They also check that replies arriving after their
 * tab or screen has gone are dropped. The helpers reach into fragments and views; groupName calls
 * StickyDecoration's private getGroupName through reflection.
 */
package cn.jalrenia.spods;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gavin.com.library.StickyDecoration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jalrenia.spods.activity.ColleagueListActivity;
import cn.jalrenia.spods.activity.LoginActivity;
import cn.jalrenia.spods.activity.MainActivity;
import cn.jalrenia.spods.fragment.HomeFirstFragment;
import cn.jalrenia.spods.fragment.HomeSecondFragment;
import cn.jalrenia.spods.util.PrefBase;
import stubs.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ScreenTestBase {

    /**
     * Visits the tabs in the order 1, 2, 3, 0 so that Home comes last and reloads after the
     * records added while on tab 1.
     */
    @Test
    public void tabsSwitchFragmentsAndBackTwiceExits() throws Exception {
        MainActivity main = login("13800000005");
        settle();
        FragmentTabHost host = main.findViewById(android.R.id.tabhost);
        View content = main.findViewById(android.R.id.tabcontent);
        assertTrue(texts(host).endsWith("Home\nSales\nBuyers\nMe\n"));
        String[] titles = {"Home", "Sales", "Buyers", "My info"};
        for (int tab : new int[]{1, 2, 3, 0}) {
            host.setCurrentTab(tab);
            settle();
            assertEquals(titles[tab], texts(content).split("\n")[0]);
            if (tab == 1) {
                // Adds a 100-point reserved record and a 50-point usable record for partner 5; the
                // Home totals and rows checked below include them.
                Store.Reserved r = new Store.Reserved();
                r.partner = 5;
                r.type = "recommend";
                r.recommendee_type = "S";
                r.total_point = 100;
                r.created_at = "2024-06-01 09:00:00";
                server().store().reserved_points.add(r);
                Store.Usable u = new Store.Usable();
                u.partner = 5;
                u.io = 1;
                u.point = 50;
                u.period = 12;
                u.remain_period = 12;
                u.reserved_at = "2024-06-01 09:00:00";
                u.created_at = "2024-08-01 09:00:00";
                server().store().usable_points.add(u);
            }
        }
        assertEquals(1, client().interceptors().size()); // each service's own client takes the token interceptor
        String home = texts(content);
        // 6,585 is the 6,485 seen in the next test plus the 100 reserved points added here; 800 is
        // 750 plus the 50 usable points.
        assertTrue(home.startsWith("Home\nRemaining\n6,585\n points\nUsable\n800\n points\nReferral: \nSeller\n100分\n"));
        assertTrue(home.contains("2024-04-20\n50 points\n时间: 2024-06-01\n0/12\n"));

        // Only key-down events are sent: the first must show the toast and keep the activity, and
        // the second must finish it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /**
     * Adds 42 zero-point referral records, one per day, created in descending order; the expected
     * rows follow the three existing ones, newest first.
     */
    @Test
    public void homeShowsPointTotalsReservedRecordsAndUsableRecordsUnderDateHeaders() throws Exception {
        List<String> rows = new ArrayList<>(Arrays.asList("Sales: \nDC: 1,000/AC: 995\n1,995分\n2024-05-03\n",
                "Sales: \nDC: 2,000/AC: 1,990\n3,990分\n2024-05-01\n", "Referral: \nSeller\n500分\n2024-04-20\n"));
        for (int day = 42; day >= 1; day--) {
            LocalDate date = LocalDate.of(2024, 1, 1).plusDays(day);
            Store.Reserved r = new Store.Reserved();
            r.partner = 5;
            r.type = "recommend";
            r.recommendee_type = "S";
            r.created_at = date + " 09:00:00";
            server().store().reserved_points.add(r);
            rows.add("Referral: \nSeller\n0分\n" + date + "\n");
        }
        MainActivity main = login("13800000005");
        settle();
        assertEquals("Remaining\n6,485\n points\nUsable\n750\n points\n", texts(main.findViewById(R.id.tablayout)));

        RecyclerView reserved = (RecyclerView) fragment(main, HomeFirstFragment.class).getView();
        // The icons of the first two rows are compared by the drawable resource each was created
        // from.
        assertEquals(R.drawable.logo_small_green, mark(reserved, 0));
        assertEquals(R.drawable.logo_small_yellow, mark(reserved, 1));
        assertEquals(rows, loadEachPageOnce(reserved, "/api/points/reserved?"));

        RecyclerView usable = (RecyclerView) fragment(main, HomeSecondFragment.class).getView();
        // The usable page is checked for its rows and for the sticky header names of its first two
        // rows.
        assertEquals("300 points\n时间: 2024-05-01\n3/12\n300 points\n时间: 2024-05-01\n2/12\n"
                + "150 points\n时间: 2024-05-03\n1/12\n", texts(usable));
        assertEquals("2024-07-01", groupName(usable, 0));
        assertEquals("2024-06-01", groupName(usable, 1));
    }

    /**
     * Partner 6 has no points, so both totals read 0, both pages show their empty text, and no
     * sticky decoration is added.
     */
    @Test
    public void partnerWithoutPointsSeesZeroTotalsAndEmptyRows() throws Exception {
        MainActivity main = login("13800000006");
        settle();
        assertEquals("Remaining\n0\n points\nUsable\n0\n points\n", texts(main.findViewById(R.id.tablayout)));
        assertEquals("No points records yet\n", texts(fragment(main, HomeFirstFragment.class).getView()));
        RecyclerView usable = (RecyclerView) fragment(main, HomeSecondFragment.class).getView();
        assertEquals("No usable points\n", texts(usable));
        assertEquals(0, usable.getItemDecorationCount());
    }

    /**
     * A stale access token makes a resumed MainActivity get a 401. Tapping the dialog button must
     * open the login screen, finish the main screen, and store empty tokens.
     */
    @Test
    public void staleTokenShows401DialogThenLoginWithTokensCleared() throws Exception {
        login("13800000005").finish();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        PrefBase prefs = new PrefBase(controller.get());
        prefs.put(PrefBase.ACCESS_TOKEN, "stale");
        controller.pause().resume();
        settle();

        Dialog dialog = dialog();
        assertEquals("Login expired, please log in again", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();
        next(controller.get(), LoginActivity.class);
        assertTrue(controller.get().isFinishing());
        // The "unset" default tells a stored empty string apart from a missing key.
        assertEquals("", prefs.getValue(PrefBase.ACCESS_TOKEN, "unset"));
        assertEquals("", prefs.getValue(PrefBase.REFRESH_TOKEN, "unset"));
    }

    /**
     * Selects tabs 1 to 3 while the server holds its replies; once the replies are let through,
     * the Me tab must still show the address. With every reply now a 401, each tab of MainActivity
     * and ColleagueListActivity for each user type is closed before its replies arrive, and no 401
     * dialog may be left showing.
     */
    @Test
    public void answersThatComeAfterTheirTabOrScreenIsGoneAreDropped() {
        login("13800000006").finish(); // no usable points: that answer empties the Home tab's list
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        synchronized (server) { // the user goes on to the next tab before each tab's answers come
            main.setup();
            FragmentTabHost host = main.get().findViewById(android.R.id.tabhost);
            for (int tab = 1; tab < 4; tab++) {
                host.setCurrentTab(tab);
                ShadowLooper.idleMainLooper();
            }
        }
        settle();
        assertEquals("广东省>深圳市>福田区", text(main.get(), R.id.tv_type_info));

        PrefBase prefs = new PrefBase(main.get());
        prefs.put(PrefBase.ACCESS_TOKEN, "stale"); // every answer is now a 401, whose dialog needs the screen
        for (int tab = 0; tab < 4; tab++) {
            closeBeforeAnswers(Robolectric.buildActivity(MainActivity.class), tab);
        }
        // ColleagueListActivity is opened once for each USER_TYPE value.
        for (String type : new String[]{"P", "D", "A", "S"}) {
            prefs.put("USER_TYPE", type);
            closeBeforeAnswers(Robolectric.buildActivity(ColleagueListActivity.class), -1);
        }
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView message = shown.findViewById(R.id.message);
            // Only dialogs that are still showing and whose message view holds the 401 text fail
            // the test.
            assertFalse(shown.isShowing() && message != null
                    && message.getText().toString().equals(main.get().getString(R.string.network_401)));
        }
    }

    /** Opens the screen (on the tab) and closes it while the server holds its answers, then lets them come. */
    private static void closeBeforeAnswers(ActivityController<?> screen, int tab) {
        synchronized (server) {
            screen.setup();
            // Passing -1 skips the tab step for screens without a tab host.
            if (tab >= 0) {
                ((FragmentTabHost) screen.get().findViewById(android.R.id.tabhost)).setCurrentTab(tab);
                ShadowLooper.idleMainLooper();
            }
            // The screen is destroyed while the lock is still held, so its replies can only arrive
            // after it has gone, during settle.
            screen.pause().stop().destroy();
        }
        settle();
    }

    /** The Home tab's pager page of the given type. */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Searches the child fragments of each top-level fragment and returns the first of the
        // given type.
        for (Fragment home : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f)) {
                    return type.cast(f);
                }
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static int mark(RecyclerView list, int row) {
        // row is a child index, so it counts the rows currently laid out rather than adapter
        // positions.
        ImageView icon = list.getChildAt(row).findViewById(R.id.item_iv_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static String groupName(RecyclerView list, int row) throws Exception {
        // getGroupName is private, so it is reached through reflection on the list's first item
        // decoration.
        Method name = StickyDecoration.class.getDeclaredMethod("getGroupName", int.class);
        name.setAccessible(true);
        return (String) name.invoke(list.getItemDecorationAt(0), row);
    }
}
