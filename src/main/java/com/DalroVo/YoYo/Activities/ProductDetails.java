/*
 * Shows one product's detail screen: a two-page image and video pager, the name, brand, price and
 * discount, the breadcrumb, the cart counter and favorite state, plus a horizontal list of similar
 * products. The product id comes from the launching intent. Each onResume asks the backend for the
 * product detail and the cart badge through RequestVolley. The screen is filled by
 * refreshProductDetails, setCountTv and CheckProductInFavoriteList, which take server results as
 * arguments. Click handlers send cart, favorite and shopping-list requests that all carry
 * productId, and the pager position is kept in currentPage between onPause and onResume.
 */
package com.DalroVo.YoYo.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.DalroVo.YoYo.Adapter.ProductListAdapter;
import com.DalroVo.YoYo.Classes.AddToListDialog;
import com.DalroVo.YoYo.Classes.BottomNavigationClass;
import com.DalroVo.YoYo.Classes.CustomHurlStack;
import com.DalroVo.YoYo.Classes.CustomPicasso;
import com.DalroVo.YoYo.Classes.RequestVolley;
import com.DalroVo.YoYo.Classes.Utils;
import com.DalroVo.YoYo.CustomView.ClickableViewPager;
import com.DalroVo.YoYo.Interfaces.progressBarListener;
import com.DalroVo.YoYo.Interfaces.refreshBadgeListener;
import com.DalroVo.YoYo.Interfaces.refreshFavoriteListener;
import com.DalroVo.YoYo.Interfaces.shoppingListSelectedListener;
import com.DalroVo.YoYo.Locale.BaseActivity;
import com.DalroVo.YoYo.Models.InventoryProductsModel;
import com.DalroVo.YoYo.Models.ShoppingListModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

/**
 * Serves as the favorite, shopping-list-selection and cart-badge listener, so other components can
 * push results into this screen through the overridden methods below.
 */
public class ProductDetails extends BaseActivity implements refreshFavoriteListener, shoppingListSelectedListener, refreshBadgeListener {

    TextView categoryNameView;
    TextView subCategoryNameView;
    TextView separatorView;
    /**
     * Holds the two pages built by CustomPagerAdapter; its adapter is attached again on every
     * onResume.
     */
    ClickableViewPager imagePager;
    /**
     * Reassigned each time a pager page is instantiated; the value is always built from the
     * current productId.
     */
    String videoUrl;
    TextView productNameView;
    TextView brandView;
    TextView priceView;
    TextView discountPriceView;
    LinearLayout similarProductsLayout;
    LinearLayout addToListLayout;
    ImageButton increaseButton;
    ImageButton decreaseButton;
    TextView countView;
    /**
     * Default queue; it is replaced together with requestVolley when a favorite is added, so later
     * cart clicks and onResume use whichever instance was created last.
     */
    RequestQueue requestQueue;
    /**
     * Created lazily on the first favorite removal with CustomHurlStack and reused for later
     * DELETE requests.
     */
    RequestQueue removalQueue;
    RequestVolley requestVolley;
    BottomNavigationView bottomNavigation;
    RelativeLayout addRemoveLayout;
    ImageView favoriteIcon;
    ImageView cartIcon;
    TextView cartBadgeView;
    String cartUrl;
    EditText barcodeEditText;
    String productName = "";
    String brandName = "";
    Button dialogPositiveButton;
    /**
     * Stays null until onShoppingListSelected runs; the dialog's save button sends a request only
     * when this is non-null.
     */
    ShoppingListModel selectedShoppingList = null;
    LinearLayout favoriteLayout;
    /**
     * Read from the "EXTRA_ProductId" extra, with 0 when extras exist but the key is absent. Every
     * request on this screen and the setCountTv filter use it.
     */
    Long productId;
    Button addToCartButton;
    /**
     * Public and replaced by a new dialog on every click of the add-to-list row.
     */
    public AddToListDialog dialog;
    CustomPagerAdapter pagerAdapter;
    /**
     * Pager position saved in onPause and restored in onResume, where re-setting the adapter would
     * otherwise return the pager to page 0.
     */
    int currentPage = 0;
    /**
     * Tag passed to RequestVolley for cart item requests; the next three constants are request
     * parameter keys used in onResume.
     */
    public static final String CART_MODEL_ITEM = "CartModelItem";
    public static final String PRODUCTID = "productId";
    public static final String CUSTOMERID = "customerId";
    public static final String STOREID = "storeId";

    CircleIndicator indicator;

    /**
     * Chooses the heart from the result code: "20" shows the Er20 toast and a red heart, "21"
     * shows the Er21 toast and a gray heart, "25" gives a red heart with no toast, and any other
     * code gives a gray heart. The favorite click handler later reads this icon to decide between
     * add and delete.
     */
    @Override
    public void CheckProductInFavoriteList(String resultType) {
        if (!resultType.equals("20")) {

            if (resultType.equals("21")) {
                Toast.makeText(this, getResources().getString(R.string.Er21), Toast.LENGTH_SHORT).show();
                favoriteIcon.setImageResource(R.drawable.ic_favorite_fill_gray_24dp);
                return;
            } else {
                if (!resultType.equals("25")) {
                    favoriteIcon.setImageResource(R.drawable.ic_favorite_fill_gray_24dp);
                    return;
                }
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.Er20), Toast.LENGTH_SHORT).show();
        }
        favoriteIcon.setImageResource(R.drawable.ic_favorite_fill_red_24dp);
    }

    /**
     * Requires that the add-to-list dialog has been opened at least once, because
     * dialogPositiveButton is assigned only in that click handler.
     */
    public void activeSaveShoppingListButton() {

        dialogPositiveButton.setEnabled(true);
    }


    /**
     * Finds the views and wires every click handler; server data is loaded later, in onResume.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        // Keeps the soft keyboard hidden when the window gains focus, even though the screen holds
        // an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        barcodeEditText = findViewById(R.id.etBarcode);

        TextView toolbarTitle = findViewById(R.id.toolbar_text);
        ImageButton backButton = findViewById(R.id.back);
        // The toolbar title is left blank on this screen.
        toolbarTitle.setText("");
        // Under the "fa" locale the right-pointing arrow is used so the back icon matches
        // right-to-left reading; every other locale gets the left arrow.
        if (PreferenceClass.getLocale(this).equals("fa")) {
            backButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_backspace_right_24dp, null));
        } else {
            backButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_backspace_left_24dp, null));
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageButton searchImageButton = findViewById(R.id.toolbar_IbtSearch);
        searchImageButton.setVisibility(View.VISIBLE);

        RelativeLayout badgeLayout = findViewById(R.id.badge_layout);
        badgeLayout.setVisibility(View.VISIBLE);
        searchImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(ProductDetails.this, SearchActivity.class);

                ProductDetails.this.startActivity(intent);
            }
        });

        cartIcon = findViewById(R.id.toolbar_ibtCart);
        cartBadgeView = findViewById(R.id.toolbar_cart_badge);

        cartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(ProductDetails.this, CartActivity.class);

                ProductDetails.this.startActivity(intent);
            }
        });


        // Built once from MainActivity.customerId and the stored store id; onResume and
        // refreshBadge both reuse it to refresh the cart badge.
        cartUrl = "https://backend.example:8080/cart/find/" + MainActivity.customerId + "/" + PreferenceClass.getStoreId(this);
        requestQueue = Volley.newRequestQueue(this);
        // Shared by onResume and the cart and list handlers until the add-favorite branch replaces
        // it.
        requestVolley = new RequestVolley(this, requestQueue);

        productNameView = findViewById(R.id.tvProductName);
        brandView = findViewById(R.id.tvProductBrand);

        priceView = findViewById(R.id.tvProductPrice);
        discountPriceView = findViewById(R.id.tvProductPriceWithDiscount);
        addRemoveLayout = findViewById(R.id.addRemoveLL);
        increaseButton = findViewById(R.id.increase);
        decreaseButton = findViewById(R.id.decrease);
        countView = findViewById(R.id.countTv);

        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(BottomNavigationClass.getOnNavigationItemSelectedListener(this));
        // Makes the first bottom tab uncheckable so no tab shows as selected here; onResume
        // repeats this after returning from other screens.
        MenuItem item = bottomNavigation.getMenu().getItem(0);
        item.setCheckable(false);
        similarProductsLayout = findViewById(R.id.mainLL_ProductDetails);
        addToCartButton = findViewById(R.id.addToCart);

        favoriteIcon = findViewById(R.id.fav);
        ImageView addToListIcon = findViewById(R.id.addToList);

        if (getIntent().getExtras() != null) {
            productId = getIntent().getExtras().getLong("EXTRA_ProductId", 0);
        }
        categoryNameView = findViewById(R.id.categoryName);
        subCategoryNameView = findViewById(R.id.subCategoryName);
        separatorView = findViewById(R.id.separator);
        // The indicator spins from creation until requestVolley calls finishProgressBar on the
        // listener set here.
        final AVLoadingIndicatorView progressBar = findViewById(R.id.progressBar);
        progressBar.show();
        requestVolley.setmProgressBarListener(new progressBarListener() {
            @Override
            public void finishProgressBar() {
                progressBar.hide();
            }
        });
        addToListLayout = findViewById(R.id.LLAddToShoppingList);
        addToListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on each click and its positive button gets a fresh
                // listener, so no state from an earlier dialog is carried over.
                dialog = new AddToListDialog(ProductDetails.this);
                dialogPositiveButton = dialog.getBtnPositive();
                dialogPositiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no list chosen nothing is sent, but the dialog is still dismissed
                        // below.
                        if (selectedShoppingList != null) {
                            Map<String, String> params = new HashMap<String, String>();
                            // Sends the list, product, customer and store ids as POST form values;
                            // the empty tag passed below makes no model refresh request.
                            params.put("listId", String.valueOf(selectedShoppingList.getListId()));
                            params.put("productId", String.valueOf(productId));
                            params.put("customerId", PreferenceClass.getCustomerId(ProductDetails.this));
                            params.put("storeId", PreferenceClass.getStoreId(ProductDetails.this));
                            String url = "https://backend.example:8080/list/addToList";
                            requestVolley.receiveResultWithStatusByPostMethod(url, params, "");

                        }
                        dialog.dismissDialog();
                    }
                });

            }
        });

        favoriteLayout = findViewById(R.id.LLAddToFav);
        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("productId", String.valueOf(productId));
                params.put("customerId", PreferenceClass.getCustomerId(ProductDetails.this));
                params.put("storeId", PreferenceClass.getStoreId(ProductDetails.this));
                // Loads the red drawable only for the comparison below; the icon on screen is set
                // by refreshProductDetails or CheckProductInFavoriteList.
                Drawable iconFavRed = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_favorite_fill_red_24dp, null);
                // A red heart means the product is already a favorite, so the click removes it
                if (favoriteIcon.getDrawable().getConstantState() == iconFavRed.getConstantState()) {
                    // Deletion goes through its own queue built with CustomHurlStack and is sent
                    // as a DELETE request with the same three parameters.
                    if (removalQueue == null)
                        removalQueue = Volley.newRequestQueue(ProductDetails.this, new CustomHurlStack());

                    RequestVolley removalRequestVolley = new RequestVolley(ProductDetails.this, removalQueue);
                    removalRequestVolley.receiveResultWithStatusByDeleteMethod("https://backend.example:8080/fav/delete", params, "FavoritesModel");

                } else {
                    // Adding a favorite creates a new queue and RequestVolley and stores them in
                    // the shared fields, so every later request on this screen uses the new pair.
                    requestQueue = Volley.newRequestQueue(ProductDetails.this);
                    requestVolley = new RequestVolley(ProductDetails.this, requestQueue);

                    requestVolley.receiveResultWithStatusByPostMethod("https://backend.example:8080/fav/add", params, "FavoritesModel");

                }

            }
        });
        imagePager = findViewById(R.id.imagePager);
        pagerAdapter = new CustomPagerAdapter(this);

        indicator = findViewById(R.id.indicator);
        // When connected, opens the full-screen viewer on the current page of the same product;
        // when offline, opens NoInternetActivity, where CLEAR_TOP with SINGLE_TOP reuses an
        // instance already on the back stack instead of stacking a new one.
        imagePager.setOnViewPagerClickListener(new ClickableViewPager.OnClickListener() {
            @Override
            public void onViewPagerClick(ViewPager viewPager) {
                Intent intent;
                if (Utils.isConnected(ProductDetails.this)) {
                    intent = new Intent(ProductDetails.this, FullScreenPagerActivity.class);
                    intent.putExtra("EXTRA_ProductId", productId);
                    intent.putExtra("pagePosition", imagePager.getCurrentItem());
                } else {
                    intent = new Intent(ProductDetails.this, NoInternetActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                startActivity(intent);

            }
        });

        // Posts one addItem and then swaps the button for the plus and minus controls at once,
        // without waiting for the response; the count text is not changed here.
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("productId", String.valueOf(productId));
                params.put("customerId", MainActivity.customerId);
                String url = "https://backend.example:8080/cart/addItem";

                requestVolley.receiveResultWithStatusByPostMethod(url, params, CART_MODEL_ITEM);
                addToCartButton.setVisibility(View.GONE);
                addRemoveLayout.setVisibility(View.VISIBLE);
            }
        });

        // Posts the same addItem request as the add-to-cart button; the number shown changes only
        // when setCountTv or refreshProductDetails runs.
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://backend.example:8080/cart/addItem";
                Map<String, String> params = new HashMap<String, String>();
                params.put("productId", String.valueOf(productId));
                params.put("customerId", MainActivity.customerId);
                requestVolley.receiveResultWithStatusByPostMethod(url, params, CART_MODEL_ITEM);

            }
        });
        // Posts removeItem; when the count reaches 0, setCountTv(0, id) restores the add-to-cart
        // button.
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String url = "https://backend.example:8080/cart/removeItem";
                Map<String, String> params = new HashMap<String, String>();
                params.put("productId", String.valueOf(productId));
                params.put("customerId", MainActivity.customerId);
                requestVolley.receiveResultWithStatusByPostMethod(url, params, CART_MODEL_ITEM);
            }
        });
    }

    /**
     * Builds exactly two pages from the same item_pager layout. Page 0 shows the RL group, which
     * holds the video and the first image, and page 1 shows only the second image. Both images
     * load the same high-resolution URL.
     */
    public class CustomPagerAdapter extends PagerAdapter {
        private static final String TAG = "ImageViewPage";
        Context context;
        LayoutInflater inflater;

        public CustomPagerAdapter(Context context) {

            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Fixed at two pages, whatever data the product has.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page key is the inflated view itself, because instantiateItem returns itemView.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = inflater.inflate(R.layout.item_pager, container, false);

            final ImageView imageView = itemView.findViewById(R.id.product_picasso_image);
            final VideoView videoView = itemView.findViewById(R.id.videoGif);
            final ImageView productSecondImage = itemView.findViewById(R.id.productSecond_picasso_image);
            RelativeLayout relativeLayout = itemView.findViewById(R.id.RL);
            // Position 0 shows the RL group with the video and hides the second image; every other
            // position does the reverse.
            if (position == 0) {
                relativeLayout.setVisibility(View.VISIBLE);
                productSecondImage.setVisibility(View.GONE);
            } else {
                relativeLayout.setVisibility(View.GONE);
                productSecondImage.setVisibility(View.VISIBLE);

            }

            videoUrl = "https://backend.example:8080/images/download/mp4/" + productId;
            String url = "https://backend.example:8080/images/download/high/" + productId;


            CustomPicasso.getImageLoader(ProductDetails.this);
            Picasso.get().load(url).noFade().into(imageView);
            Picasso.get().load(url).noFade().into(productSecondImage);


            // The bearer token goes in the request headers of setVideoURI so the video download
            // carries the same authorization as the app's other calls.
            String token = "Bearer " + PreferenceClass.getToken(ProductDetails.this);
            HashMap<String, String> headers = new HashMap<>(1);
            headers.put("Authorization", token);
            videoView.setMediaController(null);
            videoView.setBackgroundColor(Color.TRANSPARENT);
            videoView.setVideoURI(Uri.parse(videoUrl), headers);
            // Returning true marks the error as handled, so VideoView shows no error dialog and
            // does not call a completion listener; the still image stays visible because it is
            // hidden only in onPrepared.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    return true;
                }
            });
            // Once the video is ready it starts from 0, loops, and the still image on the same
            // page is hidden so the video shows in its place.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    videoView.requestFocus();
                    videoView.animate().alpha(1f);
                    videoView.seekTo(0);
                    videoView.start();
                    mediaPlayer.setLooping(true);
                    imageView.setVisibility(View.GONE);
                }
            });


            // ViewPager requires the page to be added to the container here; destroyItem removes
            // the same view object.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Logs each page teardown under the ImageViewPage tag before the view is removed.
            Log.d(TAG, "destroyItem() called with: container = [" + container + "], position = [" + position + "], object = [" + object + "]");
            container.removeView((View) object);
        }
    }

    /**
     * Stores the chosen list for the dialog's save button; choosing again overwrites the earlier
     * choice.
     */
    @Override
    public void onShoppingListSelected(ShoppingListModel listModel) {
        selectedShoppingList = listModel;
    }


    /**
     * Saves the pager position before leaving, because onResume sets the adapter again.
     */
    @Override
    protected void onPause() {
        currentPage = imagePager.getCurrentItem();

        super.onPause();
    }

    /**
     * Runs on first display and on every return, so the product detail, favorite state, cart count
     * and badge are fetched again each time. The pager adapter and indicator are attached here,
     * and setCurrentItem then restores the saved page, which is 0 on first display.
     */
    @Override
    protected void onResume() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PRODUCTID, String.valueOf(productId));
        params.put(CUSTOMERID, MainActivity.customerId);
        params.put(STOREID, PreferenceClass.getStoreId(ProductDetails.this));

        String url = "https://backend.example:8080/product/findDetail";
        // Sends productId, customerId and storeId as request parameters, for example productId
        // "17", customerId and storeId taken from MainActivity and preferences.
        requestVolley.getProductById(url, params);
        bottomNavigation.getMenu().getItem(0).setCheckable(false);
        requestVolley.setTempCartBadge(cartUrl, cartBadgeView);
        imagePager.setAdapter(pagerAdapter);
        indicator.setViewPager(imagePager);
        imagePager.setCurrentItem(currentPage);

        super.onResume();
    }

    /**
     * Acts only on a count for this screen's product; for example id 17 with productId 17 updates
     * the view and any other id is ignored. A count of 0 brings back the add-to-cart button. Any
     * other count only changes the number text, with Persian digits under "fa", and leaves
     * visibility as it is.
     */
    public void setCountTv(int count, int id) {
        if (id == productId) {

            if (count == 0) {
                addToCartButton.setVisibility(View.VISIBLE);
                addRemoveLayout.setVisibility(View.GONE);
            } else {
                if (PreferenceClass.getLocale(ProductDetails.this).equals("fa")) {
                    countView.setText(Utils.formatNumber(String.valueOf(count)));

                } else {
                    countView.setText(String.valueOf(count));
                }
            }
        }
    }

    /**
     * Fills the whole screen from one product result: favorite heart, cart controls, prices,
     * localized names and breadcrumb, similar products, stock state and barcode. Click targets for
     * the breadcrumb and brand are set here too, because they need the product model.
     */
    public void refreshProductDetails(final InventoryProductsModel inventoryProductsModel, boolean isFav, int count, List<InventoryProductsModel> similarProductsModels) {
        String price;
        String discount;

        favoriteLayout.setVisibility(View.VISIBLE);
        addToListLayout.setVisibility(View.VISIBLE);

        // An empty list leaves similarProductsLayout untouched, so no header or empty list is
        // added.
        if (!similarProductsModels.isEmpty()) {
            setSimilarProductsAlbum(this, getResources().getString(R.string.RelatedProducts), similarProductsLayout, similarProductsModels);
        }

        if (isFav) {
            favoriteIcon.setImageResource(R.drawable.ic_favorite_fill_red_24dp);
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_favorite_fill_gray_24dp);
        }
        if (count == 0) {
            addToCartButton.setVisibility(View.VISIBLE);
            addRemoveLayout.setVisibility(View.GONE);
        } else {
            addToCartButton.setVisibility(View.GONE);
            addRemoveLayout.setVisibility(View.VISIBLE);
            if (PreferenceClass.getLocale(ProductDetails.this).equals("fa")) {
                countView.setText(Utils.formatNumber(String.valueOf(count)));

            } else {
                countView.setText(String.valueOf(count));
            }
        }


        // Formats the integer price with grouping and appends the currency, for example 125000
        // becomes "125,000 " plus the currency string.
        price = String.format("%,d", inventoryProductsModel.getPrice()) + " " + getResources().getString(R.string.Currency);

        // With a discount, the original price is struck through in red and the net price is shown,
        // for example 125000 minus 25000 gives "100,000" plus the currency.
        if (inventoryProductsModel.getDiscount() > 0) {

            priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            priceView.setTextColor(ContextCompat.getColor(this, R.color.red));
            discountPriceView.setVisibility(View.VISIBLE);
            discount = String.format("%,d", inventoryProductsModel.getPrice() - inventoryProductsModel.getDiscount());
            discount = discount + " " + getResources().getString(R.string.Currency);
        } else {
            // With no discount the text becomes "0", and discountPriceView visibility is not
            // changed in this branch.
            discount = "0";
        }

        // Under "fa" the Persian names are used and both price strings are passed through
        // Utils.formatNumber; the else branch uses the English names and leaves the numbers as
        // formatted.
        if (PreferenceClass.getLocale(ProductDetails.this).equals("fa")) {
            productName = inventoryProductsModel.getProductNameFa();
            brandName = inventoryProductsModel.getBrandFA();
            priceView.setText(Utils.formatNumber(price));
            discountPriceView.setText(Utils.formatNumber(discount));

            categoryNameView.setText(inventoryProductsModel.getCategoryName());
            subCategoryNameView.setText(inventoryProductsModel.getSubCategoryName());
            separatorView.setText(">");
            categoryNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    intent = new Intent(ProductDetails.this, SubCategoryList.class);
                    intent.putExtra("categoryName", inventoryProductsModel.getCategoryName());
                    intent.putExtra("EXTRA_CategoryId", String.valueOf(inventoryProductsModel.getCategoryId()));

                    ProductDetails.this.startActivity(intent);
                }
            });

            subCategoryNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    intent = new Intent(ProductDetails.this, ProductList.class);
                    // The product list screen gets a ready-made URL made of the subcategory id,
                    // the store id and the customer id, in that order.
                    String url = "https://backend.example:8080/product/subCategory/" + inventoryProductsModel.getSubCategoryId() + "/" + PreferenceClass.getStoreId(ProductDetails.this) + "/" + PreferenceClass.getCustomerId(ProductDetails.this);
                    intent.putExtra("apiProducts", url);
                    ProductDetails.this.startActivity(intent);
                }
            });
            // Tapping the brand opens search pre-filled with the brand name in the current
            // language.
            brandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    intent = new Intent(ProductDetails.this, SearchActivity.class);
                    intent.putExtra("SearchText", inventoryProductsModel.getBrandFA());
                    ProductDetails.this.startActivity(intent);
                }
            });


        } else {
            productName = inventoryProductsModel.getProductNameEn();
            brandName = inventoryProductsModel.getBrandEN();

            priceView.setText(price);
            discountPriceView.setText(discount);

            categoryNameView.setText(inventoryProductsModel.getCategoryNameEn());
            subCategoryNameView.setText(inventoryProductsModel.getSubCategoryNameEn());
            separatorView.setText(">");
            categoryNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    intent = new Intent(ProductDetails.this, SubCategoryList.class);

                    intent.putExtra("categoryName", inventoryProductsModel.getCategoryNameEn());
                    intent.putExtra("EXTRA_CategoryId", String.valueOf(inventoryProductsModel.getCategoryId()));

                    ProductDetails.this.startActivity(intent);
                }
            });

            subCategoryNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    intent = new Intent(ProductDetails.this, ProductList.class);
                    String url = "https://backend.example:8080/product/subCategory/" + inventoryProductsModel.getSubCategoryId() + "/" + PreferenceClass.getStoreId(ProductDetails.this) + "/" + PreferenceClass.getCustomerId(ProductDetails.this);
                    intent.putExtra("apiProducts", url);
                    ProductDetails.this.startActivity(intent);
                }
            });

            brandView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    intent = new Intent(ProductDetails.this, SearchActivity.class);
                    intent.putExtra("SearchText", inventoryProductsModel.getBrandEN());

                    ProductDetails.this.startActivity(intent);
                }
            });

        }
        // Runs after both locale branches, so an inventory count of 0 replaces any price text with
        // the NotExist string in red and hides the add-to-cart button.
        if (inventoryProductsModel.getInventoryCount() == 0) {
            addToCartButton.setVisibility(View.GONE);
            priceView.setText(getResources().getString(R.string.NotExist));
            priceView.setTextColor(ContextCompat.getColor(this, R.color.red));
        }
        // The bold font is applied to the breadcrumb labels in every locale.
        Typeface iranSans = ResourcesCompat.getFont(this, R.font.iran_sans_mobile_bold);
        categoryNameView.setTypeface(iranSans);
        subCategoryNameView.setTypeface(iranSans);

        productNameView.setText(productName);
        brandView.setText(brandName);

        // Shows the international SKU in the barcode field.
        barcodeEditText.setText(inventoryProductsModel.getSkuInternational());
    }


    /**
     * Does nothing here; favorite state on this screen changes through CheckProductInFavoriteList
     * and refreshProductDetails.
     */
    @Override
    public void refreshFavorite(List favoritesModelList) {
    }


    /**
     * Clears the target layout first, so the repeated calls from each onResume replace the section
     * instead of stacking copies. It then adds a header row with the given title and, under it, a
     * horizontal RecyclerView backed by ProductListAdapter. The 10-unit margins are pixel values
     * because setMargins takes pixels.
     */
    public void setSimilarProductsAlbum(final Context context, String title, LinearLayout linearLayout, List<InventoryProductsModel> inventoryProductsModels) {

        linearLayout.removeAllViews();
        LinearLayout containerLayout = new LinearLayout(context);
        RelativeLayout relativeLayout = new RelativeLayout(context);
        TextView header = new TextView(context);

        Typeface tf = ResourcesCompat.getFont(context, R.font.iran_sans_mobile_bold);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_START);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(10, 10, 10, 10);
        header.setLayoutParams(params);
        header.setText(title);
        header.setTextSize(14);
        header.setTypeface(tf);
        header.setTextColor(ContextCompat.getColor(this, R.color.appBlack));

        LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParam.setMargins(10, 10, 10, 10);
        containerLayout.setLayoutParams(containerParam);
        RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(relativeParam);
        relativeLayout.addView(header);
        containerLayout.addView(relativeLayout);
        linearLayout.addView(containerLayout);

        RecyclerView recyclerView = new RecyclerView(context);
        // Inherits the parent's layout direction so the horizontal list follows right-to-left
        // ordering when the screen uses it.
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_INHERIT);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        ProductListAdapter adapter = new ProductListAdapter(context, inventoryProductsModels);
        recyclerView.setAdapter(adapter);
        linearLayout.addView(recyclerView);
    }


    /**
     * Reloads the cart badge from the same cartUrl that onResume uses.
     */
    @Override
    public void refreshBadge() {
        requestVolley.setTempCartBadge(cartUrl, cartBadgeView);

    }
}
