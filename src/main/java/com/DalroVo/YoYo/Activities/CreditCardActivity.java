/*
 * Shows, saves, edits and deletes the customer's stored credit card. On creation it posts the
 * customer id to look up an existing card, and a "165" reply fills both fields and switches the
 * screen into edit mode with a delete button. Saving checks a 16-character number and a 5 to 70
 * character owner name, then posts them. Deleting checks only the number and sends it as a Long
 * through a second queue built on CustomHurlStack. Each reply arrives as a status string in
 * RefreshCreditCardStatus, which re-enables buttons, swaps the save label, shows or hides delete,
 * and clears the form on "163".
 */
package com.DalroVo.YoYo.Activities;

import android.content.Context;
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

import com.DalroVo.YoYo.Classes.CustomHurlStack;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Interfaces.progressBarListener;
import com.DalroVo.YoYo.Interfaces.refreshCreditCardListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

public class CreditCardActivity extends BaseActivity implements refreshCreditCardListener {
    /**
     * Main queue, created in onCreate for the lookup and save requests and stopped in onDestroy.
     */
    RequestQueue requestQueue;
    /**
     * Created on the first delete and reused for later deletes.
     */
    RequestQueue deleteQueue;

    TextInputLayout cardNoLayout;
    TextInputLayout ownerNameLayout;
    Button saveButton;
    Button deleteButton;
    /**
     * Trimmed values kept current by the validators and text watchers; confirmInput sends them
     * right after validation.
     */
    String cardNumber;
    String ownerName;

    /**
     * Map key used for the customer id in the lookup, save and delete requests.
     */
    private final static String CUSTOMERID = "customerId";
    /**
     * Passed as the last argument of every request on this screen.
     */
    private final static String CREDITCARDMODEL = "CreditCardModel";

    /**
     * card no validation
     */
    private boolean validateCardNo() {
        // Checks only that the trimmed text is non-empty and exactly 16 characters long, not that
        // it is all digits. For example, 15 or 17 characters get ValidCreditCardError.
        cardNumber = cardNoLayout.getEditText().getText().toString().trim();
        if (cardNumber.isEmpty()) {
            cardNoLayout.setError(getResources().getString(R.string.EmptyCreditCardError));
            return false;
        } else if (cardNumber.length() != 16) {
            cardNoLayout.setError(getResources().getString(R.string.ValidCreditCardError));
            return false;
        } else {
            cardNoLayout.setError(null);
            cardNoLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * name validation
     */
    private boolean validateCardOwner() {
        // After trimming, 5 to 70 characters inclusive pass. For example, 4 characters get
        // ValidCreditCardOwnerError5 and 71 get ValidCreditCardOwnerError70.
        ownerName = ownerNameLayout.getEditText().getText().toString().trim();
        if (ownerName.isEmpty()) {
            ownerNameLayout.setError(getResources().getString(R.string.EmptyCreditCardOwnerError));
            return false;
        } else if (ownerName.length() < 5) {
            ownerNameLayout.setError(getResources().getString(R.string.ValidCreditCardOwnerError5));
            return false;
        } else if (ownerName.length() > 70) {
            ownerNameLayout.setError(getResources().getString(R.string.ValidCreditCardOwnerError70));
            return false;
        } else {
            ownerNameLayout.setError(null);
            ownerNameLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * @param status     store return code
     * @param cardNumber store card number
     * @param cardName   store card name
     */
    @Override
    public void RefreshCreditCardStatus(String status, Long cardNumber, String cardName, Long id) {
        // Only 160 to 165 and 167 are handled; any other status changes nothing on the screen.
        switch (status) {
            // 160 shows Er160, relabels save as EditCreditCard, and shows and enables delete.
            case "160":
                Toast.makeText(this, getResources().getString(R.string.Er160), Toast.LENGTH_SHORT).show();
                saveButton.setText(getResources().getString(R.string.EditCreditCard));
                saveButton.setEnabled(true);
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(true);
                break;
            case "161":
                Toast.makeText(this, getResources().getString(R.string.Er161), Toast.LENGTH_SHORT).show();
                saveButton.setEnabled(true);
                break;
            case "162":
                Toast.makeText(this, getResources().getString(R.string.Er162), Toast.LENGTH_SHORT).show();
                saveButton.setEnabled(true);
                break;
            // 163 empties both fields and returns to the SaveCreditCard label with delete hidden.
            // Emptying the fields runs the text watchers, but they only clear errors on non-empty
            // text, so no error appears.
            case "163":
                Toast.makeText(this, getResources().getString(R.string.Er163), Toast.LENGTH_SHORT).show();
                cardNoLayout.getEditText().setText("");
                ownerNameLayout.getEditText().setText("");
                saveButton.setText(getResources().getString(R.string.SaveCreditCard));
                deleteButton.setVisibility(View.GONE);
                break;
            case "164":
                Toast.makeText(this, getResources().getString(R.string.Er164), Toast.LENGTH_SHORT).show();
                deleteButton.setEnabled(true);
                break;
            // 165 is the lookup reply: the Long number is turned into text with String.valueOf and
            // the name is filled in. Toggling to edit mode here uses no toast.
            case "165":
                cardNoLayout.getEditText().setText(String.valueOf(cardNumber));
                ownerNameLayout.getEditText().setText(cardName);
                saveButton.setText(getResources().getString(R.string.EditCreditCard));
                deleteButton.setVisibility(View.VISIBLE);
                break;
            // 167 shows Er167 and re-enables both buttons, since either a save or a delete may
            // have been pending.
            case "167":
                Toast.makeText(this, getResources().getString(R.string.Er167), Toast.LENGTH_SHORT).show();
                saveButton.setEnabled(true);
                deleteButton.setEnabled(true);
                break;
        }
    }

    /**
     * confirm the inputs to save the card
     */
    public void confirmInput(View view) {
        hideKeyboard();
        // The || chain stops at the first failure, so an invalid card number leaves the owner
        // field unchecked and unmarked.
        if (!validateCardNo() || !validateCardOwner()) {
            return;
        } else {
            // Stays disabled until a reply arrives; statuses 160, 161, 162 and 167 enable it
            // again.
            saveButton.setEnabled(false);

            Map<String, Object> params = new HashMap<>();
            params.put(CUSTOMERID, MainActivity.customerId);
            params.put("name", ownerName);
            params.put("cardNumber", cardNumber);

            RequestVolley request = new RequestVolley(CreditCardActivity.this, requestQueue);
            request.receiveResultWithStatusByPostMethod("https://api.example:8080/card/add", params, CREDITCARDMODEL);
        }
    }

    public void hideKeyboard() {
        // Hides the keyboard through the focused view's window token; when no view has focus,
        // nothing happens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * on Activity Creation
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.activity_credit_card);
        cardNoLayout = findViewById(R.id.text_input_CardNo);
        ownerNameLayout = findViewById(R.id.text_input_CardOwnerName);

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        final TextView toolbarTitle = findViewById(R.id.toolbar_text);
        ImageButton backButton = findViewById(R.id.back);
        toolbarTitle.setText(getResources().getString(R.string.CreditCardToolbarTitle));

        // The "fa" locale gets the right-pointing back arrow; other locales get the left-pointing
        // one.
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

        saveButton = findViewById(R.id.btSaveCard);
        deleteButton = findViewById(R.id.btDeleteCreditCard);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete validates only the card number; the owner name is neither checked nor
                // sent.
                if (!validateCardNo()) {
                    return;
                } else {
                    deleteButton.setEnabled(false);
                    Map<String, Object> params = new HashMap<>();
                    params.put(CUSTOMERID, MainActivity.customerId);
                    // Save sends the trimmed String, but delete parses the field's raw text into a
                    // Long.
                    params.put("cardNumber", Long.valueOf(cardNoLayout.getEditText().getText().toString()));
                    // Only the delete request uses the custom HTTP stack, through a queue of its own.
                    if (deleteQueue == null)
                        deleteQueue = Volley.newRequestQueue(CreditCardActivity.this, new CustomHurlStack());
                    RequestVolley request = new RequestVolley(CreditCardActivity.this, deleteQueue);
                    request.receiveResultWithStatusByDeleteMethod("https://api.example:8080/card/delete", params, CREDITCARDMODEL);
                }
            }
        });

        cardNoLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps cardNumber current, clears an error once the field holds text, and never
                // sets an error itself; the length rules are applied only on save or delete.
                cardNumber = cardNoLayout.getEditText().getText().toString().trim();
                if (!cardNumber.isEmpty()) {
                    cardNoLayout.setError(null);
                    cardNoLayout.setErrorEnabled(false);
                }
            }
        });

        ownerNameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Likewise keeps ownerName current and only clears errors; the 5 to 70 character
                // rule waits for save.
                ownerName = ownerNameLayout.getEditText().getText().toString().trim();
                if (!ownerName.isEmpty()) {
                    ownerNameLayout.setError(null);
                    ownerNameLayout.setErrorEnabled(false);
                }
            }
        });

        // Looks up any stored card as soon as the screen opens; a "165" reply fills the form.
        Map<String, Object> params = new HashMap<>();
        params.put(CUSTOMERID, MainActivity.customerId);

        RequestVolley request = new RequestVolley(CreditCardActivity.this, requestQueue);
        request.receiveResultWithStatusByPostMethod("https://api.example:8080/card/find", params, CREDITCARDMODEL);

        final AVLoadingIndicatorView progressBar = findViewById(R.id.progressBar);
        // Shown for the lookup only; the listener below hides it when finishProgressBar is called,
        // and the save and delete requests register no such listener.
        progressBar.show();

        request.setmProgressBarListener(new progressBarListener() {
            @Override
            public void finishProgressBar() {
                progressBar.hide();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the main queue before teardown; the delete queue is not touched here.
        requestQueue.stop();
        super.onDestroy();
    }
}
