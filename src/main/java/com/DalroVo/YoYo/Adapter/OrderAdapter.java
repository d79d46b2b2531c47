/*
 * Shows a customer's orders as cards in a RecyclerView, one card per OrdersModel in the list given
 * to the constructor. onBindViewHolder fills each card with the order number, total, date and a
 * status label whose colour depends on the status string. Number and date formatting follow the
 * locale saved in preferences. Tapping a card opens OrderDetails with the order id, or
 * NoInternetActivity when there is no connection, and MyViewHolder sizes each card once from the
 * screen width.
 */
package com.DalroVo.YoYo.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.Activities.NoInternetActivity;
import com.DalroVo.YoYo.Activities.OrderDetails;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Models.OrdersModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;

import java.util.Calendar;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewHolder> {

    private Context context;
    /**
     * The constructor stores the caller's list by reference, so the item count and each bind
     * follow whatever that list holds at the time; the adapter must be notified after the list
     * changes.
     */
    private List<OrdersModel> dataModelArrayList;


    public OrderAdapter(Context ctx, List<OrdersModel> dataModelArrayList) {

        context = ctx;
        this.dataModelArrayList = dataModelArrayList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_history_cardview, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        String transactStatus = dataModelArrayList.get(position).getTransactStatus();
        Calendar calendar = dataModelArrayList.get(position).getOrderDt();
        int paymentAmount = dataModelArrayList.get(position).getPaymentAmount();
        String date = "";
        int color;
        // Grouping uses the default locale's separator, e.g. 1250000 becomes "1,250,000" under an
        // English default; only the "fa" branch then passes this string through
        // Utils.formatNumber.
        String formatted = String.format("%,d", paymentAmount);
        // The locale is read from preferences on every bind, so a language change shows on the
        // next rebind without making a new adapter.
        if (PreferenceClass.getLocale(context).equals("fa")){
            holder.orderTotal.setText(Utils.formatNumber(formatted)  + " " + context.getResources().getString(R.string.Currency));
            holder.orderNumber.setText(Utils.formatNumber(String.valueOf(dataModelArrayList.get(position).getOrderId())) );
            date = Utils.showPersianDateAndTime(calendar);
        }else {
            holder.orderTotal.setText(formatted  + " " + context.getResources().getString(R.string.Currency));
            holder.orderNumber.setText(String.valueOf(dataModelArrayList.get(position).getOrderId()) );
            date = Utils.showMiladiDateAndTime(calendar);

        }

        holder.orderDate.setText(date );

        // The status must be non-null, since a switch on a null String throws
        // NullPointerException; any code not listed here, including one in different letter case,
        // falls to appBlack.
        switch (transactStatus){
            case "IN_PROGRESS":
                color = R.color.MainAppColor;
                break;
            case "CANCELED":
                color = R.color.red;
                break;
            case "COMPLETED":
                color = R.color.SecondAppColor;
                break;
            case "PAID":
                color = R.color.green;
                break;
            case "FAILED":
                color = R.color.AOrange;
                break;
            default:
                color = R.color.appBlack;
                break;

        }
        holder.orderStatus.setTextColor(ContextCompat.getColor(context, color));
        // The colour is picked from the raw status code, while the visible text comes from
        // Utils.convertTransactStatusString.
        holder.orderStatus.setText(Utils.convertTransactStatusString(context,transactStatus));


        holder.orderCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (Utils.isConnected(context)) {
                    intent = new Intent(context, OrderDetails.class);
                    // The order id goes in as a String extra under "EXTRA_OrderId", so
                    // OrderDetails has to read it as a String.
                    intent.putExtra("EXTRA_OrderId", String.valueOf(dataModelArrayList.get(position).getOrderId()));
                } else {
                    intent = new Intent(context, NoInternetActivity.class);
                    // With SINGLE_TOP and CLEAR_TOP, a NoInternetActivity already in the task is
                    // brought forward and the activities above it are closed, instead of another
                    // copy being stacked.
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
     * Finds the card's views once per holder, so each bind only sets text, colour and the click
     * listener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView orderDate;
        TextView orderNumber;
        TextView orderTotal;
        TextView orderStatus;
        CardView orderCard;
        public MyViewHolder(View itemView) {
            super(itemView);
            orderDate = itemView.findViewById(R.id.order_history_cardview_tvOrderDate);
            orderNumber = itemView.findViewById(R.id.order_history_cardview_tvOrderNo);
            orderTotal = itemView.findViewById(R.id.order_history_cardview_tvOrderTotalPrice);
            orderCard = itemView.findViewById(R.id.OrderCard);
            orderStatus = itemView.findViewById(R.id.order_history_cardview_tvStatus);

            // Card takes half of the screen width minus a 10dp margin
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // The metrics come through a cast of context to Activity, so the adapter must be built
            // with an Activity or creating a holder throws ClassCastException.
            int width = displaymetrics.widthPixels;
            // The 10dp are turned into pixels by adding 0.5 before truncating; e.g. a 1080 px
            // screen at density 3 gives 10*3+0.5 = 30.5 → 30, and (1080-30)/2 = 525 px per card.
            int cardWidth = (width - (int) (10*context.getResources().getDisplayMetrics().density + 0.5f))/2;
            orderCard.getLayoutParams().width = cardWidth;

        }
    }
}
