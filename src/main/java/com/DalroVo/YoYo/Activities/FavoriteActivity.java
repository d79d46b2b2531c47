/*
 * Shows the customer's favourite products for the current store as a one-column list. onCreate
 * builds the request URL from the stored customer and store ids, shows a loading indicator and
 * asks RequestVolley for the list. It passes RequestVolley the same list and adapter that the
 * RecyclerView uses. refreshFavorite replaces that list's contents in place, and
 * CheckProductInFavoriteList turns a status code into a message.
 */
package com.DalroVo.YoYo.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.DalroVo.YoYo.Adapter.FavoriteAdapter;
import com.DalroVo.YoYo.Classes.BottomNavigationClass;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Interfaces.progressBarListener;
import com.DalroVo.YoYo.Interfaces.refreshFavoriteListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Models.InventoryProductsModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends BaseActivity implements refreshFavoriteListener {
    RecyclerView recyclerFavorite;
    private List<InventoryProductsModel> favProductList;
    RequestQueue mRequestQueue;
    RequestVolley requestVolley;
    private FavoriteAdapter mAdapter;
    BottomNavigationView bottomNavigation;
    String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        // Both ids are read once, so customer 12 and store 3 give a path ending in /fav/find/12/3.
        mUrl = "https://backend.shop.example:8080/fav/find/" + PreferenceClass.getCustomerId(this) + "/" + PreferenceClass.getStoreId(this);

        bottomNavigation = findViewById(R.id.navigation);
        // The listener is set before the favourites item is selected, so that selection also
        // reaches the listener.
        bottomNavigation.setOnNavigationItemSelectedListener(BottomNavigationClass.getOnNavigationItemSelectedListener(FavoriteActivity.this));
        bottomNavigation.setSelectedItemId(R.id.navigation_fav);

        TextView title = findViewById(R.id.toolbar_text);
        ImageButton backImage = findViewById(R.id.back);

        title.setText(getResources().getString(R.string.FavList));
        if (PreferenceClass.getLocale(this).equals("fa")) {
            backImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_backspace_right_24dp, null));
        } else {
            backImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_backspace_left_24dp, null));
        }
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavoriteActivity.this.finish();
            }
        });

        mRequestQueue = Volley.newRequestQueue(this);
        requestVolley = new RequestVolley(this, mRequestQueue);
        recyclerFavorite = findViewById(R.id.Recycler_Favorite);
        // A staggered grid with one span lays the items out as a single vertical column.
        recyclerFavorite.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        favProductList = new ArrayList<>();
        // The adapter keeps this list instance, so the list must be changed in place rather than
        // replaced.
        mAdapter = new FavoriteAdapter(FavoriteActivity.this, favProductList);
        recyclerFavorite.setAdapter(mAdapter);
        final AVLoadingIndicatorView progressBar = findViewById(R.id.progressBar);
        progressBar.show();
        // Hides the indicator when RequestVolley calls finishProgressBar.
        requestVolley.setmProgressBarListener(new progressBarListener() {
            @Override
            public void finishProgressBar() {
                progressBar.hide();
            }
        });
        requestVolley.receiveResultWithStatusByGetMethod(mUrl, favProductList, mAdapter, "FavoritesModel");
    }

    @Override
    public void refreshFavorite(List listReceived) {
        favProductList.clear();
        favProductList.addAll(listReceived);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void CheckProductInFavoriteList(String status) {
        // Only status 21 shows a message; every other status is ignored.
        switch (status) {
            case "21":
                Toast.makeText(this, getResources().getString(R.string.Er21), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Marks the favourites tab again each time the screen comes back to the foreground.
        bottomNavigation.setSelectedItemId(R.id.navigation_fav);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue created in onCreate so its dispatcher threads end with the activity.
        mRequestQueue.stop();
        super.onDestroy();
    }
}
