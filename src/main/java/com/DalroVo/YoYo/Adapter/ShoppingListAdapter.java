/*
 * Shows the user's shopping lists as cards, highlights one selected card, and lets each card open,
 * delete or rename its list through server requests. The selected card is kept in one adapter-wide
 * index; a row click sets it and rebinds every row so the colors follow it. When the adapter is
 * hosted by ProductDetails, the first bind selects row 0 and reports it to that activity. When it
 * is hosted by ShoppingListActivity, a click opens the list screen or the offline screen,
 * depending on connectivity. Delete and rename each ask for confirmation in a CustomDialog before
 * sending their request through RequestVolley.
 */
package com.DalroVo.YoYo.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.Activities.MainActivity;
import com.DalroVo.YoYo.Activities.NoInternetActivity;
import com.DalroVo.YoYo.Activities.ProductDetails;
import com.DalroVo.YoYo.Activities.ShoppingListActivity;
import com.DalroVo.YoYo.Activities.ShowListActivity;
import com.DalroVo.YoYo.Classes.CustomDialog;
import com.DalroVo.YoYo.Classes.CustomHurlStack;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Models.ShoppingListModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingListAdapter extends RecyclerView.Adapter<ShoppingListAdapter.MyViewHolder> {
    private List<ShoppingListModel> dataModelArrayList;
    private Context context;
    /**
     * LIST_NAME and LIST_ID serve both as Intent extra keys for ShowListActivity and as request
     * parameter names, while CUSTOMER_ID is used only as a request parameter name.
     */
    public final static String LIST_NAME = "listName";
    public final static String LIST_ID = "listId";
    public final static String CUSTOMER_ID = "customerId";
    /**
     * Adapter position of the highlighted row, shared by all holders; -1 means nothing is selected
     * yet.
     */
    int selectedPosition = -1;

    /**
     * Created in the constructor and shared by the RequestVolley built on each bind, which the
     * rename listener uses.
     */
    private RequestQueue requestQueue;
    /**
     * Created lazily on the first confirmed delete and reused by later deletes.
     */
    private RequestQueue deleteQueue;

    /**
     * The list is stored as given, not copied, so its elements must be ShoppingListModel and
     * changes made by the caller appear after a notify call.
     */
    public ShoppingListAdapter(Context ctx, List dataModelArrayList) {
        this.context = ctx;
        this.dataModelArrayList = dataModelArrayList;
        this.requestQueue = Volley.newRequestQueue(ctx);

    }

    public int getItemCount() {
        return dataModelArrayList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ShoppingListAdapter.MyViewHolder holder, final int position) {

        // Captured by the rename listener below, so a rename sends its request through the shared
        // queue.
        final RequestVolley requestVolley = new RequestVolley(context, requestQueue);

        // Copied into a final local so the delete and rename listeners send the id of the item
        // bound here.
        final long listId = dataModelArrayList.get(position).getListId();
        // The arrow points left for the Persian locale, which reads right to left, and right for
        // every other locale.
        if (PreferenceClass.getLocale(context).equals("fa")) {
            holder.arrowButton.setImageDrawable(context.getDrawable(R.drawable.ic_left_24dp));
        } else {
            holder.arrowButton.setImageDrawable(context.getDrawable(R.drawable.ic_right_24dp));
        }
        // Runs only while nothing is selected and only inside ProductDetails: it selects row 0,
        // enables the save button and reports that item. With an empty list, selectedPosition
        // stays -1, so this check repeats on later binds.
        if (selectedPosition == -1 && context instanceof ProductDetails) {
            if (!dataModelArrayList.isEmpty()) {
                 selectedPosition = 0;
                 ((ProductDetails) context).activeSaveShoppingListButton();
                 ShoppingListModel item = dataModelArrayList.get(0);
                 ((ProductDetails) context).onShoppingListSelected(item);
            }
        }

        // Because this runs after the auto-select, row 0 is highlighted on the same bind. Both
        // branches set all five colors, since a recycled holder would otherwise keep the colors of
        // its previous row.
        if (selectedPosition == position) {
            holder.shoppingCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.MainAppColor));
            holder.deleteButton.setColorFilter(ContextCompat.getColor(context, R.color.white));
            holder.editButton.setColorFilter(ContextCompat.getColor(context, R.color.white));
            holder.arrowButton.setColorFilter(ContextCompat.getColor(context, R.color.white));
            holder.shoppingListText.setTextColor(Color.WHITE);
        } else {
            holder.shoppingCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
            holder.deleteButton.setColorFilter(ContextCompat.getColor(context, R.color.red));
            holder.editButton.setColorFilter(ContextCompat.getColor(context, R.color.SecondAppColor));
            holder.arrowButton.setColorFilter(ContextCompat.getColor(context, R.color.appBlack));
            holder.shoppingListText.setTextColor(ContextCompat.getColor(context, R.color.MainAppColor));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For example, if row 0 is selected and row 2 is clicked, the index becomes 2, and
                // the rebind at the end turns row 0 white and row 2 the main color.
                selectedPosition = position;
                if (context instanceof ProductDetails) {
                    ShoppingListModel item = dataModelArrayList.get(position);
                    ((ProductDetails) context).onShoppingListSelected(item);

                }

                // With CLEAR_TOP and SINGLE_TOP, an existing NoInternetActivity on the back stack
                // is brought forward instead of a new one being stacked.
                if (context instanceof ShoppingListActivity) {
                    Intent intent;
                    if (Utils.isConnected(context)) {
                        intent = new Intent(context, ShowListActivity.class);
                        intent.putExtra(LIST_ID, dataModelArrayList.get(position).getListId());
                        intent.putExtra(LIST_NAME, dataModelArrayList.get(position).getListName());
                    } else {
                        intent = new Intent(context, NoInternetActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                    context.startActivity(intent);

                }
                // Rebinds every row so the old highlight is cleared and each click listener is
                // rebuilt with fresh positions.
                notifyDataSetChanged();
            }
        });

        holder.shoppingListText.setText(dataModelArrayList.get(position).getListName());

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter's context must be an Activity for this cast to work.
                final CustomDialog dialog = new CustomDialog((Activity) context,
                        context.getResources().getString(R.string.dialog_ShoppingListDelete_Title),
                        context.getResources().getString(R.string.dialog_Yes)
                        , context.getResources().getString(R.string.dialog_No));
                dialog.getBtnPositive().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Delete has its own queue on CustomHurlStack; edit uses the adapter's
                        // queue.
                        if (deleteQueue == null)
                            deleteQueue = Volley.newRequestQueue(context, new CustomHurlStack());
                        RequestVolley requestVolley = new RequestVolley(context, deleteQueue);

                        // The adapter's list is not changed here, so the deleted row stays until
                        // the data is reloaded.
                        Map<String, String> jsonParams = new HashMap<String, String>();
                        jsonParams.put(LIST_ID, String.valueOf(listId));
                        jsonParams.put(CUSTOMER_ID, MainActivity.customerId);
                        requestVolley.receiveResultWithStatusByDeleteMethod("https://api.shop.example:8080/list/delete", jsonParams, "ShoppingListModel");

                        // Dismissed as soon as the request is queued, without waiting for the
                        // response.
                        dialog.dismissDialog();
                    }

                });
                dialog.getBtnNegative().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                    }
                });
                // The header text is empty, so the dialog shows only the title and a warning icon.
                dialog.showDialogWithHeader("", ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_warning_24dp, null));
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No title here; the header text is supplied when the dialog is shown below.
                final CustomDialog dialog = new CustomDialog((Activity) context, null, context.getString(R.string.save),
                        context.getString(R.string.cancel));

                dialog.getBtnPositive().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new name is sent with the existing list id to the add endpoint by
                        // POST, through the queue shared by the adapter.
                        String listName = dialog.getEditText();

                        Map<String, String> jsonParams = new HashMap<String, String>();
                        jsonParams.put(LIST_NAME, listName);
                        jsonParams.put(LIST_ID, String.valueOf(listId));
                        jsonParams.put(CUSTOMER_ID, MainActivity.customerId);

                        requestVolley.receiveResultWithStatusByPostMethod("https://api.shop.example:8080/list/add", jsonParams, "ShoppingListModel");

                        dialog.dismissDialog();

                    }
                });

                dialog.getBtnNegative().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                    }
                });
                dialog.showDialogWithEditTextAndHeader(context.getString(R.string.str_edit_ShoppingList), null);
                // Prefills the field with the current name of the row at the position captured
                // when the row was bound.
                dialog.setEditText(dataModelArrayList.get(position).getListName());

            }
        });

    }

    @NonNull
    @Override
    public ShoppingListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.shopping_list_item, parent, false);

        return new MyViewHolder(view);
    }

    /**
     * Caches the row's child views so binding does not repeat the findViewById lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageButton deleteButton;
        ImageButton editButton;
        TextView shoppingListText;
        CardView shoppingCard;
        ImageButton arrowButton;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            shoppingListText = itemView.findViewById(R.id.shopingListText);
            deleteButton = itemView.findViewById(R.id.shoppingListDelete);
            editButton = itemView.findViewById(R.id.shoppingListEdit);
            arrowButton = itemView.findViewById(R.id.arrow);
            shoppingCard = itemView.findViewById(R.id.shoppingCard);

        }
    }
}
