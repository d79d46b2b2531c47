/*
 * Shows the signed-in customer's account page: name and mobile come from stored preferences, and a
 * balance request goes out through RequestVolley when the screen is created. onCreate must call
 * setContentView before initialView, because initialView and setBalance use views looked up from
 * that layout. Every menu row sends its clicks to one onClick, which usually checks connectivity
 * first and then opens either the chosen screen or NoInternetActivity. The Volley queue is made in
 * onCreate and stopped in onDestroy.
 */
package com.DalroVo.YoYo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.DalroVo.YoYo.Classes.BottomNavigationClass;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.wang.avi.AVLoadingIndicatorView;

public class AccountActivity extends BaseActivity implements View.OnClickListener{
    RequestQueue requestQueue;

    /**
     * Most actions have two views that onClick sends to the same screen, a menu row ("ac_" ids)
     * and a layout block ("LL" ids), for example ac_order and LLOrderHistory.
     */
    LinearLayout editButton, orderButton, addressButton, listsButton, favButton, bankCartButton, exitButton,
            languageButton, shareButton, aboutUsButton, contactUsButton,orderHistoryLayout,myAddressesLayout,shoppingListLayout,
            favoritesLayout,bankInfoLayout,editInfoButton;
    BottomNavigationView bottomNavigation;
    TextView fullNameView,mobileView,balanceView;
    AVLoadingIndicatorView progressBar;

    /**
     * Must run after setContentView, or each lookup returns null and the setOnClickListener calls
     * throw; balanceView gets no listener, so its clicks never reach onClick.
     */
    public void initialView(){
        progressBar = findViewById(R.id.prgBar);
        editButton = findViewById(R.id.ac_edit);
        editButton.setOnClickListener(this);
        orderButton = findViewById(R.id.ac_order);
        orderButton.setOnClickListener(this);
        addressButton = findViewById(R.id.ac_address);
        addressButton.setOnClickListener(this);
        listsButton = findViewById(R.id.ac_Lists);
        listsButton.setOnClickListener(this);
        favButton = findViewById(R.id.ac_fav);
        favButton.setOnClickListener(this);
        bankCartButton = findViewById(R.id.ac_bankCart);
        bankCartButton.setOnClickListener(this);
        exitButton = findViewById(R.id.ac_exit);
        exitButton.setOnClickListener(this);
        languageButton = findViewById(R.id.ac_language);
        languageButton.setOnClickListener(this);
        editInfoButton = findViewById(R.id.ac_editInfo);
        editInfoButton.setOnClickListener(this);
        shareButton = findViewById(R.id.ac_Share);
        shareButton.setOnClickListener(this);
        aboutUsButton = findViewById(R.id.ac_AboutUs);
        aboutUsButton.setOnClickListener(this);
        contactUsButton = findViewById(R.id.ac_contactUs);
        contactUsButton.setOnClickListener(this);
        orderHistoryLayout = findViewById(R.id.LLOrderHistory);
        orderHistoryLayout.setOnClickListener(this);
        myAddressesLayout= findViewById(R.id.LLMyAddresses);
        myAddressesLayout.setOnClickListener(this);
        shoppingListLayout = findViewById(R.id.LLShoppingList);
        shoppingListLayout.setOnClickListener(this);
        favoritesLayout = findViewById(R.id.LLFavorites);
        favoritesLayout.setOnClickListener(this);
        bankInfoLayout = findViewById(R.id.LLBankInfo);
        bankInfoLayout.setOnClickListener(this);
        balanceView = findViewById(R.id.balance);
    }

    /**
     * Swaps the loading indicator for the balance text, so the indicator shows until this is
     * called; needs initialView to have run. For example, 12500 becomes "12500", and only in the
     * "fa" locale is that string passed through Utils.formatNumber before display.
     */
    public void setBalance(long balance){
        progressBar.setVisibility(View.GONE);
        balanceView.setVisibility(View.VISIBLE);
        String balanceText = String.valueOf(balance);
        balanceText = PreferenceClass.getLocale(this).equals("fa") ? Utils.formatNumber(balanceText) : balanceText;
        balanceView.setText(balanceText);

    }

    /**
     * Toggles between two languages: a stored locale of "fa" switches to "en", and any other value
     * switches to "fa". When offline, the language is left unchanged and NoInternetActivity opens
     * over this screen.
     */
    public void setLanguage(){

        Intent intent;
        if (Utils.isConnected(this)) {
            Utils utils = new Utils(this);
            if (PreferenceClass.getLocale(this).equals("fa"))
                utils.setApplicationLanguage("en");
            else
                utils.setApplicationLanguage("fa");

            // This activity is finished and MainActivity is started in a new, cleared task, so
            // every screen is rebuilt under the new language rather than left in the old one.
            finish();
            intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent = new Intent(this, NoInternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);

    }

    @Override
    public void onClick(View view) {
        // Every case that reaches break assigns i; the language and default cases return early, so
        // startActivity at the end runs only with a built intent.
        Intent i;
        switch (view.getId()) {
            case R.id.ac_exit:
                // Logging out needs a connection: offline, the logged-in flag is left true and
                // only NoInternetActivity opens.
                if (Utils.isConnected(AccountActivity.this)) {
                    finish();
                    PreferenceClass.setUserLoggedIn(AccountActivity.this, false);
                    // NEW_TASK with CLEAR_TASK empties the task, so pressing back from
                    // LoginActivity cannot return to account screens.
                    i = new Intent(this, LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    i = new Intent(this, NoInternetActivity.class);
                    // SINGLE_TOP with CLEAR_TOP reuses a NoInternetActivity already in the stack
                    // and drops the screens above it, instead of stacking another copy.
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;
            case R.id.ac_edit:
            case R.id.ac_editInfo:
                if (Utils.isConnected(AccountActivity.this)) {
                    i = new Intent(this, EditCustomerInfo.class);
                } else {
                    i = new Intent(this, NoInternetActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;
            case R.id.ac_Lists:
            case R.id.LLShoppingList:
                if (Utils.isConnected(AccountActivity.this)) {
                    i = new Intent(this, ShoppingListActivity.class);
                } else {
                    i = new Intent(this, NoInternetActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;
            case R.id.ac_order:
            case R.id.LLOrderHistory:
                if (Utils.isConnected(AccountActivity.this)) {
                    i = new Intent(this, OrderHistory.class);
                } else {
                    i = new Intent(this, NoInternetActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;
            case R.id.ac_address:
            case R.id.LLMyAddresses:
                if (Utils.isConnected(AccountActivity.this)) {
                    i = new Intent(this, AddressesListActivity.class);
                } else {
                    i = new Intent(this, NoInternetActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;
            case R.id.ac_bankCart:
            case R.id.LLBankInfo:
                if (Utils.isConnected(AccountActivity.this)) {
                    i = new Intent(this, CreditCardActivity.class);
                } else {
                    i = new Intent(this, NoInternetActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;
            case R.id.ac_fav:
            case R.id.LLFavorites:
                if (Utils.isConnected(AccountActivity.this)) {
                    i = new Intent(this, FavoriteActivity.class);
                } else {
                    i = new Intent(this, NoInternetActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;
            case R.id.ac_language:
                setLanguage();
                return;
            // Sharing skips the connectivity check; the chooser offers plain-text apps the
            // resource text followed by the site address on a new line, with the address also as
            // subject.
            case R.id.ac_Share:
                String shareBody = getResources().getString(R.string.share_body);
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "https://www.shop.example");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody + "\nhttps://www.shop.example");
                i = Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using));
                break;
            case R.id.ac_AboutUs:
                if (Utils.isConnected(AccountActivity.this)) {
                    i = new Intent(this, AboutUsActivity.class);
                } else {
                    i = new Intent(this, NoInternetActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;
            case R.id.ac_contactUs:
                if (Utils.isConnected(AccountActivity.this)) {
                    i = new Intent(this, ContactUsActivity.class);
                } else {
                    i = new Intent(this, NoInternetActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                break;
            // Views not matched above, such as balanceView, start nothing.
            default:
                return;
        }
        startActivity(i);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any request; RequestVolley below sends on this queue, and onDestroy stops
        // it.
        requestQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.activity_account);
        initialView();

        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(
                BottomNavigationClass.getOnNavigationItemSelectedListener(AccountActivity.this));
        // Highlights the account tab; the library also notifies the listener set just above.
        bottomNavigation.setSelectedItemId(R.id.navigation_account);

        TextView txt_title_toolbar = findViewById(R.id.toolbar_text);
        ImageButton back = findViewById(R.id.back);
        txt_title_toolbar.setText(getResources().getString(R.string.account));
        // In the "fa" locale the back arrow points right, otherwise left.
        if (PreferenceClass.getLocale(this).equals("fa"))
            back.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_backspace_right_24dp, null));
        else
            back.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_backspace_left_24dp, null));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        RequestVolley requestVolley = new RequestVolley(this,requestQueue);
        // The balance is requested once per creation, not on resume; the customer id is read from
        // preferences.
        String balanceUrl = "https://backend.shop.example:8080/giftCard/find/" + PreferenceClass.getCustomerId(this);
        requestVolley.getBalance(balanceUrl);


        fullNameView = findViewById(R.id.tvFullName);
        mobileView = findViewById(R.id.tvMobile);
        // The first and last names are joined with one space; the mobile number is formatted only
        // for "fa", as in setBalance.
        fullNameView.setText(PreferenceClass.getFirstname(this) + " " + PreferenceClass.getLastname(this));
        String mobile = PreferenceClass.getMobile(this);
        if(PreferenceClass.getLocale(this).equals("fa"))
            mobileView.setText(Utils.formatNumber(mobile));
        else
            mobileView.setText(mobile);




    }

    @Override
    protected void onResume() {
        // Coming back to this screen re-marks the account tab as selected, since other screens may
        // have changed the shared navigation selection.
        bottomNavigation.setSelectedItemId(R.id.navigation_account);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still waiting are not processed
        // after the activity is gone.
        requestQueue.stop();
        super.onDestroy();
    }
}
