/*
 * Shows the customer's cart for the current store and hands its totals on to checkout. onCreate
 * wires the views, then passes productList and mAdapter to RequestVolley to load the cart. Results
 * come back through two methods: refreshCart swaps the list contents and toggles the empty-state
 * views, and refreshTotalPrice stores and renders the amounts. The stored int fields are what the
 * checkout button forwards to DeliveryInfoActivity, so checkout sends whatever refreshTotalPrice
 * last set, or zeros if it has not run. refreshStatus and refreshCartList re-run the same cart
 * request against the same list and adapter.
 */
package com.DalroVo.YoYo.Activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.DalroVo.YoYo.Adapter.CartAdapter;
import com.DalroVo.YoYo.Classes.CustomDialogForNotAvailableItems;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Interfaces.progressBarListener;
import com.DalroVo.YoYo.Interfaces.refreshCartListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Models.CartViewModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

public class CartActivity extends BaseActivity implements refreshCartListener, View.OnClickListener {

    RecyclerView recyclerView;
    private List<CartViewModel> productList;
    RequestQueue queue;
    TextView totalPriceTv, totalDiscountTv, totalForPaymentTv, totalPrice, taxTv, freightCostTv, creditUsedTv;
    Button checkOutBt;
    String url;
    LinearLayout paymentLayout;
    RelativeLayout bottomLayout;
    /**
     * These are the amounts last passed to refreshTotalPrice. Checkout reads these fields rather
     * than the text views, and all of them stay 0 until that method runs; creditUsed is shown on
     * screen but not kept here.
     */
    int totalPriceValue;
    int discountValue;
    int totalForPaymentValue;
    int taxValue;
    int freightCostValue;
    TextView notFound;
    private CartAdapter mAdapter;
    RequestVolley requestVolley;
    AVLoadingIndicatorView mProgressBar;
    /**
     * Guards the unavailable-items dialog. It is set true only when the dialog is shown and is
     * never reset, so the dialog appears at most once per activity instance.
     */
    boolean isShowAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        final TextView toolbarTitle = findViewById(R.id.toolbar_text);
        ImageButton back = findViewById(R.id.back);

        isShowAlert = false;

        notFound = findViewById(R.id.notFoundCart);

        toolbarTitle.setText(getResources().getString(R.string.Cart));

        // Under the fa locale the back arrow points right, to match a right-to-left layout; every
        // other locale gets the left-pointing arrow.
        if (PreferenceClass.getLocale(this).equals("fa")) {
            Drawable backIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_backspace_right_24dp, null);
            back.setImageDrawable(backIcon);
        } else {
            Drawable backIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_backspace_left_24dp, null);
            back.setImageDrawable(backIcon);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CartActivity.this.finish();
            }
        });

        // The cart lookup address is built once from the static MainActivity.customerId and the
        // stored store id, and refreshCartList reuses it.
        url = "https://shop-backend.example:8080/cart/find/" + MainActivity.customerId + "/" + PreferenceClass.getStoreId(this);

        paymentLayout = findViewById(R.id.PaymentLayout);
        bottomLayout = findViewById(R.id.BottomLayout);

        checkOutBt = findViewById(R.id.cart_btCheckout);
        checkOutBt.setOnClickListener(this);

        totalForPaymentTv = findViewById(R.id.cart_tvTotalForPayment);

        // Shows a zero total before any cart data arrives, formatted the same way
        // refreshTotalPrice formats real amounts, including the fa pass through
        // Utils.formatNumber.
        String amount = String.format("%,d", 0);

        if (PreferenceClass.getLocale(this).equals("fa")) {

            amount = Utils.formatNumber(amount);

            totalForPaymentTv.setText(amount + " " + getResources().getString(R.string.Currency));
        } else {
            totalForPaymentTv.setText(amount + " " + getResources().getString(R.string.Currency));
        }

        creditUsedTv = findViewById(R.id.creditUsedTv);

        totalPriceTv = findViewById(R.id.orderDetails_tvTotalPrice);
        freightCostTv = findViewById(R.id.orderDetails_tvFreightCost);
        taxTv = findViewById(R.id.orderDetails_tvTax);
        totalPrice = findViewById(R.id.orderDetails_tvTotalForPayment);
        totalDiscountTv = findViewById(R.id.orderDetails_tvTotalDiscount);

        // Instantiate the RequestQueue.
        queue = Volley.newRequestQueue(this);
        requestVolley = new RequestVolley(this, queue);

        recyclerView = findViewById(R.id.Recycler_TempCart);
        // A single span makes the staggered grid a plain vertical list with one column.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        // productList is the adapter's backing list. refreshCart and refreshCartList change it in
        // place rather than replacing it, so the adapter keeps holding the same instance.
        productList = new ArrayList<>();
        mAdapter = new CartAdapter(this, productList);

        recyclerView.setAdapter(mAdapter);

        mProgressBar = findViewById(R.id.progressBar);
        // The indicator is shown before the request starts and is hidden only through the
        // listener's finishProgressBar callback.
        mProgressBar.show();
        requestVolley.setmProgressBarListener(new progressBarListener() {
            @Override
            public void finishProgressBar() {
                mProgressBar.hide();
            }
        });

        requestVolley.receiveResultWithStatusByGetMethod(url, productList, mAdapter, "CartModel");


        // Each tap on the row opens or closes the expandable payment details.
        final ExpandableLayout expandableLayout = findViewById(R.id.expandable_layout);
        LinearLayout expandableBt = findViewById(R.id.LLexpandPaymentLayout);
        expandableBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandableLayout.toggle();
            }
        });


    }

    @Override
    public void refreshCart(List cartList) {

        // Visibility is decided from the incoming list before productList is touched. An empty
        // result hides the list, the payment details and the bottom bar, and shows the not-found
        // message instead.
        if (!cartList.isEmpty()) {

            bottomLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            paymentLayout.setVisibility(View.VISIBLE);
            notFound.setVisibility(View.GONE);

        } else {

            bottomLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            paymentLayout.setVisibility(View.GONE);
            notFound.setVisibility(View.VISIBLE);

        }

        // Clearing and then adding keeps the same list object the adapter holds, and
        // notifyDataSetChanged then redraws every row.
        productList.clear();
        productList.addAll(cartList);
        mAdapter.notifyDataSetChanged();

    }

    public void refreshCartList() {

        // The list is emptied before the request is made, but the adapter is not notified here, so
        // the screen keeps its old rows until it is next redrawn.
        productList.clear();
        requestVolley.receiveResultWithStatusByGetMethod(url, productList, mAdapter, "CartModel");

    }

    public void refreshStatus(String status) {

        // Only the exact string "57" triggers a reload; any other status is ignored, and a null
        // status would throw a NullPointerException.
        if (status.equals("57")) {
            refreshCartList();
        }
    }

    /**
     * Stores the amounts for checkout and renders each one with grouping. For example, 1234567
     * formats as "1,234,567" under an English default locale and is passed through
     * Utils.formatNumber only under fa. Unavailable products in the cart offer to remove them.
     */
    public void refreshTotalPrice(int totalPrice, int discount, int totalPriceAfterDiscount, int tax, int freightCost, int productsNotAvailableSize, int creditUsed) {

        // These values are saved for onClick, which forwards them to DeliveryInfoActivity.
        totalPriceValue = totalPrice;
        discountValue = discount;
        totalForPaymentValue = totalPriceAfterDiscount;
        taxValue = tax;
        freightCostValue = freightCost;


        String amount = String.format("%,d", totalPrice);


        if (PreferenceClass.getLocale(this).equals("fa")) {

            amount = Utils.formatNumber(amount);

            totalPriceTv.setText(amount + " " + getResources().getString(R.string.Currency));
        } else {
            totalPriceTv.setText(amount + " " + getResources().getString(R.string.Currency));
        }

        String freightCostAmount = String.format("%,d", freightCost);

        if (PreferenceClass.getLocale(this).equals("fa")) {

            freightCostAmount = Utils.formatNumber(freightCostAmount);

            freightCostTv.setText(freightCostAmount + " " + getResources().getString(R.string.Currency));
        } else {
            freightCostTv.setText(freightCostAmount + " " + getResources().getString(R.string.Currency));
        }

        String taxAmount = String.format("%,d", tax);


        if (PreferenceClass.getLocale(this).equals("fa")) {

            taxAmount = Utils.formatNumber(taxAmount);

            taxTv.setText(taxAmount + " " + getResources().getString(R.string.Currency));
        } else {
            taxTv.setText(taxAmount + " " + getResources().getString(R.string.Currency));
        }

        String credit = String.format("%,d", creditUsed);

        if (PreferenceClass.getLocale(this).equals("fa")) {

            credit = Utils.formatNumber(credit);

            creditUsedTv.setText(credit + " " + getResources().getString(R.string.Currency));
        } else {
            creditUsedTv.setText(credit + " " + getResources().getString(R.string.Currency));
        }


        // The after-discount amount fills two views, the payment detail row and the total in the
        // checkout bar.
        String paymentAmount = String.format("%,d", totalPriceAfterDiscount);

        if (PreferenceClass.getLocale(this).equals("fa")) {

            paymentAmount = Utils.formatNumber(paymentAmount);

            this.totalPrice.setText(paymentAmount + " " + getResources().getString(R.string.Currency));
            totalForPaymentTv.setText(paymentAmount + " " + getResources().getString(R.string.Currency));

        } else {

            this.totalPrice.setText(paymentAmount + " " + getResources().getString(R.string.Currency));
            totalForPaymentTv.setText(paymentAmount + " " + getResources().getString(R.string.Currency));

        }

        String discountAmount = String.format("%,d", discount);

        if (PreferenceClass.getLocale(this).equals("fa")) {

            discountAmount = Utils.formatNumber(discountAmount);

            totalDiscountTv.setText(discountAmount + " " + getResources().getString(R.string.Currency));
        } else {
            totalDiscountTv.setText(discountAmount + " " + getResources().getString(R.string.Currency));
        }

        // Only a positive count raises the dialog. Zero or negative values just update the
        // totals.
        if (productsNotAvailableSize > 0) {

            // Once isShowAlert is true, later calls that report unavailable products only update
            // the totals.
            if (!isShowAlert) {

                final CustomDialogForNotAvailableItems dialog = new CustomDialogForNotAvailableItems(this);
                isShowAlert = true;

                dialog.getBtnPositive().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A separate RequestVolley on the screen's queue is used here, and no
                        // progress listener is attached to it.
                        RequestVolley requestVolley = new RequestVolley(CartActivity.this, queue);

                        // This address takes the customer id from PreferenceClass, not from
                        // MainActivity.customerId, which the cart lookup uses.
                        String url = "https://shop-backend.example:8080/cart/removeNotAvailable/"
                                + PreferenceClass.getCustomerId(CartActivity.this)
                                + "/" + PreferenceClass.getStoreId(CartActivity.this);

                        requestVolley.receiveResultWithStatusByGetMethodWithoutAdapter(url, "CartModelRemoveNotAvailableItems");

                        // The dialog closes as soon as the request is queued, without waiting for
                        // its result.
                        dialog.dismissDialog();
                    }
                });

                dialog.showDialog();

            }

        }

    }

    /**
     * Shows the list, the payment details and the bottom bar and hides the not-found message, the
     * reverse of the empty branch in refreshCart.
     */
    public void showButton() {

        recyclerView.setVisibility(View.VISIBLE);

        notFound.setVisibility(View.GONE);

        paymentLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.cart_btCheckout:

                // When offline, a tap opens NoInternetActivity and leaves the cart open. When
                // online, the tap carries the stored amounts forward.
                if (Utils.isConnected(this)) {

                    Intent intent = new Intent(getApplicationContext(), DeliveryInfoActivity.class);
                    intent.putExtra("Extra_TotalPrice", totalPriceValue);
                    intent.putExtra("Extra_FreightCost", freightCostValue);
                    intent.putExtra("Extra_Tax", taxValue);
                    intent.putExtra("Extra_TotalForPayment", totalForPaymentValue);
                    intent.putExtra("Extra_TotalDiscount", discountValue);


                    startActivity(intent);
                    // Finishing here means pressing back on the delivery screen does not return to
                    // this cart.
                    finish();
                } else {

                    Intent intent = new Intent(this, NoInternetActivity.class);
                    // With CLEAR_TOP and SINGLE_TOP together, an existing NoInternetActivity in
                    // the task is brought forward and reused rather than a second one being
                    // stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                }

                break;

            default:
                break;

        }

    }

}
