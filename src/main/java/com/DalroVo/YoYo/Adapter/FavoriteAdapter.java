/*
 * Shows the user's favorite products as cards in a RecyclerView and lets the user open or remove
 * each one. onBindViewHolder reads the InventoryProductsModel at the row's position to fill in the
 * name, brand, price and image. It picks Persian or English text from the stored locale and sets
 * the price layout from the discount and the stock count. Tapping the card starts ProductDetails
 * with the product id, or NoInternetActivity when offline. Tapping delete opens a CustomDialog
 * whose Yes button sends a delete request carrying the customer, product and store ids.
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
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.Activities.NoInternetActivity;
import com.DalroVo.YoYo.Activities.ProductDetails;
import com.DalroVo.YoYo.Classes.CustomDialog;
import com.DalroVo.YoYo.Classes.CustomHurlStack;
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

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.MyViewHolder> {

    /**
     * Stored as the caller passed it, so getItemCount and every bind read this list directly and
     * the row count follows its current size.
     */
    private List<InventoryProductsModel> dataModelArrayList;
    /**
     * Used for inflating, resources, preferences and starting activities; it must be an Activity
     * for the delete button to work, because its handler casts it.
     */
    private Context context;

    public FavoriteAdapter(Context ctx, List favorites) {
        context = ctx;
        dataModelArrayList = favorites;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the card's layout params come from it.
        View view = LayoutInflater.from(context).inflate(R.layout.favorite_cardview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // Prices are whole ints. With price 120000 and discount 20000 the discounted price is
        // 100000, and %,d groups the digits with the default locale's separator, giving 120,000
        // and 100,000 under English.
        int price = dataModelArrayList.get(position).getPrice();
        String formattedPrice = String.format("%,d", price);
        int discount = dataModelArrayList.get(position).getDiscount();
        int priceWithDiscount = price - discount;
        String formattedPriceWithDiscount = String.format("%,d", priceWithDiscount);

        // Both branches set visibility and strike-through because holders are recycled; otherwise
        // a row bound earlier with a discount would leave its struck price on a row without one.
        // The flag is added with OR and removed with AND NOT, so the other paint flags stay
        // unchanged.
        if (discount > 0) {
            holder.priceWithDiscount.setVisibility(View.VISIBLE);
            holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.priceWithDiscount.setVisibility(View.GONE);
            holder.price.setPaintFlags(holder.price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        // Only the exact locale value "fa" selects the Persian name and brand and passes the
        // formatted prices through Utils.formatNumber; any other value uses the English fields and
        // the plain formatted strings.
        if (PreferenceClass.getLocale(context).equals("fa")) {
            holder.productName.setText(dataModelArrayList.get(position).getProductNameFa());
            holder.productBrand.setText(dataModelArrayList.get(position).getBrandFA());
            holder.price.setText(Utils.formatNumber(formattedPrice) + " " + context.getResources().getString(R.string.Currency));
            holder.priceWithDiscount.setText(Utils.formatNumber(formattedPriceWithDiscount) + " " + context.getResources().getString(R.string.Currency));
        } else {
            holder.productName.setText(dataModelArrayList.get(position).getProductNameEn());
            holder.productBrand.setText(dataModelArrayList.get(position).getBrandEN());
            holder.price.setText(formattedPrice + " " + context.getResources().getString(R.string.Currency));
            holder.priceWithDiscount.setText(formattedPriceWithDiscount + " " + context.getResources().getString(R.string.Currency));
        }

        // This check runs after the texts are set, so an out-of-stock row ends with the NotExist
        // label in red in place of the price and the discounted price hidden, whatever the
        // discount is.
        if (dataModelArrayList.get(position).getInventoryCount() == 0) {
            holder.price.setText(context.getResources().getString(R.string.NotExist));
            holder.price.setVisibility(View.VISIBLE);
            holder.priceWithDiscount.setVisibility(View.GONE);
            holder.price.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            // In stock with a discount, both prices show and the original is red; with no
            // discount, only the original shows, in the app's black. The colour is set on every
            // bind for recycled holders.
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

        // The image URL ends with the product id and points at the low-size download;
        // CustomPicasso.getImageLoader is called just before Picasso.get() on every bind.
        String url = "https://api.store.example:8080/images/download/low/" + dataModelArrayList.get(position).getProductId();
        CustomPicasso.getImageLoader(context);
        Picasso.get().load(url).into(holder.image);

        holder.productCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail intent is built first and then replaced when Utils.isConnected is
                // false, so the offline screen gets no product id. CLEAR_TOP with SINGLE_TOP
                // brings an existing NoInternetActivity in the task forward instead of stacking
                // another one.
                Intent intent = new Intent(context, ProductDetails.class);
                intent.putExtra("EXTRA_ProductId", dataModelArrayList.get(position).getProductId());
                if (!Utils.isConnected(context)) {
                    intent = new Intent(context, NoInternetActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                context.startActivity(intent);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Throws ClassCastException unless the adapter was built with an Activity context.
                final Activity activity = (Activity) context;
                final CustomDialog dialog = new CustomDialog(activity, context.getResources().getString(R.string.dialog_FavoriteDelete_Title), context.getResources().getString(R.string.dialog_Yes),context.getResources().getString(R.string.dialog_No));

                dialog.getBtnPositive().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each confirmation builds its own Volley queue over a CustomHurlStack and
                        // gives it to RequestVolley. RequestVolley sends the delete with the three
                        // ids as parameters and the FavoritesModel tag.
                        CustomHurlStack customHurlStack = new CustomHurlStack();
                        final RequestQueue requestQueue = Volley.newRequestQueue(context, customHurlStack);
                        final RequestVolley requestVolley = new RequestVolley(context, requestQueue);
                        Map<String, String> params = new HashMap<>();
                        params.put("customerId", PreferenceClass.getCustomerId(context));
                        params.put("productId", String.valueOf(dataModelArrayList.get(position).getProductId()));
                        params.put("storeId", PreferenceClass.getStoreId(context));
                        requestVolley.receiveResultWithStatusByDeleteMethod("https://api.store.example:8080/fav/delete", params, "FavoritesModel");

                        // The dialog closes right after the request is queued, without waiting for
                        // a result; the adapter's list is not changed here.
                        dialog.dismissDialog();
                    }
                });
                dialog.getBtnNegative().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                    }
                });

                // Both button listeners are attached before the dialog is shown, so they respond
                // as soon as it appears.
                dialog.showDialogWithHeader("", ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_warning_24dp, null));
            }
        });

    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        CardView productCard;
        TextView productName, productBrand, price, priceWithDiscount;
        ImageView image;
        ImageButton deleteButton;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            productCard = itemView.findViewById(R.id.fav_productCard);
            productName = itemView.findViewById(R.id.favorite_cardview_tvProductName);
            productBrand = itemView.findViewById(R.id.favorite_cardview_tvProductBrand);
            price = itemView.findViewById(R.id.fav_tvProductPrice);
            priceWithDiscount = itemView.findViewById(R.id.fav_tvProductPriceWithDiscount);
            image = itemView.findViewById(R.id.favorite_cardview_image);
            deleteButton = itemView.findViewById(R.id.favorite_cardview_IbtDelete);

        }
    }


}
