/*
 * Shows the products of one shopping list in a RecyclerView, with price, stock and image on each
 * row, and lets the user open a product or remove it from the list. onBindViewHolder reads the
 * InventoryProductsModel at the row's position, picks Persian or English names from the stored
 * locale, and sets the price layout from the discount and the inventory count. A row tap opens
 * ProductDetails with the product id, or NoInternetActivity when offline. The delete button asks
 * for confirmation in a CustomDialog. On Yes it posts a removal for the adapter's listId through a
 * Volley queue that is created once in the constructor and reused for every removal.
 */
package com.DalroVo.YoYo.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.Activities.NoInternetActivity;
import com.DalroVo.YoYo.Activities.ProductDetails;
import com.DalroVo.YoYo.Classes.CustomDialog;
import com.DalroVo.YoYo.Classes.CustomPicasso;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Models.InventoryProductsModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.MyViewHolder> {
    private List<InventoryProductsModel> dataModelArrayList;
    private Context context;
    /**
     * A single queue per adapter, created in the constructor and shared by every removal request
     * this adapter sends.
     */
    private RequestQueue requestQueue;
    /**
     * Identifies the shopping list and is set by the constructor; it is sent as the listId
     * parameter on each removal.
     */
    long listId;

    /**
     * ctx must be an Activity, because the delete handler casts it; the list is kept by reference,
     * not copied.
     */
    public ListAdapter(Context ctx, List products, long listId) {

        context = ctx;
        this.dataModelArrayList = products;
        this.listId = listId;
        requestQueue = Volley.newRequestQueue(ctx);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // With price 50000 and discount 0 the discounted price equals the price, so only the
        // 50,000 text (default-locale grouping) is shown, unstruck and in black.
        int price = dataModelArrayList.get(position).getPrice();
        String formattedPrice = String.format("%,d", price);
        int discount = dataModelArrayList.get(position).getDiscount();
        int priceWithDiscount = price - discount;
        String formattedPriceWithDiscount = String.format("%,d", priceWithDiscount);

        // Visibility and strike-through are set in both branches because recycled holders keep
        // whatever the previous row left; OR adds the flag and AND NOT removes it without touching
        // the other paint flags.
        if (discount > 0) {
            holder.priceWithDiscount.setVisibility(View.VISIBLE);
            holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.priceWithDiscount.setVisibility(View.GONE);
            holder.price.setPaintFlags(holder.price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        // Only the exact locale value "fa" selects the Persian name and passes both price strings
        // through Utils.formatNumber; every other locale uses the English name and the plain
        // strings.
        if (PreferenceClass.getLocale(context).equals("fa")) {
            holder.itemText.setText(dataModelArrayList.get(position).getProductNameFa());
            holder.price.setText(Utils.formatNumber(formattedPrice) + " " + context.getResources().getString(R.string.Currency));
            holder.priceWithDiscount.setText(Utils.formatNumber(formattedPriceWithDiscount) + " " + context.getResources().getString(R.string.Currency));

        } else {
            holder.itemText.setText(dataModelArrayList.get(position).getProductNameEn());
            holder.price.setText(formattedPrice + " " + context.getResources().getString(R.string.Currency));
            holder.priceWithDiscount.setText(formattedPriceWithDiscount + " " + context.getResources().getString(R.string.Currency));
        }

        // Out of stock overrides any discount. The NotExist label replaces the price, the
        // strike-through added above is cleared so the label is not struck, and the discounted
        // price is hidden.
        if (dataModelArrayList.get(position).getInventoryCount() == 0) {
            holder.price.setText(context.getResources().getString(R.string.NotExist));
            holder.price.setPaintFlags(holder.price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            holder.price.setVisibility(View.VISIBLE);
            holder.priceWithDiscount.setVisibility(View.GONE);
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            // In stock with a discount, the struck original shows in red beside the discounted
            // price; with no discount, only the original shows, in black.
            if (discount > 0) {
                holder.price.setTextColor(ContextCompat.getColor(context, R.color.red));
                holder.price.setVisibility(View.VISIBLE);
                holder.priceWithDiscount.setVisibility(View.VISIBLE);
            } else {
                holder.price.setTextColor(ContextCompat.getColor(context, R.color.appBlack));
                holder.price.setVisibility(View.VISIBLE);
                holder.priceWithDiscount.setVisibility(View.GONE);
            }
        }

        // Loads the low-size image for the product id into the row's ImageView through Picasso.
        String url = "https://api.store.example:8080/images/download/low/" + dataModelArrayList.get(position).getProductId();
        CustomPicasso.getImageLoader(context);
        Picasso.get().load(url).into(holder.image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the intent is built, so only the detail intent
                // carries EXTRA_ProductId. The offline intent uses CLEAR_TOP with SINGLE_TOP to
                // bring an existing NoInternetActivity forward.
                Intent intent;
                if (Utils.isConnected(context)) {
                    intent = new Intent(context, ProductDetails.class);
                    intent.putExtra("EXTRA_ProductId", dataModelArrayList.get(position).getProductId());
                } else {
                    intent = new Intent(context, NoInternetActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                context.startActivity(intent);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Throws ClassCastException if the adapter's context is not an Activity.
                final Activity activity = (Activity) context;
                final CustomDialog dialog = new CustomDialog(activity, context.getResources().getString(R.string.dialog_ShoppingListItemDelete_Title), context.getResources().getString(R.string.dialog_Yes), context.getResources().getString(R.string.dialog_No));

                dialog.getBtnPositive().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Uses the adapter's shared queue. The four parameters identify the list,
                        // product, customer and store, and the request is posted with the
                        // ShoppingListView tag.
                        RequestVolley requestVolley = new RequestVolley(context, requestQueue);
                        Map<String, String> params = new HashMap<>();
                        params.put("listId", String.valueOf(listId));
                        params.put("productId", String.valueOf(dataModelArrayList.get(position).getProductId()));
                        params.put("customerId", PreferenceClass.getCustomerId(context));
                        params.put("storeId", PreferenceClass.getStoreId(context));
                        requestVolley.receiveResultWithStatusByPostMethod("https://api.store.example:8080/list/removeFromList", params, "ShoppingListView");

                        // Closes the dialog as soon as the request is queued; the row stays in
                        // this adapter's list until it is rebound with new data.
                        dialog.dismissDialog();
                    }
                });
                dialog.getBtnNegative().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                    }
                });

                dialog.showDialogWithHeader("", ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_warning_24dp, null));
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView itemText, price, priceWithDiscount;
        ImageView image;
        ImageButton deleteButton;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.itemPic);
            itemText = itemView.findViewById(R.id.itemText);
            deleteButton = itemView.findViewById(R.id.del);
            priceWithDiscount = itemView.findViewById(R.id.tvProductPriceWithDiscount);
            price = itemView.findViewById(R.id.tvProductPrice);
        }
    }
}
