/*
 * Robolectric tests of the address list, the address form and the choice of default address, run
 * against the shop through the Shop, Ui and AppHost helpers. Customers get addresses named Home
 * and Work, whose rows show as "Home street" and "Work street". Row order is read from the
 * RecyclerView's attached children and compared as one ';'-joined string. The default is checked
 * both on the shop and in the addressId and storeId the app keeps in its preferences.
 */
package com.DalroVo.YoYo.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.DalroVo.YoYo.Shop;
import com.DalroVo.YoYo.Ui;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import apphost.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AddressTest {

    private static Shop.Customer customerWithTwoAddresses() throws Exception {
        Shop.Customer customer = Shop.newCustomer("Sara", "Ahmadi");
        customer.addAddress("Home", 29.61, 52.54);
        customer.addAddress("Work", 29.64, 52.47);
        return customer;
    }

    private static Activity addresses(MainActivity home, boolean deliveryMode) {
        Intent intent = new Intent(home, AddressesListActivity.class);
        // The extra is added only for delivery mode; without it the list behaves as the one opened
        // from the account screen.
        if (deliveryMode) intent.putExtra("DeliveryMode", true);
        Activity list = AppHost.launch(intent);
        // Waiting for a loaded row keeps tests from reading the list before the shop has answered.
        Ui.waitForText(list, "Work street");
        return list;
    }

    /**
     * The address texts of the list's rows, in order.
     */
    private static String rows(Activity list) {
        RecyclerView recycler = list.findViewById(R.id.Recycler_Address);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            // The ';' after every row makes the comparison exact in order and count, as in "Home
            // street;Work street;".
            rows.append(((TextView) recycler.getChildAt(i).findViewById(R.id.address_cardview_tvProvince)).getText()).append(';');
        }
        return rows.toString();
    }

    private static void waitForRows(Activity list, String expected) {
        try {
            AppHost.waitFor(expected, () -> rows(list).equals(expected));
        } catch (AssertionError e) {
            // Rethrown with the rows actually shown, so a failed wait says what the list held.
            throw new AssertionError(e.getMessage() + ", the list shows " + rows(list));
        }
    }

    /**
     * Gives the answers to the requests already handled by the shop the time to reach the app.
     */
    private static void answered() throws InterruptedException {
        Thread.sleep(1000);
        // The sleep lets the replies arrive; turning the looper runs the main-thread work they
        // trigger.
        AppHost.turnLooper(50);
    }

    /**
     * Fails unless the app keeps the shop's default address, and its store, as the customer's.
     */
    private static void assertPreferred(Activity screen, Shop.Customer customer, String storeId) throws Exception {
        // Takes the shop's first listed address as its default, relying on the shop listing the
        // default first.
        String defaultId = customer.get("/address/find/" + customer.id).getJSONArray("addressModel").getJSONObject(0).getString("addressId");
        assertEquals(defaultId, PreferenceClass.getAddressId(screen));
        assertEquals(storeId, PreferenceClass.getStoreId(screen));
    }

    /**
     * Saves the form and goes back to the list that opened it.
     */
    private static void save(Activity form, Activity list) {
        Ui.tap(form.findViewById(R.id.btSaveAddress));
        AppHost.waitFor("the save", form::isFinishing);
        // Returns to the list that launched the form, so the following assertions read the list
        // after the form is gone.
        AppHost.returnTo(list, form);
    }

    @Test
    public void myAddressesShowTheDefaultFirstAndMarked() throws Exception {
        Activity account = AppHost.launch(new Intent(customerWithTwoAddresses().signIn(), AccountActivity.class));
        Ui.tap(account.findViewById(R.id.ac_address));
        Activity list = AppHost.follow(account);
        waitForRows(list, "Home street;Work street;");
        View first = Ui.rowOf(list, "Home street", R.id.addrCart), second = Ui.rowOf(list, "Work street", R.id.addrCart);
        // The default, Home, is listed first and is the only row with a checked radio and the
        // default label.
        assertTrue(((RadioButton) first.findViewById(R.id.radio)).isChecked());
        assertTrue(first.findViewById(R.id.defTv).isShown());
        assertFalse(((RadioButton) second.findViewById(R.id.radio)).isChecked());
        assertFalse(second.findViewById(R.id.defTv).isShown());
        assertEquals("Sara", ((TextView) first.findViewById(R.id.address_cardview_tvName)).getText().toString());
    }

    @Test
    public void scrollingALongListKeepsTheDefault() throws Exception {
        Shop.Customer customer = customerWithTwoAddresses();
        // Adds 12 more, so with Home and Work the list has 14 rows and position 13 is the last.
        for (int i = 0; i < 12; i++) customer.addAddress("Other " + i, 29.6, 52.5);
        Activity list = addresses(customer.signIn(), false);
        RecyclerView recycler = list.findViewById(R.id.Recycler_Address);
        // Scrolling to the end and back makes the RecyclerView rebind recycled rows; the shop's
        // default must still be Home afterwards.
        recycler.scrollToPosition(13);
        AppHost.turnLooper(50);
        recycler.scrollToPosition(0);
        AppHost.turnLooper(50);
        answered();
        assertEquals("Home", customer.get("/address/find/" + customer.id).getJSONArray("addressModel").getJSONObject(0).getString("addressName"));
    }

    @Test
    public void addAnAddressFilledFromTheLocation() throws Exception {
        Activity list = addresses(customerWithTwoAddresses().signIn(), false);
        Ui.tap(list.findViewById(R.id.addr_fab));
        Activity form = AppHost.follow(list);
        assertEquals(NewAddressActivity.class, form.getClass());
        Application app = RuntimeEnvironment.getApplication();
        // The permission and a last known position are set before the tap, so the form can read a
        // location and look up its address.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(29.627);
        here.setLongitude(52.523);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Ui.tap(form.findViewById(R.id.btLocation));
        TextInputLayout address = form.findViewById(R.id.text_input_Address);
        AppHost.waitFor("the looked up address", () -> "شیراز، خیابان قصرالدشت، کوچه ۵".contentEquals(address.getEditText().getText()));
        Ui.type(form, R.id.text_input_AddressName, "Parents");
        Ui.type(form, R.id.text_input_ReceiverName, "Mina");
        Ui.type(form, R.id.text_input_ReceiverCellNum, "09170000000");
        save(form, list);
        // The new address is appended after the two existing ones.
        waitForRows(list, "Home street;Work street;شیراز، خیابان قصرالدشت، کوچه ۵;");
    }

    @Test
    public void editAnAddressFromItsRow() throws Exception {
        Activity list = addresses(customerWithTwoAddresses().signIn(), false);
        Ui.tap(Ui.rowOf(list, "Work street", R.id.addrCart).findViewById(R.id.address_cardview_IbtnEdit));
        Activity form = AppHost.follow(list);
        // The form opens filled with the row's address name.
        assertEquals("Work", ((TextInputLayout) form.findViewById(R.id.text_input_AddressName)).getEditText().getText().toString());
        Ui.type(form, R.id.text_input_Address, "Work street, second floor");
        save(form, list);
        waitForRows(list, "Home street;Work street, second floor;");
    }

    @Test
    public void deleteAnAddressAfterConfirming() throws Exception {
        Activity list = addresses(customerWithTwoAddresses().signIn(), false);
        Ui.tap(Ui.rowOf(list, "Home street", R.id.addrCart).findViewById(R.id.address_cardview_IbtnDelete));
        // The confirmation is the latest dialog; its positive button performs the delete.
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        waitForRows(list, "Work street;");
    }

    @Test
    public void theDefaultIsChosenFromTheListAndInDeliveryModeReturnsToCheckout() throws Exception {
        Shop.Customer customer = Shop.newCustomer("Sara", "Ahmadi");
        customer.addAddress("Home", 29.61, 52.54);
        customer.addAddress("Work", 29.64, 52.47, "Tehran", "Tehran");
        MainActivity home = customer.signIn();
        Activity list = addresses(home, false);
        // Outside delivery mode, picking a default keeps the list open and moves the chosen row to
        // the top.
        Ui.tap(Ui.rowOf(list, "Work street", R.id.addrCart).findViewById(R.id.radio));
        assertFalse(list.isFinishing());
        customer.waitForDefault("Work");
        answered();
        assertEquals("Work street;Home street;", rows(list));
        assertTrue(((RadioButton) Ui.rowOf(list, "Work street", R.id.addrCart).findViewById(R.id.radio)).isChecked());
        // Work lies in Tehran and brings store "2"; Home, chosen below, brings store "1".
        assertPreferred(list, customer, "2");
        // A freshly opened list shows the same order, so the order comes from the shop and not
        // only from the screen that made the change.
        waitForRows(addresses(home, false), "Work street;Home street;");

        Activity picking = addresses(home, true);
        Ui.tap(Ui.rowOf(picking, "Home street", R.id.addrCart).findViewById(R.id.radio));
        // In delivery mode the pick itself finishes the list.
        assertTrue(picking.isFinishing());
        customer.waitForDefault("Home");
        answered();
        assertPreferred(picking, customer, "1");

        Activity adding = addresses(home, true);
        Ui.tap(adding.findViewById(R.id.addr_fab));
        Activity form = AppHost.follow(adding);
        Ui.type(form, R.id.text_input_Address, "New street");
        // A new address saved from the delivery-mode list finishes that list too.
        save(form, adding);
        assertTrue(adding.isFinishing());
        // The shop keeps the province and city of the address made the default, its only one in Tehran.
        String saved = customer.get("/address/find/" + customer.id).getJSONArray("addressModel").toString();
        assertTrue(saved, saved.contains("\"state\":\"Tehran\"") && saved.contains("\"city\":\"Tehran\""));
    }
}
