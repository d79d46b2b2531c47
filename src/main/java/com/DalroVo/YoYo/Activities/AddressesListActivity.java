/*
 * Shows the customer's saved addresses in a one-column list backed by a list that is shared with
 * AddressAdapter. onCreate sets up the toolbar, the add button, the request queue, the adapter and
 * the address URL, all of which onResume needs. Each onResume empties the list and fetches it
 * again through RequestVolley, so returning from another screen reloads it. In delivery mode,
 * adding an address opens NewAddressActivity for a result, and an OK result with data closes this
 * list too.
 */
package com.DalroVo.YoYo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.DalroVo.YoYo.Adapter.AddressAdapter;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Interfaces.refreshAddressListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Models.AddressModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class AddressesListActivity extends BaseActivity implements refreshAddressListener {
    FloatingActionButton addAddressButton;
    List<AddressModel> addresses;
    RecyclerView addressRecycler;
    RequestQueue requestQueue;
    RequestVolley requestVolley;
    String addressUrl;
    /**
     * Stays false unless the starting intent carries a true "DeliveryMode" extra; it also goes to
     * the adapter.
     */
    boolean deliveryMode = false;
    private AddressAdapter mAdapter;
    ImageView cartIcon;

    @Override
    public void CheckAddressStatus(String status, String storeId) {
    }

    /**
     * Refills the same list object the adapter holds, so notifyDataSetChanged redraws the new
     * entries; assigning a new list here would leave the adapter showing the old one.
     */
    @Override
    public void refreshAddress(List addresses) {
        this.addresses.clear();
        this.addresses.addAll(addresses);
        mAdapter.notifyDataSetChanged();
    }

    public void finishActivity() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 101 is sent only in delivery mode; a cancelled result or null data keeps this
        // list open.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Emptying first keeps entries the request puts into this list from piling onto those of
        // the previous resume.
        addresses.clear();
        requestVolley.receiveResultWithStatusByGetMethod(addressUrl,addresses, mAdapter, "AddressModel");
        super.onResume();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresses);
        TextView txt_title_toolbar = findViewById(R.id.toolbar_text);
        ImageButton back = findViewById(R.id.back);
        txt_title_toolbar.setText(getResources().getString(R.string.myAddresses));
        if (PreferenceClass.getLocale(this).equals("fa"))
            back.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_backspace_right_24dp, null));
        else
            back.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_backspace_left_24dp, null));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressesListActivity.this.finish();
            }
        });
        ImageButton btnSearch = findViewById(R.id.toolbar_IbtSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AddressesListActivity.this, com.DalroVo.YoYo.Activities.SearchActivity.class);
                startActivity(i);
            }
        });
        cartIcon = findViewById(R.id.toolbar_ibtCart);
        final TextView textView_toolbarBadge = findViewById(R.id.toolbar_cart_badge);
        String url = "https://backend.shop.example:8080/cart/find/" + MainActivity.customerId;
        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AddressesListActivity.this, CartActivity.class);
                startActivity(i);
            }
        });
        requestQueue = Volley.newRequestQueue(AddressesListActivity.this);
        requestVolley = new RequestVolley(AddressesListActivity.this, requestQueue);
        // getBoolean returns false when the key is missing, so extras without "DeliveryMode" keep
        // normal mode.
        if (getIntent().getExtras() != null)
            deliveryMode = getIntent().getExtras().getBoolean("DeliveryMode");
        addAddressButton = findViewById(R.id.addr_fab);
        addAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i;
                // Offline, NoInternetActivity opens instead; online in normal mode,
                // NewAddressActivity starts with no result expected.
                if (Utils.isConnected(AddressesListActivity.this)) {
                    i = new Intent(AddressesListActivity.this, NewAddressActivity.class);
                    i.putExtra("Address_Control", "Add");
                    if (deliveryMode) {
                        startActivityForResult(i, 101);
                        return;
                    }
                } else {
                    i = new Intent(AddressesListActivity.this, NoInternetActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                startActivity(i);
            }
        });

        // Nothing was sent on the queue made above; it stops before this one replaces it.
        requestQueue.stop();
        requestQueue = Volley.newRequestQueue(this);
        requestVolley = new RequestVolley(this, requestQueue);
        addressRecycler = findViewById(R.id.Recycler_Address);
        // Span count 1 with orientation 1 (vertical) gives a single vertical column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, 1);
        addressRecycler.setLayoutManager(layoutManager);
        addresses = new ArrayList<>();
        mAdapter = new AddressAdapter(AddressesListActivity.this, addresses, deliveryMode);
        addressRecycler.setAdapter(mAdapter);
        // The customer id is read from MainActivity.customerId here, not from preferences.
        addressUrl = "https://backend.shop.example:8080/address/find/" + MainActivity.customerId;
    }

}
