/*
 * Login screen that checks the username and password fields as the user types, posts the
 * credentials through a Volley queue owned by this activity, and then acts on the status string
 * handed to CheckCustomerStatus, the listener method it implements. The sign-in button is disabled
 * when a login is sent and enabled again only by some status codes. A forgot-password dialog and a
 * verification dialog (status 107) each post a phone number through the same queue. The queue is
 * created in onCreate and stopped in onDestroy, so every request from this screen is tied to its
 * lifetime.
 */
package com.DalroVo.YoYo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.DalroVo.YoYo.Classes.CustomDialog;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Interfaces.refreshCustomerListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements refreshCustomerListener {
    /**
     * One queue per activity instance, created in onCreate and stopped in onDestroy; every request
     * sent from this screen goes through it.
     */
    RequestQueue requestQueue;

    TextInputLayout usernameLayout;
    TextInputLayout passwordLayout;
    /**
     * Written by the check methods with the trimmed, converted text; onClickLogin reads these
     * right after validating, so they hold the values just checked.
     */
    String username;
    String password;
    Button signInButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.activity_login);

        usernameLayout = findViewById(R.id.text_input_Username);
        // Revalidates after every edit, so the error message appears and clears as the user types.
        usernameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkUsernameValidation();
            }
        });

        passwordLayout = findViewById(R.id.text_input_Password);
        passwordLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkPasswordValidation();
            }
        });

        // Watchers are attached first, so filling in a stored name here also runs
        // checkUsernameValidation; an empty stored value means nothing is filled in.
        String storedUserName = PreferenceClass.getUserName(this);
        if (!storedUserName.equalsIgnoreCase("")) {
            usernameLayout.getEditText().setText(storedUserName);
        }

        signInButton = findViewById(R.id.bt_sign_in);
    }

    /**
     * Trims the text, passes it through Utils.convertNumberToEnglish and stores the result in
     * username before checking it. Length is counted after both steps: "  ab  " becomes "ab" (2
     * characters, valid), while 51 characters fails with the 50-character error.
     */
    private boolean checkUsernameValidation() {
        username = Utils.convertNumberToEnglish(usernameLayout.getEditText().getText().toString().trim());
        if (username.isEmpty()) {
            usernameLayout.setError(getResources().getString(R.string.Er_UsernameOrMobile));
            return false;
        } else if (username.length() > 50) {
            usernameLayout.setError(getResources().getString(R.string.Error_Count50));
            return false;
        } else {
            usernameLayout.setError(null);
            // Also turns the error slot off so the layout stops reserving space for it once the
            // input is valid.
            usernameLayout.setErrorEnabled(false);
            return true;
        }
    }

    private boolean checkPasswordValidation() {
        // Same rules as the username check; because of the trim, leading and trailing spaces are
        // never part of the password that gets sent.
        password = Utils.convertNumberToEnglish(passwordLayout.getEditText().getText().toString().trim());
        if (password.isEmpty()) {
            passwordLayout.setError(getResources().getString(R.string.Password_Error));
            return false;
        } else if (password.length() > 50) {
            passwordLayout.setError(getResources().getString(R.string.Error_Count50));
            return false;
        } else {
            passwordLayout.setError(null);
            passwordLayout.setErrorEnabled(false);
            return true;
        }
    }

    public void onClickLogin(View view) {
        // The && short-circuits, so while the username is invalid the password is not checked here
        // and shows no error from this click.
        if (checkUsernameValidation() && checkPasswordValidation()) {
            // Blocks repeat submissions; statuses 94, 401, 99, 107 and any unknown status enable
            // it again, while 104 and 105 leave it disabled.
            signInButton.setEnabled(false);
            Map<String, String> params = new HashMap<>();
            params.put("username", username);
            params.put("password", password);
            // Every login attempt goes through the screen's one queue.
            new RequestVolley(this,
                    requestQueue).generateTokenByPostMethod("https://api.example:8080/authenticate", params);
        }
    }


    public void onClickTvForReceiveOTP(View view) {
        final CustomDialog dialog = new CustomDialog(this, getString(R.string.dialog_ForgotPassword_Title), getString(R.string.dialog_ForgotPassword_Positive),
                getString(R.string.cancel));
        dialog.getBtnPositive().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog's input is normalized the same way as the login fields before it is
                // validated.
                String mobile = Utils.convertNumberToEnglish(dialog.getEditText().trim());
                if (checkMobileValidation(mobile)) {
                    // Disables the dialog's confirm button once a valid number is sent, so it
                    // cannot be sent twice.
                    view.setEnabled(false);
                    Map<String, String> params = new HashMap<>();
                    params.put("phoneNum", mobile);
                    new RequestVolley(LoginActivity.this, requestQueue).receiveResultWithStatusByPostMethodWithoutAuth("https://api.example:8080/user/forgot", params, "Verify");
                    // Copies the number into the username field, which also triggers that field's
                    // validation watcher.
                    usernameLayout.getEditText().setText(mobile);
                    dialog.dismissDialog();
                }
            }

        });
        dialog.getBtnNegative().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
            }
        });
        dialog.showDialogWithEditText();
    }

    /**
     * Finishes this screen so that Back from the registration screen does not return here.
     */
    public void onClickTvForRegister(View view) {
        Intent intent = new Intent(getApplicationContext(), CustomerInfo.class);
        startActivity(intent);
        finish();
    }

    /**
     * Checks run in order and stop at the first failure, each showing its own toast: empty, more
     * than 11 characters, fewer than 11, then the "09" plus nine digits pattern. "0912345678" (10
     * characters) gets the length message, and "08123456789" (11 characters) passes both length
     * checks but fails the pattern.
     */
    private boolean checkMobileValidation(String mobile) {
        if (mobile.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.Mobile_Error), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mobile.length() > 11) {
            Toast.makeText(this, getResources().getString(R.string.Mobile_Error_Count), Toast.LENGTH_SHORT).show();
            return false;
        } else if (mobile.length() < 11) {
            Toast.makeText(this, getResources().getString(R.string.IncorrectMobileLenght), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!mobile.matches("09\\d{9}")) {
            Toast.makeText(this, getResources().getString(R.string.IncorrectMobileFormatError), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Maps each server status string to UI and preference changes; any string not listed falls
     * through to the default case.
     */
    @Override
    public void CheckCustomerStatus(String status) {
        // Read once and declared final so the 107 dialog's click listener can capture it.
        final String mobile = PreferenceClass.getMobile(this);
        switch (status) {
            // 94 and 401 are handled the same way: the user is marked as not logged in and can try
            // again.
            case "94":
            case "401":
                PreferenceClass.setUserLoggedIn(this, false);
                Toast.makeText(this, getResources().getString(R.string.Er94), Toast.LENGTH_SHORT).show();
                signInButton.setEnabled(true);
                break;
            case "99":
                Toast.makeText(this, getResources().getString(R.string.NotFoundUser), Toast.LENGTH_SHORT).show();
                signInButton.setEnabled(true);
                break;
            // 104 and 105 only show a message; the sign-in button stays disabled.
            case "104":
                Toast.makeText(this, getResources().getString(R.string.Er104), Toast.LENGTH_SHORT).show();
                break;
            case "105":
                Toast.makeText(this, getResources().getString(R.string.Er105), Toast.LENGTH_SHORT).show();
                break;
            // Marks the user as not logged in and offers to send a verification code to the stored
            // mobile number.
            case "107":
                PreferenceClass.setUserLoggedIn(this, false);
                signInButton.setEnabled(true);
                final CustomDialog dialog = new CustomDialog(LoginActivity.this,
                        getResources().getString(R.string.Er107),
                        getResources().getString(R.string.dialog_btReceiveVerificationCode),
                        getResources().getString(R.string.dialog_btCancel));
                dialog.getBtnPositive().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Disables the button before sending so the code is requested only once.
                        view.setEnabled(false);
                        sendVerificationCode(mobile);
                        dialog.dismissDialog();
                    }
                });
                dialog.getBtnNegative().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismissDialog();
                    }
                });
                dialog.showDialogWithHeader("", ResourcesCompat.getDrawable(getResources(), R.drawable.ic_error_24dp, null));
                break;
            // Success: the user is marked as logged in and subscribed to a topic named by the
            // customer id and to the shared "CUSTOMER" topic before navigation.
            case "106":
                PreferenceClass.setUserLoggedIn(this, true);
                String isTempPassword = PreferenceClass.getIsTempPassword(this);
                FirebaseMessaging.getInstance().subscribeToTopic(PreferenceClass.getCustomerId(this));
                FirebaseMessaging.getInstance().subscribeToTopic("CUSTOMER");
                // A temporary password sends the user to ChangePasswordActivity; if there is no
                // connection, NoInternetActivity is opened instead with clear-top and single-top
                // flags.
                if (isTempPassword.equals("true")) {
                    Intent intent = new Intent(getApplicationContext(), ChangePasswordActivity.class);
                    if (!Utils.isConnected(LoginActivity.this)) {
                        intent = new Intent(LoginActivity.this, NoInternetActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                    startActivity(intent);
                } else {
                    if (Utils.isConnected(LoginActivity.this)) {
                        startActivity(new Intent(this, MainActivity.class));
                        // Only the path to MainActivity has its transition animation turned off.
                        overridePendingTransition(0, 0);
                    } else {
                        Intent intent = new Intent(LoginActivity.this, NoInternetActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }
                // Every 106 branch ends here, so the login screen is closed after navigating.
                finish();
                break;
            // Any other status, such as an unexpected code, shows the generic error and enables
            // the sign-in button again.
            default:
                Toast.makeText(this, getResources().getString(R.string.Er500), Toast.LENGTH_SHORT).show();
                signInButton.setEnabled(true);
                break;
        }

    }

    /**
     * Queues the POST and then opens the next screen right away without waiting for the response.
     * When offline, NoInternetActivity opens instead, even though the request has already been
     * added to the queue.
     */
    private void sendVerificationCode(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", mobile);
        new RequestVolley(this, requestQueue).receiveResultWithStatusByPostMethodWithoutAuth("https://api.example:8080/user/sendVerify", params, "Verify");
        Intent intent = new Intent(LoginActivity.this, VerificationCodeActivity.class);
        if (!Utils.isConnected(LoginActivity.this)) {
            intent = new Intent(LoginActivity.this, NoInternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so requests still waiting are not processed after this
        // screen is destroyed.
        requestQueue.stop();
        super.onDestroy();
    }
}
