/*
 * Lets the user search products by typed text, speech or a scanned barcode, shows matches in a
 * two-column grid, and offers past keywords in a dropdown. Every route ends in performSearch,
 * which posts the keyword, customer id and store id through requestVolley and shows a progress
 * indicator until its listener hides it. refreshSearch replaces the grid's contents and requests
 * the keyword history again, and setHistory refills the dropdown's list. Speech and scanner
 * replies return through onActivityResult under request codes 100 and 101, and the camera
 * permission uses code 1001. The launching intent's action can open the scanner or speech input
 * directly, and a "SearchText" extra starts a search at once.
 */
package com.DalroVo.YoYo.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.DalroVo.YoYo.Adapter.ProductListAdapter;
import com.DalroVo.YoYo.Classes.BottomNavigationClass;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.Interfaces.progressBarListener;
import com.DalroVo.YoYo.Interfaces.refreshSearchListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Models.InventoryProductsModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity implements refreshSearchListener {

    RequestQueue requestQueue;
    /**
     * Raw list of past keywords behind historyAdapter; refilled in place by setHistory.
     */
    List historyList;

    AutoCompleteTextView searchBox;
    ImageButton speechButton;
    ImageButton barcodeButton;
    RecyclerView resultsRecycler ;
    RequestVolley requestVolley;

    ArrayAdapter<String> historyAdapter;
    AVLoadingIndicatorView progressIndicator;
    /**
     * Displays productList; declared as a plain adapter, so only notifyDataSetChanged is called on
     * it.
     */
    private RecyclerView.Adapter mAdapter;
    private List<InventoryProductsModel> productList;

    String searchUrl;
    String searchHistoryUrl;
    BottomNavigationView bottomNavigation;


    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(BottomNavigationClass.getOnNavigationItemSelectedListener(this));
        bottomNavigation.getMenu().getItem(0).setCheckable(false);

        searchBox =  findViewById(R.id.searchBox);
        resultsRecycler =  findViewById(R.id.Recycler_FoundProductList);
        resultsRecycler.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
        ImageButton backButton = findViewById(R.id.back);

        requestQueue= Volley.newRequestQueue(this);
        requestVolley = new RequestVolley(this,requestQueue);
        searchUrl = "https://api.store.example:8080/product/search";
        // Keyed by the static customer id, so the history is per customer; requested in onCreate
        // and again after each result set.
        searchHistoryUrl = "https://api.store.example:8080/product/keywords/" + MainActivity.customerId;
        if(PreferenceClass.getLocale(this).equals("fa"))
            backButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_keyboard_backspace_right_24dp,null));
        else backButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.drawable.ic_keyboard_backspace_left_24dp,null));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressIndicator = findViewById(R.id.progressBar);
        // Hidden at start; performSearch shows it and its progressBarListener hides it.
        progressIndicator.hide();
        // Requests the keyword history for the dropdown as the screen opens.
        requestVolley.getSearchHistoryRequest(searchHistoryUrl);


        historyList = new ArrayList<>();
        historyAdapter = new ArrayAdapter(this,android.R.layout.simple_dropdown_item_1line,historyList);
        searchBox.setAdapter(historyAdapter);

        speechButton = findViewById(R.id.SpeechToText);
        speechButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput();
            }
        });
        barcodeButton = findViewById(R.id.IbtBarcodeScanner);
        barcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission, the request under code 1001 is made first and
                // onRequestPermissionsResult opens the scanner if it is granted; with permission,
                // the scanner opens straight away under code 101.
                if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(SearchActivity.this, new String[]{Manifest.permission.CAMERA}, 1001);
                }
                else {
                    Intent intent = new Intent(SearchActivity.this, BarcodeScannerActivity.class);
                    startActivityForResult(intent, 101);
                }
            }
        });
        productList =  new ArrayList<>();
        mAdapter = new ProductListAdapter(SearchActivity.this,productList);
        resultsRecycler.setAdapter(mAdapter);
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search; returning false leaves other
                // actions to the default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    performSearch();
                    hideKeyboard(SearchActivity.this);
                    return true;
                }
                else return  false;
            }
        });
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new adapter over the current historyList is attached on each tap, then the
                // dropdown is forced open from it.
                historyAdapter = new ArrayAdapter(SearchActivity.this,android.R.layout.simple_dropdown_item_1line,historyList);
                searchBox.setAdapter(historyAdapter);
                searchBox.showDropDown();
            }
        });
        searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking an entry has already put its text in the box, so the search runs on the
                // chosen keyword.
                performSearch();
                hideKeyboard(SearchActivity.this);
            }
        });
        // The intent action picks the entry mode: "Barcode" opens the scanner, "SpeechToText"
        // opens speech input, and no action shows the history dropdown.
        if(getIntent().getAction() != null) {
            if(getIntent().getAction().equals("Barcode")) {
                if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(SearchActivity.this, new String[]{Manifest.permission.CAMERA}, 1001);
                    // Returning here skips the "SearchText" handling below; if permission is then
                    // granted, onRequestPermissionsResult opens the scanner.
                    return;
                }
                else {
                    Intent intent = new Intent(SearchActivity.this, BarcodeScannerActivity.class);
                    startActivityForResult(intent, 101);
                }
            }
            if(getIntent().getAction().equals("SpeechToText"))
                promptSpeechInput();
        }
        else {
            // Posted with a 300 ms delay rather than called directly, since during onCreate the
            // box has not been laid out yet.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchBox.showDropDown();
                }
            }, 300);

        }

        if(getIntent() != null) {
            String text = getIntent().getStringExtra("SearchText");
            // A "SearchText" extra fills the box and searches at once, in addition to whatever the
            // action branch above did.
            if(text != null){
                searchBox.setText(text);
                performSearch();
            }
        }
    }


    private void promptSpeechInput() {
        //Primary goal is to get something like text from user that can be found in Intent data.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH); //For getting input Strings from user.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.speak));
        // Persian recognition is asked for explicitly under the "fa" locale; otherwise the
        // recognizer uses its own default language.
        if(PreferenceClass.getLocale(SearchActivity.this).equals("fa"))
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,"fa_IR");
        try {
            // Recognition starts only when Utils.isConnected reports a connection; otherwise the
            // no-internet screen opens with CLEAR_TOP and SINGLE_TOP, so an instance already in
            // the back stack is brought forward instead of a new one being stacked.
            if(Utils.isConnected(this))
                startActivityForResult(intent, 100);
            else {
                Intent noInternetIntent = new Intent(SearchActivity.this, NoInternetActivity.class);
                noInternetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(noInternetIntent);
            }
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.notProtectedSpeech),
                    Toast.LENGTH_SHORT).show();//If user's device doesn't have this option (Speech to Text)
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 is the speech reply; a cancelled reply or one without data leaves the box and
        // the grid untouched.
        if (requestCode == 100) {
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Index 0 is the recognizer's top-ranked transcription.
            searchBox.setText(result.get(0));
        }
        else {
            // Any other request code, or a scanner reply without data, returns before the grid is
            // cleared.
            if (requestCode != 101 || data == null) {
                return;
            }
            searchBox.setText(data.getStringExtra("BarcodeValue")); // get the barcode value which sent from BarcodeScannerActivity
        }
        // Old results are cleared before the new search so stale products are not shown while the
        // request runs.
        productList.clear();
        mAdapter.notifyDataSetChanged();
        performSearch();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // This class requests only the camera permission, so the first grant result is read as the
        // camera's; when it is granted the scanner opens under code 101.
        if (grantResults.length > 0
                && grantResults[0]
                == PackageManager
                .PERMISSION_GRANTED) {

            Intent intent = new Intent(SearchActivity.this, BarcodeScannerActivity.class);
            startActivityForResult(intent, 101);
        }

        else {
            // user rejected the permission
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.CAMERA );
            // shouldShowRequestPermissionRationale is false after a "don't ask again" denial and
            // also whenever no rationale applies; both lead to the app's settings page, and this
            // screen closes.
            if (!showRationale) {
                // user also checked "never ask again": open the app settings
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + "com.DalroVo.YoYo"));
                startActivity(i);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        bottomNavigation.getMenu().getItem(0).setCheckable(false);
        super.onResume();
    }

    /**
     * Static so any activity can call it; the window token comes from the focused view, or from a
     * throwaway View when nothing has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The box's text is sent as typed, so empty text is posted as an empty keyword.
     */
    public void performSearch(){
        Map<String, String> params = new HashMap<>();
        params.put("keyword", searchBox.getText().toString());
        params.put("customerId", MainActivity.customerId);
        params.put("storeId", PreferenceClass.getStoreId(this));
        progressIndicator.show();
        // The listener is replaced on every call, and it hides the indicator shown above when
        // requestVolley calls finishProgressBar.
        requestVolley.setmProgressBarListener(new progressBarListener() {
            @Override
            public void finishProgressBar() {
                progressIndicator.hide();
            }
        });
        // The "SearchModel" tag is passed with the params to the post request.
        requestVolley.receiveResultWithStatusByPostMethod(searchUrl,params,"SearchModel");

    }

    @Override
    public void refreshSearch(List response) {
        productList.clear();
        productList.addAll(response);
        mAdapter.notifyDataSetChanged();
        requestVolley.getSearchHistoryRequest(searchHistoryUrl);
    }
    /**
     * Refills historyList in place and notifies historyAdapter; each tap on the box also builds a
     * new adapter over this same list.
     */
    public void setHistory(List list){
        historyList.clear();
        historyList.addAll(list);
        historyAdapter.notifyDataSetChanged();
    }
}
