/*
 * Shows a two-column grid of products loaded from a product endpoint, under a toolbar with back,
 * search and cart actions and a cart badge. onCreate wires the views, builds one Volley queue
 * wrapped in requestVolley, and starts the product request with the list and adapter behind the
 * grid. The cart badge is refreshed through the same requestVolley each time the screen resumes
 * and whenever refreshBadge is called through refreshBadgeListener. The queue created in onCreate
 * is stopped in onDestroy.
 */
package com.DalroVo.YoYo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.DalroVo.YoYo.Adapter.ProductListAdapter;
import com.DalroVo.YoYo.Classes.BottomNavigationClass;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Interfaces.refreshBadgeListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Models.InventoryProductsModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

public class ProductList extends BaseActivity implements refreshBadgeListener {

    BottomNavigationView bottomNavigation;
    TextView cartBadge;
    ImageView cartIcon;
    RecyclerView productRecyclerView;
    RequestQueue requestQueue;
    RequestVolley requestVolley;

    /**
     * Starts empty and is passed both to the adapter and to the product request.
     */
    List<InventoryProductsModel> inventoryProducts;
    ProductListAdapter productListAdapter;

    String cartUrl;
    /**
     * Default source for the grid; replaced in onCreate when the launching intent carries extras.
     */
    String productsUrl = "https://api.store.example:8080/product/allWithImage";


    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_product);

        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(BottomNavigationClass.getOnNavigationItemSelectedListener(this));
        // Item 0 is made uncheckable so no tab shows as selected on this screen; onResume repeats
        // this for when the activity returns to the front.
        bottomNavigation.getMenu().getItem(0).setCheckable(false);

        TextView header = findViewById(R.id.toolbar_text);
        final ImageButton backButton = findViewById(R.id.back);
        header.setText(getResources().getString(R.string.showProducts));
        // The "fa" locale reads right to left, so the back arrow points right there and left
        // otherwise.
        if(PreferenceClass.getLocale(this).equals("fa") )
        backButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_keyboard_backspace_right_24dp,null));
        else backButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_keyboard_backspace_left_24dp,null));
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
                Intent intent = new Intent(ProductList.this,SearchActivity.class);
                startActivity(intent);
            }
        });
        cartIcon = findViewById(R.id.toolbar_ibtCart);
        cartBadge = findViewById(R.id.toolbar_cart_badge);
        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductList.this,CartActivity.class);
                startActivity(intent);
            }
        });
        // Built once from the static customer id and the stored store id; onResume and
        // refreshBadge both reuse it.
        cartUrl = "https://api.store.example:8080/cart/find/" + MainActivity.customerId + "/"+ PreferenceClass.getStoreId(this);
        requestQueue = Volley.newRequestQueue(this);
        requestVolley = new RequestVolley(this,requestQueue);


        productRecyclerView = findViewById(R.id.Recycler_ProductList);
        // Two columns whose cells may differ in height, laid out top to bottom.
        productRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        inventoryProducts = new ArrayList<>();
        productListAdapter = new ProductListAdapter(ProductList.this , inventoryProducts);
        productRecyclerView.setAdapter(productListAdapter);
        // When any extras bundle is present, the "apiProducts" string from it becomes the source
        // URL, so the launching screen chooses which product query fills the grid.
        if(getIntent().getExtras() != null) {
            productsUrl = getIntent().getExtras().getString("apiProducts");
        }

        // Runs after the adapter is attached and the URL is settled; the "ProductsModel" tag is
        // passed along with the list and adapter.
        requestVolley.getJsonRequest(productsUrl,inventoryProducts,productListAdapter,"ProductsModel");
    }

    @Override
    protected void onResume() {
        bottomNavigation.getMenu().getItem(0).setCheckable(false);
        // Runs on every return to the screen, so cart changes made on other screens reach the
        // badge.
        requestVolley.setTempCartBadge(cartUrl,cartBadge);
        super.onResume();
    }

    @Override
    public void refreshBadge() {
        // Lets code holding this activity as a refreshBadgeListener trigger the same badge refresh
        // outside onResume.
        requestVolley.setTempCartBadge(cartUrl,cartBadge);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue before the activity is torn down.
        requestQueue.stop();
        super.onDestroy();
    }
}
