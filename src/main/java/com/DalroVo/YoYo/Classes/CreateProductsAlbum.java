/*
 * Builds the home page's horizontal product rows in code and appends them to a given LinearLayout.
 * Each row consists of a header with a title and a show-all button, a horizontal RecyclerView, and
 * a spacer view. The show-all button opens the product list for the row's API when connected and
 * the offline screen otherwise. setProductsAlbum renders a list the caller already has, while
 * setProductsAlbumPrevious fetches its own list and adds the row only once the adapter reports a
 * change. setAllProductAlbum sends the home request with the stored customer and store ids.
 */
package com.DalroVo.YoYo.Classes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.Activities.NoInternetActivity;
import com.DalroVo.YoYo.Activities.ProductList;
import com.DalroVo.YoYo.Adapter.ProductListAdapter;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateProductsAlbum {

    /**
     * startActivity is called on this context without FLAG_ACTIVITY_NEW_TASK, so it needs to be an
     * Activity context for the show-all buttons to open anything.
     */
    Context context;

    public CreateProductsAlbum(Context context) {
        this.context = context;

    }

    /**
     * This only builds the two parameters from stored preferences; what becomes of the reply is
     * decided inside getHomePageInfo.
     */
    public void setAllProductAlbum(RequestVolley volley){
        Map<String, String> params = new HashMap<>();
        params.put("customerId", PreferenceClass.getCustomerId(context));
        params.put("storeId", PreferenceClass.getStoreId(context));
        volley.getHomePageInfo("https://shop-api.example:8080/home",params);
    }

    /**
     * productAlbumModelList is raw-typed and handed as is to ProductListAdapter; an empty list
     * adds nothing to homePageInfoLayout.
     */
    public  void setProductsAlbum(final String apiProducts, String title, LinearLayout homePageInfoLayout,
                                  List productAlbumModelList) {
        LinearLayout oneAlbumProductLinearLayout = new LinearLayout(context);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        TextView txtTitle = new TextView(context);
        Button btnShowAll = new Button(context);

        // One bold font, shared by the title and the show-all button.
        Typeface typeface = ResourcesCompat.getFont(context, R.font.iran_sans_mobile_bold);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // setMargins takes pixels, so these margins of 10 are not scaled for screen density.
        titleParams.setMargins(10, 10, 10, 10);
        txtTitle.setLayoutParams(titleParams);
        txtTitle.setText(title);
        // The one-argument setTextSize uses sp, so this is 13sp (and 11sp for the button).
        txtTitle.setTextSize(13);
        txtTitle.setTypeface(typeface);
        txtTitle.setTextColor(ContextCompat.getColor(context,R.color.appBlack));
        RelativeLayout.LayoutParams showAllParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        showAllParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        showAllParams.addRule(RelativeLayout.CENTER_VERTICAL);
        showAllParams.setMargins(10, 10, 10, 10);
        // With no products API the button is hidden, but because it is INVISIBLE rather than GONE
        // it still takes its space in the header.
        if (apiProducts ==null){
            btnShowAll.setVisibility(View.INVISIBLE);
        }
        btnShowAll.setLayoutParams(showAllParams);
        btnShowAll.setText(context.getResources().getString(R.string.show_all));
        btnShowAll.setTextSize(11);
        btnShowAll.setTextColor(ContextCompat.getColor(context,R.color.MainAppColor));
        btnShowAll.setTypeface(typeface);

        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectable background, following references, so resourceId points
        // at the drawable that gives the button the theme's touch feedback in place of the default
        // button background.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        btnShowAll.setBackgroundResource(outValue.resourceId);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(10, 10, 10, 10);
        oneAlbumProductLinearLayout.setLayoutParams(linearLayoutParams);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        final RecyclerView recyclerView = new RecyclerView(context);
        // The title becomes the list's tag, so the row's RecyclerView can be located with
        // findViewWithTag(title).
        recyclerView.setTag(title);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_INHERIT);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false));
        recyclerView.setAdapter(new ProductListAdapter(context, productAlbumModelList));

        btnShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (Utils.isConnected(context)){
                    intent = new Intent(context, ProductList.class);
                    intent.putExtra("apiProducts", apiProducts);
                }
                else {
                    intent = new Intent(context, NoInternetActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                context.startActivity(intent);
            }
        });

        // Example: 3 products give title, show-all, list and spacer; 2 products drop only the
        // show-all button; 0 products add nothing at all.
        if (!productAlbumModelList.isEmpty()) {
            relativeLayout.addView(txtTitle);
            if (productAlbumModelList.size() > 2) {
                relativeLayout.addView(btnShowAll);
            }

            oneAlbumProductLinearLayout.addView(relativeLayout);
            homePageInfoLayout.addView(oneAlbumProductLinearLayout);
            homePageInfoLayout.addView(recyclerView);
            // A 30-pixel spacer separates this row from whatever is added next.
            View view = new View(context);
            LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, 30);
            view.setLayoutParams(spacerParams);
            homePageInfoLayout.addView(view);
        }

    }

    /**
     * Unlike setProductsAlbum, nothing is added to the layout during this call; the row appears
     * later from the adapter observer, and only if the adapter then holds items.
     */
    public  void setProductsAlbumPrevious(final String apiProducts, String title, final LinearLayout homePageInfoLayout) {
        final LinearLayout oneAlbumProductLinearLayout = new LinearLayout(context);
        final RelativeLayout relativeLayout = new RelativeLayout(context);
        final TextView txtTitle = new TextView(context);
        final Button btnShowAll = new Button(context);

        Typeface typeface = ResourcesCompat.getFont(context, R.font.iran_sans_mobile_bold);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleParams.setMargins(10, 10, 10, 10);
        txtTitle.setLayoutParams(titleParams);
        txtTitle.setText(title);
        txtTitle.setTextSize(13);
        txtTitle.setTypeface(typeface);
        txtTitle.setTextColor(ContextCompat.getColor(context,R.color.appBlack));

        RelativeLayout.LayoutParams showAllParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        showAllParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        showAllParams.addRule(RelativeLayout.CENTER_VERTICAL);
        showAllParams.setMargins(10, 10, 10, 10);
        btnShowAll.setLayoutParams(showAllParams);
        btnShowAll.setText(context.getResources().getString(R.string.show_all));
        btnShowAll.setTextSize(11);
        btnShowAll.setTextColor(ContextCompat.getColor(context,R.color.MainAppColor));
        btnShowAll.setTypeface(typeface);

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        btnShowAll.setBackgroundResource(outValue.resourceId);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(10, 10, 10, 10);
        oneAlbumProductLinearLayout.setLayoutParams(linearLayoutParams);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        final RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_INHERIT);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false));

        // Starts empty and is handed to both the adapter and the GET, so the adapter's item count
        // reflects what the fetch puts here.
        List productAlbumModelList = new ArrayList<>();
        final ProductListAdapter adapter = new ProductListAdapter(context, productAlbumModelList);
        recyclerView.setAdapter(adapter);

        btnShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (Utils.isConnected(context)){
                    intent = new Intent(context, ProductList.class);
                    intent.putExtra("apiProducts", apiProducts);
                }
                else {
                    intent = new Intent(context, NoInternetActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                context.startActivity(intent);
            }
        });

        RequestVolley volley;
        // Each call creates its own request queue and RequestVolley.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        volley = new RequestVolley(context , requestQueue);
        // The GET is queued before the observer is attached; Volley posts responses to the main
        // thread, so on the main thread the observer is in place before the response arrives.
        volley.receiveResultWithStatusByGetMethod(apiProducts,productAlbumModelList,adapter,"inventoryModel");

        // Only whole-data notifications reach onChanged; item-range notifications use the
        // observer's empty defaults and do not add the row.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Same thresholds as setProductsAlbum (any item shows the title, more than 2 add
                // show-all), but the spacer here is 100 pixels.
                if (adapter.getItemCount()>0){
                    relativeLayout.addView(txtTitle);
                    if (adapter.getItemCount() > 2) {
                        relativeLayout.addView(btnShowAll);
                    }

                    oneAlbumProductLinearLayout.addView(relativeLayout);
                    homePageInfoLayout.addView(oneAlbumProductLinearLayout);
                    homePageInfoLayout.addView(recyclerView);
                    View view = new View(context);
                    LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.MATCH_PARENT, 100);
                    view.setLayoutParams(spacerParams);
                    homePageInfoLayout.addView(view);
                }
                super.onChanged();
            }
        });

    }
}
