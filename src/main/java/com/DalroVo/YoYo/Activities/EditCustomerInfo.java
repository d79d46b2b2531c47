/*
 * Lets a signed-in customer edit their profile and send it to the backend's user update endpoint.
 * onCreate fills the fields from PreferenceClass and attaches text watchers that rerun the
 * matching validator after every change, so errors show while the user types. confirmInput runs
 * the same validators, which also copy the trimmed text into the String fields, then builds the
 * request map from those fields and hands it to RequestVolley. Server status codes come back
 * through CheckCustomerStatus, which marks the field at fault or closes the screen and turns the
 * register button back on.
 */
package com.DalroVo.YoYo.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Interfaces.refreshCustomerListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

public class EditCustomerInfo extends BaseActivity implements refreshCustomerListener {
    RequestQueue requestQueue;
    TextInputLayout mobileLayout, emailLayout, firstNameLayout, lastNameLayout, usernameLayout;
    /**
     * Only the validators fill these (mobile is set once in onCreate), so they hold the last text
     * a validator read; confirmInput reads them right after validating.
     */
    String mobile, email, firstName, lastName, userName;
    Button registerButton;

    private boolean validateEmail() {
        email = emailLayout.getEditText().getText().toString().trim();
        if (email.length() > 50) {
            emailLayout.setError(getResources().getString(R.string.Error_Count50));
            return false;
        } else if ((email.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+")) || (email.isEmpty())) {
            emailLayout.setError(null);
            emailLayout.setErrorEnabled(false);
            return true;
        } else {
            emailLayout.setError(getResources().getString(R.string.IncorrectEmailFormatError));
            return false;
        }
    }

    /**
     * First name is required and capped at 50 characters after trimming. On success both the error
     * text and the space reserved for it are removed.
     */
    private boolean validateFname() {
        firstName = firstNameLayout.getEditText().getText().toString().trim();
        if (firstName.isEmpty()) {
            firstNameLayout.setError(getResources().getString(R.string.Fname_Error));
            return false;
        } else if (firstName.length() > 50) {
            firstNameLayout.setError(getResources().getString(R.string.Error_Count50));
            return false;
        }
        firstNameLayout.setError(null);
        firstNameLayout.setErrorEnabled(false);
        return true;

    }

    /**
     * Same rules as validateFname, with its own empty-field message.
     */
    private boolean validateLname() {
        lastName = lastNameLayout.getEditText().getText().toString().trim();
        if (lastName.isEmpty()) {
            lastNameLayout.setError(getResources().getString(R.string.Lname_Error));
            return false;
        } else if (lastName.length() > 50) {
            lastNameLayout.setError(getResources().getString(R.string.Error_Count50));
            return false;
        }
        lastNameLayout.setError(null);
        lastNameLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * Username may be empty, because confirmInput then uses the mobile number instead. Otherwise
     * it must be 6 to 50 characters after trimming: "abc" fails and "abcdef" passes.
     */
    private boolean validateUsername() {
        userName = usernameLayout.getEditText().getText().toString().trim();
        if (userName.length() > 50) {
            usernameLayout.setError(getResources().getString(R.string.Error_Count50));
            return false;
        } else if (!userName.trim().equals("") && userName.length() < 6) {
            usernameLayout.setError(getResources().getString(R.string.Er_Username6));
            return false;
        } else {
            usernameLayout.setError(null);
            usernameLayout.setErrorEnabled(false);
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.activity_edit_customer_info);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        TextView toolbarTitle = findViewById(R.id.toolbar_text);
        ImageButton backImage = findViewById(R.id.back);

        toolbarTitle.setText(getResources().getString(R.string.EditInformation));
        // Persian layouts run right to left, so the back arrow points right for the "fa" locale.
        if (PreferenceClass.getLocale(this).equals("fa")) {
            backImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_backspace_right_24dp, null));
        } else {
            backImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_backspace_left_24dp, null));
        }
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditCustomerInfo.this.finish();
            }
        });
        mobileLayout = findViewById(R.id.text_input_Mobile);
        emailLayout = findViewById(R.id.text_input_Email);
        // Each field gets a watcher that reruns only its own validator after the text changes. The
        // other two callbacks stay empty.
        emailLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                validateEmail();
            }
        });
        firstNameLayout = findViewById(R.id.text_input_Fname);
        firstNameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                validateFname();
            }
        });
        lastNameLayout = findViewById(R.id.text_input_Lname);
        lastNameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                validateLname();
            }
        });
        usernameLayout = findViewById(R.id.text_input_Username);
        usernameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                validateUsername();
            }
        });
        // The watchers are already attached, so each setText here triggers validation. An empty
        // stored first or last name therefore shows its error right away.
        mobileLayout.getEditText().setText(PreferenceClass.getMobile(this));
        firstNameLayout.getEditText().setText(PreferenceClass.getFirstname(this));
        lastNameLayout.getEditText().setText(PreferenceClass.getLastname(this));
        emailLayout.getEditText().setText(PreferenceClass.getEmail(this));
        usernameLayout.getEditText().setText(PreferenceClass.getUserName(this));
        // The mobile number is read once here and never validated, so confirmInput sends this
        // stored value.
        mobile = mobileLayout.getEditText().getText().toString();
        registerButton = findViewById(R.id.bt_register);
    }

    /**
     * Called with the tapped view. The || chain stops at the first validator that fails, so later
     * fields are not rechecked at that point, though their watchers have already kept their errors
     * current.
     */
    public void confirmInput(View v) {
        hideKeyboard();

        if (!validateEmail() || !validateFname() || !validateLname() || !validateUsername()) {
            return;
        } else {
            // An empty username falls back to the mobile number
            if (userName.isEmpty())
                usernameLayout.getEditText().setText(userName = mobile);
            // Disabled so that repeated taps can't send a second update while one is pending.
            // CheckCustomerStatus re-enables registerButton for each status it handles.
            v.setEnabled(false);
            Map<String, String> jsonParams = new HashMap<>();
            // customerId comes from MainActivity's static field and the password from preferences,
            // so the update carries the stored password along with the edited fields.
            jsonParams.put("customerId", MainActivity.customerId);
            jsonParams.put("firstName", firstName);
            jsonParams.put("lastName", lastName);
            jsonParams.put("phoneNum", mobile);
            jsonParams.put("email", email);
            jsonParams.put("userName", userName);
            jsonParams.put("password", PreferenceClass.getPassword(this));

            RequestVolley requestVolley = new RequestVolley(this, requestQueue);
            String mUrl = "https://backend.shop.example:8080/user/update";
            // RequestVolley gets this activity and the queue created in onCreate, which onDestroy
            // stops.
            requestVolley.receiveResultWithStatusByPostMethod(mUrl, jsonParams, "UserModel");
        }
    }

    @Override
    public void CheckCustomerStatus(String status) {
        // 92 marks the email field and 93 the username field with the server's message, 109 only
        // shows a toast, and 110 shows a toast and closes the screen. Any other status shows no
        // message and leaves the button disabled.
        switch (status) {
            case "92":
                Toast.makeText(this, getResources().getString(R.string.Er92), Toast.LENGTH_SHORT).show();
                emailLayout.setError(getResources().getString(R.string.Er92));
                registerButton.setEnabled(true);
                break;
            case "93":
                Toast.makeText(this, getResources().getString(R.string.Er93), Toast.LENGTH_SHORT).show();
                usernameLayout.setError(getResources().getString(R.string.Er93));
                registerButton.setEnabled(true);
                break;
            case "110":
                Toast.makeText(this, getResources().getString(R.string.Er110), Toast.LENGTH_SHORT).show();
                registerButton.setEnabled(true);
                finish();
                break;
            case "109":
                Toast.makeText(this, getResources().getString(R.string.Er109), Toast.LENGTH_SHORT).show();
                registerButton.setEnabled(true);
                break;
        }
    }

    /**
     * Needs the focused view's window token, so when nothing has focus it does nothing.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Opens the password change screen when Utils.isConnected reports a connection, otherwise the
     * no-internet screen. CLEAR_TOP with SINGLE_TOP reuses a no-internet screen already in the
     * task and removes the activities above it.
     */
    public void onClickTvForChangePassword(View v) {
        Intent intent;
        if (Utils.isConnected(this))
            intent = new Intent(this, ChangePasswordActivity.class);
        else
            intent = new Intent(this, NoInternetActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue created in onCreate so its dispatcher threads end with the activity.
        requestQueue.stop();
        super.onDestroy();
    }
}
