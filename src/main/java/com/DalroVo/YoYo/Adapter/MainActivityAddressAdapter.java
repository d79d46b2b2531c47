/*
 * Shows the customer's addresses as oval chips in a RecyclerView and lets the user make one of
 * them the default. Each chip shows the address name, or the full address when the name is empty.
 * The row at position 0 is drawn filled and the others are outlined. Tapping a chip opens a
 * confirmation CustomDialog. On Yes it posts the address id and customer id through a Volley queue
 * built in the constructor, shows MainActivity's progress indicator when hosted there, and closes
 * the dialog.
 */
package com.DalroVo.YoYo.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.Activities.MainActivity;
import com.DalroVo.YoYo.Classes.CustomDialog;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Models.AddressModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivityAddressAdapter extends RecyclerView.Adapter<MainActivityAddressAdapter.MyViewHolder> {

    private List<AddressModel> dataModelArrayList;
    private Context context;
    /**
     * Created once in the constructor and reused for every default-address request from this
     * adapter.
     */
    RequestQueue requestQueue;

    /**
     * ctx must be an Activity, since the click handler casts it; the address list is kept by
     * reference.
     */
    public MainActivityAddressAdapter(Context ctx, List addresses) {
        context = ctx;
        dataModelArrayList = addresses;

        requestQueue = Volley.newRequestQueue(context);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.address_horizontal_cardview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // getAddressName must not be null, since equals is called on it; an empty name falls back
        // to the full address text.
        String title = dataModelArrayList.get(position).getAddressName();
        if (title.equals("")) {
            title = dataModelArrayList.get(position).getAddress();
        }

        holder.address.setText(title);

        // The first address is highlighted as the default one
        if (position == 0) {
            // Background and text colour are set in both branches so a recycled chip does not keep
            // the filled look of a previous first row.
            holder.address.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.fill_oval, null));
            holder.address.setTextColor(ContextCompat.getColor(context, R.color.white));

        } else {
            holder.address.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.stroke_oval, null));
            holder.address.setTextColor(ContextCompat.getColor(context, R.color.MainAppColor));
        }

        holder.address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws ClassCastException unless the context is an Activity.
                final Activity activity = (Activity) context;
                final CustomDialog dialog = new CustomDialog(activity, context.getResources().getString(R.string.dialog_ChangeAddressConfirmation), context.getResources().getString(R.string.dialog_Yes), context.getResources().getString(R.string.dialog_No));

                dialog.getBtnPositive().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final RequestVolley requestVolley = new RequestVolley(context, requestQueue);
                        Map<String, String> params = new HashMap<>();
                        params.put("addressId", String.valueOf(dataModelArrayList.get(position).getAddressId()));
                        params.put("customerId", PreferenceClass.getCustomerId(context));
                        // The request is queued before any progress is shown. This list is not
                        // reordered here, so the highlight stays on position 0 until new data is
                        // bound.
                        requestVolley.receiveResultWithStatusByPostMethod("https://api.store.example:8080/address/default", params, "AddressModel");

                        // The instanceof check lets other Activity hosts use this adapter without
                        // a cast failure; they just get no progress indicator.
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).showProgress();
                        }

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
        TextView address;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            address = itemView.findViewById(R.id.tvAddress);
        }
    }

}
