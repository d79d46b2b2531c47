/*
 * Collects a new customer's mobile number, first name, last name and password, checks each field
 * as it is typed and again on submit, then posts the values to a registration endpoint through a
 * Volley queue owned by the activity. Each validator reads and trims its field into the matching
 * String field, and confirmInput then packs those fields into the request map, so a submit only
 * sends values a passing validation has just refreshed. The register button is disabled while a
 * request is pending. CheckCustomerStatus re-enables it and reacts to the returned status by
 * opening verification, flagging the mobile field, or showing a general message.
 */
package com.DalroVo.YoYo.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;


import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Interfaces.refreshCustomerListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

public class CustomerInfo extends BaseActivity implements refreshCustomerListener {
    RequestQueue requestQueue;
    TextInputLayout mobileLayout,firstNameLayout , lastNameLayout ,passwordLayout;
    Button registerButton;
    /**
     * These hold the trimmed values the validators last read, so a value is current only after its
     * validator has run.
     */
    String mobile,lastName,firstName,password;
    /**
     * A first name passes with 1 to 50 characters after trimming, so "  Ann  " becomes "Ann" and
     * passes, while a field of only spaces fails as empty.
     */
    private boolean validateFname(){
        firstName = firstNameLayout.getEditText().getText().toString().trim();
        if (firstName.isEmpty()){
            firstNameLayout.setError(getResources().getString(R.string.Fname_Error));
            return false;
        }else if(firstName.length() > 50 ) {
            firstNameLayout.setError(getResources().getString(R.string.Error_Count50));
            return false;
        }else {
            // Clearing the message and then disabling the error also removes the space the layout
            // keeps for it.
            firstNameLayout.setError(null);
            firstNameLayout.setErrorEnabled(false);
            return true;
        }
    }


    /**
     * A last name must be non-empty and at most 50 characters after trimming, the same rules as
     * the first name.
     */
    private boolean validateLname(){
        lastName = lastNameLayout.getEditText().getText().toString().trim();
        if (lastName.isEmpty()){
            lastNameLayout.setError(getResources().getString(R.string.Lname_Error));
            return false;
        }else if(lastName.length() > 50 ) {
            lastNameLayout.setError(getResources().getString(R.string.Error_Count50));
            return false;
        }
        else {
            lastNameLayout.setError(null);
            lastNameLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * The checks run in order, so each input gets one message: empty, longer than 11, shorter than
     * 11, then the pattern "09" followed by nine digits. For example, "0912345678" has 10
     * characters and gets the length message, while "19123456789" has 11 and gets the format
     * message.
     */
    private boolean validateMobile(){
        mobile = mobileLayout.getEditText().getText().toString().trim();
        if (mobile.isEmpty()){
            mobileLayout.setError(getResources().getString(R.string.Mobile_Error));
            return false;
        }else if(!(mobile.length() <= 11)) {
            mobileLayout.setError(getResources().getString(R.string.Mobile_Error_Count));
            return false;
        }else if(mobile.length() < 11) {
            mobileLayout.setError(getResources().getString(R.string.IncorrectMobileLenght));
            return false;
        }
        else if(!(mobile.matches("09\\d{9}")) ) {
            mobileLayout.setError(getResources().getString(R.string.IncorrectMobileFormatError));
            return false;
        }else {
            mobileLayout.setError(null);
            mobileLayout.setErrorEnabled(false);
            return true;
        }
    }
    /**
     * A password passes with 6 to 50 characters after trimming, so a 5-character entry clears the
     * upper bound and fails the minimum check.
     */
    private boolean validatePassword(){
        password = passwordLayout.getEditText().getText().toString().trim();
        if (password.isEmpty()){
            passwordLayout.setError(getResources().getString(R.string.Password_Error));
            return false;
        }
        else if(password.length() > 50) {
            passwordLayout.setError(getResources().getString(R.string.Error_Count50));
            return false;
        }
        else if(password.length() < 6) {
            passwordLayout.setError(getResources().getString(R.string.Password_Error6));
            return false;
        }
        else {
            passwordLayout.setError(null);
            passwordLayout.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * When online, the login screen replaces this one because finish removes it from the back
     * stack. When offline, the no-internet screen opens and this activity stays.
     */
    public void onClickTvForLogin(View view) {
        if(Utils.isConnected(this)){
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        }else {
            Intent i = new Intent(this, NoInternetActivity.class);
            // If a NoInternetActivity is already in the task, these flags clear the activities
            // above it and reuse that instance instead of starting another.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        }
    }
    public void confirmInput(View view) {
        hideKeyboard();
        // The || short-circuits, so checking stops at the first failing field in the order mobile,
        // first name, last name, password. Later fields show no error until an edit or a later
        // submit reaches them.
        if (!validateMobile() || !validateFname() || !validateLname() || !validatePassword()) {
            return;
        }else{
            // The button is disabled before sending so repeated taps cannot queue duplicate
            // registrations, and only CheckCustomerStatus turns it back on.
            registerButton.setEnabled(false);
            Map<String, Object> params = new HashMap<>();
            params.put("firstName", firstName);
            params.put("lastName", lastName);
            params.put("phoneNum", mobile);
            params.put("password", password);
            // Every submit that passes validation goes through the screen's one queue.
            RequestVolley requestVolley = new RequestVolley(CustomerInfo.this, requestQueue);
            requestVolley.receiveResultWithStatusByPostMethodWithoutAuth(
                    "https://api.app.example:8080/user/add", params, "UserRegister");
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The queue is created before any view is set up, so it exists before the first submit.
        // onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.activity_customer_info);
        // The soft keyboard starts hidden instead of opening for the first focused field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        registerButton = findViewById(R.id.bt_register);
        mobileLayout = findViewById(R.id.text_input_Mobile);
        // This watcher, and the ones below, re-run the field's validator after every edit, so
        // error messages appear and clear as the user types and the String fields stay in step.
        mobileLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                validateMobile();
            }
        });
        firstNameLayout = findViewById(R.id.text_input_Fname);
        firstNameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                validateFname();
            }
        });
        lastNameLayout = findViewById(R.id.text_input_Lname);
        lastNameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateLname();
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
                validatePassword();
            }
        });
    }
    /**
     * Every branch re-enables the register button so the user can submit again.
     */
    @Override
    public void CheckCustomerStatus(String status) {
        // Any status other than "90" and "91" is reported with the "109" message
        switch (status) {
            case "90":
                Toast.makeText(this, getResources().getString(R.string.Er90), Toast.LENGTH_SHORT).show();
                registerButton.setEnabled(true);
                if(Utils.isConnected(CustomerInfo.this)){
                    // For "90", the verification screen replaces this one only when a connection
                    // is present. Otherwise the no-internet screen opens on top of this activity.
                    startActivity(new Intent(CustomerInfo.this, VerificationCodeActivity.class));
                    finish();
                }else {
                    Intent i = new Intent(CustomerInfo.this, NoInternetActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                }
                break;
            case "91":
                Toast.makeText(this, getResources().getString(R.string.Er91), Toast.LENGTH_SHORT).show();
                // For "91", the message is also pinned to the mobile field. The next edit of that
                // field clears it through its watcher if the number is valid.
                mobileLayout.setError(getResources().getString(R.string.Er91));
                registerButton.setEnabled(true);
                break;
            case "109":
            default:
                Toast.makeText(this, getResources().getString(R.string.Er109), Toast.LENGTH_SHORT).show();
                registerButton.setEnabled(true);
                break;
        }
    }
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // getCurrentFocus returns null when no view has focus, and in that case there is no window
        // token to hide the keyboard from.
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        // The queue is stopped before the superclass teardown so it stops dispatching once the
        // screen is going away.
        requestQueue.stop();
        super.onDestroy();
    }
}
