/*
 * Fills one form, either empty or from the extras of an existing address, and posts it to the same
 * add URL either way; only an edit carries addressId. The location button resolves coordinates,
 * asking for the permission and retrying from the result callback when needed, then requests the
 * map URL for that point; fillAddress writes text into the address field. One RequestVolley serves
 * both requests, and its listener hides the shared spinner. CheckStatus closes the screen only on
 * status 80.
 */
package com.DalroVo.YoYo.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.URLs;
import com.DalroVo.YoYo.Interfaces.progressBarListener;
import com.DalroVo.YoYo.Interfaces.refreshStatusListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

/**
 * The address form, for a new address ("Add") or one of the list ("Edit", filled from the
 * extras). The location lookup fills the address text from the map service.
 */
public class NewAddressActivity extends BaseActivity implements refreshStatusListener {

    TextInputLayout addressName, state, city, address, postalCode, receiverName, receiverCellNum, homePhoneNum;
    AVLoadingIndicatorView progressBar;
    RequestVolley requestVolley;
    /**
     * This is non-null only when the screen was opened with "Edit". It decides both whether
     * lookUpLocation uses the device and whether saveAddress sends an id.
     */
    String addressId;
    /**
     * For a new address these stay 0 until a lookup succeeds, so saving without a lookup sends
     * "0.0" for both.
     */
    double gpsLat, gpsLong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_address);

        setToolbar(getResources().getString(R.string.myAddresses));

        addressName = findViewById(R.id.text_input_AddressName);
        state = findViewById(R.id.text_input_State);
        city = findViewById(R.id.text_input_City);
        address = findViewById(R.id.text_input_Address);
        postalCode = findViewById(R.id.text_input_PostalCode);
        receiverName = findViewById(R.id.text_input_ReceiverName);
        receiverCellNum = findViewById(R.id.text_input_ReceiverCellNum);
        homePhoneNum = findViewById(R.id.text_input_HomePhoneNum);
        progressBar = findViewById(R.id.progressBar);

        Intent intent = getIntent();
        // The literal is compared first, so a missing extra opens an empty form instead of
        // throwing.
        if ("Edit".equals(intent.getStringExtra("Address_Control"))) {
            addressId = intent.getStringExtra("Address_addressId");
            addressName.getEditText().setText(intent.getStringExtra("Address_addressName"));
            state.getEditText().setText(intent.getStringExtra("Address_state"));
            city.getEditText().setText(intent.getStringExtra("Address_city"));
            address.getEditText().setText(intent.getStringExtra("Address_address"));
            postalCode.getEditText().setText(intent.getStringExtra("Address_postalCode"));
            receiverName.getEditText().setText(intent.getStringExtra("Address_receiverName"));
            receiverCellNum.getEditText().setText(intent.getStringExtra("Address_receiverCellNum"));
            homePhoneNum.getEditText().setText(intent.getStringExtra("Address_homePhoneNum"));
            gpsLat = intent.getDoubleExtra("Address_gpsLat", 0);
            // Missing coordinate extras default to 0.
            gpsLong = intent.getDoubleExtra("Address_gpsLong", 0);
        }

        requestVolley = new RequestVolley(this, Volley.newRequestQueue(this));
        // This listener hides the spinner for every request on this RequestVolley, the map lookup
        // and the save alike.
        requestVolley.setmProgressBarListener(new progressBarListener() {
            @Override
            public void finishProgressBar() {
                progressBar.hide();
            }
        });
        findViewById(R.id.btLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookUpLocation();
            }
        });
        findViewById(R.id.btSaveAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
    }

    /**
     * An address being edited keeps its coordinates; a new one takes the device's last known
     * location, once the permission is granted.
     */
    private void lookUpLocation() {
        if (addressId == null) {
            // Without the permission, this asks for it and stops. Once the permission is granted,
            // onRequestPermissionsResult reruns this method under the same request code, 1002.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1002);
                return;
            }
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // GPS is tried first, then the network provider; both return the last cached fix,
            // which may be old.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            // If neither provider has a fix, the lookup ends silently: the spinner was never shown
            // and the fields stay as they are.
            if (location == null) {
                return;
            }
            gpsLat = location.getLatitude();
            gpsLong = location.getLongitude();
        }
        progressBar.show();
        // The coordinates go into the path; for example, 35.7 and 51.4 give URL_Map + "35.7/51.4".
        requestVolley.receiveResultWithStatusByGetMethodWithoutAdapter(URLs.URL_Map + gpsLat + "/" + gpsLong, "ParsiMap");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from an interrupted request, does nothing, so the user must
        // press the button again.
        if (requestCode == 1002 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            lookUpLocation();
        }
    }

    /**
     * Overwrites whatever the user typed in the address field and leaves the other fields alone.
     */
    public void fillAddress(String fullAddress) {
        address.getEditText().setText(fullAddress);
    }

    private void saveAddress() {
        Map<String, String> params = new HashMap<>();
        // Only an edit sends addressId; both cases post to the same URL.
        if (addressId != null) {
            params.put("addressId", addressId);
        }
        params.put("customerId", PreferenceClass.getCustomerId(this));
        // Values are trimmed, so whitespace-only input is sent as an empty string. Nothing here
        // checks for required fields.
        params.put("addressName", addressName.getEditText().getText().toString().trim());
        params.put("state", state.getEditText().getText().toString().trim());
        params.put("city", city.getEditText().getText().toString().trim());
        params.put("address", address.getEditText().getText().toString().trim());
        params.put("postalCode", postalCode.getEditText().getText().toString().trim());
        params.put("receiverName", receiverName.getEditText().getText().toString().trim());
        params.put("receiverCellNum", receiverCellNum.getEditText().getText().toString().trim());
        params.put("homePhoneNum", homePhoneNum.getEditText().getText().toString().trim());
        params.put("gpsLat", String.valueOf(gpsLat));
        params.put("gpsLong", String.valueOf(gpsLong));
        progressBar.show();
        requestVolley.receiveResultWithStatusByPostMethod(URLs.URL_ADDRESS_ADD, params, "AddressModel");
    }

    /**
     * 80: the address is saved, and the screen that opened the form gets RESULT_OK.
     */
    @Override
    public void CheckStatus(String status) {
        // Any other status shows Er109 and leaves the form open with its input for another try.
        if (status.equals("80")) {
            Toast.makeText(this, getResources().getString(R.string.Er80), Toast.LENGTH_SHORT).show();
            // The empty Intent carries no data, so the opener learns only that the save succeeded.
            setResult(RESULT_OK, new Intent());
            finish();
        } else {
            Toast.makeText(this, getResources().getString(R.string.Er109), Toast.LENGTH_SHORT).show();
        }
    }
}
