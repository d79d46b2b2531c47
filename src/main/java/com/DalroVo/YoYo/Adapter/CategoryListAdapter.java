/*
 * Binds CategoryModel items into cards showing a name and an icon fetched by category id. Tapping
 * a card opens the subcategory list, passing the name and the id as a string, when the device is
 * connected, or the no-internet screen otherwise. When the adapter's context is
 * CategoryListActivity, each card is sized once in its holder into a square a third of the screen
 * wide. In any other context the size from the layout stands.
 */
package com.DalroVo.YoYo.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.Activities.CategoryListActivity;
import com.DalroVo.YoYo.Activities.NoInternetActivity;
import com.DalroVo.YoYo.Activities.SubCategoryList;
import com.DalroVo.YoYo.Classes.CustomPicasso;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Models.CategoryModel;
import com.DalroVo.YoYo.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.MyViewHolder>{
    private Context context;
    private List<CategoryModel> dataModelArrayList;

    public CategoryListAdapter(Context ctx, List<CategoryModel> dataModelArrayList) {

        this.context = ctx;
        this.dataModelArrayList = dataModelArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.category_list_cardview, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The whole model is stored as the row view's tag.
        holder.itemView.setTag(dataModelArrayList.get(position));

        holder.categoryName.setText(dataModelArrayList.get(position).getCategoryName());
        holder.categoryId = dataModelArrayList.get(position).getCategoryId();
        holder.categoryCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent subCategoryIntent;
                if (Utils.isConnected(context)) {

                    subCategoryIntent = new Intent(view.getContext(), SubCategoryList.class);
                    subCategoryIntent.putExtra("categoryName", dataModelArrayList.get(position).getCategoryName());
                    // The category id travels as a String extra, unlike the long product id sent
                    // from cart rows.
                    subCategoryIntent.putExtra("EXTRA_CategoryId", String.valueOf(dataModelArrayList.get(position).getCategoryId()));
                    context.startActivity(subCategoryIntent);
                } else {
                    // Offline taps reuse an existing no-internet screen in the task through
                    // CLEAR_TOP and SINGLE_TOP.
                    subCategoryIntent = new Intent(context, NoInternetActivity.class);
                    subCategoryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(subCategoryIntent);
                }
            }
        });
        // The icon URL ends in the category id.
        String iconUrl = "https://shop-api.example:8080/category/download/" + dataModelArrayList.get(position).getCategoryId();
        CustomPicasso.getImageLoader(context);

        Picasso.get().load(iconUrl).into(holder.categoryImage);


    }

    @Override
    public int getItemCount() {

        return dataModelArrayList.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        int categoryId;
        ImageView categoryImage;
        TextView categoryName;
        LinearLayout categoryCard;

        public MyViewHolder(View itemView) {
            super(itemView);
            categoryImage = itemView.findViewById(R.id.category_list_cardview_btCategoryName);
            categoryName = itemView.findViewById(R.id.tvCategoryName);
            categoryCard = itemView.findViewById(R.id.categoryCard);

            // The instanceof check also ensures that the Activity cast below succeeds.
            if (context instanceof CategoryListActivity) {


                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // three square cards per row, minus a 10dp margin
                int cardWidth = (displayMetrics.widthPixels -
                        (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f)) / 3;

                // Example: a screen 1080 px wide at density 3 gives a margin of 30 px (10×3+0.5,
                // truncated), so each card is (1080−30)/3 = 350 px square. This runs in the
                // constructor, once per inflated card rather than on every bind.
                categoryCard.getLayoutParams().width = cardWidth;
                categoryCard.getLayoutParams().height = cardWidth;
            }
        }
    }

}
