/*
 * Lists subcategory names as rows. Tapping a row opens ProductList with a product URL built for
 * that subcategory, the stored store and the stored customer, or opens the offline screen when
 * there is no connection. Each holder keeps the id of its currently bound subcategory, which is
 * written on every bind and read by a click listener set once per holder.
 */
package com.DalroVo.YoYo.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.Activities.NoInternetActivity;
import com.DalroVo.YoYo.Activities.ProductList;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Models.SubCategoryModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;

import java.util.List;

public class SubCategoryListAdapter extends RecyclerView.Adapter<SubCategoryListAdapter.MyViewHolder> {
    private List<SubCategoryModel> dataModelArrayList;
    private Context context;

    public SubCategoryListAdapter(Context ctx, List dataModelArrayList) {
        this.context = ctx;
        this.dataModelArrayList = dataModelArrayList;

    }

    public int getItemCount() {
        return dataModelArrayList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Stored on the holder because its click listener is created only once; a recycled holder
        // gets its new id here.
        holder.subCategoryId = dataModelArrayList.get(position).getId();
        holder.subCategoryText.setText(dataModelArrayList.get(position).getSubCategoryName());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.item, parent, false);

        return new MyViewHolder(v);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView subCategoryText;
        int subCategoryId;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.subCategoryText = itemView.findViewById(R.id.mText);

            // Reads subCategoryId at click time, so it uses the id of whichever row the holder
            // shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    if (Utils.isConnected(context)) {
                        intent = new Intent(context, ProductList.class);
                        // The path is the subcategory id, then the store id, then the customer id;
                        // for example, subcategory 7 gives ".../product/subCategory/7/" followed
                        // by the store id and the customer id.
                        intent.putExtra("apiProducts", "https://api.shop.example:8080/product/subCategory/"
                                + subCategoryId
                                + "/" + PreferenceClass.getStoreId(context)
                                + "/" + PreferenceClass.getCustomerId(context));
                    } else {
                        // These flags reuse an existing NoInternetActivity on the back stack
                        // instead of stacking another one.
                        intent = new Intent(context, NoInternetActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                    context.startActivity(intent);

                }
            });
        }
    }

}
