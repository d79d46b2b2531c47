/*
 * Lists the current customer's orders in a two-column grid and lets the user filter them by
 * status. onCreate shares ordersList between the adapter and a GET request for the unfiltered
 * list. onClick re-queries the same list with a status segment added to the URL. handleIntent runs
 * on creation and on every new intent: a VIEW intent that carries data opens OrderDetails for the
 * id taken from the last path segment, or opens NoInternetActivity when there is no connection.
 */
package com.DalroVo.YoYo.Activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.DalroVo.YoYo.Adapter.OrderAdapter;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Interfaces.progressBarListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Models.OrdersModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class OrderHistory extends BaseActivity implements View.OnClickListener {

    RecyclerView ordersRecycler;
    private List<OrdersModel> ordersList;
    OrderAdapter adapter;
    RequestQueue requestQueue;

    LinearLayout wholeLayout, failedLayout, paidLayout, inProgressLayout, completedLayout, canceledLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);

        TextView toolbarText = findViewById(R.id.toolbar_text);
        ImageButton btnBack = findViewById(R.id.back);
        toolbarText.setText(getResources().getString(R.string.OrderHistoryToolbarTitle));
        Drawable drawable;
        if (PreferenceClass.getLocale(this).equals("fa"))
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_backspace_right_24dp, null);
        else
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_backspace_left_24dp, null);
        btnBack.setImageDrawable(drawable);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        requestQueue = Volley.newRequestQueue(this);
        RequestVolley requestVolley = new RequestVolley(this, requestQueue);

        ordersRecycler = findViewById(R.id.Recycler_CategoryList);

        // Two spans with vertical orientation give a two-column grid that scrolls down.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        ordersRecycler.setLayoutManager(staggeredGridLayoutManager);
        ordersList = new ArrayList<OrdersModel>();
        // The adapter shares ordersList with the request, so whatever the request adds to the
        // list is what the grid shows.
        adapter = new OrderAdapter(this, ordersList);
        ordersRecycler.setAdapter(adapter);

        // The customer id is read from the static MainActivity.customerId field each time a URL is
        // built. With no status segment the request returns every order.
        String url = "https://backend.shop.example:8080/order/find/" + MainActivity.customerId;
        AVLoadingIndicatorView progressBar = findViewById(R.id.progressBar);
        progressBar.show();
        // Only this first RequestVolley hides the spinner; each filter click creates a new
        // instance without a listener.
        requestVolley.setmProgressBarListener(new progressBarListener() {
            @Override
            public void finishProgressBar() {
                progressBar.hide();
            }
        });
        requestVolley.receiveResultWithStatusByGetMethod(url, ordersList, adapter, "OrdersModel");

        wholeLayout = findViewById(R.id.LWhole);
        wholeLayout.setOnClickListener(this);
        failedLayout = findViewById(R.id.LFailed);
        failedLayout.setOnClickListener(this);
        paidLayout = findViewById(R.id.LPaid);
        paidLayout.setOnClickListener(this);
        inProgressLayout = findViewById(R.id.LInProgress);
        inProgressLayout.setOnClickListener(this);
        completedLayout = findViewById(R.id.LCompleted);
        completedLayout.setOnClickListener(this);
        canceledLayout = findViewById(R.id.LCanceled);
        canceledLayout.setOnClickListener(this);

        // The intent is handled after the list request has been sent, so a launch through a link
        // opens the order details on top of this list.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is handled directly and is not stored with setIntent, so getIntent still
        // returns the intent that created the activity.
        handleIntent(intent);
    }

    /**
     * Only ACTION_VIEW intents that carry data are acted on. The last path segment becomes the
     * order id, so a path ending in "/123" opens OrderDetails with EXTRA_OrderId "123".
     */
    private void handleIntent(Intent pintent) {
        String action = pintent.getAction();
        Uri data = pintent.getData();

        if (Intent.ACTION_VIEW.equals(action)) {
            if (data != null) {
                String paymentId = data.getLastPathSegment();
                if (Utils.isConnected(this)) {
                    Intent intent = new Intent(this, OrderDetails.class);
                    intent.putExtra("EXTRA_OrderId", paymentId);
                    startActivity(intent);
                } else {
                    // When offline, the order id is not passed on to NoInternetActivity. CLEAR_TOP
                    // with SINGLE_TOP reuses an existing instance of that screen instead of
                    // stacking another one.
                    Intent newIntent = new Intent(this, NoInternetActivity.class);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(newIntent);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The URL defaults to the unfiltered list, so LWhole, and any id not matched below, keep
        // it. Each other filter appends "/" plus its status name.
        String url = "https://backend.shop.example:8080/order/find/" + MainActivity.customerId;
        switch (view.getId()) {
            case R.id.LWhole:
                break;
            case R.id.LFailed:
                url = "https://backend.shop.example:8080/order/find/" + MainActivity.customerId + "/" + "FAILED";
                break;
            case R.id.LPaid:
                url = "https://backend.shop.example:8080/order/find/" + MainActivity.customerId + "/" + "PAID";
                break;
            case R.id.LInProgress:
                url = "https://backend.shop.example:8080/order/find/" + MainActivity.customerId + "/" + "INPROGRESS";
                break;
            case R.id.LCompleted:
                url = "https://backend.shop.example:8080/order/find/" + MainActivity.customerId + "/" + "COMPLETED";
                break;
            case R.id.LCanceled:
                url = "https://backend.shop.example:8080/order/find/" + MainActivity.customerId + "/" + "CANCELED";
                break;
        }

        // Each click builds a new RequestVolley on the shared requestQueue.
        RequestVolley requestVolley = new RequestVolley(this, requestQueue);

        // The list is emptied before the request, so the new filter's orders replace the previous
        // ones instead of being appended to them.
        ordersList.clear();
        requestVolley.receiveResultWithStatusByGetMethod(url, ordersList, adapter, "OrdersModel");
    }

}
