/*
 * Tests cover the home screen and what it opens: the login gate, the home page's sections, address
 * chips, product cards and cart badge, the show-all link, bottom navigation, the offline redirect,
 * and push notifications. Each test seeds a fresh customer's addresses, cart or store through Shop
 * before signIn, so the home page loads that state from the backend. Assertions read shown views
 * or the intents that the shadow activity records. No screen qualifier is set here, so the default
 * device size applies.
 */
package com.DalroVo.YoYo.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.MyFirebaseMessagingService;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.DalroVo.YoYo.Shop;
import com.DalroVo.YoYo.Ui;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apphost.AppHost;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startShowsLoginThenTheHomePageOfTheLoggedInCustomer() throws Exception {
        Shop.Customer customer = Shop.newCustomer("Sara", "Ahmadi");
        // The two addresses become the home page's address chips.
        customer.addAddress("Home", 29.61, 52.54);
        customer.addAddress("Work", 29.64, 52.47);
        // The cart holds two units of one product and one of another, so the badge checked below
        // shows ۳: it counts units, not lines.
        customer.addToCart(201, 2);
        customer.addToCart(103, 1);
        // Launching from the icon with nobody signed in lands on the login screen.
        assertEquals(LoginActivity.class, AppHost.tapIcon().getClass());

        MainActivity home = customer.signIn();
        String texts = AppHost.visibleTexts(home);
        for (String shown : new String[]{"پیشنهادهای ویژه", "نوشیدنی ها", "شیر کم چرب", "پگاه", "لبنیات", "Home", "Work"}) {
            // visibleTexts is added to the failure message so a missing section shows what was on
            // screen.
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        TextView homeChip = Ui.find(home.findViewById(R.id.Recycler_Address), "Home");
        // Home, the first address added, is drawn in white text, as the chosen chip.
        assertEquals(home.getColor(R.color.white), homeChip.getCurrentTextColor());
        View milk = Ui.rowOf(home, "شیر کم چرب", R.id.productCard);
        assertTrue(((TextView) milk.findViewById(R.id.list_product_cardview_etProductPrice)).getText().toString().endsWith(" تومان"));
        // The milk has no discount, so its discount image is GONE; the cola shows both the
        // discount image and the struck price; the cigarettes read as out of stock in store 1.
        assertEquals(View.GONE, milk.findViewById(R.id.imgDiscount).getVisibility());
        View cola = Ui.rowOf(home, "نوشابه کولا ۱.۵ لیتری", R.id.productCard);
        assertEquals(View.VISIBLE, cola.findViewById(R.id.imgDiscount).getVisibility());
        assertEquals(View.VISIBLE, cola.findViewById(R.id.tProductPriceWithDiscount).getVisibility());
        View cigarettes = Ui.rowOf(home, "سیگار زر", R.id.productCard);
        assertEquals("ناموجود", ((TextView) cigarettes.findViewById(R.id.list_product_cardview_etProductPrice)).getText().toString());
        TextView badge = home.findViewById(R.id.toolbar_cart_badge);
        AppHost.waitFor("the badge", () -> badge.isShown());
        assertEquals("۳", badge.getText().toString());
        Ui.assertInside(badge, home.findViewById(R.id.toolbar_ibtCart));
        View searchBar = home.findViewById(R.id.searchBar);
        // The search bar must lie within its parent's bounds.
        Ui.assertInside(searchBar, (View) searchBar.getParent());
    }

    @Test
    public void showAllOpensTheWholeListOfTheAlbum() throws Exception {
        Shop.Customer customer = Shop.newCustomer("Reza", "Karimi");
        MainActivity home = customer.signIn();
        Ui.tap(Ui.find(home.findViewById(R.id.mainLL), "نمایش همه"));
        Activity list = AppHost.follow(home);
        assertEquals(ProductList.class, list.getClass());
        RecyclerView products = list.findViewById(R.id.Recycler_ProductList);
        // The expected count comes from the promotional endpoint itself, and requiring more than
        // ten makes the comparison cover a long list.
        int promotional = customer.get("/product/promotional/1/" + customer.id).getJSONArray("array").length();
        assertTrue(promotional > 10);
        AppHost.waitFor("the promotional products", () -> products.getAdapter().getItemCount() == promotional);
    }

    @Test
    public void aChipMadeTheDefaultBringsItsStoreToTheHomePage() throws Exception {
        Shop.Customer customer = Shop.newCustomer("Mina", "Rahimi");
        customer.addAddress("Home", 29.61, 52.54);
        // addAddress answers with the customer's addresses, and index 1 is the second one added,
        // Work, whose id is kept for the preference check.
        String work = customer.addAddress("Work", 29.64, 52.47).getJSONArray("addressModel").getJSONObject(1).getString("addressId");
        MainActivity home = customer.signIn();
        assertEquals("ناموجود", ((TextView) Ui.rowOf(home, "سیگار زر", R.id.productCard)
                .findViewById(R.id.list_product_cardview_etProductPrice)).getText().toString());

        Ui.tap(Ui.find(home.findViewById(R.id.Recycler_Address), "Work"));
        // Tapping a chip that is not the default opens a confirmation dialog, and the change
        // happens only on its positive button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        Ui.tap(confirm.findViewById(R.id.btnPositive));
        RecyclerView chips = home.findViewById(R.id.Recycler_Address);
        // The chosen chip moves to the first position once the addresses reload.
        AppHost.waitFor("Work first", () -> chips.getChildCount() > 0
                && "Work".contentEquals(((TextView) chips.getChildAt(0).findViewById(R.id.tvAddress)).getText()));
        // Choosing Work stores store "2" and Work's address id in the preferences.
        assertEquals("2", PreferenceClass.getStoreId(home));
        assertEquals(work, PreferenceClass.getAddressId(home));
        // The home page reloads for store 2, where the cigarettes have a price instead of the
        // out-of-stock word.
        AppHost.waitFor("store 2's stock", () -> !"ناموجود".contentEquals(((TextView) Ui.rowOf(home, "سیگار زر", R.id.productCard)
                .findViewById(R.id.list_product_cardview_etProductPrice)).getText()));
    }

    @Test
    public void eachTabOpensItsScreenButTheShownOne() throws Exception {
        MainActivity home = Shop.newCustomer("Ali", "Moradi").signIn();
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        // Each row pairs a bottom-navigation item with the activity it must start.
        Object[][] tabs = {{R.id.navigation_categoryList, CategoryListActivity.class}, {R.id.navigation_fav, FavoriteActivity.class},
                {R.id.navigation_shoppingList, ShoppingListActivity.class}, {R.id.navigation_account, AccountActivity.class}};
        for (Object[] tab : tabs) {
            navigation.setSelectedItemId((Integer) tab[0]);
            assertEquals(((Class<?>) tab[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        navigation.setSelectedItemId(R.id.navigation_home);
        // Selecting the home tab while on home starts nothing, but the same tab on the account
        // screen starts the home activity.
        assertNull(shadowOf(home).getNextStartedActivity());
        Activity account = AppHost.launch(new Intent(home, AccountActivity.class));
        ((BottomNavigationView) account.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
        assertEquals(MainActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBadgeCountsTheCartHiddenAtNoneAndCappedAbove99() throws Exception {
        Shop.Customer customer = Shop.newCustomer("Hadi", "Amini");
        MainActivity home = customer.signIn();
        TextView badge = home.findViewById(R.id.toolbar_cart_badge);
        // Two hundred milliseconds of looper time let the badge load finish, and with an empty
        // cart the badge is GONE, not just blank.
        AppHost.turnLooper(200);
        assertEquals(View.GONE, badge.getVisibility());

        Ui.tap(Ui.rowOf(home, "شیر کم چرب", R.id.productCard).findViewById(R.id.btnIncrease));
        AppHost.waitFor("one in the badge", () -> badge.isShown() && "۱".contentEquals(badge.getText()));
        // Adding 99 units on the server and then one more milk makes 1 + 99 + 1 = 101 units, which
        // the badge caps as "+99".
        customer.addToCart(706, 99);
        // A tap on the count circle reopens the controls, so the increase button is tappable
        // again.
        Ui.tap(Ui.rowOf(home, "شیر کم چرب", R.id.productCard).findViewById(R.id.tvCountInCircle));
        Ui.tap(Ui.rowOf(home, "شیر کم چرب", R.id.productCard).findViewById(R.id.btnIncrease));
        AppHost.waitFor("+99 in the badge", () -> "+99".contentEquals(badge.getText()));
    }

    @Test
    public void withoutANetworkTheNoInternetScreenOpensInstead() throws Exception {
        MainActivity home = Shop.newCustomer("Nima", "Saberi").signIn();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, both the show-all link and refreshBadge start the no-internet
        // screen instead of their own work.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Ui.tap(Ui.find(home.findViewById(R.id.mainLL), "نمایش همه"));
        assertEquals(NoInternetActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.refreshBadge();
        assertEquals(NoInternetActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPushMessageIsNotifiedAndOpensTheHomePage() throws Exception {
        AppHost.bootDevice();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The data keys title and message become the notification's title and text.
        service.onMessageReceived(new RemoteMessage.Builder("shop@fcm").addData("title", "تخفیف").addData("message", "شیر با ۱۰٪ تخفیف").build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("تخفیف", shadowOf(notification).getContentTitle());
        assertEquals("شیر با ۱۰٪ تخفیف", shadowOf(notification).getContentText());
        // The notification's pending intent opens the home activity.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // Each of two notifications opens the app, the second after the first was tapped.
        service.onMessageReceived(new RemoteMessage.Builder("shop@fcm").addData("title", "ارسال").addData("message", "سفارش ارسال شد").build());
        // Both pending intents are sent, the second after the first, and the test passes if
        // neither send throws.
        notification.contentIntent.send();
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            if ("ارسال".equals(shadowOf(shown).getContentTitle())) shown.contentIntent.send();
        }
    }
}
