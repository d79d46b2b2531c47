/*
 * Binds CartViewModel items into a separate row layout that shows only the name, brand, discounted
 * unit price and image, with no click handlers and no requests. Name and brand follow the saved
 * locale as in the main cart rows, and the image is fetched by product id from the same download
 * path.
 */
package com.DalroVo.YoYo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.Classes.CustomPicasso;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Models.CartViewModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CartNotAvailableItemsAdapter extends RecyclerView.Adapter<CartNotAvailableItemsAdapter.MyViewHolder> {
    private Context context;
    private List<CartViewModel> dataModelArrayList;

    public CartNotAvailableItemsAdapter(Context ctx, List<CartViewModel> dataModelArrayList) {

        this.context = ctx;
        this.dataModelArrayList = dataModelArrayList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.temp_cart_item_notavailable, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Example: a unit price of 5000 with a discount of 500 shows "4,500". Only the "fa" locale
        // also passes the text through Utils.formatNumber, and no count or total is shown.
        int discountedPrice = dataModelArrayList.get(position).getUnitPrice() - dataModelArrayList.get(position).getDiscount();
        String discountedPriceText = String.format("%,d", discountedPrice);
        if (PreferenceClass.getLocale(context).equals("fa")) {
            holder.productName.setText(dataModelArrayList.get(position).getProductNameFa());
            holder.productBrand.setText(dataModelArrayList.get(position).getBrandFA());
            holder.unitPrice.setText(Utils.formatNumber(discountedPriceText) + " " + context.getResources().getString(R.string.Currency));
        } else {
            holder.productName.setText(dataModelArrayList.get(position).getProductNameEn());
            holder.productBrand.setText(dataModelArrayList.get(position).getBrandEN());
            holder.unitPrice.setText(discountedPriceText + " " + context.getResources().getString(R.string.Currency));
        }

        final String productImageUrl = "https://shop-api.example:8080/images/download/low/" + dataModelArrayList.get(position).getProductId().intValue();
        // Called before Picasso.get(), as in the other adapters; its return value is unused.
        CustomPicasso.getImageLoader(context);
        Picasso.get().load(productImageUrl).into(holder.productImage);
    }

    @Override
    public int getItemCount() {

        return dataModelArrayList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Only these four views are filled, and each bind overwrites all of them, so a recycled
         * holder keeps nothing from its previous item.
         */
        TextView productName, productBrand, unitPrice;
        ImageView productImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            productName = itemView.findViewById(R.id.cart_item_tvProductName);
            productBrand = itemView.findViewById(R.id.cart_item_tvProductBrand);
            unitPrice = itemView.findViewById(R.id.cart_item_tvUnitPrice);
            productImage = itemView.findViewById(R.id.cart_item_image);

        }
    }
}
