/*
 * Lists the active categories in a three-column grid, with toolbar shortcuts to search and to the
 * cart. onCreate builds one RequestQueue and one RequestVolley, shows the progress indicator and
 * asks RequestVolley to fill categoryList through mAdapter from the active-category address; the
 * listener hides the indicator. The cart lookup address built in onCreate is used only in
 * onResume, to refresh the cart badge each time the screen comes back to the foreground. onDestroy
 * stops the queue.
 */
package com.DalroVo.YoYo.Activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.DalroVo.YoYo.Adapter.CategoryListAdapter;
import com.DalroVo.YoYo.Classes.BottomNavigationClass;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Interfaces.progressBarListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Models.CategoryModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class CategoryListActivity extends BaseActivity {

    CategoryListAdapter mAdapter;
    List<CategoryModel> categoryList;
    ImageView tempCart;
    TextView badge;
    String url;
    RequestQueue queue;
    RequestVolley requestVolley;
    BottomNavigationView navigation;
    AVLoadingIndicatorView mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);

        navigation = findViewById(R.id.navigation);
        // Tab taps go to the shared listener from BottomNavigationClass, and the categories tab is
        // then marked as selected for this screen.
        navigation.setOnNavigationItemSelectedListener(BottomNavigationClass.getOnNavigationItemSelectedListener(CategoryListActivity.this));
        navigation.setSelectedItemId(R.id.navigation_categoryList);

        final TextView toolbarTitle = findViewById(R.id.toolbar_text);
        ImageButton back = findViewById(R.id.back);
        toolbarTitle.setText(getResources().getString(R.string.showCategories));

        // The same direction rule as in CartActivity applies: fa gets the right-pointing arrow and
        // other locales get the left one.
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

                CategoryListActivity.this.finish();
            }
        });


        //---- SEARCH ICON ----
        ImageButton searchBt = findViewById(R.id.toolbar_IbtSearch);
        // Both toolbar extras are made visible here; the search button opens SearchActivity and
        // the cart icon opens CartActivity.
        searchBt.setVisibility(View.VISIBLE);

        //---- BADGE CART ITEM ----
        final RelativeLayout badgeLayout = findViewById(R.id.badge_layout);
        badgeLayout.setVisibility(View.VISIBLE);

        searchBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryListActivity.this, SearchActivity.class);
                startActivity(intent);

            }
        });


        tempCart = findViewById(R.id.toolbar_ibtCart);
        badge = findViewById(R.id.toolbar_cart_badge);

        tempCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(CategoryListActivity.this, CartActivity.class);
                startActivity(intent);

            }
        });

        // This is the same cart lookup address that CartActivity builds, and here it is used only
        // to update the badge in onResume.
        url = "https://shop-backend.example:8080/cart/find/" + MainActivity.customerId + "/" + PreferenceClass.getStoreId(this);

        // Instantiate the RequestQueue.
        queue = Volley.newRequestQueue(this);
        requestVolley = new RequestVolley(this, queue);

        RecyclerView recyclerView = findViewById(R.id.Recycler_CategoryList);
        // Three spans lay the categories out three to a row.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        categoryList = new ArrayList<>();
        mAdapter = new CategoryListAdapter(CategoryListActivity.this, categoryList);
        recyclerView.setAdapter(mAdapter);

        mProgressBar = findViewById(R.id.progressBar);
        mProgressBar.show();
        requestVolley.setmProgressBarListener(new progressBarListener() {
            @Override
            public void finishProgressBar() {
                mProgressBar.hide();
            }
        });

        // Categories are fetched once, in onCreate, while the badge is refreshed on every resume.
        String server_url = "https://shop-backend.example:8080/category/allActive";
        requestVolley.getJsonRequest(server_url, categoryList, mAdapter, "CategoryModel");

    }

    @Override
    protected void onResume() {
        // The tab is selected again on resume so the bar stays in step after the user returns from
        // another screen, and the badge request is issued before super.onResume.
        navigation.setSelectedItemId(R.id.navigation_categoryList);
        requestVolley.setTempCartBadge(url, badge);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue created in onCreate, so its dispatchers send no further requests once
        // the activity is destroyed.
        queue.stop();
        super.onDestroy();
    }
}
