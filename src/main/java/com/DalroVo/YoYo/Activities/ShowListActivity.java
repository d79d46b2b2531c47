/*
 * Loads one list's products into a list shared with ListAdapter, then lets the user send the whole
 * list to the cart. The list id, customer id and store id form one path suffix that both the load
 * and the add-to-cart request use. setUI switches between the empty view and the recycler and
 * enables the button only when there are items; refreshList replaces the contents in place and
 * then calls setUI.
 */
package com.DalroVo.YoYo.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.Adapter.ListAdapter;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.URLs;
import com.DalroVo.YoYo.Interfaces.progressBarListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.toolbox.Volley;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * One shopping list's products, each removable, and a button that moves them all to the cart.
 */
public class ShowListActivity extends BaseActivity {

    List items = new ArrayList();
    ListAdapter listAdapter;
    RecyclerView listRecycler;
    TextView emptyView;
    Button addToCartButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_list);
        // A missing extra gives list id 0.
        final long listId = getIntent().getLongExtra("listId", 0);

        setToolbar(getIntent().getStringExtra("listName"));

        emptyView = findViewById(R.id.emptyList);
        listRecycler = findViewById(R.id.Recycler_List);
        listRecycler.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new ListAdapter(this, items, listId);
        listRecycler.setAdapter(listAdapter);

        final RequestVolley requestVolley = new RequestVolley(this, Volley.newRequestQueue(this));
        final AVLoadingIndicatorView progressBar = findViewById(R.id.progressBar);
        progressBar.show();
        requestVolley.setmProgressBarListener(new progressBarListener() {
            @Override
            public void finishProgressBar() {
                progressBar.hide();
            }
        });
        // For example, list 5, customer 42 and store 3 give "5/42/3". The customer id here comes
        // from preferences, not from MainActivity.
        final String suffix = listId + "/" + PreferenceClass.getCustomerId(this) + "/" + PreferenceClass.getStoreId(this);
        requestVolley.receiveResultWithStatusByGetMethod(URLs.URL_LIST_SHOW + suffix, items, listAdapter, "ShoppingListView");

        addToCartButton = findViewById(R.id.btAddListToCart);
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the suffix built for the load.
                requestVolley.addListToCart(URLs.URL_LIST_ADDTO_CART + suffix);
            }
        });
    }

    public void setUI(boolean hasItems) {
        emptyView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        listRecycler.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        addToCartButton.setEnabled(hasItems);
    }

    /**
     * Copies into the adapter's own list instead of swapping it, then recomputes the empty state.
     * An empty argument shows the empty view and disables the button.
     */
    public void refreshList(List remainingItems) {
        items.clear();
        items.addAll(remainingItems);
        listAdapter.notifyDataSetChanged();
        setUI(!items.isEmpty());
    }
}
