/*
 * Lets a customer replace their password. The old, new and repeat fields are checked live as the
 * user types. A tap on the change button checks them again, confirms that the new and repeat
 * entries match, then posts the customer id with the old and new passwords through RequestVolley.
 * The reply arrives as a status string in CheckCustomerStatus, which either re-enables the button
 * for another try or closes the screen. When the stored temp-password flag reads "true", an exit
 * link is offered that logs the user out, and status 113 clears that flag and opens MainActivity.
 */
package com.DalroVo.YoYo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Interfaces.progressBarListener;
import com.DalroVo.YoYo.Interfaces.refreshCustomerListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseActivity implements refreshCustomerListener {
    /**
     * Built in onCreate and stopped in onDestroy, so one queue serves every change request sent
     * while this screen is alive.
     */
    RequestQueue requestQueue;

    TextInputLayout oldPasswordLayout;
    TextInputLayout newPasswordLayout;
    TextInputLayout repeatPasswordLayout;
    /**
     * Trimmed text last read by the matching validator; the click handler compares and sends these
     * fields, so the validators must run first to refresh them.
     */
    String oldPassword;
    String newPassword;
    String repeatPassword;
    Button changeButton;
    /**
     * String form of the temp-password preference, read once in onCreate and compared with "true"
     * both to show the exit link and, on status 113, to decide whether to clear the flag and start
     * MainActivity.
     */
    String isTempPassword;
    TextView exitText;

    /**
     * New Password Validation
     */
    private boolean validateNewPassword() {
        // Trims the text, then checks for empty, over 50 and under 6, in that order, so only one
        // message shows. For example, "  abc12 " trims to five characters and gets
        // Password_Error6, 51 characters get Error_Count50, and 6 to 50 inclusive pass. On a pass,
        // the error is cleared and the error area is removed from the layout.
        newPassword = newPasswordLayout.getEditText().getText().toString().trim();
        if (newPassword.isEmpty()) {
            newPasswordLayout.setError(getResources().getString(R.string.Password_Error));
            return false;
        } else if (newPassword.length() > 50) {
            newPasswordLayout.setError(getResources().getString(R.string.Error_Count50));
            return false;
        } else if (newPassword.length() < 6) {
            newPasswordLayout.setError(getResources().getString(R.string.Password_Error6));
            return false;
        } else {
            newPasswordLayout.setError(null);
            newPasswordLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Old Password Validation
     */
    private boolean validateOldPassword() {
        // Applies the same empty, 50 and 6 character rules to the old-password field and refreshes
        // oldPassword.
        oldPassword = oldPasswordLayout.getEditText().getText().toString().trim();
        if (oldPassword.isEmpty()) {
            oldPasswordLayout.setError(getResources().getString(R.string.Password_Error));
            return false;
        } else if (oldPassword.length() > 50) {
            oldPasswordLayout.setError(getResources().getString(R.string.Error_Count50));
            return false;
        } else if (oldPassword.length() < 6) {
            oldPasswordLayout.setError(getResources().getString(R.string.Password_Error6));
            return false;
        } else {
            oldPasswordLayout.setError(null);
            oldPasswordLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Repeat Password Validation
     */
    private boolean validateRepeatPassword() {
        // Applies the same length rules to the repeat field only; whether it matches the new
        // password is checked later, in the click handler.
        repeatPassword = repeatPasswordLayout.getEditText().getText().toString().trim();
        if (repeatPassword.isEmpty()) {
            repeatPasswordLayout.setError(getResources().getString(R.string.Password_Error));
            return false;
        } else if (repeatPassword.length() > 50) {
            repeatPasswordLayout.setError(getResources().getString(R.string.Error_Count50));
            return false;
        } else if (repeatPassword.length() < 6) {
            repeatPasswordLayout.setError(getResources().getString(R.string.Password_Error6));
            return false;
        } else {
            repeatPasswordLayout.setError(null);
            repeatPasswordLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * check CustomerStatus
     *
     * @param status return status code message
     */
    @Override
    public void CheckCustomerStatus(String status) {
        // Connectivity is checked before any status is acted on; when offline, NoInternetActivity
        // is opened instead and the status is not shown.
        if (Utils.isConnected(ChangePasswordActivity.this)) {
            switch (status) {
                // Status 94 shows WrongOldPassword and re-enables the button so the user can
                // correct the old password and submit again.
                case "94":
                    Toast.makeText(this, getResources().getString(R.string.WrongOldPassword), Toast.LENGTH_SHORT).show();
                    changeButton.setEnabled(true);
                    break;
                // Status 113 shows Er110 and finishes this screen; for a temporary password, the
                // flag is first set to false and MainActivity is started, so the exit link will
                // not appear next time.
                case "113":
                    Toast.makeText(this, getResources().getString(R.string.Er110), Toast.LENGTH_SHORT).show();
                    if (isTempPassword.equals("true")) {
                        PreferenceClass.setIsTempPassword(ChangePasswordActivity.this, false);
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    }
                    finish();
                    break;
                // Any other status shows Er109 and re-enables the button.
                default:
                    Toast.makeText(this, getResources().getString(R.string.Er109), Toast.LENGTH_SHORT).show();
                    changeButton.setEnabled(true);
                    break;
            }
        } else {
            Intent intent = new Intent(ChangePasswordActivity.this, NoInternetActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a NoInternetActivity already in the task, dropping
            // the activities above it, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * on Activity Creation
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.activity_change_password);

        // Keeps the soft keyboard closed when the screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        final TextView toolbarTitle = findViewById(R.id.toolbar_text);
        final ImageButton backButton = findViewById(R.id.back);
        toolbarTitle.setText(getResources().getString(R.string.btChangePassword));
        // The "fa" locale gets the right-pointing back arrow; every other locale gets the
        // left-pointing one.
        if (PreferenceClass.getLocale(this).equals("fa")) {
            backButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_backspace_right_24dp, null));
        } else {
            backButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_backspace_left_24dp, null));
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final AVLoadingIndicatorView progressBar = findViewById(R.id.progressBar);
        // Hidden until a change request is sent.
        progressBar.hide();

        isTempPassword = PreferenceClass.getIsTempPassword(ChangePasswordActivity.this);
        exitText = findViewById(R.id.tvExit);
        // The exit link is made visible only for a temporary password.
        if (isTempPassword.equals("true"))
            exitText.setVisibility(View.VISIBLE);

        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // When online, this screen finishes, the logged-in preference is set to false, and
                // LoginActivity starts with NEW_TASK and CLEAR_TASK, which removes every other
                // activity in the task. When offline, NoInternetActivity opens instead and the
                // logged-in state is left untouched.
                if (Utils.isConnected(ChangePasswordActivity.this)) {
                    finish();
                    PreferenceClass.setUserLoggedIn(ChangePasswordActivity.this, false);
                    intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    intent = new Intent(ChangePasswordActivity.this, NoInternetActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                startActivity(intent);
            }
        });

        oldPasswordLayout = findViewById(R.id.text_input_OldPassword);
        // Validating after each edit shows or clears the error as the user types, and it also
        // refreshes oldPassword.
        oldPasswordLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateOldPassword();
            }
        });

        newPasswordLayout = findViewById(R.id.text_input_NewPassword);
        newPasswordLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateNewPassword();
            }
        });

        repeatPasswordLayout = findViewById(R.id.text_input_RepeatPassword);
        repeatPasswordLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateRepeatPassword();
            }
        });

        changeButton = findViewById(R.id.btChangePassword);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The && chain stops at the first failing field, so later fields are neither
                // checked nor marked until the earlier ones pass. Running all three validators
                // here also refreshes the three fields that are compared and sent below.
                if (validateOldPassword() && validateNewPassword() && validateRepeatPassword()) {
                    // A mismatch puts PasswordNotMatch on the repeat field and sends nothing. The
                    // check uses the trimmed values, so "secret1 " and "secret1" count as equal.
                    if (!repeatPassword.equals(newPassword))
                        repeatPasswordLayout.setError(getResources().getString(R.string.PasswordNotMatch));
                    else {
                        // Disabled to block duplicate submissions while the request is pending;
                        // CheckCustomerStatus re-enables it for every status except 113.
                        changeButton.setEnabled(false);

                        Map<String, Object> params = new HashMap<>();
                        params.put("customerId", PreferenceClass.getCustomerId(ChangePasswordActivity.this));
                        params.put("oldPassword", oldPassword);
                        params.put("newPassword", newPassword);

                        RequestVolley request = new RequestVolley(ChangePasswordActivity.this, requestQueue);
                        // The progress bar is shown once the request is queued, and the listener
                        // hides it again when finishProgressBar is called.
                        request.receiveResultWithStatusByPostMethod("https://api.example:8080/user/changePassword", params, "ChangePassword");
                        progressBar.show();
                        request.setmProgressBarListener(new progressBarListener() {
                            @Override
                            public void finishProgressBar() {
                                progressBar.hide();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the queue before teardown so its dispatchers no longer process requests for a
        // finished activity.
        requestQueue.stop();
        super.onDestroy();
    }
}
