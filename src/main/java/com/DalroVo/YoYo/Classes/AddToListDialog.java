/*
 * Builds and immediately shows a list-picker dialog. It has a one-column RecyclerView filled by a
 * GET for the current customer's shopping lists, and a progress indicator that is hidden when the
 * request reports completion. A separate row opens a CustomDialog for naming and posting a new
 * list. Everything is wired in the constructor, so creating the object is what displays it. The
 * list, adapter and RequestVolley are fields shared by the fetch and by refreshShoppingList, which
 * refills the same list in place.
 */
package com.DalroVo.YoYo.Classes;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.DalroVo.YoYo.Activities.MainActivity;
import com.DalroVo.YoYo.Adapter.ShoppingListAdapter;
import com.DalroVo.YoYo.Interfaces.progressBarListener;
import com.DalroVo.YoYo.Models.ShoppingListModel;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddToListDialog {
    Dialog dialog;
    TextView titleView;
    Button btnPositive , btnNegative ;
    RecyclerView shoppingListRecycler ;
    /**
     * The adapter is built on this exact instance and it is passed to the GET, so it must be
     * refilled in place, never reassigned.
     */
    List<ShoppingListModel> shoppingLists ;
    ShoppingListAdapter shoppingListAdapter ;
    RequestVolley volley;
    RequestQueue requestQueue;
    LinearLayout addShoppingListLayout ;

    public AddToListDialog(Activity activity){
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_to_list_dialog);
        titleView = dialog.findViewById(R.id.dialog_bodyTitle);
        titleView.setText(activity.getString(R.string.selectList));

        // A fresh request queue per dialog; the GET for existing lists and the POST for a new list
        // both go through the RequestVolley built on it.
        requestQueue = Volley.newRequestQueue(activity);
        volley = new RequestVolley(activity,requestQueue);

        addShoppingListLayout = dialog.findViewById(R.id.addSH);
        addShoppingListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside this listener and its nested ones, dialog names this CustomDialog, which
                // shadows the outer Dialog field.
                CustomDialog dialog = new CustomDialog(activity,activity.getString(R.string.str_add_ShoppingList),
                        activity.getString(R.string.save),
                        activity.getString(R.string.cancel));
                dialog.getBtnPositive().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String shoppingListName = dialog.getEditText().trim();

                        // A name of only spaces trims to empty and lands here; the toast shows and
                        // the input dialog stays open for another try.
                        if (shoppingListName.equals("")){
                            Toast.makeText(activity, activity.getString(R.string.emptyListName) ,
                                    Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Map<String, String> params = new HashMap<>();
                            params.put("listName", shoppingListName );
                            params.put("customerId", MainActivity.customerId);
                            volley.receiveResultWithStatusByPostMethod("https://shop-api.example:8080/list/add",
                                    params,"ShoppingListModel");
                            // The input dialog closes as soon as the POST is queued, without
                            // waiting for its result.
                            dialog.dismissDialog();
                        }
                    }
                });
                dialog.getBtnNegative().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                    }
                });
                dialog.showDialogWithEditText();
            }
        });


        shoppingLists = new ArrayList<>();
        shoppingListAdapter = new ShoppingListAdapter(activity,shoppingLists);
        shoppingListRecycler = dialog.findViewById(R.id.Recycler_ShList);
        // One span in vertical orientation gives a plain single-column list.
        shoppingListRecycler.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
        shoppingListRecycler.setAdapter(shoppingListAdapter);

        String api = "https://shop-api.example:8080/list/find/" + MainActivity.customerId;

        // The indicator is shown before the GET and hidden by finishProgressBar; the listener is
        // set before the request is issued, so it is in place whenever that request finishes.
        AVLoadingIndicatorView progressBar = dialog.findViewById(R.id.progressBar);
        progressBar.show();
        volley.setmProgressBarListener(new progressBarListener() {
            @Override
            public void finishProgressBar() {
                progressBar.hide();
            }
        });

        volley.receiveResultWithStatusByGetMethod(api,shoppingLists,shoppingListAdapter,"ShoppingListModel");


        // No click handler is set on the positive button here; getBtnPositive exposes it so one
        // can be attached from outside.
        btnPositive = dialog.findViewById(R.id.btnPositive);
        btnPositive.setText(activity.getString(R.string.save));
        btnNegative = dialog.findViewById(R.id.btnNegative);
        btnNegative.setText(activity.getString(R.string.cancel));
        // Here dialog is the field, so this closes the list picker itself.
        btnNegative.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void dismissDialog(){
        dialog.dismiss();
    }

    public Button getBtnPositive() {
        return btnPositive;
    }

    /**
     * Refills the list the adapter already holds instead of replacing the field, so the adapter
     * keeps showing this instance. If the argument is that same list, clear() empties it before
     * addAll, and the picker ends up empty.
     */
    public void refreshShoppingList(List<ShoppingListModel> shoppingLists){
        this.shoppingLists.clear();
        this.shoppingLists.addAll(shoppingLists);
        this.shoppingListAdapter.notifyDataSetChanged();
    }
}
