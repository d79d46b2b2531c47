/*
 * Robolectric tests for login, registration, code verification, forgotten password and password
 * change, run against the backend reached through Shop. Accounts are created on the server first;
 * the screens are then driven by typing and tapping. Server answers are awaited as toasts, field
 * errors or the screen finishing. Verification codes and temporary passwords are read back with
 * Shop.sms, and the stored session is checked through PreferenceClass.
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
import android.widget.EditText;
import android.widget.TextView;

import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.DalroVo.YoYo.Shop;
import com.DalroVo.YoYo.Ui;
import com.chaos.view.PinView;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static Activity login(String username, String password) {
        // Boots the device, opens the login screen, fills both fields and taps sign-in without
        // waiting; each caller waits for the result it expects.
        AppHost.bootDevice();
        Activity login = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Ui.type(login, R.id.text_input_Username, username);
        Ui.type(login, R.id.text_input_Password, password);
        Ui.tap(login.findViewById(R.id.bt_sign_in));
        return login;
    }

    private static void waitForToast(String text) {
        // Polls until the latest toast has exactly this text; the same text also names the wait.
        AppHost.waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void waitForNewCode(String phone, String oldCode) {
        // Polls the last SMS to the phone until it differs from the old code, so a resend counts
        // only once a fresh code has arrived; a failed read ends the wait with an AssertionError
        // carrying the cause.
        AppHost.waitFor("a new code", () -> {
            try {
                return !Shop.sms(phone).equals(oldCode);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void logInByMobileOrUserNameStoresTheProfileAndTokens() throws Exception {
        Shop.Customer customer = Shop.newCustomer("Sara", "Ahmadi");
        // Gives the account its own user name so the first login can use it; the second login, by
        // phone number, is the one whose stored profile is checked.
        customer.post("/user/update", new JSONObject().put("firstName", "Sara").put("lastName", "Ahmadi").put("email", "")
                .put("userName", "sara" + customer.phone).put("phoneNum", customer.phone));
        Activity byUserName = login("sara" + customer.phone, Shop.PASSWORD);
        // The login screen finishing is the sign of success, and follow then shows that the
        // started screen is MainActivity.
        AppHost.waitFor("the home page", () -> byUserName.isFinishing());
        Activity login = login(customer.phone, Shop.PASSWORD);
        AppHost.waitFor("the home page", () -> login.isFinishing());
        assertEquals(MainActivity.class, AppHost.follow(login).getClass());
        assertEquals(customer.id, PreferenceClass.getCustomerId(login));
        assertEquals("Sara", PreferenceClass.getFirstname(login));
        assertFalse(PreferenceClass.getToken(login).isEmpty());
        assertFalse(PreferenceClass.getRefreshToken(login).isEmpty());
        assertTrue(PreferenceClass.getUserLoggedIn(login));
    }

    @Test
    public void loginRefusalsAndTheFieldRules() throws Exception {
        Shop.Customer customer = Shop.newCustomer("Sara", "Ahmadi");
        // A wrong password gives the Er94 toast and re-enables the sign-in button for another try.
        Activity login = login(customer.phone, "wrong-password");
        waitForToast(login.getString(R.string.Er94));
        assertTrue(login.findViewById(R.id.bt_sign_in).isEnabled());

        // A fresh phone number with no account behind it gives NotFoundUser instead.
        Ui.type(login, R.id.text_input_Username, Shop.newPhone());
        Ui.tap(login.findViewById(R.id.bt_sign_in));
        waitForToast(login.getString(R.string.NotFoundUser));

        // An empty user name is caught on the tap; the 50-character limit is reported on typing
        // alone, since no tap follows the 51-character text.
        Ui.type(login, R.id.text_input_Username, "");
        Ui.tap(login.findViewById(R.id.bt_sign_in));
        assertEquals(login.getString(R.string.Er_UsernameOrMobile), ((TextInputLayout) login.findViewById(R.id.text_input_Username)).getError());
        Ui.type(login, R.id.text_input_Username, "x".repeat(51));
        assertEquals(login.getString(R.string.Error_Count50), ((TextInputLayout) login.findViewById(R.id.text_input_Username)).getError());
    }

    @Test
    public void anUnverifiedAccountIsOfferedACodeAndVerified() throws Exception {
        Shop.backend();
        String phone = Shop.newPhone();
        // Adds the account straight through the server's add call, which leaves it unverified, so
        // logging in offers a code in a dialog carrying Er107.
        Shop.post("/user/add", new JSONObject().put("phoneNum", phone).put("password", Shop.PASSWORD).put("firstName", "Ali").put("lastName", "Rezaei"));
        Activity login = login(phone, Shop.PASSWORD);
        AppHost.waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.Er107), ((TextView) offer.findViewById(R.id.dialog_bodyTitle)).getText().toString());
        // Reads the last code before the offer is accepted, so the wait below can tell the newly
        // sent code apart from it.
        String firstCode = Shop.sms(phone);
        Ui.tap(offer.findViewById(R.id.btnPositive));
        Activity verification = AppHost.follow(login);
        assertEquals(VerificationCodeActivity.class, verification.getClass());
        waitForNewCode(phone, firstCode);
        ((PinView) verification.findViewById(R.id.pinView)).setText(Shop.sms(phone));
        // The newest code verifies the account; the screen finishes and the home screen opens.
        Ui.tap(verification.findViewById(R.id.btnSendVerificationCode));
        AppHost.waitFor("the home page", () -> verification.isFinishing());
        assertEquals(MainActivity.class, AppHost.follow(verification).getClass());
    }

    @Test
    public void registerThenVerifyWithTheSentCode() throws Exception {
        Shop.Customer taken = Shop.newCustomer("Reza", "Karimi");
        // Starts from the launcher icon, which lands on the login screen, and reaches registration
        // through the register link's text.
        Activity login = AppHost.tapIcon();
        Ui.tap(Ui.find(login.getWindow().getDecorView(), login.getString(R.string.tv_Register)));
        Activity register = AppHost.follow(login);
        assertEquals(CustomerInfo.class, register.getClass());
        // A seven-digit mobile fails the length check at once.
        Ui.type(register, R.id.text_input_Mobile, "0912345");
        Ui.tap(register.findViewById(R.id.bt_register));
        assertEquals(register.getString(R.string.IncorrectMobileLenght), ((TextInputLayout) register.findViewById(R.id.text_input_Mobile)).getError());
        Ui.type(register, R.id.text_input_Mobile, taken.phone);
        Ui.type(register, R.id.text_input_Fname, "Maryam");
        Ui.type(register, R.id.text_input_Lname, "Jafari");
        // A five-character password fails the six-character rule before the server is asked, even
        // though the phone is already taken.
        Ui.type(register, R.id.text_input_Password, "12345");
        Ui.tap(register.findViewById(R.id.bt_register));
        assertEquals(register.getString(R.string.Password_Error6), ((TextInputLayout) register.findViewById(R.id.text_input_Password)).getError());
        Ui.type(register, R.id.text_input_Password, Shop.PASSWORD);
        Ui.tap(register.findViewById(R.id.bt_register));
        TextInputLayout mobile = register.findViewById(R.id.text_input_Mobile);
        // With a valid password the server refuses the taken phone, shown as Er91 on the mobile
        // field.
        AppHost.waitFor("Er91", () -> register.getString(R.string.Er91).contentEquals(String.valueOf(mobile.getError())));

        String phone = Shop.newPhone();
        Ui.type(register, R.id.text_input_Mobile, phone);
        Ui.tap(register.findViewById(R.id.bt_register));
        AppHost.waitFor("the verification screen", () -> register.isFinishing());
        Activity verification = AppHost.follow(register);
        assertEquals(VerificationCodeActivity.class, verification.getClass());
        // The verification screen shows the phone that the code was sent to.
        assertEquals(phone, ((TextView) verification.findViewById(R.id.tvMobileNumber)).getText().toString());

        // Typing a six-digit code chosen to differ from the one sent makes the check fail with
        // Er95, and the send button stays enabled.
        String code = Shop.sms(phone);
        ((PinView) verification.findViewById(R.id.pinView)).setText(code.equals("000000") ? "111111" : "000000");
        Ui.tap(verification.findViewById(R.id.btnSendVerificationCode));
        waitForToast(verification.getString(R.string.Er95));
        assertTrue(verification.findViewById(R.id.btnSendVerificationCode).isEnabled());

        // The code can be sent again once the minute has passed.
        TextView resend = verification.findViewById(R.id.tvResend);
        // Runs the main looper 61 seconds ahead so the resend countdown ends, after which the
        // countdown text reads tv_ResendAvailableYes.
        AppHost.turnLooper(61000);
        assertEquals(verification.getString(R.string.tv_ResendAvailableYes), ((TextView) verification.findViewById(R.id.tvResendTime)).getText().toString());
        Ui.tap(resend);
        // The resend brings a different code, and only that newest code is typed.
        waitForNewCode(phone, code);
        ((PinView) verification.findViewById(R.id.pinView)).setText(Shop.sms(phone));
        Ui.tap(verification.findViewById(R.id.btnSendVerificationCode));
        AppHost.waitFor("the home page", () -> verification.isFinishing());
        assertEquals(MainActivity.class, AppHost.follow(verification).getClass());
        assertTrue(PreferenceClass.getUserLoggedIn(verification));
    }

    @Test
    public void aForgottenPasswordIsReplacedAndMustBeChanged() throws Exception {
        Shop.Customer customer = Shop.newCustomer("Mina", "Rahimi");
        Activity login = AppHost.tapIcon();
        // The forgot-password link opens a dialog asking for the mobile; a four-digit number is
        // refused with a toast.
        Ui.tap(Ui.find(login.getWindow().getDecorView(), login.getString(R.string.tv_ForgotPassword)));
        Dialog forgot = ShadowDialog.getLatestDialog();
        ((EditText) forgot.findViewById(R.id.dialogEditText)).setText("0912");
        Ui.tap(forgot.findViewById(R.id.btnPositive));
        assertEquals(login.getString(R.string.IncorrectMobileLenght), ShadowToast.getTextOfLatestToast());
        ((EditText) forgot.findViewById(R.id.dialogEditText)).setText(customer.phone);
        // For a real account the server answers Er104 and sends by SMS a temporary password that
        // differs from the account's own.
        Ui.tap(forgot.findViewById(R.id.btnPositive));
        waitForToast(login.getString(R.string.Er104));
        String temporary = Shop.sms(customer.phone);
        assertNotEquals(Shop.PASSWORD, temporary);

        // Logging in with the temporary password leads to ChangePasswordActivity showing an exit
        // link; exit starts the login screen and clears the logged-in flag.
        Activity again = login(customer.phone, temporary);
        AppHost.waitFor("the next screen", () -> again.isFinishing());
        Activity change = AppHost.follow(again);
        assertEquals(ChangePasswordActivity.class, change.getClass());
        TextView exit = change.findViewById(R.id.tvExit);
        assertTrue(exit.isShown());
        Ui.tap(exit);
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PreferenceClass.getUserLoggedIn(change));
    }

    @Test
    public void changePasswordChecksEachFieldAndTheOldPassword() throws Exception {
        Shop.Customer customer = Shop.newCustomer("Hadi", "Amini");
        MainActivity home = customer.signIn();
        Activity change = AppHost.launch(new Intent(home, ChangePasswordActivity.class));
        // Opened from the signed-in home screen, the change screen hides the exit link.
        assertFalse(change.findViewById(R.id.tvExit).isShown());
        Ui.type(change, R.id.text_input_OldPassword, Shop.PASSWORD);
        Ui.type(change, R.id.text_input_NewPassword, "abc");
        Ui.tap(change.findViewById(R.id.btChangePassword));
        // The new password is checked for length first, then against the repeat field.
        assertEquals(change.getString(R.string.Password_Error6), ((TextInputLayout) change.findViewById(R.id.text_input_NewPassword)).getError());
        Ui.type(change, R.id.text_input_NewPassword, "newsecret");
        Ui.type(change, R.id.text_input_RepeatPassword, "newsecrets");
        Ui.tap(change.findViewById(R.id.btChangePassword));
        assertEquals(change.getString(R.string.PasswordNotMatch), ((TextInputLayout) change.findViewById(R.id.text_input_RepeatPassword)).getError());

        Ui.type(change, R.id.text_input_OldPassword, "not-the-password");
        Ui.type(change, R.id.text_input_RepeatPassword, "newsecret");
        Ui.tap(change.findViewById(R.id.btChangePassword));
        // Once the fields pass these checks, a wrong old password is caught by the server and
        // reported with the WrongOldPassword toast.
        waitForToast(change.getString(R.string.WrongOldPassword));
        Ui.type(change, R.id.text_input_OldPassword, Shop.PASSWORD);
        Ui.tap(change.findViewById(R.id.btChangePassword));
        AppHost.waitFor("the change", () -> change.isFinishing());
        assertEquals(change.getString(R.string.Er110), ShadowToast.getTextOfLatestToast());
        // The new password is then tried directly against the server's authenticate call, which
        // must answer status 106.
        assertEquals("106", Shop.post("/authenticate", new JSONObject().put("username", customer.phone).put("password", "newsecret")).getString("status"));
    }
}
