/*
 * Shows one order. onCreate reads the order id from the launching intent, wires the back button
 * and the three action buttons, and sends a GET whose line items fill detailsList for the
 * horizontal adapter. checkStatus takes the order summary, stores its id and amounts in the string
 * fields, calls setValues to render them, picks which action button to show and moves the step
 * bar. refreshStatus reacts to the result codes of the reorder and cancel posts. The string amount
 * fields are state shared between checkStatus and setValues, so they must be set before setValues
 * runs.
 */
package com.DalroVo.YoYo.Activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.DalroVo.YoYo.Adapter.OrderDetailsAdapter;
import com.DalroVo.YoYo.Classes.CustomDialog;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Interfaces.progressBarListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Models.AddressModel;
import com.DalroVo.YoYo.Models.OrderDetailsViewModel;
import com.DalroVo.YoYo.Models.OrdersModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.stepviewlib.StepView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetails extends BaseActivity {

    TextView receiverNameText, addressText, mobileText, orderDateText, totalPriceText, taxText,
            totalDiscountText, freightCostText, totalForPaymentText, totalCreditText;

    RecyclerView orderDetailsRecycler;

    List<OrderDetailsViewModel> detailsList;
    OrderDetailsAdapter adapter;
    RequestQueue requestQueue;
    RequestVolley requestVolley;

    StepView stepView;

    Button paymentButton, reorderButton, cancelButton;

    /**
     * Amounts are kept as decimal strings: checkStatus overwrites them from the order model and
     * setValues parses them back into numbers. creditAmount gets no default in onCreate, so
     * setValues depends on checkStatus having set it first.
     */
    String orderId, paymentAmount, freightCost, taxAmount, discountAmount, totalPrice , creditAmount;

    LinearLayout paymentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        TextView toolbarText = findViewById(R.id.toolbar_text);
        ImageButton btnBack = findViewById(R.id.back);
        toolbarText.setText(getResources().getString(R.string.OrderDetailsToolbarTitle));
        Drawable drawable;
        // The "fa" locale lays out right to left, so it gets the right-pointing back arrow and
        // every other locale gets the left-pointing one.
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

        receiverNameText = findViewById(R.id.DeliveryInfo_tvName);
        addressText = findViewById(R.id.DeliveryInfo_tvAddress);
        mobileText = findViewById(R.id.DeliveryInfo_tvMobile);
        orderDateText = findViewById(R.id.tvOrderDate);

        stepView = findViewById(R.id.step_view);
        // The step labels come from a resource array, and checkStatus later moves the bar to an
        // index from 0 to 4 in this list.
        List<String> steps = Arrays.asList(getResources().getStringArray(R.array.order_steps));
        stepView.setSteps(steps);

        paymentLayout = findViewById(R.id.OrderDetailsPaymentLayout);

        // These defaults give the fields a value before any server data arrives; creditAmount is
        // deliberately not among them.
        orderId = "0";
        freightCost = "0";
        taxAmount = "0";
        discountAmount = "0";
        paymentAmount = "0";
        totalPrice = "0";

        // Without extras, or without the EXTRA_OrderId key, orderId stays "0" and the detail
        // request below asks for order 0.
        if (getIntent().getExtras() != null)
            orderId = getIntent().getExtras().getString("EXTRA_OrderId", "0");

        totalPriceText = findViewById(R.id.orderDetails_tvTotalPrice);
        taxText = findViewById(R.id.orderDetails_tvTax);
        totalDiscountText = findViewById(R.id.orderDetails_tvTotalDiscount);
        freightCostText = findViewById(R.id.orderDetails_tvFreightCost);
        totalForPaymentText = findViewById(R.id.orderDetails_tvTotalForPayment);
        totalCreditText = findViewById(R.id.orderDetails_tvTotalCredit);

        requestQueue = Volley.newRequestQueue(this);
        requestVolley = new RequestVolley(this, requestQueue);

        orderDetailsRecycler = findViewById(R.id.Recycler_OrderDetails);

        // One span with horizontal orientation makes the line items a single row that scrolls
        // sideways.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        orderDetailsRecycler.setLayoutManager(staggeredGridLayoutManager);
        detailsList = new ArrayList<>();
        // The adapter and the request below get the same list object, so items added to
        // detailsList are what the adapter shows.
        adapter = new OrderDetailsAdapter(this, detailsList);
        orderDetailsRecycler.setAdapter(adapter);

        // The URL is built from the intent's order id at this moment, not from the value
        // checkStatus stores later.
        String url = "https://backend.shop.example:8080/order/detail/find/" + orderId;
        AVLoadingIndicatorView progressBar = findViewById(R.id.progressBar);
        progressBar.show();
        // Only this first RequestVolley gets the listener that hides the spinner; the instances
        // created by the reorder and cancel dialogs are given none.
        requestVolley.setmProgressBarListener(new progressBarListener() {
            @Override
            public void finishProgressBar() {
                progressBar.hide();
            }
        });
        requestVolley.receiveResultWithStatusByGetMethod(url, detailsList, adapter, "OrderDetailsModel");

        cancelButton = findViewById(R.id.btCancelOrder);
        reorderButton = findViewById(R.id.btReorder);
        paymentButton = findViewById(R.id.btPayment);

        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying payment hands the URL to whatever app handles ACTION_VIEW, for example
                // a browser, and then closes this screen.
                String url = "https://backend.shop.example:8080/test/payment/retry/" + orderId;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                finish();
            }
        });

        reorderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CustomDialog dialog = new CustomDialog(OrderDetails.this,
                        getResources().getString(R.string.dialog_Reorder_Title),
                        getResources().getString(R.string.dialog_Yes),
                        getResources().getString(R.string.dialog_No));
                dialog.getBtnPositive().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, String> jsonParams = new HashMap<>();
                        jsonParams.put("orderId", orderId);

                        // Reorder replaces the requestQueue and requestVolley fields with fresh
                        // instances, so any later use of those fields goes through the new pair.
                        requestQueue = Volley.newRequestQueue(OrderDetails.this);
                        requestVolley = new RequestVolley(OrderDetails.this, requestQueue);
                        // The POST body holds only the current orderId, which checkStatus may have
                        // replaced with the server's value.
                        requestVolley.receiveResultWithStatusByPostMethod("https://backend.shop.example:8080/order/reorder",
                                jsonParams, "Reorder");

                        // The dialog closes as soon as the request is queued, without waiting for
                        // the response.
                        dialog.dismissDialog();
                    }
                });
                dialog.getBtnNegative().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismissDialog();
                    }
                });
                dialog.showDialog();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CustomDialog dialog = new CustomDialog(OrderDetails.this,
                        getResources().getString(R.string.dialog_CancelOrder_Title),
                        getResources().getString(R.string.dialog_Yes),
                        getResources().getString(R.string.dialog_No));
                dialog.getBtnPositive().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, String> jsonParams = new HashMap<>();
                        jsonParams.put("orderId", orderId);

                        requestQueue = Volley.newRequestQueue(OrderDetails.this);
                        requestVolley = new RequestVolley(OrderDetails.this, requestQueue);
                        // Cancel sends the same one-field body, this time to the cancel endpoint,
                        // and passes the same "Reorder" tag string as the reorder post.
                        requestVolley.receiveResultWithStatusByPostMethod("https://backend.shop.example:8080/order/cancel",
                                jsonParams, "Reorder");

                        dialog.dismissDialog();
                    }
                });
                dialog.getBtnNegative().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismissDialog();
                    }
                });
                dialog.showDialog();
            }
        });

    }

    /**
     * The button choice depends only on paymentStatus and runs whatever errorStatus is. The step
     * bar, payment layout and delivery fields are filled only when errorStatus is "68".
     * giftCardAmountUsed becomes the displayed credit amount. paymentStatus and errorStatus must
     * be non-null, because equals is called on them.
     */
    public void checkStatus(String errorStatus, AddressModel addressModel, String paymentStatus, String receivedDate,
                            OrdersModel ordersModel, int giftCardAmountUsed) {

        creditAmount = String.valueOf(giftCardAmountUsed);
        // orderId is overwritten with the server's value, and that value is what the reorder,
        // cancel and payment actions send afterwards.
        orderId = String.valueOf(ordersModel.getOrderId());
        paymentAmount = String.valueOf(ordersModel.getPaymentAmount());
        freightCost = String.valueOf(ordersModel.getFreightCost());
        taxAmount = String.valueOf(ordersModel.getSalesTax());
        discountAmount = String.valueOf(ordersModel.getTotalDiscount());
        totalPrice = String.valueOf(ordersModel.getTotalPrice());

        setValues();

        // Exactly one of the three buttons ends up visible. For example, "NEW" or "PAID" shows
        // cancel, "FAILED" shows payment, and anything else, such as "COMPLETED", shows reorder.
        if (paymentStatus.equals("PAID") || paymentStatus.equals("NEW")) {
            cancelButton.setVisibility(View.VISIBLE);
            reorderButton.setVisibility(View.GONE);
            paymentButton.setVisibility(View.GONE);
        } else if (paymentStatus.equals("FAILED")) {
            paymentButton.setVisibility(View.VISIBLE);
            reorderButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.GONE);
            reorderButton.setVisibility(View.VISIBLE);
            paymentButton.setVisibility(View.GONE);
        }

        if (errorStatus.equals("68")) {
            // Several statuses share a step. "SCANNED", "PACKAGED" and "DRIVER_ACCEPTED" all go to
            // index 2. A status not listed here, such as "FAILED", leaves the step bar where it
            // was.
            switch (paymentStatus) {
                case "NEW":
                case "PAID":
                    stepView.go(0, true);
                    break;
                case "IN_PROGRESS":
                    stepView.go(1, true);
                    break;
                case "SCANNED":
                case "PACKAGED":
                case "DRIVER_ACCEPTED":
                    stepView.go(2, true);
                    break;
                case "IN_DELIVERY":
                    stepView.go(3, true);
                    break;
                case "COMPLETED":
                    stepView.go(4, true);
                    LinearLayout deliveryLayout = findViewById(R.id.deliveryLL);
                    deliveryLayout.setVisibility(View.VISIBLE);
                    TextView dateTxt = findViewById(R.id.date);
                    // The delivery row is made visible even with a null receivedDate, in which case
                    // the date text keeps its layout value.
                    if (receivedDate != null) {
                        // receivedDate is a timestamp string that Utils turns into a Calendar. It
                        // is then shown as a Persian date under "fa" and as a Gregorian date
                        // otherwise.
                        Calendar calendar = Utils.getCalendarFromTimeStamp(receivedDate);
                        String deliveryDate;
                        if (PreferenceClass.getLocale(this).equals("fa"))
                            deliveryDate = Utils.showPersianDateAndTime(calendar);
                        else
                            deliveryDate = Utils.showMiladiDateAndTime(calendar);
                        dateTxt.setText(deliveryDate);
                    }
                    break;
            }

            // The payment layout starts with whatever visibility the layout file gives it, and
            // this branch is the only place that makes it visible.
            paymentLayout.setVisibility(View.VISIBLE);

            receiverNameText.setText(addressModel.getReceiverName());
            Calendar calendar = ordersModel.getOrderDt();
            if (PreferenceClass.getLocale(this).equals("fa"))
                orderDateText.setText(Utils.showPersianDateAndTime(calendar));
            else
                orderDateText.setText(Utils.showMiladiDateAndTime(calendar));
            // Under "fa" the phone number is passed through Utils.formatNumber; other locales show
            // the model's value unchanged.
            if (PreferenceClass.getLocale(this).equals("fa"))
                mobileText.setText(Utils.formatNumber(String.valueOf(addressModel.getReceiverCellNum())));
            else
                mobileText.setText(addressModel.getReceiverCellNum());
            addressText.setText(addressModel.getAddress());

        } else {
            // Only a toast appears here. The amounts that setValues wrote above stay on screen,
            // while the receiver, date and address fields keep their layout values.
            Toast.makeText(this, getResources().getString(R.string.Er69), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Codes "66" and "71" show a toast and also close the screen. "73", "70", "72" and "67" show a
     * toast only. Any other code does nothing.
     */
    public void refreshStatus(String errorStatus) {
        switch (errorStatus) {
            case "73":
                Toast.makeText(this, getResources().getString(R.string.Er73), Toast.LENGTH_SHORT).show();
                break;
            case "66":
                Toast.makeText(this, getResources().getString(R.string.Er66Reorder), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case "70":
                Toast.makeText(this, getResources().getString(R.string.Er70), Toast.LENGTH_SHORT).show();
                break;
            case "71":
                Toast.makeText(this, getResources().getString(R.string.Er71), Toast.LENGTH_SHORT).show();
                finish();
                break;
            case "72":
                Toast.makeText(this, getResources().getString(R.string.Er72), Toast.LENGTH_SHORT).show();
                break;
            case "67":
                Toast.makeText(this, getResources().getString(R.string.Er67), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Each amount is parsed and formatted with grouping separators in the default locale. For
     * example, "1234567" becomes "1,234,567" where commas are used. Tax is parsed as a double and
     * cast to int, so "1500.75" shows 1,500. The other amounts must be whole-number strings,
     * because Long.parseLong throws NumberFormatException on "1500.75" or on null.
     */
    public void setValues(){
        String totalPriceString = String.format("%,d", Long.parseLong(totalPrice));
        String totalCreditString = String.format("%,d", Long.parseLong(creditAmount));
        String totalForPaymentString = String.format("%,d", Long.parseLong(paymentAmount));
        String freightCostString = String.format("%,d", Long.parseLong(freightCost));
        String taxAmountString = String.format("%,d", (int) Double.parseDouble(taxAmount));
        String discountAmountString = String.format("%,d", Long.parseLong(discountAmount));

        // For "fa" the grouped string goes through Utils.formatNumber before the currency label is
        // appended. Other locales append the label to the grouped string directly.
        if (PreferenceClass.getLocale(this).equals("fa")){
            totalPriceText.setText(Utils.formatNumber(totalPriceString) + " " + getResources().getString(R.string.Currency));
            totalCreditText.setText(Utils.formatNumber(totalCreditString) + " " + getResources().getString(R.string.Currency));
            totalForPaymentText.setText(Utils.formatNumber(totalForPaymentString) + " " + getResources().getString(R.string.Currency));
            freightCostText.setText(Utils.formatNumber(freightCostString) + " " + getResources().getString(R.string.Currency));
            taxText.setText(Utils.formatNumber(taxAmountString) + " " + getResources().getString(R.string.Currency));
            totalDiscountText.setText(Utils.formatNumber(discountAmountString) + " " + getResources().getString(R.string.Currency));
        }else {
            totalPriceText.setText(totalPriceString + " " + getResources().getString(R.string.Currency));
            totalCreditText.setText(totalCreditString + " " + getResources().getString(R.string.Currency));
            totalForPaymentText.setText(totalForPaymentString + " " + getResources().getString(R.string.Currency));
            freightCostText.setText(freightCostString + " " + getResources().getString(R.string.Currency));
            taxText.setText(taxAmountString + " " + getResources().getString(R.string.Currency));
            totalDiscountText.setText(discountAmountString + " " + getResources().getString(R.string.Currency));
        }
    }
}
