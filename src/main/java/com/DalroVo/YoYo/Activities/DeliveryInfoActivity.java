/*
 * Runs the checkout screen where the customer confirms the delivery address and delivery time,
 * applies a coupon and moves on to payment. onCreate wires the views and sends the order-time
 * request, and onResume asks for the default address on every return. The public methods setTimes,
 * checkPromotionStatus, refreshDeliveryAddress and CheckOrderStatus take results and update the
 * views and fields, so they rely on onCreate having run first. The fields deliveryTimeOption,
 * appliedDiscountCode and the two totals hold the choices made so far, and the payment button
 * reads them to build the payment URL.
 */
package com.DalroVo.YoYo.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.DalroVo.YoYo.Adapter.ProductListAdapter;
import com.DalroVo.YoYo.Classes.CustomDialog;
import com.DalroVo.YoYo.Classes.CustomTimeDialog;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.URLs;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Interfaces.refreshOrderListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Models.AddressModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Implements refreshOrderListener through CheckOrderStatus, and handles its own payment button
 * through onClick.
 */
public class DeliveryInfoActivity extends BaseActivity implements View.OnClickListener, refreshOrderListener {

    /**
     * Both are replaced on each coupon request, so onResume uses the most recent pair.
     */
    RequestQueue requestQueue;
    RequestVolley requestVolley;

    TextView receiverNameText;
    TextView addressText;
    TextView mobileText;
    TextView totalPriceText;
    TextView couponDiscountText;
    TextView timeText;
    TextView dateText;
    ExpandableLayout expandableLayout;
    Button selectAddressButton;
    TextInputLayout couponLayout;
    Button promotionButton;
    TextView totalForPaymentText;
    Button paymentButton;

    Calendar maxCalendar;
    Calendar minCalendar;

    /**
     * Null until setTimes stores the slots; while it is null, tapping the select-time row does
     * nothing.
     */
    int[] availableTimes = null;
    boolean timesEnabled = false;
    SwitchMaterial deliveryTimeSwitch;
    /**
     * -1 means no delivery time is chosen and blocks payment; 0 is set whenever the default-time
     * switch is on; any other value comes from the time dialog's getOption. onCreate sets it to 0
     * straight away.
     */
    int deliveryTimeOption = -1;
    /**
     * The last coupon text sent to the server, trimmed and with its digits converted to English.
     */
    String couponCode;
    int totalForPayment;
    int totalDiscount;
    /**
     * Empty means no coupon applied; it is sent as the discountCode query value.
     */
    String appliedDiscountCode = "";

    private void addToOrderForTest() {
        RequestQueue requestQueue = Volley.newRequestQueue(DeliveryInfoActivity.this);
        RequestVolley requestVolley = new RequestVolley(DeliveryInfoActivity.this, requestQueue);
        String url = "https://api.shop.example:8080/" + PreferenceClass.getCustomerId(DeliveryInfoActivity.this) + "/3";
        requestVolley.receiveResultWithStatusByGetMethod(url,new ArrayList<>(), new ProductListAdapter(DeliveryInfoActivity.this,new ArrayList<>()),"");
    }

    @Override
    public void CheckOrderStatus(String code) {

        if (code.equals("60")) {
            CustomDialog customDialog = new CustomDialog(DeliveryInfoActivity.this,getResources().getString(R.string.dialog_tvOrderDescription),getResources().getString(R.string.dialog_btnOrderPositive),getResources().getString(R.string.dialog_btnOrderNegative));
            customDialog.getBtnPositive().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.isConnected(DeliveryInfoActivity.this)){
                        Intent intent = new Intent(DeliveryInfoActivity.this, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK replaces the whole back stack with
                        // MainActivity, so Back cannot return to checkout.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Set before the activity starts, so MainActivity can read the flag when
                        // it opens; the negative button leaves it unset.
                        PreferenceClass.setOpenOrderHistory(DeliveryInfoActivity.this, true);
                        startActivity(intent);
                        finish();
                    }else {
                        Intent intent = new Intent(DeliveryInfoActivity.this, NoInternetActivity.class);
                        // This activity is not finished on this path, so the user can come back to
                        // it and try again once connected.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }
            });
            customDialog.getBtnNegative().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.isConnected(DeliveryInfoActivity.this)){
                        Intent intent = new Intent(DeliveryInfoActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }else {
                        Intent intent = new Intent(DeliveryInfoActivity.this, NoInternetActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }
            });
            // A null theme loads the drawable with no theme attributes applied.
            Drawable okDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_check_circle_24dp, null);
            customDialog.showDialogWithHeader(getResources().getString(R.string.dialog_tvOrderTitle), okDrawable);
        } else if (code.equals("70")){
            Toast.makeText(DeliveryInfoActivity.this, getResources().getString(R.string.Er70), Toast.LENGTH_LONG).show();
            paymentButton.setEnabled(true);
        }
            else {Toast.makeText(DeliveryInfoActivity.this, getResources().getString(R.string.Er65), Toast.LENGTH_LONG).show();}
    }



    /**
     * Only "221" is treated as success and applies the code. Any other code puts an error on the
     * coupon field. In both cases the totals are then taken from the arguments.
     */
    public void checkPromotionStatus(String code, int totalForPayment, int totalDiscount) {
        String message;
        if (code.equals("221")) {
            message = getResources().getString(R.string.Er221);
        }else {
            couponLayout.setError(getResources().getString(R.string.ErPro));
            message = getResources().getString(R.string.ErPro);
        }
        Toast.makeText(DeliveryInfoActivity.this, message, Toast.LENGTH_SHORT).show();

        // couponCode is the value captured at the last promotion click, so the applied code is the
        // one that was sent and accepted, not whatever the field holds now; a rejected code
        // leaves none applied.
        appliedDiscountCode = code.equals("221") ? couponCode : "";
        this.totalForPayment = totalForPayment;
        this.totalDiscount = totalDiscount;

        // "%,d" groups digits for the default locale, e.g. 1250000 becomes "1,250,000" under an
        // English locale; for "fa" the grouped string is then passed through Utils.formatNumber.
        String price = String.format("%,d", totalForPayment);
        String discount = String.format("%,d", this.totalDiscount);
        String locale = PreferenceClass.getLocale(DeliveryInfoActivity.this);

        if (locale.equals("fa")){
            // The total price and the amount to pay both show the same server total.
            totalPriceText.setText(Utils.formatNumber(price) + " " + getResources().getString(R.string.Currency));
            totalForPaymentText.setText(Utils.formatNumber(price) + " " + getResources().getString(R.string.Currency));
            couponDiscountText.setText(Utils.formatNumber(discount) + " " + getResources().getString(R.string.Currency));
        }  else  {
            totalPriceText.setText(price + " " + getResources().getString(R.string.Currency));
            totalForPaymentText.setText(price + " " + getResources().getString(R.string.Currency));
            couponDiscountText.setText(discount + " " + getResources().getString(R.string.Currency));
        }
    }

    /**
     * Does nothing if no view has focus, because there is then no window token to close the
     * keyboard against.
     */
    public void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the payment button is registered with this listener.
        switch (view.getId()){
            case R.id.delivery_btPayment:
                // -1 is left when the default-time switch is off and no slot has been picked yet,
                // so the user stays on the screen.
                if (deliveryTimeOption == -1) {
                    Toast.makeText(this, getResources().getString(R.string.selectDeliveryTime), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The code is URI-encoded so characters such as spaces or & cannot break the
                // query. For example, customer "12", option 0 and no coupon give
                // ".../payment?customerId=12&deliveryTime=0&discountCode=".
                String url = "https://api.shop.example:8080/payment?customerId=" + PreferenceClass.getCustomerId(this) + "&deliveryTime=" + deliveryTimeOption + "&discountCode=" + Uri.encode(appliedDiscountCode);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // Payment opens in whatever app handles the URL, and this screen closes without
                // waiting for a result.
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_info);

        // Keeps the keyboard closed on entry even though the coupon field can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ImageButton arrowTime = findViewById(R.id.arrowTime);
        ImageButton arrowAddress = findViewById(R.id.arrowAddress);
        TextView toolbarText = findViewById(R.id.toolbar_text);
        ImageButton back = findViewById(R.id.back);

        toolbarText.setText(getResources().getString(R.string.DeliveryInfo));

        String locale = PreferenceClass.getLocale(DeliveryInfoActivity.this);

        // For "fa" the back and row arrows use mirrored icons.
        if (locale.equals("fa")){
            back.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_backspace_right_24dp, null));
            arrowTime.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left_24dp, null));
            arrowAddress.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left_24dp, null));
        }else  {
            back.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_backspace_left_24dp, null));
            arrowTime.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_right_24dp, null));
            arrowAddress.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_right_24dp, null));
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        requestQueue = Volley.newRequestQueue(this);
        requestVolley = new RequestVolley(DeliveryInfoActivity.this,requestQueue);

        // The order-time request is keyed by customer and saved address and tagged "OrderTime".
        Map<String, String> params = new HashMap<>();
        params.put("customerId", PreferenceClass.getCustomerId(this));
        params.put("addressId", PreferenceClass.getAddressId(this));

        String url = "https://api.shop.example:8080/order/orderTime";
        requestVolley.receiveResultWithStatusByPostMethod(url,params,"OrderTime");

        receiverNameText = findViewById(R.id.DeliveryInfo_tvName);
        addressText = findViewById(R.id.DeliveryInfo_tvAddress);
        mobileText = findViewById(R.id.DeliveryInfo_tvMobile);
        totalForPaymentText = findViewById(R.id.tvTotalForPayment);
        paymentButton = findViewById(R.id.delivery_btPayment);
        paymentButton.setOnClickListener(this);

        // Behaves the same as selectAddressButton below: it opens the address list in delivery
        // mode, or NoInternetActivity when offline. onResume then reloads the default address.
        RelativeLayout changeAddressButton = findViewById(R.id.RSelectAddress);
        changeAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (Utils.isConnected(DeliveryInfoActivity.this)){
                    intent = new Intent(DeliveryInfoActivity.this, AddressesListActivity.class);
                    intent.putExtra("DeliveryMode",true);
                    intent.setAction("NewForDelivery");
                }else {
                    intent = new Intent(DeliveryInfoActivity.this, NoInternetActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                startActivity(intent);
            }
        });

        timeText = findViewById(R.id.timeTv);
        dateText = findViewById(R.id.dateTv);

        couponLayout = findViewById(R.id.etCoupon);

        promotionButton = findViewById(R.id.btnGeneratePromotion);
        promotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard();

                // Digits are converted before sending, and the result is kept in couponCode so
                // checkPromotionStatus can record exactly what was sent.
                String str = couponLayout.getEditText().getText().toString().trim();

                couponCode = Utils.convertNumberToEnglish(str);

                Map<String, String> params = new HashMap<>();
                params.put("customerId",PreferenceClass.getCustomerId(DeliveryInfoActivity.this));
                params.put("storeId",PreferenceClass.getStoreId(DeliveryInfoActivity.this));
                params.put("coupon",couponCode);

                String url = "https://api.shop.example:8080/promotion/add";
                // A fresh queue and RequestVolley are made per click and stored in the fields.
                requestQueue = Volley.newRequestQueue(DeliveryInfoActivity.this);
                requestVolley = new RequestVolley(DeliveryInfoActivity.this,requestQueue);
                requestVolley.receiveResultWithStatusByPostMethod(url,params,"Promotion");
            }
        });


        // With no extras both totals keep their default of 0; getInt also returns 0 for a missing
        // key.
        Bundle b = getIntent().getExtras();
        if (getIntent().getExtras() != null) {
            totalForPayment = b.getInt("Extra_TotalForPayment");
            totalDiscount = b.getInt("Extra_TotalDiscount");
        }

        deliveryTimeSwitch = findViewById(R.id.switchMaterial);

        expandableLayout = findViewById(R.id.expandable_layout);

        TextView selectTimeText = findViewById(R.id.selectTimeText);

        RelativeLayout selectTimeLayout = findViewById(R.id.RSelectTime);
        selectTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks before the slots arrive are ignored; the row is also disabled while the
                // default-time switch is on.
                if (availableTimes != null) {

                    CustomTimeDialog customTimeDialog = new CustomTimeDialog(DeliveryInfoActivity.this, availableTimes, minCalendar, maxCalendar, getResources().getString(R.string.tvSelectDeliveryTime), getResources().getString(R.string.select), getResources().getString(R.string.cancel));

                    customTimeDialog.getBtnPositive().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The time and date rows are expanded only once a slot is confirmed.
                            if (!expandableLayout.isExpanded()) { expandableLayout.expand(); }
                            timeText.setText(customTimeDialog.getTime());
                            dateText.setText(customTimeDialog.getDate());
                            deliveryTimeOption = customTimeDialog.getOption();
                            customTimeDialog.dismissDialog();
                        }
                    });

                    customTimeDialog.getBtnNegative().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customTimeDialog.dismissDialog();
                        }
                    });
                    customTimeDialog.showDialog();
                }
            }
        });

        // A ColorStateList uses the first state set that matches, so index 0 (not checked) takes
        // lightGray and index 1 (checked) takes MainAppColor; the activated sets work the same way
        // for the arrow background.
        int[][] checkedStates = new int[][] {
                new int[] { -android.R.attr.state_checked},
                new int[] { android.R.attr.state_checked}
        };

        int[][] activatedStates = new int[][] {
                new int[] { -android.R.attr.state_activated},
                new int[] { android.R.attr.state_activated}
        };

        int[] thumbColor = new int[] {
                ContextCompat.getColor(DeliveryInfoActivity.this, R.color.lightGray),
                ContextCompat.getColor(DeliveryInfoActivity.this, R.color.MainAppColor)
        };

        int[] trackColor = new int[] {
                ContextCompat.getColor(DeliveryInfoActivity.this, R.color.lightGray),
                ContextCompat.getColor(DeliveryInfoActivity.this, R.color.MainAppColor)
        };

        // Sets the initial state before the change listener is attached, so this call does not
        // trigger it; the default is switch on, option 0 and the time row disabled.
        deliveryTimeSwitch.setChecked(true);
        deliveryTimeOption = 0;
        selectTimeLayout.setEnabled(false);

        deliveryTimeSwitch.setThumbTintList(new ColorStateList(checkedStates,thumbColor));
        arrowTime.setBackgroundTintList(new ColorStateList(activatedStates,trackColor));

        // Wraps the arrow's drawable so its tint can be changed later; the listener below retints
        // this same object.
        Drawable drawable = DrawableCompat.wrap(arrowTime.getDrawable());

        deliveryTimeSwitch.setTextColor(ContextCompat.getColor(DeliveryInfoActivity.this, R.color.MainAppColor));
        selectTimeText.setTextColor(ContextCompat.getColor(DeliveryInfoActivity.this, R.color.appGray));
        DrawableCompat.setTint(drawable, ContextCompat.getColor(DeliveryInfoActivity.this, R.color.appGray));

        deliveryTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean status) {
                // On: clears and collapses any picked slot and goes back to option 0. Off: enables
                // the row and sets -1, so payment is blocked until a slot is picked.
                if (status) {
                    if (expandableLayout.isExpanded()) { expandableLayout.collapse(); }
                    deliveryTimeSwitch.setTextColor(ContextCompat.getColor(DeliveryInfoActivity.this, R.color.MainAppColor));
                    selectTimeText.setTextColor(ContextCompat.getColor(DeliveryInfoActivity.this, R.color.appGray));
                    selectTimeLayout.setEnabled(false);
                    DrawableCompat.setTint(drawable, ContextCompat.getColor(DeliveryInfoActivity.this, R.color.appGray));
                    timeText.setText("");
                    dateText.setText("");
                    deliveryTimeOption = 0;
                } else {
                    deliveryTimeSwitch.setTextColor(ContextCompat.getColor(DeliveryInfoActivity.this, R.color.appGray));
                    selectTimeText.setTextColor(ContextCompat.getColor(DeliveryInfoActivity.this, R.color.MainAppColor));
                    selectTimeLayout.setEnabled(true);
                    DrawableCompat.setTint(drawable, ContextCompat.getColor(DeliveryInfoActivity.this, R.color.MainAppColor));
                    // A slot picked earlier and then switched away from is not restored; it must
                    // be picked again.
                    deliveryTimeOption = -1;
                }
            }
        });

        selectAddressButton = findViewById(R.id.selectAddress);

        selectAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (Utils.isConnected(DeliveryInfoActivity.this)){
                    intent = new Intent(DeliveryInfoActivity.this, AddressesListActivity.class);
                    intent.putExtra("DeliveryMode",true);
                    intent.setAction("NewForDelivery");
                }else {
                    intent = new Intent(DeliveryInfoActivity.this, NoInternetActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                startActivity(intent);
            }
        });

        couponDiscountText = findViewById(R.id.DeliveryInfo_tvCouponDiscount);
        totalPriceText = findViewById(R.id.DeliveryInfo_tvTotalPrice);

        // The first display shows the passed-in total with a discount of 0; checkPromotionStatus
        // overwrites all three texts later.
        String price = String.format("%,d", totalForPayment);
        String discount = String.format("%,d", 0);
        locale = PreferenceClass.getLocale(DeliveryInfoActivity.this);

        if (locale.equals("fa")){
            totalPriceText.setText(Utils.formatNumber(price) + " " + getResources().getString(R.string.Currency));
            totalForPaymentText.setText(Utils.formatNumber(price) + " " + getResources().getString(R.string.Currency));
            couponDiscountText.setText(Utils.formatNumber(discount) + " " + getResources().getString(R.string.Currency));
        }  else  {
            totalPriceText.setText(price + " " + getResources().getString(R.string.Currency));
            totalForPaymentText.setText(price + " " + getResources().getString(R.string.Currency));
            couponDiscountText.setText(discount + " " + getResources().getString(R.string.Currency));
        }
    }

    /**
     * The default address is shown on every return, so one chosen in the address list shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // requestVolley always exists here because onCreate assigns it before the first onResume.
        requestVolley.getDefaultAddress(URLs.URL_ADDRESS_FIND + PreferenceClass.getCustomerId(this));
    }

    /**
     * With prevent true the whole address block is hidden and addressModel is not read; otherwise
     * the three texts are filled from it.
     */
    public void refreshDeliveryAddress(AddressModel addressModel, boolean prevent) {

        if (prevent) {
            findViewById(R.id.LAddress).setVisibility(View.GONE);
        }else {
            receiverNameText.setText(addressModel.getReceiverName());
            addressText.setText(addressModel.getAddress());
            mobileText.setText(addressModel.getReceiverCellNum());
        }
    }

    /**
     * The calendars are kept as the bounds for every later time dialog. setChecked fires the
     * switch listener only when the state actually changes. For example, with the switch on from
     * onCreate, quick false turns it off and sets option -1, while quick true leaves it unchanged
     * and keeps option 0.
     */
    public void setTimes(int[] times, boolean quick, Calendar minCalendar, Calendar maxCalendar){

        this.minCalendar = minCalendar;
        this.maxCalendar = maxCalendar;

        timesEnabled = quick;

        deliveryTimeSwitch.setChecked(quick);
        // With quick false the switch is also disabled, so the user cannot turn the default back
        // on and must pick a slot.
        deliveryTimeSwitch.setEnabled(timesEnabled);

        availableTimes = times;

        // The dialog opens at once only when a default time is not allowed and slots exist; its
        // buttons act the same as the ones in the select-time row handler.
        if (availableTimes != null && !quick) {
            CustomTimeDialog customTimeDialog = new CustomTimeDialog(DeliveryInfoActivity.this, availableTimes, minCalendar, maxCalendar, getResources().getString(R.string.tvSelectDeliveryTime), getResources().getString(R.string.select), getResources().getString(R.string.cancel));
            customTimeDialog.getBtnPositive().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!expandableLayout.isExpanded()) { expandableLayout.expand(); }
                    timeText.setText(customTimeDialog.getTime());
                    dateText.setText(customTimeDialog.getDate());
                    deliveryTimeOption = customTimeDialog.getOption();
                    customTimeDialog.dismissDialog();
                }
            });
            customTimeDialog.getBtnNegative().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customTimeDialog.dismissDialog();
                }
            });
            customTimeDialog.showDialog();
        }
    }
}
