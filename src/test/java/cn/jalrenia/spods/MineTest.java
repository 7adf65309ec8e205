/*
 * Drives the "mine" tab of the main screen and the screens it opens, through Robolectric, against
 * the server's in-memory store. The helpers log in, switch the tab host to tab 3 and wait for text
 * to load before tests read views. Several tests change `server().store().partners` in the middle
 * of a test. Later logins in the same test then see the changed data, so each change must come
 * before the login it is meant to affect.
 */
package cn.jalrenia.spods;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jalrenia.spods.activity.AreaActivity;
import cn.jalrenia.spods.activity.CityActivity;
import cn.jalrenia.spods.activity.ColleagueListActivity;
import cn.jalrenia.spods.activity.LoginActivity;
import cn.jalrenia.spods.activity.MainActivity;
import cn.jalrenia.spods.activity.ModifyPasswordActivity;
import cn.jalrenia.spods.activity.SelectorActivity;
import cn.jalrenia.spods.activity.UserGuideActivity;
import cn.jalrenia.spods.activity.UserInfoActivity;
import cn.jalrenia.spods.activity.UserPolicyActivity;
import cn.jalrenia.spods.util.PrefBase;
import cn.jalrenia.spods.webview.BaseWebViewActivity;
import stubs.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends ScreenTestBase {

    /**
     * Logs in, settles pending work and selects tab 3. It then blocks until the type line has
     * text, because the brief fills in only after its request is answered.
     */
    private static MainActivity mine(String phone) {
        MainActivity main = login(phone);
        settle();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // The null check keeps `text` from being called before the tab's views exist, which they
        // may not right after `setCurrentTab`.
        await(() -> main.findViewById(R.id.tv_type_info) != null && text(main, R.id.tv_type_info).length() > 0);
        return main;
    }

    /**
     * Joins the six header fields with single spaces so one assertion covers the whole brief. In
     * "SP0001 广东省 1 2 1 5" the last four numbers are the provider, city, area and total counts, in
     * that order.
     */
    private static String brief(Activity a) {
        return String.join(" ", text(a, R.id.tv_user_name), text(a, R.id.tv_type_info), text(a, R.id.tv_provider_num),
                text(a, R.id.tv_city_num), text(a, R.id.tv_area_num), text(a, R.id.tv_all_num));
    }

    /**
     * Waits until at least one partner id ("SP…") has rendered, then flattens the rows. A row
     * "1\nname\nSP0002\n3\n" reads as "1 name SP0002 3".
     */
    private static String list(Activity a) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        await(() -> texts(list).contains("SP"));
        return texts(list).replace('\n', ' ').trim();
    }

    /**
     * `getChildAt` indexes the visible child views, not adapter positions. Idling the main looper
     * lets the posted click handling run before the caller asserts.
     */
    private static void tap(Activity a, int position) {
        ((RecyclerView) a.findViewById(R.id.recycler_view)).getChildAt(position).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Confirms whatever dialog is current and runs its queued work.
     */
    private static void yes() {
        dialog().findViewById(R.id.yes).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void mineShowsIdAndPartnerBriefForEachType() {
        // Each phone logs in at a lower level of the region tree. A "-" takes the place of a count
        // that level does not show, so the seller shows four dashes.
        assertEquals("SP0001 广东省 1 2 1 5", brief(mine("13800000001")));
        assertEquals("SP0002 广东省>深圳市 - 0 1 3", brief(mine("13800000002")));
        assertEquals("SP0004 广东省>深圳市>南山区 - - 0 2", brief(mine("13800000004")));
        assertEquals("SP0005 广东省>深圳市>南山区 - - - -", brief(mine("13800000005")));
    }

    @Test
    public void userInfoShowsMeWithTheRegionOfEachTypeAndOpensChangePassword() {
        MainActivity main = mine("13800000002");
        click(main, R.id.tv_info);
        UserInfoActivity info = next(main, UserInfoActivity.class);
        // The location row fills asynchronously; the others are read only after it has text.
        await(() -> row(info, R.id.layout_location).length() > 0);
        assertEquals("SP0002 陈深圳/女 13800000002 广东省深圳市 ¥5000 6222000000000002", text(info, R.id.tv_user_name)
                + " " + row(info, R.id.layout_uer_name) + " " + row(info, R.id.layout_phone) + " "
                + row(info, R.id.layout_location) + " " + row(info, R.id.layout_premium) + " "
                + row(info, R.id.layout_bank_account));
        info.findViewById(R.id.layout_password).performClick();
        next(info, ModifyPasswordActivity.class);
        // Each call logs in as another user, so these checks run against fresh sessions.
        assertEquals("广东省", location("13800000001"));
        assertEquals("广东省深圳市南山区", location("13800000004"));
        assertEquals("广东省深圳市南山区", location("13800000005"));
        // The partner at index 4 of the store list belongs to the last phone, as the next
        // assertion shows. With its area set to 0, the location stops at the city.
        server().store().partners.get(4).area = 0;
        assertEquals("广东省深圳市", location("13800000005"));
    }

    /**
     * Each info row is an included layout whose value sits in its own `tv_content`. The lookup is
     * therefore scoped to the row before finding that id.
     */
    private static String row(Activity a, int id) {
        return ((TextView) a.findViewById(id).findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * Opens the info screen directly instead of through the tab, then waits for the location row
     * to fill.
     */
    private static String location(String phone) {
        login(phone);
        UserInfoActivity info = open(UserInfoActivity.class);
        await(() -> row(info, R.id.layout_location).length() > 0);
        return row(info, R.id.layout_location);
    }

    @Test
    public void changePasswordChecksFieldsAndTheCurrentPasswordThenLogsInWithTheNewOne() {
        login("13800000005");
        ModifyPasswordActivity modify = open(ModifyPasswordActivity.class);
        click(modify, R.id.tv_modify);
        // Fields are filled in the same order as the screen's checks, so each click trips exactly
        // the next check. The order is current, new, confirmation, then mismatch.
        assertEquals(modify.getString(R.string.cur_psw_is_no_empty), message());
        type(modify, R.id.et_current_password, "123456");
        click(modify, R.id.tv_modify);
        assertEquals(modify.getString(R.string.new_pws_is_empty), message());
        type(modify, R.id.et_new_password, "654321");
        click(modify, R.id.tv_modify);
        assertEquals(modify.getString(R.string.cur_psw_is_empty), message());
        type(modify, R.id.et_again_password, "654320");
        click(modify, R.id.tv_modify);
        assertEquals(modify.getString(R.string.no_same), message());

        // All local checks now pass, so the wrong current password has to go to the server. The
        // reply arrives later, which is why this waits instead of asserting at once.
        type(modify, R.id.et_current_password, "000000");
        type(modify, R.id.et_again_password, "654321");
        click(modify, R.id.tv_modify);
        await(() -> message().equals(modify.getString(R.string.psw_error)));

        type(modify, R.id.et_current_password, "123456");
        click(modify, R.id.tv_modify);
        await(() -> message().equals(modify.getString(R.string.success_modify_psw)));
        // Dismissing the success dialog closes the screen.
        yes();
        assertTrue(modify.isFinishing());

        // Logging in with the new password shows the change reached the store.
        login("13800000005", "654321");
    }

    @Test
    public void policyAndGuideRowsOpenTheirWebPages() {
        MainActivity main = mine("13800000005");
        main.findViewById(R.id.layout_terms_and_policies).performClick();
        BaseWebViewActivity terms = next(main, BaseWebViewActivity.class);
        assertEquals(main.getString(R.string.term_policy), text(terms, R.id.textTitle));
        // The shadow WebView records the last URL it was asked to load. This shows that the row
        // chose the right page, not just the right title.
        assertEquals("http://www.vendor.example/userProtocol",
                shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());
        main.findViewById(R.id.layout_user_guide).performClick();
        BaseWebViewActivity guide = next(main, BaseWebViewActivity.class);
        assertEquals(main.getString(R.string.user_guide), text(guide, R.id.textTitle));
        assertEquals("http://www.vendor.example/userguide",
                shadowOf((WebView) guide.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Back in the page's title bar finishes it.
        click(guide, R.id.layoutBack);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void logoutAsksThenClearsTokensAndOpensLogin() {
        MainActivity main = mine("13800000005");
        main.findViewById(R.id.layout_logout).performClick();
        // Logout first asks for confirmation and does nothing until it is accepted.
        assertEquals(main.getString(R.string.commit_exit), message());
        yes();
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        // "x" is the default passed in, so an empty result cannot come from the default. The token
        // must have been written as empty.
        assertEquals("", new PrefBase(main).getValue("ACCESS_TOKEN", "x"));
        assertEquals("", new PrefBase(main).getValue("REFRESH_TOKEN", "x"));
    }

    @Test
    public void provinceDrillsDownDistributorAgencySellerAndBacksOutStepByStep() {
        MainActivity main = mine("13800000001");
        // At province level the total count opens the colleague list.
        click(main, R.id.tv_all_num);
        ColleagueListActivity colleagues = next(main, ColleagueListActivity.class);
        assertEquals("1 陈深圳 SP0002 3 2 林广州 SP0003 0", list(colleagues));
        // Tapping a row reloads the same activity one level down instead of starting a new one.
        // The test detects the reload by waiting on the region path in the header.
        tap(colleagues, 0);
        await(() -> text(colleagues, R.id.tv_type_info).equals("广东省>深圳市"));
        assertEquals("1 张南山 SP0004 2", list(colleagues));
        tap(colleagues, 0);
        await(() -> text(colleagues, R.id.tv_type_info).equals("广东省>深圳市>南山区"));
        assertEquals("1 李小明 SP0005 0 2 刘小红 SP0006 0", list(colleagues));

        // Each back press climbs one level inside the activity. Only the press at the top level
        // finishes it.
        colleagues.onBackPressed();
        await(() -> text(colleagues, R.id.tv_type_info).equals("广东省>深圳市"));
        colleagues.onBackPressed();
        await(() -> text(colleagues, R.id.tv_type_info).equals("广东省"));
        assertEquals("1 陈深圳 SP0002 3 2 林广州 SP0003 0", list(colleagues));
        colleagues.onBackPressed();
        assertTrue(colleagues.isFinishing());
    }

    @Test
    public void cityAndAreaListTheirPartnersAndSellerTotalOpensNothing() {
        // A city-level user opens `CityActivity`, whose row tap then opens `AreaActivity`.
        MainActivity main = mine("13800000002");
        click(main, R.id.tv_all_num);
        CityActivity city = next(main, CityActivity.class);
        assertEquals("1 张南山 SP0004 2", list(city));
        tap(city, 0);
        AreaActivity area = next(city, AreaActivity.class);
        assertEquals("1 李小明 SP0005 0 2 刘小红 SP0006 0", list(area));
        assertEquals("广东省>深圳市>南山区", text(area, R.id.tv_type_info));

        // Opening the colleague list directly as the same user lists the same agencies.
        ColleagueListActivity d = open(ColleagueListActivity.class);
        assertEquals("1 张南山 SP0004 2", list(d));

        MainActivity a = mine("13800000004");
        click(a, R.id.tv_all_num);
        assertEquals("1 李小明 SP0005 0 2 刘小红 SP0006 0", list(next(a, AreaActivity.class)));
        assertEquals("1 李小明 SP0005 0 2 刘小红 SP0006 0", list(open(ColleagueListActivity.class)));

        MainActivity s = mine("13800000005");
        click(s, R.id.tv_all_num);
        // A seller's total count starts no screen.
        assertNull(shadowOf(s).getNextStartedActivity());
        assertEquals("1 李小明 SP0005 0 2 刘小红 SP0006 0", list(open(ColleagueListActivity.class)));

        // Adds 43 sellers under area 4, with seq 101 to 143.
        add(4, "S", 101);
        List<String> sellers = new ArrayList<>(Arrays.asList("1\n李小明\nSP0005\n0\n", "2\n刘小红\nSP0006\n0\n"));
        for (int seq = 101; seq <= 143; seq++) {
            // `sellers.size() + 1` is added as an int before the string join, so numbering carries
            // on from the existing rows. Seq 101 becomes "3\nS101\nSP0101\n0\n".
            sellers.add(sellers.size() + 1 + "\nS" + seq + "\nSP0" + seq + "\n0\n");
        }
        MainActivity a45 = mine("13800000004");
        click(a45, R.id.tv_all_num);
        // The helper also receives the query each page request must carry for this area.
        assertEquals(sellers, loadEachPageOnce(next(a45, AreaActivity.class).findViewById(R.id.recycler_view),
                "target=seller&area=4"));
    }

    @Test
    public void everyPartnerListLoadsEachPageOnce() {
        // Each list holds the existing names followed by 43 new partners, so every list needs more
        // than one page.
        List<String> distributors = add(1, "D", 101, "陈深圳", "林广州");
        List<String> agencies = add(2, "A", 201, "张南山");
        List<String> sellers = add(4, "S", 301, "李小明", "刘小红");
        login("13800000001");
        assertEquals(distributors, pages(open(ColleagueListActivity.class), "target=distributor"));
        MainActivity d = mine("13800000002");
        assertEquals(agencies, pages(open(ColleagueListActivity.class), "target=agency&city=2"));
        click(d, R.id.tv_all_num);
        assertEquals(agencies, pages(next(d, CityActivity.class), "target=agency&city=2"));
        // The partner at index 3 loses its area. The area screen then shows an empty last segment
        // in its region path, yet still pages its sellers.
        server().store().partners.get(3).area = 0; // an area partner whose area is missing from its brief
        login("13800000004");
        ColleagueListActivity area = open(ColleagueListActivity.class);
        assertEquals(sellers, pages(area, "target=seller&area=4"));
        assertEquals("广东省>深圳市>", text(area, R.id.tv_type_info));
        login("13800000005");
        assertEquals(sellers, pages(open(ColleagueListActivity.class), "target=seller&area=5"));
    }

    /** Pages through the screen's partner list and returns the partners' names. */
    private static List<String> pages(Activity screen, String query) {
        return names(loadEachPageOnce(screen.findViewById(R.id.recycler_view), query), 1);
    }

    /** Adds 43 partners of the type under parent, from seq first on, and returns the names of all of them there. */
    private static List<String> add(int parent, String type, int first, String... there) {
        // Existing names come first because the list shows the store's partners ahead of the ones
        // added here.
        List<String> names = new ArrayList<>(Arrays.asList(there));
        // Runs 43 times, from first through first + 42.
        for (int seq = first; seq < first + 43; seq++) {
            Store.Partner p = new Store.Partner();
            p.seq = seq;
            p.parent = parent;
            p.type = type;
            // seq 101 gives id "SP0101" and name `type` + "101"; the phone number is likewise
            // unique per seq.
            p.id = "SP0" + seq;
            p.name = type + seq;
            p.phone_num = "1370000" + seq;
            // Goes into the shared store, so every later request in this test sees the new
            // partner.
            server().store().partners.add(p);
            names.add(p.name);
        }
        return names;
    }

    @Test
    public void unlinkedScreensOpenWithTheirTitleAndCloseOnBack() {
        // These screens are opened directly, with no row leading to them.
        UserGuideActivity guide = open(UserGuideActivity.class);
        assertEquals(guide.getString(R.string.user_guide), text(guide, R.id.textTitle));
        UserPolicyActivity policy = open(UserPolicyActivity.class);
        assertEquals(policy.getString(R.string.term_policy), text(policy, R.id.textTitle));
        assertEquals("http://www.app-vendor.example/userProtocol",
                shadowOf((WebView) policy.findViewById(R.id.web_view)).getLastLoadedUrl());
        SelectorActivity selector = open(SelectorActivity.class);
        // The back control in each title bar finishes its own screen.
        for (Activity a : new Activity[]{guide, policy, selector}) {
            click(a, R.id.layoutBack);
            assertTrue(a.isFinishing());
        }
    }
}
