/*
 * Robolectric tests that drive the shop app's cart, checkout, order history and order details
 * screens against a backend reached through Shop, checking shown amounts, dialogs, toasts and
 * started intents. Each test builds a fresh customer with two addresses and two cart lines through
 * customerWithACart, and sets server state such as the default address or order statuses. It then
 * signs in and walks from the home screen or from a launched activity. The screens load
 * asynchronously, so every check that depends on a server answer sits inside AppHost.waitFor, and
 * AppHost.follow picks up the activity that the previous tap started. Amounts are read back from
 * Persian-digit text by amount.
 */
package com.DalroVo.YoYo.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.R;
import com.DalroVo.YoYo.Shop;
import com.DalroVo.YoYo.Ui;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.AppHost;

/**
 * Every test runs on a screen 1000dp high, which decides how many list rows RecyclerView lays out
 * for Ui.rowOf and getChildCount to see.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class OrderTest {

    /**
     * An amount as shown, "۹۵٬۵۴۰ تومان", as a number.
     */
    private static long amount(View view) {
        // Maps Persian digits to Latin ones, then drops every character that is not 0-9, including
        // the thousands separator and the currency word, so "۹۵٬۵۴۰ تومان" becomes 95540; a point
        // would be dropped as well, so only whole amounts read back as shown, and a text with no
        // digits makes parseLong throw.
        return Long.parseLong(Utils.convertNumberToEnglish(((TextView) view).getText().toString()).replaceAll("[^0-9]", ""));
    }

    private static long amount(Activity activity, int id) {
        // Reads the amount from the view with this id anywhere in the activity's tree; the cast in
        // the other overload fails if that view is not a TextView.
        return amount(activity.findViewById(id));
    }

    /**
     * Creates a customer on the backend with a Home and a Work address, and puts product 201 twice
     * and product 203 once in the cart; every total checked in the cart tests is worked from these
     * two lines.
     */
    private static Shop.Customer customerWithACart() throws Exception {
        Shop.Customer customer = Shop.newCustomer("Sara", "Ahmadi");
        customer.addAddress("Home", 29.61, 52.54);
        customer.addAddress("Work", 29.64, 52.47);
        customer.addToCart(201, 2);
        customer.addToCart(203, 1);
        return customer;
    }

    private static Activity cart(MainActivity home) {
        // The toolbar tap starts the cart activity and follow returns it; the wait lasts until the
        // bottom bar is shown, which the cart hides when empty, so this helper returns only once a
        // cart with lines has loaded.
        Ui.tap(home.findViewById(R.id.toolbar_ibtCart));
        Activity cart = AppHost.follow(home);
        AppHost.waitFor("the cart", () -> cart.findViewById(R.id.BottomLayout).isShown());
        return cart;
    }

    @Test
    public void theCartShowsLinesAndTotalsAndChangesThem() throws Exception {
        Activity cart = cart(customerWithACart().signIn());
        // Rows are found by product title; the yogurt line holds one item at 42,000 with 48,000
        // shown as its price before discount, so its line total equals the unit price.
        View yogurt = Ui.rowOf(cart, "ماست پروبیوتیک", R.id.productCard);
        assertEquals(42000, amount(yogurt.findViewById(R.id.cart_item_tvUnitPrice)));
        assertEquals(48000, amount(yogurt.findViewById(R.id.cart_item_tvUnitDiscountPrice)));
        assertEquals(42000, amount(yogurt.findViewById(R.id.cart_item_tvTotalPrice)));
        View milk = Ui.rowOf(cart, "شیر کم چرب", R.id.productCard);
        assertEquals(64000, amount(milk.findViewById(R.id.cart_item_tvTotalPrice)));
        // The milk line has no discount, so its before-discount price is hidden; its 64,000 total
        // is two items at 32,000.
        assertFalse(milk.findViewById(R.id.cart_item_tvUnitDiscountPrice).isShown());
        // 112,000 less 6,000 discount, 9% tax, 30,000 delivery below 500,000, less the 50,000 gift card.
        assertEquals(112000, amount(cart, R.id.orderDetails_tvTotalPrice));
        // The items total is the sum before discount, 48,000 + 64,000, and the discount is the
        // yogurt's 48,000 − 42,000.
        assertEquals(6000, amount(cart, R.id.orderDetails_tvTotalDiscount));
        assertEquals(9540, amount(cart, R.id.orderDetails_tvTax));
        assertEquals(30000, amount(cart, R.id.orderDetails_tvFreightCost));
        assertEquals(50000, amount(cart, R.id.creditUsedTv));
        // Payable: 106,000 net + 9,540 tax (9% of 106,000) + 30,000 delivery − 50,000 credit =
        // 95,540.
        assertEquals(95540, amount(cart, R.id.cart_tvTotalForPayment));
        // The tax row sits in the collapsed payment layout: its text is already filled, but
        // isShown stays false until the tap below expands the layout.
        assertFalse(cart.findViewById(R.id.orderDetails_tvTax).isShown());
        Ui.tap(cart.findViewById(R.id.LLexpandPaymentLayout));
        assertTrue(cart.findViewById(R.id.orderDetails_tvTax).isShown());

        // Counts request threads before the quantity changes, so the check after them can show
        // that redrawing the lines started no new ones.
        long threads = Ui.requestThreads();
        Ui.tap(milk.findViewById(R.id.increase));
        // Rows are looked up again inside each wait because the list redraws after every change,
        // and a row view held from before may no longer hold the current line; three milks at
        // 32,000 make 96,000.
        AppHost.waitFor("three milks", () -> amount(Ui.rowOf(cart, "شیر کم چرب", R.id.productCard).findViewById(R.id.cart_item_tvTotalPrice)) == 96000);
        Ui.tap(Ui.rowOf(cart, "شیر کم چرب", R.id.productCard).findViewById(R.id.decrease));
        AppHost.waitFor("two milks", () -> amount(Ui.rowOf(cart, "شیر کم چرب", R.id.productCard).findViewById(R.id.cart_item_tvTotalPrice)) == 64000);
        // The lines drawn again after each change start no more request threads.
        assertEquals(threads, Ui.requestThreads());
        // Deleting asks for confirmation in a dialog, and only its positive button removes the
        // line; once the yogurt is gone, the items total drops to the milk's 64,000.
        Ui.tap(Ui.rowOf(cart, "ماست پروبیوتیک", R.id.productCard).findViewById(R.id.deleteTempCart));
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        AppHost.waitFor("the yogurt gone", () -> amount(cart, R.id.orderDetails_tvTotalPrice) == 64000);
        Ui.tap(Ui.rowOf(cart, "شیر کم چرب", R.id.productCard).findViewById(R.id.deleteTempCart));
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        // Removing the last line switches the cart to its empty view and hides the bottom bar.
        AppHost.waitFor("the empty cart", () -> cart.findViewById(R.id.notFoundCart).isShown());
        assertFalse(cart.findViewById(R.id.BottomLayout).isShown());
    }

    @Test
    public void unavailableItemsAreListedAndRemoved() throws Exception {
        Shop.Customer customer = customerWithACart();
        // Makes the second address in the server's list the default before sign-in, so the tap on
        // Home below is a change of address, which the app confirms in a dialog.
        JSONArray addresses = customer.get("/address/find/" + customer.id).getJSONArray("addressModel");
        customer.post("/address/default", new JSONObject().put("addressId", addresses.getJSONObject(1).getString("addressId")));
        // An extra line is added while the other address is default; once the cart is loaded for
        // store 1, it reports the orange soda as unavailable and keeps the milk.
        customer.addToCart(104, 1);
        MainActivity home = customer.signIn();
        Ui.tap(Ui.find(home.findViewById(R.id.Recycler_Address), "Home"));
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        // Waits until the store id saved in preferences reads "1", so the cart opened next is
        // loaded for the store that the Home address selects.
        AppHost.waitFor("store 1", () -> "1".equals(com.DalroVo.YoYo.Preferences.PreferenceClass.getStoreId(home)));

        Activity cart = cart(home);
        // Opening the cart brings up a dialog of unavailable items; the waits cover the dialog
        // appearing first and its list being filled afterwards.
        AppHost.waitFor("the dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.Recycler_CartNotAvailable) != null);
        Dialog unavailable = ShadowDialog.getLatestDialog();
        AppHost.waitFor("the orange soda", () -> Ui.find(unavailable.getWindow().getDecorView(), "نوشابه پرتقالی") != null);
        // In the cart itself, the unavailable row shows a text label in place of its unit price.
        assertEquals("ناموجود", ((TextView) Ui.rowOf(cart, "نوشابه پرتقالی", R.id.productCard).findViewById(R.id.cart_item_tvUnitPrice)).getText().toString());
        // Confirming the dialog removes the unavailable line from the cart, while available lines
        // such as the milk stay.
        Ui.tap(unavailable.findViewById(R.id.btnPositive));
        AppHost.waitFor("the soda removed", () -> Ui.find(cart.getWindow().getDecorView(), "نوشابه پرتقالی") == null);
        Ui.waitForText(cart, "شیر کم چرب");
    }

    @Test
    public void checkoutTakesATimeTheDefaultAddressAndACode() throws Exception {
        Shop.Customer customer = customerWithACart();
        Activity cart = cart(customer.signIn());
        Ui.tap(cart.findViewById(R.id.cart_btCheckout));
        Activity checkout = AppHost.follow(cart);
        // The checkout button starts DeliveryInfoActivity, which shows the default address, here
        // Home.
        assertEquals(DeliveryInfoActivity.class, checkout.getClass());
        Ui.waitForText(checkout, "Home street");
        SwitchMaterial quick = checkout.findViewById(R.id.switchMaterial);
        // Quick delivery is offered for Home: the switch becomes enabled and checked once the
        // checkout's data arrives, and the payable matches the cart's 95,540.
        AppHost.waitFor("quick delivery", () -> quick.isEnabled() && quick.isChecked());
        assertEquals(95540, amount(checkout, R.id.tvTotalForPayment));

        // With quick delivery off and no time picked, payment is refused with a toast and nothing
        // is started.
        quick.setChecked(false);
        Ui.tap(checkout.findViewById(R.id.delivery_btPayment));
        assertEquals(checkout.getString(R.string.selectDeliveryTime), ShadowToast.getTextOfLatestToast());
        // The times come with the answer to the checkout's first request.
        AppHost.waitFor("the time dialog", () -> checkout.findViewById(R.id.RSelectTime).performClick()
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.timeSlots) != null);
        Dialog times = ShadowDialog.getLatestDialog();
        // Picks the day and the slot whose views have id 2 inside their containers; once
        // confirmed, the slot shows as 13:00 on the time row and the date row is filled.
        times.findViewById(R.id.timeDays).findViewById(2).performClick();
        times.findViewById(R.id.timeSlots).findViewById(2).performClick();
        Ui.tap(times.findViewById(R.id.btnPositive));
        assertEquals("۱۳:۰۰", ((TextView) checkout.findViewById(R.id.timeTv)).getText().toString());
        assertFalse(((TextView) checkout.findViewById(R.id.dateTv)).getText().toString().isEmpty());

        ((TextInputLayout) checkout.findViewById(R.id.etCoupon)).getEditText().setText("NOCODE");
        // An unknown code is refused: the coupon field shows the ErPro error and the payable stays
        // at 95,540.
        Ui.tap(checkout.findViewById(R.id.btnGeneratePromotion));
        TextInputLayout coupon = checkout.findViewById(R.id.etCoupon);
        AppHost.waitFor("ErPro", () -> checkout.getString(R.string.ErPro).contentEquals(String.valueOf(coupon.getError())));
        assertEquals(95540, amount(checkout, R.id.tvTotalForPayment));
        coupon.getEditText().setText("YOYO10");
        Ui.tap(checkout.findViewById(R.id.btnGeneratePromotion));
        // 10% of the 106,000 net items: 10,600 off, and 954 less tax.
        AppHost.waitFor("the discount", () -> amount(checkout, R.id.tvTotalForPayment) == 83986);
        // A valid code also raises the Er221 toast.
        assertEquals(checkout.getString(R.string.Er221), ShadowToast.getTextOfLatestToast());

        // Tapping Work's radio closes the address list at once, but the server default changes
        // later, so the test waits for it before returning to the checkout, which then shows Work
        // street.
        Ui.tap(checkout.findViewById(R.id.RSelectAddress));
        Activity list = AppHost.follow(checkout);
        Ui.tap(Ui.rowOf(list, "Work street", R.id.addrCart).findViewById(R.id.radio));
        assertTrue(list.isFinishing());
        customer.waitForDefault("Work");
        AppHost.returnTo(checkout, list);
        AppHost.waitFor("the new address", () -> "Work street".contentEquals(((TextView) checkout.findViewById(R.id.DeliveryInfo_tvAddress)).getText()));
    }

    @Test
    public void withoutQuickDeliveryTheTimeMustBePicked() throws Exception {
        Shop.Customer customer = customerWithACart();
        JSONArray addresses = customer.get("/address/find/" + customer.id).getJSONArray("addressModel");
        // With the second address as default, quick delivery is not available at checkout: the
        // switch stays disabled and unchecked, and the time dialog opens by itself.
        customer.post("/address/default", new JSONObject().put("addressId", addresses.getJSONObject(1).getString("addressId")));
        Activity cart = cart(customer.signIn());
        Ui.tap(cart.findViewById(R.id.cart_btCheckout));
        Activity checkout = AppHost.follow(cart);
        AppHost.waitFor("the time dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        SwitchMaterial quick = checkout.findViewById(R.id.switchMaterial);
        assertFalse(quick.isEnabled() || quick.isChecked());
        // Dismissing the time dialog with the negative button leaves no time chosen, so payment
        // shows the selectDeliveryTime toast and starts no activity.
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative));
        Ui.tap(checkout.findViewById(R.id.delivery_btPayment));
        assertEquals(checkout.getString(R.string.selectDeliveryTime), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(checkout).getNextStartedActivity() == null);
    }

    @Test
    public void payingLeavesAFailedOrderOnTheOrderScreen() throws Exception {
        Shop.Customer customer = customerWithACart();
        Activity cart = cart(customer.signIn());
        Ui.tap(cart.findViewById(R.id.cart_btCheckout));
        Activity checkout = AppHost.follow(cart);
        SwitchMaterial quick = checkout.findViewById(R.id.switchMaterial);
        AppHost.waitFor("quick delivery", quick::isChecked);
        TextInputLayout coupon = checkout.findViewById(R.id.etCoupon);
        // A refused code is typed in first, so the payment link can be checked for leaving it out.
        coupon.getEditText().setText("NOCODE");
        Ui.tap(checkout.findViewById(R.id.btnGeneratePromotion));
        AppHost.waitFor("ErPro", () -> checkout.getString(R.string.ErPro).contentEquals(String.valueOf(coupon.getError())));
        Ui.tap(checkout.findViewById(R.id.delivery_btPayment));
        // Payment starts a VIEW intent whose data URI carries the order fields as query
        // parameters, including deliveryTime 0 with quick delivery on; the intent is read from the
        // shadow rather than really started.
        Intent browser = shadowOf(checkout).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("0", browser.getData().getQueryParameter("deliveryTime"));
        // The code the shop refused is not sent.
        assertEquals("", browser.getData().getQueryParameter("discountCode"));
        assertEquals(customer.id, browser.getData().getQueryParameter("customerId"));

        // Shop.pay plays the payment page and returns the URI the app is sent back to; launching
        // OrderHistory with it makes the history open that order's details.
        String back = Shop.pay(browser.getDataString());
        Activity history = AppHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(back)).setClassName(checkout, OrderHistory.class.getName()));
        Activity details = AppHost.follow(history);
        assertEquals(OrderDetails.class, details.getClass());
        // A failed order shows the payment button and hides the cancel button; it keeps the 95,540
        // total, and the server's cart is empty after checkout.
        AppHost.waitFor("the failed order", () -> details.findViewById(R.id.btPayment).isShown());
        assertFalse(details.findViewById(R.id.btCancelOrder).isShown());
        assertEquals(95540, amount(details, R.id.orderDetails_tvTotalForPayment));
        assertEquals(0, customer.get("/cart/find/" + customer.id + "/1").getJSONArray("cartModel").length());
    }

    @Test
    public void theHistoryFiltersByStatusWithItsTextAndColour() throws Exception {
        Shop.Customer customer = customerWithACart();
        // Places three orders with different lines; the first is left failed and the statuses of
        // the other two are set on the backend, one for each filter checked below.
        long failed = customer.placeOrder();
        customer.addToCart(601, 1);
        long inProgress = customer.placeOrder();
        Shop.backend().setOrderStatus(inProgress, "IN_PROGRESS");
        customer.addToCart(603, 1);
        long canceled = customer.placeOrder();
        Shop.backend().setOrderStatus(canceled, "CANCELED");
        MainActivity home = customer.signIn();
        Activity history = AppHost.launch(new Intent(home, OrderHistory.class));
        RecyclerView orders = history.findViewById(R.id.Recycler_CategoryList);
        AppHost.waitFor("three orders", () -> orders.getChildCount() == 3);

        // Each status tab reloads the same RecyclerView, so the waits are on its child count; the
        // in-progress label uses the main app colour and the canceled label uses red.
        Ui.tap(history.findViewById(R.id.LInProgress));
        AppHost.waitFor("the order in progress", () -> orders.getChildCount() == 1);
        TextView status = orders.getChildAt(0).findViewById(R.id.order_history_cardview_tvStatus);
        assertEquals(history.getString(R.string.InProgress), status.getText().toString());
        assertEquals(history.getColor(R.color.MainAppColor), status.getCurrentTextColor());
        Ui.tap(history.findViewById(R.id.LCanceled));
        AppHost.waitFor("the canceled order", () -> orders.getChildCount() == 1
                && history.getString(R.string.Canceled).contentEquals(((TextView) orders.getChildAt(0).findViewById(R.id.order_history_cardview_tvStatus)).getText()));
        assertEquals(history.getColor(R.color.red), ((TextView) orders.getChildAt(0).findViewById(R.id.order_history_cardview_tvStatus)).getCurrentTextColor());
        Ui.tap(history.findViewById(R.id.LFailed));
        AppHost.waitFor("the failed order", () -> orders.getChildCount() == 1
                && history.getString(R.string.Failed).contentEquals(((TextView) orders.getChildAt(0).findViewById(R.id.order_history_cardview_tvStatus)).getText()));
        // No order was paid, so the paid tab shows an empty list.
        Ui.tap(history.findViewById(R.id.LPaid));
        AppHost.waitFor("no paid order", () -> orders.getChildCount() == 0);
        Ui.tap(history.findViewById(R.id.LWhole));
        AppHost.waitFor("three orders", () -> orders.getChildCount() == 3);
        // Back on the whole list, the first row is the canceled order, the last one placed;
        // tapping it starts the details screen with the order id as a string extra.
        Ui.tap(orders.getChildAt(0).findViewById(R.id.OrderCard));
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals(String.valueOf(canceled), opened.getStringExtra("EXTRA_OrderId"));
        // The opened id must belong to the canceled order and not to the failed one.
        assertNotEquals(failed, canceled);
    }

    private static Activity orderDetails(MainActivity home, long orderId) {
        // Launches the details screen for an order id passed as a string extra, and waits until
        // its payment section is shown, which marks the order as loaded.
        Activity details = AppHost.launch(new Intent(home, OrderDetails.class).putExtra("EXTRA_OrderId", String.valueOf(orderId)));
        AppHost.waitFor("the order", () -> details.findViewById(R.id.OrderDetailsPaymentLayout).isShown());
        return details;
    }

    @Test
    public void anOrderIsCanceledReorderedOrPaidAgain() throws Exception {
        Shop.Customer customer = customerWithACart();
        // Sets up three orders: one marked paid, one holding two of product 705 and marked
        // completed, and one left failed, each used by one part of the test.
        long paid = customer.placeOrder();
        Shop.backend().markPaid(paid);
        customer.addToCart(705, 2);
        long delivered = customer.placeOrder();
        Shop.backend().setOrderStatus(delivered, "COMPLETED");
        customer.addToCart(603, 1);
        long failed = customer.placeOrder();
        MainActivity home = customer.signIn();

        Activity paidOrder = orderDetails(home, paid);
        Ui.waitForText(paidOrder, "ماست پروبیوتیک");
        assertTrue(AppHost.visibleTexts(paidOrder).contains("Home street"));
        // A paid order can be canceled and has no delivery section; confirming the cancel closes
        // the screen with the Er71 toast.
        assertTrue(paidOrder.findViewById(R.id.btCancelOrder).isShown());
        assertFalse(paidOrder.findViewById(R.id.deliveryLL).isShown());
        Ui.tap(paidOrder.findViewById(R.id.btCancelOrder));
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        AppHost.waitFor("the cancel", paidOrder::isFinishing);
        assertEquals(paidOrder.getString(R.string.Er71), ShadowToast.getTextOfLatestToast());

        Activity deliveredOrder = orderDetails(home, delivered);
        // The completed order shows its delivery section; a confirmed reorder closes the screen
        // with the Er66Reorder toast and puts exactly its one line, product 705 twice, into the
        // server cart.
        assertTrue(deliveredOrder.findViewById(R.id.deliveryLL).isShown());
        Ui.tap(deliveredOrder.findViewById(R.id.btReorder));
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        AppHost.waitFor("the reorder", deliveredOrder::isFinishing);
        assertEquals(deliveredOrder.getString(R.string.Er66Reorder), ShadowToast.getTextOfLatestToast());
        JSONArray cart = customer.get("/cart/find/" + customer.id + "/1").getJSONArray("cartModel");
        assertEquals(1, cart.length());
        assertEquals(705, cart.getJSONObject(0).getInt("productId"));
        assertEquals(2, cart.getJSONObject(0).getInt("count"));

        Activity failedOrder = orderDetails(home, failed);
        // Paying a failed order again opens a new payment link, and Shop.pay sends the app back to
        // the order's yoyo URI; reopening the order still shows the payment button.
        Ui.tap(failedOrder.findViewById(R.id.btPayment));
        Intent retry = shadowOf(failedOrder).getNextStartedActivity();
        assertEquals("yoyo://order/" + failed, Shop.pay(retry.getDataString()));
        assertTrue(orderDetails(home, failed).findViewById(R.id.btPayment).isShown());
    }
}
