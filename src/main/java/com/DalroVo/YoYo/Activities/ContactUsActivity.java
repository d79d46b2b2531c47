/*
 * Sends a contact message. The user picks a subject from a spinner filled with the
 * ContactUs_Subject array and types a description. The send button checks both, then posts the
 * customer id, the subject text and the description through RequestVolley. The reply arrives as a
 * status string in CheckStatus: 200 shows Er200 and closes the screen, while 201 shows Er201 and
 * keeps the form open for another try.
 */
package com.DalroVo.YoYo.Activities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Interfaces.refreshStatusListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements refreshStatusListener so that request results reach CheckStatus.
 */
public class ContactUsActivity extends BaseActivity implements refreshStatusListener {

    EditText description;
    Button sendButton;
    Spinner subjectSpinner;

    /**
     * check message sending status
     *
     * @param status return code status that shows what happened to query
     */
    @Override
    public void CheckStatus(String status) {
        // Only "200" and "201" are handled; any other status leaves the screen unchanged and shows
        // no message.
        switch (status) {
            case "200":
                Toast.makeText(this, getResources().getString(R.string.Er200), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case "201":
                Toast.makeText(this, getResources().getString(R.string.Er201), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * on Activity Creation
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        // Keeps the soft keyboard closed when the screen opens, even though the description field
        // can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        final TextView toolbarTitle = findViewById(R.id.toolbar_text);
        final ImageButton backButton = findViewById(R.id.back);
        toolbarTitle.setText(getResources().getString(R.string.ContactUsToolbarTitle));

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


        description = findViewById(R.id.ContactUs_etDescription);
        sendButton = findViewById(R.id.ContactUs_btnSend);
        subjectSpinner = findViewById(R.id.ContactUs_spSubject);

        // Spinner entries come directly from the string array resource; the send handler treats
        // the first entry as "no subject chosen".
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.ContactUs_Subject)
        );

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subjectSpinner.setAdapter(arrayAdapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an ArrayAdapter, the item id equals the position, so an id of 0 means the
                // first array entry is still selected and the message is refused. For example,
                // choosing the third entry gives id 2 and passes.
                if (subjectSpinner.getSelectedItemId() == 0)
                    Toast.makeText(ContactUsActivity.this, "Select Message Subject", Toast.LENGTH_SHORT).show();
                else if (description.getText().toString().trim().equals(""))
                    Toast.makeText(ContactUsActivity.this, "Select Message Description", Toast.LENGTH_SHORT).show();
                else {
                    // The description must be non-blank after trimming, but its untrimmed text is
                    // sent. The customer id comes from MainActivity's static field rather than
                    // from preferences.
                    Map<String, Object> params = new HashMap<>();
                    params.put("customerId", MainActivity.customerId);
                    // The visible text of the chosen subject is sent, not its position in the
                    // array.
                    params.put("title", subjectSpinner.getSelectedItem().toString());
                    params.put("description", description.getText().toString());

                    // Each send builds a fresh Volley queue for its request, and the "Verify" tag
                    // is passed to RequestVolley as it stands.
                    RequestVolley request = new RequestVolley(ContactUsActivity.this, Volley.newRequestQueue(ContactUsActivity.this));
                    request.receiveResultWithStatusByPostMethod("https://api.example:8080/bug/new", params, "Verify");
                }
            }
        });
    }
}
