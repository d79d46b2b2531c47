/*
 * Binds inventory products to cards showing name, brand, price with any discount, stock state and
 * cart controls. The controls are either collapsed, a count badge or a plus button at zero, or
 * expanded, the count with plus and minus or remove. Taps post add or remove requests through a
 * RequestVolley made per bind; its reply, changeCartNum, stores the new count in the model,
 * redraws the controls, schedules a collapse 10 seconds later on the holder's Handler and
 * refreshes the hosting activity. The static pendingProductId keeps the last-touched product
 * expanded across rebinds.
 */
package com.DalroVo.YoYo.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.Activities.MainActivity;
import com.DalroVo.YoYo.Activities.NoInternetActivity;
import com.DalroVo.YoYo.Activities.ProductDetails;
import com.DalroVo.YoYo.Activities.ProductList;
import com.DalroVo.YoYo.Activities.SearchActivity;
import com.DalroVo.YoYo.Activities.SubCategoryList;
import com.DalroVo.YoYo.Classes.CustomPicasso;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Interfaces.cartlistener;
import com.DalroVo.YoYo.Models.InventoryProductsModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.MyViewHolder> {

    private Context context;
    private List<InventoryProductsModel> dataModelArrayList;
    /**
     * One Volley queue per adapter, made in the constructor and shared by every RequestVolley that
     * onBindViewHolder creates.
     */
    private RequestQueue requestQueue;

    // Product whose cart controls were last used; its controls stay expanded after rebinding
    static String pendingProductId = "0";

    /**
     * Parameter names of the add and remove POST requests sent by the cart buttons.
     */
    public static final String PRODUCT_ID = "productId";
    public static final String CUSTOMER_ID = "customerId";

    /**
     * Passed as the third argument of each cart request made below.
     */
    public static final String CART_MODEL_ITEM = "CartModelItem";

    /**
     * ctx must be an Activity, because MyViewHolder casts it to read the screen size.
     */
    public ProductListAdapter(Context ctx, List<InventoryProductsModel> dataModelArrayList) {

        context = ctx;
        this.dataModelArrayList = dataModelArrayList;
        requestQueue = Volley.newRequestQueue(ctx);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_product_cardview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        int productPrice = dataModelArrayList.get(position).getPrice();
        String formatted = String.format("%,d", productPrice);

        int inventoryCount = dataModelArrayList.get(position).getInventoryCount();

        int productDiscount =  dataModelArrayList.get(position).getDiscount();
        // E.g. price 120000 with discount 20000 gives 100000; further down the full price is
        // struck through and this one is shown beside it.
        int productPriceWithDiscount = productPrice -  productDiscount;
        String formattedDiscount = String.format("%,d", productPriceWithDiscount);


        // The cart count is read from the model at bind time; changeCartNum stores each new count
        // there.
        int inCartNum = dataModelArrayList.get(position).getCartNum();
        // Name, brand and all numbers follow the "fa" locale, read from preferences on each bind.
        if (PreferenceClass.getLocale(context).equals("fa")){
            holder.productName.setText(dataModelArrayList.get(position).getProductNameFa());
            holder.countText.setText(Utils.formatNumber(String.valueOf(inCartNum)));
            holder.countInCircle.setText(Utils.formatNumber(String.valueOf(inCartNum)));
            holder.productBrand.setText(dataModelArrayList.get(position).getBrandFA());
            holder.productPrice.setText(Utils.formatNumber(formatted)  + " " + context.getResources().getString(R.string.Currency));
            holder.productPriceWithDiscount.setText(Utils.formatNumber(formattedDiscount)+ " " + context.getResources().getString(R.string.Currency));
        }else {
            holder.productName.setText(dataModelArrayList.get(position).getProductNameEn());
            holder.countText.setText(String.valueOf(inCartNum));
            holder.countInCircle.setText(String.valueOf(inCartNum));
            holder.productBrand.setText(dataModelArrayList.get(position).getBrandEN());
            holder.productPrice.setText(formatted  + " " + context.getResources().getString(R.string.Currency));
            holder.productPriceWithDiscount.setText(formattedDiscount + " " + context.getResources().getString(R.string.Currency));
        }
        holder.productId = dataModelArrayList.get(position).getProductId();
        long productId = dataModelArrayList.get(position).getProductId();
        holder.subCategoryId = String.valueOf(dataModelArrayList.get(position).getSubCategoryId());

        String imageUrl = "https://backend.shop.example:8080/images/download/low/" + productId;
        CustomPicasso.getImageLoader(context);
        Picasso.get().load(imageUrl).into(holder.productImage);

        holder.productCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (Utils.isConnected(context)) {
                    intent = new Intent(context, ProductDetails.class);
                    intent.putExtra("EXTRA_ProductId", dataModelArrayList.get(position).getProductId());
                } else {
                    intent = new Intent(context, NoInternetActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                context.startActivity(intent);
            }
        });

        // Holders are recycled, so each bind first hides the expanded controls left by the
        // previous product, then shows either the badge or the plus button by the cart count.
        holder.countText.setVisibility(View.GONE);
        holder.removeButton.setVisibility(View.GONE);
        holder.decreaseButton.setVisibility(View.GONE);

        if(inCartNum > 0 ){
            holder.increaseButton.setVisibility(View.GONE);
            holder.countInCircle.setVisibility(View.VISIBLE);
        }else{
            holder.countInCircle.setVisibility(View.GONE);
            holder.increaseButton.setVisibility(View.VISIBLE);

        }

        // Out of stock hides the cart controls but keeps their space, replaces the price with the
        // NotExist text in red, and clears any strike-through a recycled discounted card still
        // carries; text sizes are in sp.
        if(inventoryCount == 0){

            holder.cartButtonsCard.setVisibility(View.INVISIBLE);
            holder.productPrice.setText(context.getResources().getString(R.string.NotExist));
            holder.productPrice.setPaintFlags( holder.productPrice.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
            holder.productPrice.setTextColor(ContextCompat.getColor(context, R.color.red));
            holder.productPriceWithDiscount.setVisibility(View.GONE);
            holder.productPrice.setTextSize(13);

        }else {

            holder.cartButtonsCard.setVisibility(View.VISIBLE);
            // With a discount the full price is struck through at 11sp in red next to the
            // discounted price; without one the strike flag is cleared and the price shown at 12sp
            // in appBlack.
            if (productDiscount > 0 ){
                holder.productPriceWithDiscount.setVisibility(View.VISIBLE);
                holder.productPrice.setTextSize(11);
                holder.productPrice.setPaintFlags(holder.productPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.productPrice.setTextColor(ContextCompat.getColor(context, R.color.red));
                holder.productPriceWithDiscount.setTextColor(ContextCompat.getColor(context, R.color.SecondAppColor));
            }else {
                holder.productPriceWithDiscount.setVisibility(View.GONE);
                holder.productPrice.setTextSize(12);
                holder.productPrice.setPaintFlags(holder.productPrice.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
                holder.productPrice.setTextColor(ContextCompat.getColor(context, R.color.appBlack));
            }

        }
        // The discount badge depends only on the discount, so it shows on out-of-stock items too;
        // it is 50dp wide for "fa" and 80dp otherwise, and always 80dp high.
        if(productDiscount > 0 ){
            if (PreferenceClass.getLocale(context).equals("fa")){
                holder.discountImage.setImageResource(R.drawable.discountfa);
                holder.discountImage.getLayoutParams().width = dpToPx(50, context);
            }else {
                holder.discountImage.setImageResource(R.drawable.discounten);
                holder.discountImage.getLayoutParams().width = dpToPx(80, context);
            }
            holder.discountImage.getLayoutParams().height = dpToPx(80, context);
            holder.discountImage.setVisibility(View.VISIBLE);
        }else holder.discountImage.setVisibility(View.GONE);


        // The id as a String serves both as the request parameter and for the comparison with
        // pendingProductId.
        final String productIdString = String.valueOf( dataModelArrayList.get(position).getProductId());
        // Each bind creates its own RequestVolley on the adapter's queue, so replies reach the
        // listener set below for this holder only.
        final RequestVolley volley = new RequestVolley(context, requestQueue);
        // The holder's Handler was made on the main thread, so collapse touches views there. A
        // collapse still pending from the product this holder showed before is dropped.
        final Handler handler = holder.handler;
        handler.removeCallbacksAndMessages(null);
        // Collapses the cart controls back to the count badge
        final Runnable collapse = new Runnable() {
            @Override
            public void run() {
                holder.countInCircle.setVisibility(View.VISIBLE);
                holder.countText.setVisibility(View.GONE);
                holder.increaseButton.setVisibility(View.GONE);
                holder.decreaseButton.setVisibility(View.GONE);
                holder.removeButton.setVisibility(View.GONE);
            }
        };

        volley.setmCartListener(new cartlistener() {
            @Override
            public void changeCartNum(int count) {
                // The count goes into the model first, so later binds and badge taps read it; the
                // index is the position captured when this card was bound.
                dataModelArrayList.get(position).setCartNum(count);
                if (PreferenceClass.getLocale(context).equals("fa")) {
                    holder.countText.setText(Utils.formatNumber(String.valueOf(count)));
                    holder.countInCircle.setText(Utils.formatNumber(String.valueOf(count)));
                } else {
                    holder.countText.setText(String.valueOf(count));
                    holder.countInCircle.setText(String.valueOf(count));
                }
                // A zero count returns to the plus button with no collapse scheduled; a count of
                // one shows remove instead of minus, e.g. going from 2 to 1 swaps minus for
                // remove, though both send the same removeItem request.
                if (count == 0) {
                    holder.increaseButton.setVisibility(View.VISIBLE);
                    holder.countInCircle.setVisibility(View.GONE);
                    holder.countText.setVisibility(View.GONE);
                    holder.removeButton.setVisibility(View.GONE);
                    holder.decreaseButton.setVisibility(View.GONE);
                } else {
                    holder.countText.setVisibility(View.VISIBLE);
                    if (count == 1) {
                        holder.removeButton.setVisibility(View.VISIBLE);
                        holder.decreaseButton.setVisibility(View.GONE);
                    } else {
                        holder.removeButton.setVisibility(View.GONE);
                        holder.decreaseButton.setVisibility(View.VISIBLE);

                    }

                    // Each nonzero count restarts the 10-second collapse; the button handlers'
                    // removeCallbacks drops every pending post of this runnable before the request
                    // goes out.
                    handler.postDelayed(collapse, 10000);
                }

                // Only these four activity types are refreshed; MainActivity and SubCategoryList
                // also redraw their album, and any other host gets no refresh.
                if (context instanceof MainActivity){
                    ((MainActivity)context).showProductAlbum();
                    ((MainActivity)context).refreshBadge();
                }
                if (context instanceof SubCategoryList){
                    ((SubCategoryList)context).showCategoryAlbum();
                    ((SubCategoryList)context).refreshBadge();

                }
                if (context instanceof ProductList){
                    ((ProductList)context).refreshBadge();
                }if (context instanceof ProductDetails){
                    ((ProductDetails)context).refreshBadge();
                }
            }
        });

        // When this card shows the product last changed through its buttons, the controls open
        // again after a rebind and the 10-second collapse restarts; a zero count stays on the plus
        // button.
        if(pendingProductId.equals(productIdString)){
            if (inCartNum > 0 ){
                holder.countInCircle.setVisibility(View.GONE);
                holder.countText.setVisibility(View.VISIBLE);
                holder.increaseButton.setVisibility(View.VISIBLE);
                if (dataModelArrayList.get(position).getCartNum() > 1) {
                    holder.decreaseButton.setVisibility(View.VISIBLE);
                }
                else holder.removeButton.setVisibility(View.VISIBLE);
                handler.postDelayed(collapse, 10000);

            }
        }
        // Tapping the badge opens the controls by hand; plus is always shown, minus only above one
        // item, and remove at exactly one.
        holder.countInCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.countInCircle.setVisibility(View.GONE);
                holder.countText.setVisibility(View.VISIBLE);
                holder.increaseButton.setVisibility(View.VISIBLE);
                if (dataModelArrayList.get(position).getCartNum() > 1) {
                    holder.decreaseButton.setVisibility(View.VISIBLE);
                }
                else holder.removeButton.setVisibility(View.VISIBLE);
                handler.postDelayed(collapse, 10000);

            }
        });



        holder.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put(PRODUCT_ID, productIdString);
                // The customer id is read from MainActivity's static field at tap time, not at
                // bind time.
                params.put(CUSTOMER_ID, MainActivity.customerId);

                // Cancelling the collapse keeps the controls open while the request is in flight;
                // changeCartNum schedules a fresh one from the reply.
                handler.removeCallbacks(collapse);

                // Set before sending, so any rebind from here on keeps this product open; being
                // static, it replaces the product touched before in any instance of this adapter.
                pendingProductId = productIdString;
                volley.receiveResultWithStatusByPostMethod("https://backend.shop.example:8080/cart/addItem",params, CART_MODEL_ITEM );

            }
        });

        holder.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put(PRODUCT_ID, productIdString);
                params.put(CUSTOMER_ID, MainActivity.customerId);

                handler.removeCallbacks(collapse);

                pendingProductId = productIdString;
                volley.receiveResultWithStatusByPostMethod("https://backend.shop.example:8080/cart/removeItem",params, CART_MODEL_ITEM );

            }
        });
        // Sends the same removeItem request as the minus button; the two differ only in which one
        // is visible, remove at a count of one.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put(PRODUCT_ID, productIdString);
                params.put(CUSTOMER_ID, MainActivity.customerId);

                handler.removeCallbacks(collapse);

                pendingProductId = productIdString;
                volley.receiveResultWithStatusByPostMethod("https://backend.shop.example:8080/cart/removeItem",params,CART_MODEL_ITEM);
            }
        });


    }

    /**
     * Scales by display density and rounds to the nearest pixel, e.g. 50dp at density 2.75 is
     * 137.5, which becomes 138.
     */
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView productName;
        TextView productBrand;
        TextView productPrice;
        TextView productPriceWithDiscount;
        ImageView productImage;
        ImageView discountImage;
        String subCategoryId;
        long productId;
        CardView productCard;
        CardView cartButtonsCard;
        ImageButton increaseButton;
        ImageButton decreaseButton;
        ImageButton removeButton;
        TextView countText;
        TextView countInCircle;
        /**
         * A Handler made without arguments uses the Looper of the thread that creates the holder;
         * one per holder, so clearing callbacks on one card leaves the others' collapses alone.
         */
        final Handler handler = new Handler();

        public MyViewHolder(final View itemView) {
            super(itemView);
            productCard = itemView.findViewById(R.id.productCard);
            cartButtonsCard = itemView.findViewById(R.id.CartButtons);
            productName = itemView.findViewById(R.id.list_product_cardview_etProductName);
            productBrand = itemView.findViewById(R.id.list_product_cardview_etProductBrand);
            productPrice = itemView.findViewById(R.id.list_product_cardview_etProductPrice);
            productPriceWithDiscount = itemView.findViewById(R.id.tProductPriceWithDiscount);
            productImage = itemView.findViewById(R.id.list_product_cardview_image);
            discountImage = itemView.findViewById(R.id.imgDiscount);
            increaseButton = itemView.findViewById(R.id.btnIncrease);
            decreaseButton = itemView.findViewById(R.id.btnDecrease);
            removeButton = itemView.findViewById(R.id.btnRemove);
            countText = itemView.findViewById(R.id.tvCount);
            countInCircle = itemView.findViewById(R.id.tvCountInCircle);


            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // The cast to Activity above throws ClassCastException if the adapter was built with
            // any other Context.
            int width = displaymetrics.widthPixels;

            // In grid screens the card takes half of the screen width minus a 10dp margin
            if((context instanceof ProductList) || (context instanceof SearchActivity)){
                // E.g. a 720 px screen at density 2 gives 10*2+0.5 = 20.5 → 20, and (720-20)/2 =
                // 350 px; other hosts keep the width from the layout.
                int cardWidth = (width - (int) (10*context.getResources().getDisplayMetrics().density + 0.5f))/2;
                productCard.getLayoutParams().width = cardWidth;
            }

        }
    }
}
