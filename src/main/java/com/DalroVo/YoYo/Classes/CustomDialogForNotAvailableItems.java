/*
 * Builds a non-cancelable dialog that lists cart items for the current customer and the stored
 * store. The items are fetched by a GET into a one-column RecyclerView as soon as the object is
 * constructed. showDialog only displays the dialog, so the list may fill before or after it
 * appears. dismissDialog closes the dialog and stops its own request queue.
 */
package com.DalroVo.YoYo.Classes;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.DalroVo.YoYo.Activities.MainActivity;
import com.DalroVo.YoYo.Adapter.CartNotAvailableItemsAdapter;
import com.DalroVo.YoYo.Models.CartViewModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

public class CustomDialogForNotAvailableItems {
    Dialog dialog;
    Button btnPositive , btnNegative ;
    private List<CartViewModel> tempProductList;
    private CartNotAvailableItemsAdapter mAdapter;
    RecyclerView recyclerView ;
    RequestVolley volley;
    RequestQueue requestQueue;
    public CustomDialogForNotAvailableItems(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and taps outside do not close this dialog; dismissDialog does.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog_cart);
        btnPositive = dialog.findViewById(R.id.btnPositive);

        recyclerView = dialog.findViewById(R.id.Recycler_CartNotAvailable);
        // A request queue owned by this dialog, which is stopped again in dismissDialog.
        requestQueue = Volley.newRequestQueue(activity);
        volley = new RequestVolley(activity,requestQueue);
        recyclerView.setLayoutManager(new  StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        tempProductList = new ArrayList<>();
        mAdapter = new CartNotAvailableItemsAdapter(activity, tempProductList);
        recyclerView.setAdapter(mAdapter);

        // The customer id comes from MainActivity's static field and the store id from
        // preferences; both become path segments of the cart query.
        String api =  "https://shop-api.example:8080/cart/find/" + MainActivity.customerId + "/"+
                PreferenceClass.getStoreId(activity);

        volley.receiveResultWithStatusByGetMethod(api,tempProductList,mAdapter,"CartModelNotAvailableItems");
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog(){
        dialog.dismiss();
        // Stopping the queue quits its dispatcher threads, so nothing further queued on it is
        // processed after the dialog closes.
        requestQueue.stop();
    }

    public Button getBtnPositive() {
        return btnPositive;
    }

    public Button getBtnNegative() {
        return btnNegative;
    }
}
