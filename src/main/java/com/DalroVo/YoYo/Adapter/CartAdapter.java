/*
 * Turns each CartViewModel in the caller's list into a cart row and wires its buttons to network
 * calls. Nothing in the adapter edits the list or the shown count itself, so a new count appears
 * only when the row is bound again with changed data. Add and remove go out as POSTs through one
 * RequestVolley built per bind over the adapter's shared queue. Delete first asks for
 * confirmation, then uses a separate queue created on first use. A zero price switches the row
 * into a disabled gray state, and each visual change is undone in the opposite branch because
 * holders are recycled.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.Activities.MainActivity;
import com.DalroVo.YoYo.Activities.NoInternetActivity;
import com.DalroVo.YoYo.Activities.ProductDetails;
import com.DalroVo.YoYo.Classes.CustomDialog;
import com.DalroVo.YoYo.Classes.CustomHurlStack;
import com.DalroVo.YoYo.Classes.CustomPicasso;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Models.CartViewModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds one cart line per CartViewModel: name and brand in the saved locale, discounted unit
 * price, struck-through list price when discounted, line total, and quantity and delete controls
 * that send changes to the cart endpoints. The context must be an Activity, because the delete
 * dialog casts it.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyViewHolder> {
    /**
     * Tag handed to RequestVolley with every add, remove and delete request from this adapter.
     */
    public static final String CART_MODEL = "CartModel";
    /**
     * Keys of the request parameters; all three request types send the same three keys.
     */
    public static final String PRODUCT_ID = "productId";
    public static final String CUSTOMER_ID = "customerId";
    public static final String STORE_ID = "storeId";
    private Context context;
    private List<CartViewModel> dataModelArrayList;
    /**
     * Created in the constructor from the context and shared by the add and remove requests of
     * every row.
     */
    private RequestQueue requestQueue;
    /**
     * Null until the first confirmed delete, then reused for all later deletes.
     */
    private RequestQueue deleteQueue;

    /**
     * The list is kept by reference, not copied, so item count and binds follow whatever the
     * caller later puts in it.
     */
    public CartAdapter(Context ctx, List<CartViewModel> dataModelArrayList) {

        this.context = ctx;
        this.dataModelArrayList = dataModelArrayList;
        this.requestQueue = Volley.newRequestQueue(ctx);

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // Inflated without attaching to the parent, since RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.temp_cart_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Built on each bind and captured by the add and remove listeners of this row only.
        final RequestVolley requestVolley = new RequestVolley(context, requestQueue);

        final int price = dataModelArrayList.get(position).getUnitPrice();
        // Example: unit price 12000 and discount 2000 give 10000, shown as "10,000"; with count 3
        // the total text is "30,000". The grouping separator comes from "%,d" under the default
        // locale.
        int discountedPrice = dataModelArrayList.get(position).getUnitPrice() - dataModelArrayList.get(position).getDiscount();
        String discountedPriceText = String.format("%,d", discountedPrice);
        String listPriceText = String.format("%,d", price);
        // The line total is based on the discounted price, never the list price.
        String totalPrice = String.format("%,d", (int) (dataModelArrayList.get(position).getCount() * discountedPrice));
        // Only the exact saved locale "fa" picks the Persian name and brand and passes count and
        // prices through Utils.formatNumber; any other value uses the English fields and the raw
        // formatted text.
        if (PreferenceClass.getLocale(context).equals("fa")) {
            holder.productName.setText(dataModelArrayList.get(position).getProductNameFa());
            holder.productBrand.setText(dataModelArrayList.get(position).getBrandFA());
            holder.countText.setText(Utils.formatNumber(String.valueOf(dataModelArrayList.get(position).getCount())));
            holder.unitPrice.setText(Utils.formatNumber(discountedPriceText) + " " + context.getResources().getString(R.string.Currency));
            // The list price is shown struck through only when there is a discount. The strike
            // flag is never cleared, which does no harm because a recycled view without a discount
            // is hidden with INVISIBLE, keeping its space so the row layout doesn't shift.
            if (dataModelArrayList.get(position).getDiscount() != 0) {
                holder.unitDiscountPrice.setPaintFlags(holder.unitDiscountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.unitDiscountPrice.setVisibility(View.VISIBLE);
                holder.unitDiscountPrice.setText(Utils.formatNumber(listPriceText) + " " + context.getResources().getString(R.string.Currency));
            } else {
                holder.unitDiscountPrice.setVisibility(View.INVISIBLE);
            }
            holder.totalPrice.setText(Utils.formatNumber(totalPrice) + " " + context.getResources().getString(R.string.Currency));
        } else {
            holder.productName.setText(dataModelArrayList.get(position).getProductNameEn());
            holder.productBrand.setText(dataModelArrayList.get(position).getBrandEN());
            holder.countText.setText(String.valueOf(dataModelArrayList.get(position).getCount()));
            holder.unitPrice.setText(discountedPriceText + " " + context.getResources().getString(R.string.Currency));
            if (dataModelArrayList.get(position).getDiscount() != 0) {
                holder.unitDiscountPrice.setPaintFlags(holder.unitDiscountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.unitDiscountPrice.setVisibility(View.VISIBLE);
                holder.unitDiscountPrice.setText(listPriceText + " " + context.getResources().getString(R.string.Currency));
            } else {
                holder.unitDiscountPrice.setVisibility(View.INVISIBLE);
            }
            holder.totalPrice.setText(totalPrice + " " + context.getResources().getString(R.string.Currency));
        }

        // A zero list price replaces the price text set above with the NotExist string, hides the
        // total and disables the card so it ignores taps. The else branch restores text color,
        // enablement and background for holders reused from such a row.
        if (price == 0) {
            holder.totalPriceLayout.setVisibility(View.GONE);
            holder.unitPrice.setText(context.getResources().getString(R.string.NotExist));
            holder.unitPrice.setTextColor(ContextCompat.getColor(context, R.color.red));
            holder.productCard.setEnabled(false);
            holder.productCard.setBackgroundColor(ContextCompat.getColor(context, R.color.appGray));
        } else {
            holder.totalPriceLayout.setVisibility(View.VISIBLE);
            holder.unitPrice.setTextColor(ContextCompat.getColor(context, R.color.appBlack));
            holder.productCard.setEnabled(true);
            holder.productCard.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }

        // With a count of one or less the decrease button is hidden, so this button never takes
        // the count below one; the delete button is then the only way to drop the item.
        if (dataModelArrayList.get(position).getCount() <= 1) {
            holder.decreaseButton.setVisibility(View.GONE);
        } else {
            holder.decreaseButton.setVisibility(View.VISIBLE);
        }
        // Called before Picasso.get() on every bind; its return value is not used.
        CustomPicasso.getImageLoader(context);
        // The image path ends in the int value of the boxed product id.
        final String productImageUrl = "https://shop-api.example:8080/images/download/low/" + dataModelArrayList.get(position).getProductId().intValue();
        Picasso.get().load(productImageUrl).into(holder.productImage);
        holder.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a remove request only while the count is above one. At exactly one it just
                // hides the button, which covers a count that changed after this row was bound.
                if (dataModelArrayList.get(position).getCount() > 1) {
                    Map<String, String> params = new HashMap<>();
                    params.put(PRODUCT_ID, String.valueOf(dataModelArrayList.get(position).getProductId()));
                    params.put(CUSTOMER_ID, MainActivity.customerId);
                    params.put(STORE_ID, PreferenceClass.getStoreId(context));
                    requestVolley.receiveResultWithStatusByPostMethod("https://shop-api.example:8080/cart/remove", params, CART_MODEL);
                } else if (dataModelArrayList.get(position).getCount() == 1) {
                    holder.decreaseButton.setVisibility(View.GONE);
                }
            }
        });

        // Every tap sends one add request; no upper limit is checked here.
        holder.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<>();
                params.put(PRODUCT_ID, String.valueOf(dataModelArrayList.get(position).getProductId()));
                params.put(CUSTOMER_ID, MainActivity.customerId);
                params.put(STORE_ID, PreferenceClass.getStoreId(context));
                requestVolley.receiveResultWithStatusByPostMethod("https://shop-api.example:8080/cart/add", params, CART_MODEL);
            }
        });

        holder.productCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Online, this opens product details with the id as a long extra. Offline, it
                // opens the no-internet screen with CLEAR_TOP and SINGLE_TOP, so an existing
                // instance in the task is reused instead of stacking another.
                Intent intent;
                if (Utils.isConnected(context)) {
                    intent = new Intent(context, ProductDetails.class);
                    intent.putExtra("EXTRA_ProductId", (long) dataModelArrayList.get(position).getProductId());

                } else {
                    intent = new Intent(context, NoInternetActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }

                context.startActivity(intent);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent until the positive button is tapped; the negative button only
                // dismisses the dialog.
                final CustomDialog dialog = new CustomDialog((Activity) context, context.getResources().getString(R.string.dialog_CartDelete_Title), context.getResources().getString(R.string.dialog_Yes), context.getResources().getString(R.string.dialog_No));
                dialog.getBtnPositive().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletion has its own queue on CustomHurlStack and sends a DELETE
                        // request. The add and remove POSTs instead use the adapter's queue.
                        if (deleteQueue == null)
                            deleteQueue = Volley.newRequestQueue(context, new CustomHurlStack());
                        RequestVolley requestVolley = new RequestVolley(context, deleteQueue);

                        Map<String, String> params = new HashMap<>();
                        params.put(PRODUCT_ID, String.valueOf(dataModelArrayList.get(position).getProductId()));
                        params.put(CUSTOMER_ID, MainActivity.customerId);
                        params.put(STORE_ID, PreferenceClass.getStoreId(context));
                        requestVolley.receiveResultWithStatusByDeleteMethod("https://shop-api.example:8080/cart/delete", params, CART_MODEL);
                        // The dialog closes right after the request is queued, without waiting for
                        // its result.
                        dialog.dismissDialog();
                    }
                });
                dialog.getBtnNegative().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismissDialog();
                    }
                });

                dialog.showDialog();
            }
        });
    }

    @Override
    public int getItemCount() {

        return dataModelArrayList.size();
    }


    /**
     * Looks up each child view once when a row is inflated, so binds only set values on them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        CardView productCard;
        TextView productName, productBrand, unitPrice, unitDiscountPrice, totalPrice, countText;
        ImageView productImage;
        ImageButton deleteButton, increaseButton, decreaseButton;
        RelativeLayout totalPriceLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            productCard = itemView.findViewById(R.id.productCard);
            productName = itemView.findViewById(R.id.cart_item_tvProductName);
            productBrand = itemView.findViewById(R.id.cart_item_tvProductBrand);
            unitPrice = itemView.findViewById(R.id.cart_item_tvUnitPrice);
            unitDiscountPrice = itemView.findViewById(R.id.cart_item_tvUnitDiscountPrice);
            totalPrice = itemView.findViewById(R.id.cart_item_tvTotalPrice);
            productImage = itemView.findViewById(R.id.cart_item_image);
            countText = itemView.findViewById(R.id.textCount);
            deleteButton = itemView.findViewById(R.id.deleteTempCart);
            increaseButton = itemView.findViewById(R.id.increase);
            decreaseButton = itemView.findViewById(R.id.decrease);
            totalPriceLayout = itemView.findViewById(R.id.RTotalPrice);

        }
    }
}
