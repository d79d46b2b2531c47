/*
 * Binds AddressModel entries to address cards in a RecyclerView and turns taps on a card into
 * server requests or screen changes. Each bind fills the card's text and draws only position 0 as
 * the default, with a checked radio, a label and bold text. It also attaches listeners that read
 * the row through that bind's position. Delete asks for confirmation and then posts a delete
 * request. Edit opens NewAddressActivity with the row's fields. The radio sends a default request
 * and an add request on the queue made in the constructor. CheckStatus is empty, so no answer is
 * acted on here.
 */
package com.DalroVo.YoYo.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.Activities.AddressesListActivity;
import com.DalroVo.YoYo.Activities.NewAddressActivity;
import com.DalroVo.YoYo.Activities.NoInternetActivity;
import com.DalroVo.YoYo.Classes.CustomDialog;
import com.DalroVo.YoYo.Classes.CustomHurlStack;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Interfaces.refreshStatusListener;
import com.DalroVo.YoYo.Models.AddressModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> implements refreshStatusListener {
    /**
     * Holds the caller's list by reference. getItemCount and every listener read from it by
     * position.
     */
    private List<AddressModel> dataModelArrayList;
    private Context context;
    /**
     * Parameter names for the address id and customer id. ADDRESS_MODEL is the tag passed to
     * RequestVolley with the default and delete requests, and the add request passes the same text
     * as a literal.
     */
    public static final String ADDRESS_ID = "addressId";
    public static final String CUSTOMER_ID = "customerId";
    public static final String ADDRESS_MODEL = "AddressModel";
    /**
     * Written by the radio click listener and used only there to pick the row whose fields are
     * sent.
     */
    private int lastSelectedPosition = 0;
    RequestQueue requestQueue;
    RequestQueue deleteQueue;
    RequestVolley requestVolley;

    /**
     * When true, edit starts NewAddressActivity for a result with request code 101, and a radio
     * click closes the AddressesListActivity.
     */
    boolean selectMode=false;

    public AddressAdapter(Context context, List<AddressModel> dataModels,boolean selectMode) {
        this.context = context;
        this.dataModelArrayList = dataModels;
        this.selectMode=selectMode;
        // One queue for this adapter, shared by the default and add requests. Its one network
        // thread sends them in turn, so the answer handled last is the add's, made after the
        // default. Delete has its own queue over CustomHurlStack.
        this.requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()), 1);
        // A queue built with its constructor must be started by hand, unlike one from
        // Volley.newRequestQueue. Its cache lives in a volley folder under the app cache
        // directory.
        this.requestQueue.start();
        this.requestVolley = new RequestVolley(context, requestQueue);
    }


    @Override
    public AddressAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.address_cardview, parent, false);

        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        String receiverName = dataModelArrayList.get(position).getReceiverName();
        holder.nameView.setText(receiverName);
        String receiverCellNo = dataModelArrayList.get(position).getReceiverCellNum();
        // Only the fa locale passes the cell number through Utils.formatNumber. Other locales show
        // it as stored.
        if(PreferenceClass.getLocale(context).equals("fa")){
            receiverCellNo = Utils.formatNumber(receiverCellNo);
            holder.mobileView.setText(receiverCellNo);
        }else{
            holder.mobileView.setText(receiverCellNo);
        }

        String province = dataModelArrayList.get(position).getAddress();
        holder.provinceView.setText(province);
        String postalCode = String.valueOf(dataModelArrayList.get(position).getPostalCode());
        holder.postalCodeView.setText(postalCode);

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the adapter to have been built with an Activity as its
                // context, because the dialog needs one.
                Activity activity = (Activity) context;
                final CustomDialog dialog = new CustomDialog(activity, context.getResources().getString(R.string.dialog_AddressDelete_Title), context.getResources().getString(R.string.dialog_Yes), context.getResources().getString(R.string.dialog_No));
                dialog.getBtnPositive().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The delete queue is created on the first confirmed delete and is then
                        // reused for later deletes from any row.
                        if (deleteQueue == null)
                            deleteQueue = Volley.newRequestQueue(context, new CustomHurlStack());
                        RequestQueue queue = deleteQueue;
                        RequestVolley requestVolley = new RequestVolley(context, queue);
                        Map<String, String> params = new HashMap<String, String>();
                        // The customer id here is taken from the model, unlike the default
                        // request, which reads it from preferences.
                        params.put(ADDRESS_ID, String.valueOf(dataModelArrayList.get(position).getAddressId()));
                        params.put(CUSTOMER_ID, String.valueOf(dataModelArrayList.get(position).getCustomerId()));
                        requestVolley.receiveResultWithStatusByDeleteMethod("https://server.example:8080/address/delete", params, ADDRESS_MODEL);
                        // The dialog closes as soon as the request is queued, without waiting for
                        // the answer, and the list is not changed here.
                        dialog.dismissDialog();
                    }
                });
                dialog.getBtnNegative().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismissDialog();
                    }
                });
                dialog.showDialogWithHeader("", ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_warning_24dp, null));
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // Connectivity is checked only when edit is tapped. When offline,
                // NoInternetActivity opens instead, with the clear-top and single-top flags.
                if (Utils.isConnected(context)) {
                    intent = new Intent(context, NewAddressActivity.class);
                    // Every field of the row goes into an extra under an Address_ key, the id is
                    // sent as a string, and Address_Control is set to Edit.
                    intent.putExtra("Address_Control", "Edit");
                    intent.putExtra("Address_addressId", String.valueOf(dataModelArrayList.get(position).getAddressId()));
                    intent.putExtra("Address_state", dataModelArrayList.get(position).getState());
                    intent.putExtra("Address_city", dataModelArrayList.get(position).getCity());
                    intent.putExtra("Address_receiverName", dataModelArrayList.get(position).getReceiverName());
                    intent.putExtra("Address_receiverCellNum", dataModelArrayList.get(position).getReceiverCellNum());
                    intent.putExtra("Address_homePhoneNum", dataModelArrayList.get(position).getHomePhoneNum());
                    intent.putExtra("Address_postalCode", dataModelArrayList.get(position).getPostalCode());
                    intent.putExtra("Address_address", dataModelArrayList.get(position).getAddress());
                    intent.putExtra("Address_addressName", dataModelArrayList.get(position).getAddressName());
                    intent.putExtra("Address_gpsLat", dataModelArrayList.get(position).getGpsLat());
                    intent.putExtra("Address_gpsLong", dataModelArrayList.get(position).getGpsLong());

                    // In select mode the cast requires the context to be AddressesListActivity,
                    // and the result returns to it under request code 101.
                    if(selectMode==true){
                        ((AddressesListActivity)context).startActivityForResult(intent,101);
                    }else {
                        context.startActivity(intent);

                    }

                } else {
                    intent = new Intent(context, NoInternetActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
            }
        });

        // Reset on every bind because holders are recycled: only position 0 is ever drawn checked.
        // The listener of the row this holder showed before goes first, so the reset sends nothing.
        holder.defaultRadio.setOnCheckedChangeListener(null);
        // In a list of three, a holder rebound from position 0 to position 2 is drawn unchecked.
        holder.defaultRadio.setChecked(position == 0);

        // Fires only when the radio becomes checked. On a user click, RadioButton's toggle runs
        // this listener before the click listener, so the default request is queued ahead of the
        // add request. Clicking a radio that is already checked does not toggle it, so only the
        // add request is sent.
        holder.defaultRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(ADDRESS_ID, String.valueOf(dataModelArrayList.get(position).getAddressId()));
                    params.put(CUSTOMER_ID, PreferenceClass.getCustomerId(context));
                    requestVolley.receiveResultWithStatusByPostMethod("https://server.example:8080/address/default", params, ADDRESS_MODEL);

                }
            }
        });

        // The label and typefaces follow the same position-0 rule, so row 0 is drawn as the
        // default whichever radio was clicked last.
        if (position == 0) {
            holder.defaultLabel.setVisibility(View.VISIBLE);
            holder.nameView.setTypeface(holder.nameView.getTypeface(), Typeface.BOLD);
            holder.mobileView.setTypeface(holder.mobileView.getTypeface(), Typeface.BOLD);
            holder.provinceView.setTypeface(holder.provinceView.getTypeface(), Typeface.BOLD);
        } else {
            holder.defaultLabel.setVisibility(View.GONE);
            holder.nameView.setTypeface(holder.nameView.getTypeface(), Typeface.NORMAL);
            holder.mobileView.setTypeface(holder.mobileView.getTypeface(), Typeface.NORMAL);
            holder.provinceView.setTypeface(holder.provinceView.getTypeface(), Typeface.NORMAL);
        }

    }

    @Override
    public int getItemCount() {
        return dataModelArrayList.size();
    }

    /**
     * The radio click listener is attached once per holder here, so it finds its row through
     * getAdapterPosition at click time rather than through a bound position.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, mobileView, provinceView, postalCodeView,defaultLabel;
        ImageButton editButton, deleteButton;
        RadioButton defaultRadio;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.address_cardview_tvName);
            mobileView = itemView.findViewById(R.id.address_cardview_tvMobile);
            provinceView = itemView.findViewById(R.id.address_cardview_tvProvince);
            postalCodeView = itemView.findViewById(R.id.address_cardview_tvPostalCode);
            editButton = itemView.findViewById(R.id.address_cardview_IbtnEdit);
            deleteButton = itemView.findViewById(R.id.address_cardview_IbtnDelete);
            defaultRadio = itemView.findViewById(R.id.radio);
            defaultLabel=itemView.findViewById(R.id.defTv);

            defaultRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    lastSelectedPosition = getAdapterPosition();

                    Map<String, String> params = new HashMap<String, String>();
                    params.put(ADDRESS_ID, String.valueOf(dataModelArrayList.get(lastSelectedPosition).getAddressId()));
                    params.put(CUSTOMER_ID, String.valueOf(dataModelArrayList.get(lastSelectedPosition).getCustomerId()));
                    params.put("state", dataModelArrayList.get(lastSelectedPosition).getState());
                    params.put("city", dataModelArrayList.get(lastSelectedPosition).getCity());
                    params.put("receiverName", dataModelArrayList.get(lastSelectedPosition).getReceiverName());
                    params.put("receiverCellNum", dataModelArrayList.get(lastSelectedPosition).getReceiverCellNum());
                    params.put("homePhoneNum", dataModelArrayList.get(lastSelectedPosition).getHomePhoneNum());
                    params.put("postalCode", dataModelArrayList.get(lastSelectedPosition).getPostalCode());
                    params.put("address", dataModelArrayList.get(lastSelectedPosition).getAddress());
                    params.put("addressName", dataModelArrayList.get(lastSelectedPosition).getAddressName());
                    params.put("gpsLat", String.valueOf(dataModelArrayList.get(lastSelectedPosition).getGpsLat()));
                    params.put("gpsLong", String.valueOf(dataModelArrayList.get(lastSelectedPosition).getGpsLong()));
                    // Posts every field of the chosen row to the add endpoint on the shared queue.
                    // gpsLat and gpsLong are converted with String.valueOf.
                    requestVolley.receiveResultWithStatusByPostMethod("https://server.example:8080/address/add", params, "AddressModel");

                    // The list activity closes right after the request is queued, without waiting
                    // for an answer. The instanceof check prevents a failing cast when the context
                    // is some other activity.
                    if(selectMode==true && context instanceof AddressesListActivity){
                        ((AddressesListActivity)context).finishActivity();
                    }
                }
            });
        }
    }

    /**
     * Left empty, so any status passed to the adapter is ignored.
     */
    @Override
    public void CheckStatus(String result) {

    }
}
