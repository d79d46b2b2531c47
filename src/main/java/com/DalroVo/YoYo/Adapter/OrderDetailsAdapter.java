/*
 * Lists the products of one order as cards, each built from an OrderDetailsViewModel. Each card
 * shows the name, the unit price after discount, the line total, the quantity and a product image
 * loaded by product id with Picasso. The name field and the number formatting follow the "fa"
 * locale setting, which is read on each bind. Tapping a card opens ProductDetails for that
 * product, or NoInternetActivity when offline.
 */
package com.DalroVo.YoYo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.Activities.NoInternetActivity;
import com.DalroVo.YoYo.Activities.ProductDetails;
import com.DalroVo.YoYo.Classes.CustomPicasso;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Models.OrderDetailsViewModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderDetailsAdapter extends RecyclerView.Adapter<OrderDetailsAdapter.MyViewHolder> {

    private Context context;
    private List<OrderDetailsViewModel> dataModelArrayList;


    public OrderDetailsAdapter(Context ctx, List<OrderDetailsViewModel> dataModelArrayList) {

        context = ctx;
        this.dataModelArrayList = dataModelArrayList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_details_item_cardview, parent, false);

        return new OrderDetailsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        int count = dataModelArrayList.get(position).getQuantity();
        // The unit price is price minus discount, e.g. 50000 - 5000 = 45000, shown as "45,000";
        // the line total comes from getTotalAmount and is not recomputed from unit price and
        // quantity.
        int productPriceWithDiscount = dataModelArrayList.get(position).getProductPrice() - dataModelArrayList.get(position).getDiscount();
        String unitPrice = String.format("%,d", productPriceWithDiscount);
        String productTotal = String.format("%,d", dataModelArrayList.get(position).getTotalAmount());

        // Only the "fa" locale uses the Fa name and Utils.formatNumber; every other locale gets
        // the En name and the plain formatted strings.
        if (PreferenceClass.getLocale(context).equals("fa")){
            holder.productName.setText(dataModelArrayList.get(position).getProductNameFa());
            holder.productTotalPrice.setText(Utils.formatNumber(productTotal)  + " " + context.getResources().getString(R.string.Currency));
            holder.productUnitPrice.setText(Utils.formatNumber(unitPrice) + " " + context.getResources().getString(R.string.Currency));
            holder.productCount.setText(Utils.formatNumber(String.valueOf(count)) + " " + context.getResources().getString(R.string.Count));
        }else {
            holder.productName.setText(dataModelArrayList.get(position).getProductNameEn());
            holder.productTotalPrice.setText(productTotal  + " " +context.getResources().getString(R.string.Currency));
            holder.productUnitPrice.setText(unitPrice + " " +context.getResources().getString(R.string.Currency));
            holder.productCount.setText(count  + " " +context.getResources().getString(R.string.Count));
        }

        // The image path ends with the product id, so each product maps to exactly one image
        // address.
        String imageUrl = "https://backend.shop.example:8080/images/download/low/" + dataModelArrayList.get(position).getProductId();
        CustomPicasso.getImageLoader(context);
        // Picasso loads asynchronously and cancels an earlier request into the same ImageView, so
        // a recycled card does not keep loading the previous product's image.
        Picasso.get().load(imageUrl).into(holder.productImage);

        holder.itemCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (Utils.isConnected(context)) {
                    intent = new Intent(context, ProductDetails.class);
                    // The cast makes the extra a long, the same type ProductListAdapter stores
                    // under "EXTRA_ProductId"; Intent extras are typed, and reading a long from an
                    // int extra returns the default.
                    intent.putExtra("EXTRA_ProductId", (long) dataModelArrayList.get(position).getProductId());
                } else {
                    intent = new Intent(context, NoInternetActivity.class);
                    // These flags bring an existing NoInternetActivity forward and close what is
                    // above it rather than stacking another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    /**
     * Holds one card's views, looked up once; unlike OrderAdapter it leaves the card width as the
     * layout defines it.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView productName;
        TextView productTotalPrice;
        TextView productUnitPrice;
        TextView productCount;
        ImageView productImage;
        CardView itemCard;
        public MyViewHolder(View itemView) {
            super(itemView);
            itemCard = itemView.findViewById(R.id.orderDetails_productCard);
            productName = itemView.findViewById(R.id.orderDetails_cardview_tvProductName);
            productUnitPrice = itemView.findViewById(R.id.orderDetails_cardview_UnitPrice);
            productTotalPrice = itemView.findViewById(R.id.orderDetails_cardview_TotalPrice);
            productCount = itemView.findViewById(R.id.orderDetails_cardview_Count);
            productImage = itemView.findViewById(R.id.orderDetails_cardview_image);


        }
    }
}
