/*
 * Robolectric tests of the account screen and the screens it opens, run against the shop service
 * through the Shop, Ui and AppHost helpers. Each test makes a fresh customer, signs in to get the
 * home activity and launches AccountActivity from it. A tapped row is checked either through the
 * intent Robolectric records as started or by AppHost following into the new screen. Results that
 * come back from the shop, such as the balance, field errors, toasts and finishing screens, are
 * awaited with AppHost.waitFor rather than asserted at once.
 */
package com.DalroVo.YoYo.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.DalroVo.YoYo.Shop;
import com.DalroVo.YoYo.Ui;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apphost.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @After
    public void restoreTokenLife() {
        // Undoes the one-second token life set in the token test, so later tests sign in with the
        // normal lifetime.
        System.clearProperty("backend.tokenSeconds");
    }

    private static Activity account(MainActivity home) {
        return AppHost.launch(new Intent(home, AccountActivity.class));
    }

    /**
     * Used when the test needs the opened screen itself, not only the intent naming it.
     */
    private static Activity open(Activity account, int row) {
        Ui.tap(account.findViewById(row));
        return AppHost.follow(account);
    }

    private static void waitForToast(int text, Activity activity) {
        // Only the latest toast is compared, so a later toast replacing the expected one makes the
        // wait fail.
        AppHost.waitFor("the toast", () -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theAccountShowsTheCustomerAndEachRowItsScreen() throws Exception {
        Shop.Customer customer = Shop.newCustomer("Sara", "Ahmadi");
        Activity account = account(customer.signIn());
        assertEquals("Sara Ahmadi", ((TextView) account.findViewById(R.id.tvFullName)).getText().toString());
        // The mobile number is shown in Persian digits, the app's default locale.
        assertTrue(((TextView) account.findViewById(R.id.tvMobile)).getText().toString().startsWith("۰۹"));
        TextView balance = account.findViewById(R.id.balance);
        AppHost.waitFor("the balance", balance::isShown);
        // Keeps only the Persian digits, so grouping separators and the currency word don't
        // matter; a new customer's balance reads 50000.
        assertEquals("۵۰۰۰۰", balance.getText().toString().replaceAll("[^۰-۹]", ""));
        Ui.assertInside(balance, (View) balance.getParent());
        // Each row id paired with the screen it must start; several screens are reached from two
        // rows.
        Object[][] rows = {{R.id.ac_edit, EditCustomerInfo.class}, {R.id.ac_order, OrderHistory.class}, {R.id.ac_address, AddressesListActivity.class},
                {R.id.ac_Lists, ShoppingListActivity.class}, {R.id.ac_fav, FavoriteActivity.class}, {R.id.ac_bankCart, CreditCardActivity.class},
                {R.id.ac_AboutUs, AboutUsActivity.class}, {R.id.ac_contactUs, ContactUsActivity.class}, {R.id.LLOrderHistory, OrderHistory.class},
                {R.id.LLMyAddresses, AddressesListActivity.class}, {R.id.LLShoppingList, ShoppingListActivity.class},
                {R.id.LLFavorites, FavoriteActivity.class}, {R.id.LLBankInfo, CreditCardActivity.class}, {R.id.ac_editInfo, EditCustomerInfo.class}};
        for (Object[] row : rows) {
            Ui.tap(account.findViewById((Integer) row[0]));
            // getNextStartedActivity removes the intent it returns, so each pass sees only the one
            // its own tap started.
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        }
        Activity about = open(account, R.id.ac_AboutUs);
        assertTrue(AppHost.visibleTexts(about).contains(about.getString(R.string.tv_AboutUs)));
    }

    @Test
    public void editTheProfileRefusingAnEmailOrUserNameTaken() throws Exception {
        // Another customer takes this email and user name first, so the later edits can collide
        // with them.
        Shop.Customer other = Shop.newCustomer("Reza", "Karimi");
        other.post("/user/update", new JSONObject().put("firstName", "Reza").put("lastName", "Karimi").put("email", "reza@mail.example")
                .put("userName", "rezak1").put("phoneNum", other.phone));
        Shop.Customer customer = Shop.newCustomer("Sara", "Ahmadi");
        Activity edit = open(account(customer.signIn()), R.id.ac_edit);
        assertEquals("Sara", ((TextInputLayout) edit.findViewById(R.id.text_input_Fname)).getEditText().getText().toString());
        Ui.type(edit, R.id.text_input_Email, "sara@");
        Ui.tap(edit.findViewById(R.id.bt_register));
        // A malformed address is refused on the device before any request, so the error is there
        // without waiting.
        assertEquals(edit.getString(R.string.IncorrectEmailFormatError), ((TextInputLayout) edit.findViewById(R.id.text_input_Email)).getError());

        Ui.type(edit, R.id.text_input_Email, "reza@mail.example");
        Ui.tap(edit.findViewById(R.id.bt_register));
        TextInputLayout email = edit.findViewById(R.id.text_input_Email);
        // Whether an email or user name is taken is known only once the shop answers, hence the
        // waits.
        AppHost.waitFor("Er92", () -> edit.getString(R.string.Er92).contentEquals(String.valueOf(email.getError())));
        Ui.type(edit, R.id.text_input_Email, "sara@mail.example");
        Ui.type(edit, R.id.text_input_Username, "rezak1");
        Ui.tap(edit.findViewById(R.id.bt_register));
        TextInputLayout userName = edit.findViewById(R.id.text_input_Username);
        AppHost.waitFor("Er93", () -> edit.getString(R.string.Er93).contentEquals(String.valueOf(userName.getError())));

        Ui.type(edit, R.id.text_input_Username, "sara_a");
        Ui.type(edit, R.id.text_input_Fname, "Sarah");
        Ui.tap(edit.findViewById(R.id.bt_register));
        // A valid save finishes the screen and stores the new first name and user name in the
        // preferences.
        AppHost.waitFor("the save", edit::isFinishing);
        assertEquals(edit.getString(R.string.Er110), ShadowToast.getTextOfLatestToast());
        assertEquals("Sarah", PreferenceClass.getFirstname(edit));
        assertEquals("sara_a", PreferenceClass.getUserName(edit));
    }

    @Test
    public void theLanguageSwitchRestartsTheHomePageInEnglish() throws Exception {
        Shop.Customer customer = Shop.newCustomer("Sara", "Ahmadi");
        Activity account = account(customer.signIn());
        Ui.tap(account.findViewById(R.id.ac_language));
        // The only intent started is the home page, in a new task that clears the current one, so
        // the account screen and those below it go away.
        Intent restart = shadowOf(account).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        MainActivity home = (MainActivity) AppHost.launch(restart);
        AppHost.waitFor("the albums", () -> AppHost.visibleTexts(home).contains("Low-fat milk"));
        String texts = AppHost.visibleTexts(home);
        // The English texts, Toman amounts with comma grouping included, show that the home page
        // reloaded in the new language.
        assertTrue(texts, texts.contains("Special offers") && texts.contains("Pegah") && texts.contains("32,000 Toman"));
        assertEquals(View.LAYOUT_DIRECTION_LTR, home.getWindow().getDecorView().getLayoutDirection());

        // A second tap switches back, and the home page is Persian and right to left again.
        Activity back = account(home);
        Ui.tap(back.findViewById(R.id.ac_language));
        MainActivity persian = (MainActivity) AppHost.launch(shadowOf(back).getNextStartedActivity());
        AppHost.waitFor("the albums", () -> AppHost.visibleTexts(persian).contains("شیر کم چرب"));
        assertEquals(View.LAYOUT_DIRECTION_RTL, persian.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void shareOffersTheTextAndTheShopsLink() throws Exception {
        Activity account = account(Shop.newCustomer("Sara", "Ahmadi").signIn());
        Ui.tap(account.findViewById(R.id.ac_Share));
        // The share goes through a chooser, whose wrapped intent carries the text.
        Intent chooser = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(account.getString(R.string.share_body) + "\nhttps://www.shop.example", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logOutLeadsToLoginAndTheNextStartToo() throws Exception {
        Activity account = account(Shop.newCustomer("Sara", "Ahmadi").signIn());
        Ui.tap(account.findViewById(R.id.ac_exit));
        assertEquals(LoginActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
        // Besides the immediate LoginActivity, starting the app again from its icon must also open
        // LoginActivity, so the logout is stored and not only shown.
        assertEquals(LoginActivity.class, AppHost.tapIcon().getClass());
    }

    @Test
    public void contactUsNeedsASubjectAndADescription() throws Exception {
        Activity contact = open(account(Shop.newCustomer("Sara", "Ahmadi").signIn()), R.id.ac_contactUs);
        EditText description = contact.findViewById(R.id.ContactUs_etDescription);
        description.setText("The milk was sour.");
        // With a description but no subject, the missing subject is reported first.
        Ui.tap(contact.findViewById(R.id.ContactUs_btnSend));
        assertEquals("Select Message Subject", ShadowToast.getTextOfLatestToast());
        ((Spinner) contact.findViewById(R.id.ContactUs_spSubject)).setSelection(3);
        // A description of spaces only counts as empty.
        description.setText("  ");
        Ui.tap(contact.findViewById(R.id.ContactUs_btnSend));
        assertEquals("Select Message Description", ShadowToast.getTextOfLatestToast());
        description.setText("The milk was sour.");
        Ui.tap(contact.findViewById(R.id.ContactUs_btnSend));
        AppHost.waitFor("the message sent", contact::isFinishing);
        assertEquals(contact.getString(R.string.Er200), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBankCardIsSavedShownAndDeleted() throws Exception {
        MainActivity home = Shop.newCustomer("Sara", "Ahmadi").signIn();
        Activity card = open(account(home), R.id.ac_bankCart);
        // Lets the screen's load finish, so the hidden delete button reflects that no card is
        // saved yet.
        AppHost.turnLooper(300);
        assertFalse(card.findViewById(R.id.btDeleteCreditCard).isShown());
        // Fifteen digits are refused; the same number with a sixteenth digit is accepted below.
        Ui.type(card, R.id.text_input_CardNo, "603799112233445");
        Ui.type(card, R.id.text_input_CardOwnerName, "Sara");
        Ui.tap(card.findViewById(R.id.btSaveCard));
        assertEquals(card.getString(R.string.ValidCreditCardError), ((TextInputLayout) card.findViewById(R.id.text_input_CardNo)).getError());
        Ui.type(card, R.id.text_input_CardNo, "6037991122334455");
        Ui.tap(card.findViewById(R.id.btSaveCard));
        // With the number valid, the owner "Sara" is refused while "Sara Ahmadi" below passes.
        assertEquals(card.getString(R.string.ValidCreditCardOwnerError5), ((TextInputLayout) card.findViewById(R.id.text_input_CardOwnerName)).getError());
        Ui.type(card, R.id.text_input_CardOwnerName, "Sara Ahmadi");
        Ui.tap(card.findViewById(R.id.btSaveCard));
        waitForToast(R.string.Er160, card);
        assertTrue(card.findViewById(R.id.btDeleteCreditCard).isShown());

        // A new screen must read the card back from the shop, and deleting it clears the field and
        // hides the button again.
        Activity again = AppHost.launch(new Intent(home, CreditCardActivity.class));
        TextInputLayout number = again.findViewById(R.id.text_input_CardNo);
        AppHost.waitFor("the saved card", () -> "6037991122334455".contentEquals(number.getEditText().getText()));
        assertEquals("Sara Ahmadi", ((TextInputLayout) again.findViewById(R.id.text_input_CardOwnerName)).getEditText().getText().toString());
        Ui.tap(again.findViewById(R.id.btDeleteCreditCard));
        waitForToast(R.string.Er163, again);
        assertEquals("", number.getEditText().getText().toString());
        assertFalse(again.findViewById(R.id.btDeleteCreditCard).isShown());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndARefusedRefreshLogsOut() throws Exception {
        Shop.Customer customer = Shop.newCustomer("Sara", "Ahmadi");
        // Tokens issued from here on last one second; the @After method clears this.
        System.setProperty("backend.tokenSeconds", "1");
        MainActivity home = customer.signIn();
        String expired = PreferenceClass.getToken(home);
        // Just over the token's life, so the account screen's first request carries an expired
        // token.
        Thread.sleep(1100);
        Activity account = account(home);
        TextView balance = account.findViewById(R.id.balance);
        AppHost.waitFor("the balance", balance::isShown);
        // The balance appearing and the stored token changing show that the app refreshed the
        // token and retried.
        assertFalse(expired.equals(PreferenceClass.getToken(home)));

        // A sign-in on another phone makes the shop refuse the app's refresh token; a refresh
        // still on its way brings a token that is expired too by the time the screen opens. The
        // favourites' request fails and its progress ends.
        Shop.post("/authenticate", new JSONObject().put("username", customer.phone).put("password", Shop.PASSWORD));
        // Again past the one-second life before the favourites screen opens.
        Thread.sleep(1100);
        Activity again = AppHost.launch(new Intent(home, FavoriteActivity.class));
        AppHost.waitFor("the login screen", () -> {
            // peekNextStartedActivity leaves the intent queued, so polling it repeatedly doesn't
            // consume it.
            Intent next = shadowOf(again).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        assertFalse(PreferenceClass.getUserLoggedIn(home));
        AppHost.waitFor("the progress's end", () -> !again.findViewById(R.id.progressBar).isShown());
    }
}
