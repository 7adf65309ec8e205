/*
 * Robolectric tests of the buyer (shop) screens, run against a stub server whose Store is edited
 * before each scenario. They cover paging the buyer list, the detail screen's sales list and dial
 * intent, registering a buyer, and editing one. They also cover taps made before data arrive,
 * which hold the server's monitor so its replies wait, then call settle to let them through. The
 * helpers open the Buyers tab, pick list entries by name, and search a view tree for a ListView.
 */
package cn.jalrenia.spods;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jalrenia.spods.activity.BuyerDetailActivity;
import cn.jalrenia.spods.activity.MainActivity;
import cn.jalrenia.spods.activity.ModifyBuyerActivity;
import cn.jalrenia.spods.activity.NewBuyerActivity;
import cn.jalrenia.spods.customview.LoadingDialog;
import cn.jalrenia.spods.inter.CityInterface;
import stubs.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BuyerTest extends ScreenTestBase {

    @Test
    public void buyerListLoadsMoreAndDetailShowsShopAndSalesAndDials() {
        // The two starting rows are the shop's existing sales; each seeded sale is inserted in
        // front of them, so the expected list runs newest first, just as the screen shows it.
        List<String> sales = new ArrayList<>(Arrays.asList("¥419/1盒\n2024-05-10\nPending\n", "¥818/2盒\n2024-05-01\nPaid\n"));
        for (int i = 1; i <= 43; i++) { // three pages of sales for shop 1, and of shops
            Store.Sale s = new Store.Sale();
            s.seq = 100 + i;
            s.partner = 5;
            s.shop = 1;
            s.total_quantity = 1;
            s.total_price = 41900;
            // A total_price of 41900 is expected as ¥419, and the status "canceled" as "Cancel".
            s.status = "canceled";
            // LocalDate prints as yyyy-MM-dd, so the expected row keeps only the part before the
            // space.
            s.created_at = LocalDate.of(2024, 1, 1).plusDays(i) + " 10:00:00";
            server().store().sales.add(s);
            sales.add(0, "¥419/1盒\n" + s.created_at.split(" ")[0] + "\nCancel\n");
        }
        List<String> shops = new ArrayList<>();
        for (int i = 1; i <= 21; i++) {
            Store.Shop s = new Store.Shop();
            s.seq = 100 + i;
            s.partner = 5;
            s.name = "新店" + i;
            s.owner_phone_num = "1395555" + i;
            s.province = s.city = s.area = 1;
            s.created_at = "2024-06-01 09:00:00";
            server().store().shops.add(s);
        }
        // Names are collected in reverse store order so they match the newest-first list.
        for (Store.Shop s : server().store().shops) {
            if (s.partner == 5) {
                shops.add(0, s.name);
            }
        }
        MainActivity main = login("13800000005");
        RecyclerView list = buyers(main);
        // The count covers all of the partner's shops, while the adapter holds only the first page
        // of 20.
        assertEquals("45", text(main, R.id.tv_num));
        assertEquals(20, list.getAdapter().getItemCount());
        assertTrue(texts(list).startsWith("新店21\n广东省 深圳市 南山区\n0\n新店20\n"));

        assertEquals(shops, names(loadEachPageOnce(list, "/api/shops?"), 0));
        // Position 44 is the last of the 45 rows, which is the existing shop with 3 sales.
        list.scrollToPosition(44);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View row = list.findViewHolderForAdapterPosition(44).itemView;
        assertEquals("好又多便利店\n广东省 深圳市 南山区\n3\n", texts(row));
        row.performClick();

        BuyerDetailActivity detail = next(main, BuyerDetailActivity.class);
        // The detail screen loads asynchronously, so the test waits until the name is filled in.
        await(() -> text(detail, R.id.tv_name).length() > 0);
        assertEquals("广东省 深圳市 南山区", text(detail, R.id.tv_address));
        assertEquals("2024-03-01", text(detail, R.id.tv_date));
        assertEquals("3", text(detail, R.id.tv_list_num));
        // The sales list must equal every expected row once the pages of /api/shops/1/sales? have
        // been loaded.
        assertEquals(sales, loadEachPageOnce(detail.findViewById(R.id.recycler_view), "/api/shops/1/sales?"));

        // The phone icon must start an ACTION_DIAL intent whose tel: URI carries the owner's phone
        // number.
        click(detail, R.id.iv_phone);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13900000001"), dial.getData());
    }

    /**
     * Registers a buyer after choosing a category and an address. Stepping back to the first
     * address tab must empty the later lists, confirming an incomplete address raises a toast, and
     * the new shop must head the list afterwards.
     */
    @Test
    public void newBuyerPicksCategoryAndAddressRegistersAndListShowsIt() {
        MainActivity main = login("13800000005");
        buyers(main);
        click(main, R.id.tv_new);
        NewBuyerActivity add = next(main, NewBuyerActivity.class);
        // Waits for the loading dialog opened by the new screen to close.
        await(() -> !dialog().isShowing());

        click(add, R.id.tv_categor_select);
        assertEquals("Category\n便利店\n超市\n药店\n其他\n", texts(dialog().getWindow().getDecorView()));
        pick(listIn(dialog().getWindow().getDecorView()), "超市");
        assertEquals("超市", text(add, R.id.tv_categor_select));

        click(add, R.id.tv_select_address);
        View popup = popup();
        chooseAddress(popup, "广东省", "深圳市");
        ListView areas = popup.findViewById(R.id.lv_address3);
        await(() -> areas.getCount() == 2);
        // Goes back to the first tab while the area list is loaded; both later lists must then be
        // empty.
        popup.findViewById(R.id.tv_tab1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ListView) popup.findViewById(R.id.lv_address2)).getCount());
        assertEquals(0, areas.getCount());
        popup.findViewById(R.id.tv_ok).performClick();
        assertEquals("地址还没有选完整哦", ShadowToast.getTextOfLatestToast());
        chooseAddress(popup, "广东省", "广州市", "天河区");
        popup.findViewById(R.id.tv_ok).performClick();
        assertEquals("广东省 广州市 天河区", text(add, R.id.tv_select_address));

        type(add, R.id.et_shop_name, "新开超市");
        type(add, R.id.et_owner_name, "周九");
        type(add, R.id.et_owner_phone, "13900000099");
        type(add, R.id.et_user_password, "654321");
        type(add, R.id.et_address, "体育西路9号");
        click(add, R.id.tv_register);
        await(() -> message().equals("Buyer registered"));
        Store.Shop shop = server().store().shops.get(server().store().shops.size() - 1);
        // The stored category is the chosen option's 1-based position: the second option gives 2.
        assertEquals("新开超市 周九 654321 13900000099 2 1 2 3 体育西路9号", shop.name + " " + shop.owner_name + " "
                + shop.password + " " + shop.owner_phone_num + " " + shop.shop_category + " " + shop.province + " "
                + shop.city + " " + shop.area + " " + shop.address_detail);
        // Dismissing the result dialog must finish the registration screen.
        dialog().findViewById(R.id.yes).performClick();
        assertTrue(add.isFinishing());

        RecyclerView list = buyers(main);
        assertEquals("25", text(main, R.id.tv_num));
        assertTrue(texts(list).startsWith("新开超市\n广东省 广州市 天河区\n0\n"));
    }

    /**
     * The detail screen must ignore the change button until its shop has loaded, then open the
     * editor. The shop has no category and a province of 0, so the address starts with an empty
     * province name and a space, and the editor shows an empty category.
     */
    @Test
    public void detailWaitsForItsShopAndTakesOneWithoutCategoryOrProvince() {
        login("13800000005").finish();
        server().store().shops.get(0).shop_category = null;
        server().store().shops.get(0).province = 0;
        BuyerDetailActivity detail;
        // Holding the server's monitor keeps the shop reply back, so the tap happens while nothing
        // has loaded.
        synchronized (server) { // change tapped before the shop has come
            detail = open(BuyerDetailActivity.class, new Intent().putExtra("seq", 1));
            click(detail, R.id.tv_change);
        }
        // No activity may be started while the shop is still missing.
        assertNull(shadowOf(detail).getNextStartedActivity());
        settle();
        assertEquals(" 深圳市 南山区", text(detail, R.id.tv_address));
        click(detail, R.id.tv_change);
        ModifyBuyerActivity modify = next(detail, ModifyBuyerActivity.class);
        settle();
        assertEquals(" 深圳市 南山区", text(modify, R.id.tv_select_address));
        assertEquals("", text(modify, R.id.tv_categor_select));
    }

    /**
     * Opening the address picker before the categories arrive must leave no loading dialog
     * showing. A phone number already on file must fail the check while a new one passes, and
     * registering without an address must fail straight away with a message.
     */
    @Test
    public void newBuyerAnswersPhoneCheckAndMissingAddress() {
        login("13800000005").finish();
        NewBuyerActivity add;
        synchronized (server) { // the address picker opened before the categories have come
            add = open(NewBuyerActivity.class);
            click(add, R.id.tv_select_address);
        }
        settle();
        // Every dialog ever shown is checked, and none may be a LoadingDialog that is still
        // showing.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof LoadingDialog && shown.isShowing());
        }
        type(add, R.id.et_owner_phone, "13900000001");
        click(add, R.id.tv_phone_check);
        await(() -> message().equals("Request failed, please try again"));
        type(add, R.id.et_owner_phone, "13900000099");
        click(add, R.id.tv_phone_check);
        await(() -> message().equals("This phone number is available"));
        click(add, R.id.tv_register);
        assertEquals("Please choose an address", message());
    }

    /**
     * The edit screen must be prefilled from the shop. The phone check must reject one number and
     * accept another, and the new name, category and address must be saved. The address popup's
     * cancel and back actions must leave the saved choice alone, and the detail screen must show
     * the changes.
     */
    @Test
    public void modifyBuyerIsPrefilledAndSavesChangesShownInDetail() {
        login("13800000005").finish();
        // The controller is kept so the detail screen can be paused and resumed later to make it
        // reload.
        ActivityController<BuyerDetailActivity> controller = Robolectric.buildActivity(BuyerDetailActivity.class,
                new Intent().putExtra("seq", 1)).setup();
        BuyerDetailActivity detail = controller.get();
        await(() -> text(detail, R.id.tv_name).length() > 0);
        click(detail, R.id.tv_change);
        ModifyBuyerActivity modify = next(detail, ModifyBuyerActivity.class);
        await(() -> !dialog().isShowing());
        assertEquals("好又多便利店 13900000001 便利店 广东省 深圳市 南山区 科技园路1号 李四 SH0001 2024-03-01",
                String.join(" ", text(modify, R.id.et_shop_name), text(modify, R.id.et_owner_phone),
                        text(modify, R.id.tv_categor_select), text(modify, R.id.tv_select_address),
                        text(modify, R.id.et_address), text(modify, R.id.tv_owner_name), text(modify, R.id.tv_id),
                        text(modify, R.id.tv_register_time)));

        type(modify, R.id.et_owner_phone, "13900000002");
        click(modify, R.id.tv_phone_check);
        await(() -> message().equals("Bad Request"));
        type(modify, R.id.et_owner_phone, "13900000077");
        click(modify, R.id.tv_phone_check);
        await(() -> message().equals("This phone number is available"));

        type(modify, R.id.et_shop_name, "好又多药房");
        click(modify, R.id.tv_categor_select);
        pick(listIn(dialog().getWindow().getDecorView()), "药店");
        click(modify, R.id.tv_select_address);
        chooseAddress(popup(), "浙江省", "杭州市", "西湖区");
        popup().findViewById(R.id.tv_ok).performClick();
        // Cancel, and then the back key, must each close the popup and leave the address picked
        // just before unchanged; the stored area 5 confirms this.
        click(modify, R.id.tv_select_address);
        popup().findViewById(R.id.tv_cancel).performClick();
        click(modify, R.id.tv_select_address);
        popup().getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup().getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        click(modify, R.id.tv_register);
        await(() -> message().equals("Buyer info updated"));
        dialog().findViewById(R.id.yes).performClick();
        assertTrue(modify.isFinishing());

        Store.Shop shop = server().store().shops.get(0);
        assertEquals("好又多药房 13900000077 3 2 3 5", shop.name + " " + shop.owner_phone_num + " "
                + shop.shop_category + " " + shop.province + " " + shop.city + " " + shop.area);
        // Pausing and resuming makes the detail screen fetch the shop again, so it shows the saved
        // name and address.
        controller.pause().resume();
        await(() -> text(detail, R.id.tv_name).equals("好又多药房"));
        assertEquals("浙江省 杭州市 西湖区", text(detail, R.id.tv_address));
    }

    /**
     * Selects tab 0 and then tab 2 so that the Buyers tab is really switched to, even if it was
     * already current, settling after each step; returns that tab's list.
     */
    private static RecyclerView buyers(MainActivity main) {
        FragmentTabHost host = main.findViewById(android.R.id.tabhost);
        settle();
        host.setCurrentTab(0);
        settle();
        host.setCurrentTab(2);
        settle();
        return main.findViewById(R.id.recycler_view);
    }

    /**
     * Picks one name per level in order; each level fills only after the previous pick, so the
     * test waits until its list has items.
     */
    private static void chooseAddress(View popup, String... names) {
        for (int i = 0; i < names.length; i++) {
            ListView level = popup.findViewById(new int[]{R.id.lv_address1, R.id.lv_address2, R.id.lv_address3}[i]);
            await(() -> level.getCount() > 0);
            pick(level, names[i]);
        }
    }

    /**
     * A depth-first search that returns the first ListView in child order, or null if the tree
     * holds none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Clicks the first row whose item either prints as the name or is a CityInterface with that
     * name, using a freshly built row view, then runs the main looper so the click's follow-up
     * work happens.
     */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            // && binds tighter than ||, so the CityInterface cast is reached only once the
            // instanceof test has passed.
            if (list.getItemAtPosition(i).toString().equals(name)
                    || list.getItemAtPosition(i) instanceof CityInterface
                    && ((CityInterface) list.getItemAtPosition(i)).getCityName().equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails the test when no row matches the name.
        throw new AssertionError(name + " not in list");
    }
}
