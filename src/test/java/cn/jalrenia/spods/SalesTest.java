/*
 * Exercises the sales tab and the sale flow through Robolectric against the server's in-memory
 * store. A new sale runs from the buyer dialog through `NewSalesActivity`, the package popup and
 * `CommitOrderActivity`, then on to the payment dialog, `PaymentActivity` and
 * `SalesDetailActivity`. Helpers switch to tab 1 and settle, look up views inside the current
 * dialog or popup window, and idle the main looper after each click so queued work runs before
 * assertions. Store entries are added before login so the first list request already includes
 * them.
 */
package cn.jalrenia.spods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jalrenia.spods.activity.CommitOrderActivity;
import cn.jalrenia.spods.activity.MainActivity;
import cn.jalrenia.spods.activity.NewBuyerActivity;
import cn.jalrenia.spods.activity.NewSalesActivity;
import cn.jalrenia.spods.activity.PaymentActivity;
import cn.jalrenia.spods.activity.SalesDetailActivity;
import cn.jalrenia.spods.customview.CustomDialog;
import cn.jalrenia.spods.customview.SelectSalesDialog;
import cn.jalrenia.spods.customview.SelectStatusDialog;
import stubs.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SalesTest extends ScreenTestBase {

    /**
     * Settling before the switch lets login finish. Settling after lets the tab's first list
     * request complete before rows are read.
     */
    private static void salesTab(MainActivity main) {
        settle();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        settle();
    }

    /**
     * Returns the visible child at i, not the adapter item at i.
     */
    private static View row(MainActivity main, int i) {
        return ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(i);
    }

    /**
     * Fails at the lookup if no dialog is showing. Returns the decor view so ids inside the dialog
     * window can be found.
     */
    private static View dialogView() {
        Dialog d = dialog();
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    private static void clickIn(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Chooses a payment method in the current dialog, then confirms it in the same dialog.
     */
    private static void pay(int option) {
        View d = dialogView();
        clickIn(d, option);
        clickIn(d, R.id.yes);
    }

    /**
     * Reads an included label/value layout as one string, such as "Total\n798 yuan\n".
     */
    private static String item(Activity a, int include) {
        return texts(a.findViewById(include));
    }

    @Test
    public void salesListShowsStockSoldAndSalesAndOpensTheTappedSale() {
        List<String> older = new ArrayList<>();
        // Builds 41 cancelled sales, one per day, counting down from day 41 to day 1.
        for (int day = 41; day >= 1; day--) {
            LocalDate date = LocalDate.of(2024, 3, 1).plusDays(day);
            Store.Sale s = new Store.Sale();
            s.partner = 5;
            s.shop = 1;
            s.total_quantity = 1;
            // Prices are stored in hundredths, so 41900 shows as ¥419.
            s.total_price = 41900;
            s.status = "canceled";
            s.pay_status = "canceled";
            s.created_at = date + " 10:00:00";
            // Each sale is inserted at index 0, ahead of the store's own four sales. The expected
            // rows are collected newest first, matching the list order.
            server().store().sales.add(0, s);
            older.add("好又多便利店\n¥419/1 box(es)\nCancel\n" + date + "\n");
        }
        MainActivity main = login("13800000005");
        salesTab(main);
        assertEquals("5", text(main, R.id.tv_repository_num));
        assertEquals("3", text(main, R.id.tv_sold_num));
        assertEquals("美佳超市\n¥419/1 box(es)\nRefunded\n2024-05-15\n", texts(row(main, 0)));
        assertEquals("好又多便利店\n¥419/1 box(es)\nPending\n2024-05-10\n", texts(row(main, 2)));
        assertEquals("好又多便利店\n¥818/2 box(es)\nPaid\n2024-05-01\n", texts(row(main, 3)));
        row(main, 2).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SalesDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Row 2's sale has seq 2, passed as the "seq" extra.
        assertEquals(2, intent.getIntExtra("seq", 0));
        List<String> rows = loadEachPageOnce(main.findViewById(R.id.recycler_view), "/api/sales?");
        // The first four rows are the sales checked above; the rest must be the added ones in
        // order across every page.
        assertEquals(older, rows.subList(4, rows.size()));
    }

    @Test
    public void newSaleWithoutBuyersOffersToAddOne() {
        // This user has no buyers, so starting a sale offers to add one instead of listing buyers.
        MainActivity main = login("13800000001");
        salesTab(main);
        click(main, R.id.tv_new);
        assertTrue(dialog() instanceof CustomDialog);
        assertEquals("You have no buyers yet. Add one now?\nCancel\nOK\n", texts(dialogView()));
        clickIn(dialogView(), R.id.yes);
        next(main, NewBuyerActivity.class);
    }

    @Test
    public void newSaleGoesFromBuyerThroughPackagesAndOrderToPaymentCodeAndItsDetail() {
        MainActivity main = login("13800000005");
        salesTab(main);
        click(main, R.id.tv_new);
        ListView buyers = ((SelectSalesDialog) dialog()).findViewById(R.id.lv_dialog);
        // The buyer dialog shows 20 entries.
        assertEquals(20, buyers.getCount());
        assertEquals("商店22\n中国广东省深圳市南山区\n", texts(buyers.getChildAt(0)));
        buyers.getChildAt(0).performClick();
        clickIn(dialogView(), R.id.yes);

        NewSalesActivity sale = next(main, NewSalesActivity.class);
        assertEquals("Buyer\n商店22\n", item(sale, R.id.layout_buyer_name));
        click(sale, R.id.tv_select_package);
        // With quantity 0, choosing packages is refused with a toast.
        assertEquals("Quantity must be at least 1", ShadowToast.getTextOfLatestToast());
        click(sale, R.id.iv_add);
        click(sale, R.id.iv_add);
        click(sale, R.id.iv_add);
        // Three increments and one decrement leave 2. The total is 2 × 399 = 798.
        click(sale, R.id.iv_less);
        assertEquals("2", text(sale, R.id.tv_num_package));
        assertEquals("Total\n798 yuan\n", item(sale, R.id.layout_total_price));
        type(sale, R.id.et_discount_num, "150");
        // A discount of 150 is out of range: a dialog appears and the field resets to 0.
        assertEquals("Please enter a valid discount (0–99)\nOK\n", texts(dialogView()));
        assertEquals("0", text(sale, R.id.et_discount_num));
        type(sale, R.id.et_discount_num, "9");
        assertEquals("List price\n399 yuan\n", item(sale, R.id.layout_list_price));
        assertEquals("Sale price\n390 yuan\n", item(sale, R.id.layout_sale_price));
        // A discount of 9 gives 399 − 9 = 390 per box and 2 × 390 = 780 in total.
        assertEquals("Total\n780 yuan\n", item(sale, R.id.layout_total_price));

        click(sale, R.id.tv_select_package);
        settle();
        ListView pkgs = popup().findViewById(R.id.lv_pop);
        assertEquals("2/5\n5\n", texts(popup().findViewById(R.id.tv_total_num)) + texts(popup().findViewById(R.id.tv_package_num)));
        clickIn(popup(), R.id.tv_ok);
        // OK with nothing picked only toasts and starts no screen.
        assertEquals("Please choose packages", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sale).getNextStartedActivity());
        for (int i = 0; i < 3; i++) {
            pkgs.getChildAt(i).performClick();
        }
        // Three rows are tapped but only 2 stay selected, matching the chosen quantity.
        assertEquals("2\n", texts(popup().findViewById(R.id.tv_selected_num)));
        clickIn(popup(), R.id.tv_ok);

        CommitOrderActivity order = next(sale, CommitOrderActivity.class);
        assertEquals("2/2 pkgs", text(order, R.id.tv_select_num));
        assertEquals("1,2", text(order, R.id.tv_select_list));
        assertEquals("0 pkgs", text(order, R.id.tv_rest_package));
        assertEquals("商店22", text(order, R.id.tv_rest_buyer_name));
        assertEquals("广东省 深圳市 南山区 创业路22号", text(order, R.id.tv_rest_address));
        assertEquals("¥798", text(order, R.id.tv_original_price));
        assertEquals("¥780", text(order, R.id.tv_sale_price));
        click(order, R.id.tv_top);
        clickIn(popup(), R.id.about);
        assertEquals("Express delivery", text(order, R.id.tv_top));
        click(order, R.id.tv_bottom);
        clickIn(popup(), R.id.about);
        assertEquals("Express delivery", text(order, R.id.tv_bottom));
        // The address change dialog writes its text straight into the order's address field.
        click(order, R.id.tv_change_top);
        ((EditText) dialogView().findViewById(R.id.message)).setText("科技园路2号");
        clickIn(dialogView(), R.id.yes);
        assertEquals("科技园路2号", text(order, R.id.tv_select_address));

        click(order, R.id.tv_go_pay);
        pay(R.id.layout_wechat);
        // WeChat shows a notice and creates no order, so the test presses pay again.
        assertEquals("WeChat Pay is not supported yet\nOK\n", texts(dialogView()));
        click(order, R.id.tv_go_pay);
        pay(R.id.layout_ali);
        settle();
        Store.Sale stored = server().store().sales.get(server().store().sales.size() - 1);
        assertEquals(7, stored.seq);
        assertEquals(26, stored.shop);
        assertEquals(2, stored.total_quantity);
        // 900 is the 9-yuan discount in hundredths, and 80000 is the ¥ 800 the payment screen
        // shows.
        assertEquals(900, stored.discount_price);
        assertEquals(80000, stored.total_price);

        PaymentActivity payment = next(order, PaymentActivity.class);
        assertEquals("Pay with Alipay", text(payment, R.id.tv_pay_type));
        assertEquals("¥ 800", text(payment, R.id.tv_price));
        assertEquals("SeeDo code x 2 box(es)", text(payment, R.id.tv_pkg_num));
        ImageView qr = payment.findViewById(R.id.iv_payment_qr);
        // The QR image loads asynchronously.
        await(() -> qr.getDrawable() != null);
        click(payment, R.id.tv_sure);
        // Confirming payment closes both the sale screen and the order screen behind it.
        assertTrue(sale.isFinishing() && order.isFinishing());
        SalesDetailActivity detail = next(payment, SalesDetailActivity.class);
        settle();
        assertEquals("2盒 / 800 yuan", text(detail, R.id.tv_num));
    }

    @Test
    public void unpaidSaleDetailShowsItsValuesPaysByPaymentCodeAndCancels() {
        MainActivity main = login("13800000005");
        // The detail screen takes the sale by "seq". The "pay_status" extra gives it the unpaid
        // layout, including the pay section checked below.
        Intent unpaid = new Intent(main, SalesDetailActivity.class).putExtra("seq", 2).putExtra("pay_status", "unpaid");
        SalesDetailActivity detail = open(SalesDetailActivity.class, unpaid);
        settle();
        assertEquals("1盒 / 419 yuan", text(detail, R.id.tv_num));
        assertEquals("Quantity\n1 box(es)\nUnit price\n399 yuan\nSale price\n399 yuan\nTotal\n419 yuan\n",
                item(detail, R.id.layout_quantity) + item(detail, R.id.layout_unit_price)
                        + item(detail, R.id.layout_sale_price) + item(detail, R.id.layout_total_price));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_pay).getVisibility());

        click(detail, R.id.tv_status);
        assertTrue(dialog() instanceof SelectStatusDialog);
        assertTrue(texts(dialogView()).startsWith("Choose status\nPending\nAwaiting payment\nPaid\n"));
        clickIn(dialogView(), R.id.yes);
        // Confirming the status dialog closes it.
        assertFalse(dialog().isShowing());
        click(detail, R.id.tv_change_bottom);
        ((EditText) dialogView().findViewById(R.id.message)).setText("深南大道1号");
        clickIn(dialogView(), R.id.yes);
        assertEquals("深南大道1号", text(detail, R.id.tv_rest_address));
        click(detail, R.id.tv_top);
        clickIn(popup(), R.id.settings);
        assertEquals("Direct sale", text(detail, R.id.tv_top));

        click(detail, R.id.tv_go_pay);
        pay(R.id.layout_ali);
        settle();
        // Paying from the detail screen replaces it with the payment screen.
        assertTrue(detail.isFinishing());
        PaymentActivity payment = next(detail, PaymentActivity.class);
        assertEquals("¥ 419", text(payment, R.id.tv_price));
        assertEquals("SeeDo code x 1 box(es)", text(payment, R.id.tv_pkg_num));

        // The same intent reopens the sale, this time to cancel it.
        SalesDetailActivity again = open(SalesDetailActivity.class, unpaid);
        settle();
        click(again, R.id.tv_cancel_pay);
        settle();
        assertTrue(again.isFinishing());
        salesTab(main);
        // Returning to the tab shows row 2 as Cancel, so the cancellation reached the store.
        assertEquals("好又多便利店\n¥419/1 box(es)\nCancel\n2024-05-10\n", texts(row(main, 2)));
    }
}
