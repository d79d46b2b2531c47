/*
 * Builds one category's page from the EXTRA_CategoryId extra: a vertical sub-category list whose
 * backing list is refilled in place, and a layout of product albums. onCreate wires the toolbar's
 * search and cart, then calls showCategoryAlbum, which posts the category, customer and store to
 * the category-home URL; setCategoryHomePage takes the resulting lists and rebuilds the page. The
 * customer id is MainActivity's static field, so it holds a value only after MainActivity.onCreate
 * has run in the same process; the store id always comes from preferences. The cart badge reloads
 * on every resume.
 */
package com.DalroVo.YoYo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.Adapter.SubCategoryListAdapter;
import com.DalroVo.YoYo.Classes.BottomNavigationClass;
import com.DalroVo.YoYo.Classes.CreateProductsAlbum;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.URLs;
import com.DalroVo.YoYo.Interfaces.progressBarListener;
import com.DalroVo.YoYo.Interfaces.refreshBadgeListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A category's page: its sub-categories and its new, popular and best-selling albums.
 */
public class SubCategoryList extends BaseActivity implements refreshBadgeListener {

    BottomNavigationView bottomNavigation;
    LinearLayout albumsLayout;
    TextView cartBadge;
    RequestVolley requestVolley;
    CreateProductsAlbum createProductsAlbum;
    List subCategories = new ArrayList();
    SubCategoryListAdapter subCategoryAdapter;
    String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category_list);
        categoryId = getIntent().getStringExtra("EXTRA_CategoryId");

        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(BottomNavigationClass.getOnNavigationItemSelectedListener(this));
        // The tab is marked once here, whereas MainActivity re-marks its tab on every resume.
        bottomNavigation.getMenu().findItem(R.id.navigation_categoryList).setChecked(true);

        setToolbar(getIntent().getStringExtra("categoryName"));
        ImageButton searchButton = findViewById(R.id.toolbar_IbtSearch);
        // Search and the cart badge layout are switched to visible here before being wired.
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SubCategoryList.this, SearchActivity.class));
            }
        });
        RelativeLayout badgeLayout = findViewById(R.id.badge_layout);
        badgeLayout.setVisibility(View.VISIBLE);
        cartBadge = findViewById(R.id.toolbar_cart_badge);
        findViewById(R.id.toolbar_ibtCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SubCategoryList.this, CartActivity.class));
            }
        });

        RecyclerView subCategoryRecycler = findViewById(R.id.Recycler_SubCategory);
        subCategoryRecycler.setLayoutManager(new LinearLayoutManager(this));
        subCategoryAdapter = new SubCategoryListAdapter(this, subCategories);
        subCategoryRecycler.setAdapter(subCategoryAdapter);
        albumsLayout = findViewById(R.id.mainLL);

        requestVolley = new RequestVolley(this, Volley.newRequestQueue(this));
        createProductsAlbum = new CreateProductsAlbum(this);
        final AVLoadingIndicatorView progressBar = findViewById(R.id.progressBar);
        progressBar.show();
        // The spinner is shown once and hidden only through this listener; setCategoryHomePage
        // never hides it.
        requestVolley.setmProgressBarListener(new progressBarListener() {
            @Override
            public void finishProgressBar() {
                progressBar.hide();
            }
        });
        showCategoryAlbum();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBadge();
    }

    public void setCategoryHomePage(ArrayList subCategoriesList, ArrayList newProductsList, ArrayList popularProductsList,
                                    ArrayList mostSoldProductsList) {
        // The list is refilled in place so the adapter keeps drawing the same instance.
        subCategories.clear();
        subCategories.addAll(subCategoriesList);
        subCategoryAdapter.notifyDataSetChanged();

        // The order is category, store, customer; for example, category 7, store 3 and customer 42
        // give "7/3/42". Calling removeAllViews keeps a reload from stacking a second set of
        // albums.
        String suffix = categoryId + "/" + PreferenceClass.getStoreId(this) + "/" + MainActivity.customerId;
        albumsLayout.removeAllViews();
        createProductsAlbum.setProductsAlbum(URLs.URL_CATEGORY_NEW + suffix, getString(R.string.album_new), albumsLayout, newProductsList);
        createProductsAlbum.setProductsAlbum(URLs.URL_CATEGORY_POPULAR + suffix, getString(R.string.album_popular), albumsLayout, popularProductsList);
        createProductsAlbum.setProductsAlbum(URLs.URL_CATEGORY_MOST_SOLD + suffix, getString(R.string.album_mostSold), albumsLayout, mostSoldProductsList);
    }

    /**
     * Loads the page again, so the albums show the cart counts after an inline change.
     */
    public void showCategoryAlbum() {
        Map<String, String> params = new HashMap<>();
        // These are the same three ids as the album suffix, sent as request parameters rather than
        // in the path.
        params.put("categoryId", categoryId);
        params.put("customerId", MainActivity.customerId);
        params.put("storeId", PreferenceClass.getStoreId(this));
        requestVolley.getCategoryHomeInfo(URLs.URL_CATEGORY_HOME, params);
    }

    @Override
    public void refreshBadge() {
        // The path is customer then store, the reverse of the album suffix's store then customer.
        requestVolley.setTempCartBadge(URLs.URL_CART_SHOW_BYCUSTOMER_ID + MainActivity.customerId + "/" + PreferenceClass.getStoreId(this), cartBadge);
    }
}
