/*
 * Shows the customer's shopping lists in a single column and lets the user add a new named list.
 * onCreate builds the toolbar with back, search and cart actions, sets up requestVolley, and
 * starts a GET for the lists with a progress indicator that its progressBarListener hides. The
 * floating button opens a dialog whose save button posts the new list name with the customer id.
 * refreshShoppingList replaces the displayed lists in place, and onResume keeps the shopping-list
 * tab selected and refreshes the cart badge.
 */
package com.DalroVo.YoYo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.DalroVo.YoYo.Adapter.ShoppingListAdapter;
import com.DalroVo.YoYo.Classes.BottomNavigationClass;
import com.DalroVo.YoYo.Classes.CustomDialog;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Interfaces.progressBarListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Models.ShoppingListModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingListActivity extends BaseActivity  {
    ImageView cartIcon;
    TextView cartBadge;
    RecyclerView shoppingRecycler;
    RequestQueue requestQueue;
    RequestVolley requestVolley;
    ShoppingListAdapter shoppingAdapter;
    /**
     * Starts empty; passed both to the adapter and to the GET request, and refilled in place by
     * refreshShoppingList.
     */
    List<ShoppingListModel> shoppingItems;
    FloatingActionButton addButton;
    BottomNavigationView bottomNavigation;
    String cartUrl;


    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_list);

        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(BottomNavigationClass.getOnNavigationItemSelectedListener(this));
        // Marks the shopping-list tab as current; onResume repeats this for when the screen
        // returns to the front.
        bottomNavigation.setSelectedItemId(R.id.navigation_shoppingList);


        TextView header = findViewById(R.id.toolbar_text);
        final ImageButton backButton = findViewById(R.id.back);
        header.setText(getResources().getString(R.string.myShoppingList));
        // The "fa" locale reads right to left, so the back arrow points right there and left
        // otherwise.
        if(PreferenceClass.getLocale(this).equals("fa") )
            backButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_backspace_right_24dp));

        else backButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_backspace_left_24dp));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ImageButton searchButton = findViewById(R.id.toolbar_IbtSearch);
        searchButton.setVisibility(View.VISIBLE);
        final RelativeLayout badgeLayout = findViewById(R.id.badge_layout);
        badgeLayout.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShoppingListActivity.this,SearchActivity.class);
                startActivity(intent);
            }
        });
        cartIcon = findViewById(R.id.toolbar_ibtCart);
        cartBadge = findViewById(R.id.toolbar_cart_badge);
        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShoppingListActivity.this,CartActivity.class);
                startActivity(intent);
            }
        });
        // Built once from the static customer id and the stored store id, then reused by the badge
        // refresh in onResume.
        cartUrl = "https://api.store.example:8080/cart/find/" + MainActivity.customerId + "/"+ PreferenceClass.getStoreId(this);
        requestQueue = Volley.newRequestQueue(this);
        requestVolley = new RequestVolley(this,requestQueue);
        requestQueue.stop();
        requestQueue = Volley.newRequestQueue(this);
        requestVolley = new RequestVolley(this,requestQueue);

        shoppingRecycler = findViewById(R.id.Recycler_ShoppingList);
        // A single column, so each list spans the full width.
        shoppingRecycler.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
        shoppingItems = new ArrayList<>() ;
        shoppingAdapter = new ShoppingListAdapter(this, shoppingItems);
        shoppingRecycler.setAdapter(shoppingAdapter);

        // Lists are looked up by the customer id kept in preferences.
        String url = "https://api.store.example:8080/list/find/" + PreferenceClass.getCustomerId(this);
        final AVLoadingIndicatorView progressIndicator = findViewById(R.id.progressBar);
        progressIndicator.show();
        // Set before the GET so that the indicator shown just above is hidden when requestVolley
        // calls finishProgressBar.
        requestVolley.setmProgressBarListener(new progressBarListener() {
            @Override
            public void finishProgressBar() {
                progressIndicator.hide();
            }
        });
        requestVolley.receiveResultWithStatusByGetMethod(url,shoppingItems,shoppingAdapter,"ShoppingListModel");

        addButton = findViewById(R.id.addSH);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CustomDialog dialog = new CustomDialog(ShoppingListActivity.this,"",getString(R.string.save),getString(R.string.cancel));
                dialog.getBtnPositive().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The name is trimmed first, so a name of only spaces, such as "   ",
                        // becomes "" and is rejected with a toast while the dialog stays open.
                        String listName = dialog.getEditText().trim();
                        if(!listName.equals("") && listName != null) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("listName", listName);
                            params.put("customerId", MainActivity.customerId);
                            String url = "https://api.store.example:8080/list/add";
                            // Posts with the "ShoppingListModel" tag and closes the dialog right
                            // away, without waiting for the reply.
                            requestVolley.receiveResultWithStatusByPostMethod(url, params, "ShoppingListModel");
                            dialog.dismissDialog();
                        }
                        else
                            Toast.makeText(ShoppingListActivity.this,getString(R.string.emptyListName),Toast.LENGTH_SHORT).show();

                    }
                });
                dialog.getBtnNegative().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismissDialog();
                    }
                });
                // The dialog is shown only after both button listeners are set.
                dialog.showDialogWithEditTextAndHeader(getString(R.string.str_add_ShoppingList),null);

            }
        });
    }


    @Override
    protected void onResume() {
        // Runs on every return to the screen, keeping the tab highlighted and the cart badge
        // current.
        bottomNavigation.setSelectedItemId(R.id.navigation_shoppingList);
        requestVolley.setTempCartBadge(cartUrl,cartBadge);
        super.onResume();
    }
    /**
     * Clears and refills shoppingItems instead of replacing it, so the list handed to the adapter
     * in onCreate still holds the data, then notifies the adapter.
     */
    public void refreshShoppingList(List list){
        shoppingItems.clear();
        shoppingItems.addAll(list);
        shoppingAdapter.notifyDataSetChanged();

    }
}
