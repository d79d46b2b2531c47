/*
 * Gates the app on the stored login flag, then builds the home screen: two horizontal lists whose
 * backing lists are refilled in place, a layout that receives one product album per section, and
 * one Volley queue for this activity. onCreate starts the home request through
 * CreateProductsAlbum, and setHomePage takes the resulting lists and rebuilds the page from
 * scratch. The static customerId is written here and read by other screens' URLs, so it holds a
 * value only after this onCreate has passed the login check in the same process. The cart badge is
 * reloaded on every resume and after an address change.
 */
package com.DalroVo.YoYo.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.Adapter.CategoryListAdapter;
import com.DalroVo.YoYo.Adapter.MainActivityAddressAdapter;
import com.DalroVo.YoYo.Classes.BottomNavigationClass;
import com.DalroVo.YoYo.Classes.CreateProductsAlbum;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.URLs;
import com.DalroVo.YoYo.Interfaces.refreshBadgeListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Models.AddressModel;
import com.DalroVo.YoYo.Models.CategoryModel;
import com.DalroVo.YoYo.Models.InventoryProductsModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher. Nobody logged in: the login screen. Otherwise the home page: the address chips,
 * the categories and the product albums of /home, with search, cart and bottom navigation.
 */
public class MainActivity extends BaseActivity implements refreshBadgeListener {

    /**
     * The logged-in customer, read by the other screens' requests.
     */
    public static String customerId;

    BottomNavigationView bottomNavigation;
    AVLoadingIndicatorView progressBar;
    LinearLayout albumsLayout;
    TextView cartBadge;
    RequestVolley requestVolley;
    CreateProductsAlbum createProductsAlbum;

    /**
     * Both lists are the same instances the adapters are built with. Refreshes clear and refill
     * them rather than reassigning them, because a new list would leave the adapters drawing the
     * old data.
     */
    List<AddressModel> addresses = new ArrayList<>();
    List<CategoryModel> categories = new ArrayList<>();
    MainActivityAddressAdapter addressAdapter;
    CategoryListAdapter categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check comes before setContentView. Calling finish() inside onCreate makes the
        // system skip onStart and onResume, so the return keeps onResume from touching views that
        // were never looked up.
        if (!PreferenceClass.getUserLoggedIn(this)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // It is stored before any request is built, because refreshBadge and setHomePage put it
        // into their URLs.
        customerId = PreferenceClass.getCustomerId(this);
        setContentView(R.layout.activity_main);

        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(BottomNavigationClass.getOnNavigationItemSelectedListener(this));
        progressBar = findViewById(R.id.progressBar);
        albumsLayout = findViewById(R.id.mainLL);
        cartBadge = findViewById(R.id.toolbar_cart_badge);

        findViewById(R.id.searchBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
        });
        setSearchAction(findViewById(R.id.mainSpeechToText), "SpeechToText");
        setSearchAction(findViewById(R.id.mainBarcodeScanner), "Barcode");
        findViewById(R.id.toolbar_ibtCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CartActivity.class));
            }
        });

        RecyclerView addressRecycler = findViewById(R.id.Recycler_Address);
        addressRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        addressAdapter = new MainActivityAddressAdapter(this, addresses);
        addressRecycler.setAdapter(addressAdapter);

        RecyclerView categoryRecycler = findViewById(R.id.Recycler_CategoryList);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new CategoryListAdapter(this, categories);
        categoryRecycler.setAdapter(categoryAdapter);

        // CreateProductsAlbum is handed this queue on every load, and refreshBadge reuses it.
        requestVolley = new RequestVolley(this, Volley.newRequestQueue(this));
        createProductsAlbum = new CreateProductsAlbum(this);
        showProgress();
        createProductsAlbum.setAllProductAlbum(requestVolley);
    }

    /**
     * Opens the search screen with an action it handles itself: "SpeechToText" or "Barcode".
     */
    private void setSearchAction(ImageButton button, final String action) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                intent.setAction(action);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Home is marked as the selected tab each time the screen comes back to the front, and the
        // badge is reloaded so cart changes made on other screens show here.
        bottomNavigation.getMenu().findItem(R.id.navigation_home).setChecked(true);
        refreshBadge();
    }

    /**
     * Rebuilds the whole page from one home response: the addresses and categories replace the
     * list contents, and every album is recreated. Calling removeAllViews first means a reload
     * through showProductAlbum replaces the albums instead of stacking a second set below the
     * first.
     */
    public void setHomePage(ArrayList<AddressModel> addressList, ArrayList<InventoryProductsModel> promotionList,
                            ArrayList<InventoryProductsModel> newProductsList, ArrayList<InventoryProductsModel> popularProductsList,
                            ArrayList<InventoryProductsModel> mostSoldProductsList, ArrayList<InventoryProductsModel> recommendedProductsList,
                            ArrayList<InventoryProductsModel> beverageList, ArrayList<InventoryProductsModel> dairyList,
                            ArrayList<InventoryProductsModel> tobaccoList, ArrayList<InventoryProductsModel> cookingList,
                            ArrayList<InventoryProductsModel> beautyList, ArrayList<CategoryModel> categoryList) {
        progressBar.hide();
        refreshAddress(addressList);
        categories.clear();
        categories.addAll(categoryList);
        categoryAdapter.notifyDataSetChanged();

        // The lists of the store the default address belongs to, stored just before this call.
        String suffix = PreferenceClass.getStoreId(this) + "/" + customerId;
        albumsLayout.removeAllViews();
        // Albums appear in call order: the five store-wide lists, then the five category lists.
        // Each URL ends with the suffix; for example, store 3 and customer 42 give "3/42".
        addAlbum(URLs.URL_PROMOTION + suffix, R.string.album_promotion, promotionList);
        addAlbum(URLs.URL_LATESTPRODUCTS + suffix, R.string.album_new, newProductsList);
        addAlbum(URLs.URL_MOSTVIEWEDPRODUCTS + suffix, R.string.album_popular, popularProductsList);
        addAlbum(URLs.URL_MOSTSOLD + suffix, R.string.album_mostSold, mostSoldProductsList);
        addAlbum(URLs.URL_RECOMMENDEDPRODUCTS + suffix, R.string.album_recommended, recommendedProductsList);
        addCategoryAlbum(R.string.album_beverages, beverageList, suffix);
        addCategoryAlbum(R.string.album_dairy, dairyList, suffix);
        addCategoryAlbum(R.string.album_tobacco, tobaccoList, suffix);
        addCategoryAlbum(R.string.album_cooking, cookingList, suffix);
        addCategoryAlbum(R.string.album_beauty, beautyList, suffix);
    }

    private void addAlbum(String apiProducts, int title, List<InventoryProductsModel> products) {
        createProductsAlbum.setProductsAlbum(apiProducts, getString(title), albumsLayout, products);
    }

    /**
     * A category's album shows all of that category, named by its products' category.
     */
    private void addCategoryAlbum(int title, List<InventoryProductsModel> products, String suffix) {
        // An empty list has no product to read a category id from, so its album gets a null URL.
        // Otherwise, a first product of category 7 with suffix "3/42" gives
        // URL_SHOWPRODUCTS_BY_CATEGORY_ID + "7/3/42".
        String apiProducts = products.isEmpty() ? null
                : URLs.URL_SHOWPRODUCTS_BY_CATEGORY_ID + products.get(0).getCategoryId() + "/" + suffix;
        addAlbum(apiProducts, title, products);
    }

    /**
     * The raw List is copied element by element into the adapter's list, so it must hold
     * AddressModel objects.
     */
    public void refreshAddress(List addressList) {
        addresses.clear();
        addresses.addAll(addressList);
        addressAdapter.notifyDataSetChanged();
    }

    /**
     * After the default address changed, its store's products and cart take the home page.
     */
    public void CheckAddressStatus(String status, String defaultStoreId) {
        // The reload and the badge both read the store id from preferences, so the stored id must
        // already belong to the new store when this runs.
        showProductAlbum();
        refreshBadge();
    }

    public void showProgress() {
        progressBar.show();
    }

    /**
     * Reloads the home page, so the albums show the cart counts after an inline change.
     */
    public void showProductAlbum() {
        // Unlike the first load in onCreate, this reload shows no spinner.
        createProductsAlbum.setAllProductAlbum(requestVolley);
    }

    @Override
    public void refreshBadge() {
        // The path is customer then store; for example, customer 42 at store 3 gives
        // URL_CART_SHOW_BYCUSTOMER_ID + "42/3". RequestVolley fills the badge view.
        requestVolley.setTempCartBadge(URLs.URL_CART_SHOW_BYCUSTOMER_ID + customerId + "/" + PreferenceClass.getStoreId(this), cartBadge);
    }
}
