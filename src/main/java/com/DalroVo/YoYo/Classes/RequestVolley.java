/*
 * Sends requests to a backend through a Volley RequestQueue and turns the JSON replies into model
 * lists and screen updates. Each public request method first checks connectivity. When offline it
 * opens NoInternetActivity instead of sending anything; otherwise it queues a GET, POST or DELETE
 * request whose headers come from CheckApiAuthentication. Replies are routed by an activityPath
 * string, or by the method itself, to private fill methods. These parse into the caller's List or
 * a fresh one, save ids and tokens to PreferenceClass where the reply carries them, and call
 * whichever screen the held Context is, found with instanceof. Most requests share retryPolicy,
 * which answers an auth failure by starting one token refresh through the unauthenticated POST
 * path. The two volatile flags carry that refresh state between Volley's network threads and the
 * main-thread listeners.
 */
package com.DalroVo.YoYo.Classes;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.Activities.AccountActivity;
import com.DalroVo.YoYo.Activities.AddressesListActivity;
import com.DalroVo.YoYo.Activities.CartActivity;
import com.DalroVo.YoYo.Activities.ChangePasswordActivity;
import com.DalroVo.YoYo.Activities.ContactUsActivity;
import com.DalroVo.YoYo.Activities.CreditCardActivity;
import com.DalroVo.YoYo.Activities.CustomerInfo;
import com.DalroVo.YoYo.Activities.DeliveryInfoActivity;
import com.DalroVo.YoYo.Activities.EditCustomerInfo;
import com.DalroVo.YoYo.Activities.FavoriteActivity;
import com.DalroVo.YoYo.Activities.LoginActivity;
import com.DalroVo.YoYo.Activities.MainActivity;
import com.DalroVo.YoYo.Activities.NewAddressActivity;
import com.DalroVo.YoYo.Activities.NoInternetActivity;
import com.DalroVo.YoYo.Activities.OrderDetails;
import com.DalroVo.YoYo.Activities.ProductDetails;
import com.DalroVo.YoYo.Activities.ProductList;
import com.DalroVo.YoYo.Activities.SearchActivity;
import com.DalroVo.YoYo.Activities.ShoppingListActivity;
import com.DalroVo.YoYo.Activities.ShowListActivity;
import com.DalroVo.YoYo.Activities.SubCategoryList;
import com.DalroVo.YoYo.Activities.VerificationCodeActivity;
import com.DalroVo.YoYo.Interfaces.cartlistener;
import com.DalroVo.YoYo.Interfaces.progressBarListener;
import com.DalroVo.YoYo.Interfaces.refreshCustomerListener;
import com.DalroVo.YoYo.Models.AddressModel;
import com.DalroVo.YoYo.Models.CartViewModel;
import com.DalroVo.YoYo.Models.CategoryModel;
import com.DalroVo.YoYo.Models.FavoritesModel;
import com.DalroVo.YoYo.Models.InventoryProductsModel;
import com.DalroVo.YoYo.Models.OrderDetailsViewModel;
import com.DalroVo.YoYo.Models.OrdersModel;
import com.DalroVo.YoYo.Models.ShoppingListModel;
import com.DalroVo.YoYo.Models.SubCategoryModel;
import com.DalroVo.YoYo.Preferences.PreferenceClass;
import com.DalroVo.YoYo.R;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is bound to one Context and one RequestQueue. Every listener picks its target
 * screen by testing that Context with instanceof, so a Context matching none of the checked
 * activities gets its replies parsed and its preferences updated, but no screen is told.
 */
public class RequestVolley {
    /**
     * Used as the Android Context for preferences, toasts, strings and intents, and also as the
     * object every listener casts to a concrete activity before calling it.
     */
    Context context;
    /**
     * All requests go into this one queue. The RefreshToken error path calls stop on it, after
     * which nothing in it is dispatched again unless some other code starts it.
     */
    RequestQueue requestQueue;
    /**
     * Optional. When set, finishProgressBar is called at the top of most success and error
     * listeners, before any parsing, so the bar stops even when parsing then throws. Search
     * history, home page and add-list-to-cart requests never call it.
     */
    progressBarListener progressListener = null;
    /**
     * Optional, and only the CartModelItem POST path uses it, passing the item count from the
     * reply to changeCartNum.
     */
    cartlistener cartListener = null;
    /**
     * Set to true only by the RefreshToken error listener and never cleared in this class. Once it
     * is true, retryPolicy rethrows every later auth failure instead of resending the request.
     */
    volatile boolean tokenRefreshFailed = false;
    /**
     * Set in retryPolicy.retry on a Volley network thread and cleared by the RefreshToken success
     * listener on the main thread; volatile makes each side see the other's write. It is not
     * cleared when the refresh fails, so after a failure no second refresh is started.
     */
    volatile boolean tokenRefreshing = false;

    /**
     * Key of the status field most replies carry. Some paths compare it as a string such as "106",
     * others read it with getInt; org.json lets either read succeed whether the server sends 106
     * or "106".
     */
    public static final String STATUS = "status";

    /**
     * Product key names used by every product parser. The Fa/FA and En/EN pairs are never both
     * read: the stored locale decides which pair is required.
     */
    public static final String BRAND_FA = "brandFA";
    public static final String BRAND_EN = "brandEN";
    public static final String PRODUCT_NAME_EN = "productNameEn";
    public static final String PRODUCT_NAME_FA = "productNameFa";
    public static final String UNITPRICE = "unitPrice";
    public static final String PRICE = "price";
    public static final String PRODUCT_ID = "productId";
    public static final String DISCOUNT = "discount";
    public static final String COUNT = "count";
    public static final String UNIT_WEIGHT = "unitWeight";
    public static final String INVENTORY_COUNT = "inventoryCount";
    public static final String CART_NUM = "cartNum";

    /**
     * Category and subcategory keys. The product parsers read both the Persian-keyed and En-keyed
     * names regardless of locale, while the category list parsers read only the one that matches
     * the locale.
     */
    public static final String CATEGORY_ID = "categoryId";
    public static final String CATEGORY_NAME = "categoryName";
    public static final String SUB_CATEGORY_ID = "subCategoryId";
    public static final String CATEGORY_NAME_EN = "categoryNameEn";

    public static final String TOTAL_PRICE = "totalPrice";
    public static final String FREIGHT_COST = "freightCost";
    public static final String SALES_TAX = "salesTax";
    public static final String TOTAL_DISCOUNT = "totalDiscount";

    public static final String ORDER_ID = "orderId";

    public static final String SUB_CATEGORY_NAME = "subCategoryName";
    public static final String SUB_CATEGORY_NAME_EN = "subCategoryNameEn";

    /**
     * Its value matches the "Payment Amount" key read from cart and promotion replies, which,
     * unlike most keys here, contains a space.
     */
    public static final String PAYMENT_AMOUNT = "Payment Amount" ;
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String PASSWORD = "password";
    public static final String EMAIL = "email";
    public static final String CUSTOMER_ID = "customerId";
    public static final String PHONE_NUM = "phoneNum";
    public static final String USER_NAME = "userName";

    /**
     * Address keys read by all three address parsers and by getDefaultAddress. The GPS values are
     * read as text and converted with Double.parseDouble.
     */
    public static final String STORE_ID = "storeId";
    public static final String ADDRESS_ID = "addressId";
    public static final String STATE = "state";
    public static final String RECEIVER_NAME = "receiverName";
    public static final String RECEIVE_CELL_NUM = "receiverCellNum";
    public static final String HOME_PHONE_NUM = "homePhoneNum";
    public static final String POSTAL_CODE = "postalCode";
    public static final String ADDRESS = "address";
    public static final String ADDRESS_NAME = "addressName";
    public static final String GPS_LAT = "gpsLat";
    public static final String GPS_LONG = "gpsLong";
    /**
     * Shopping list keys. Every parser of a shopping list reads listId as text and converts it
     * with Long.valueOf.
     */
    public static final String LIST_NAME = "listName";
    public static final String LIST_ID = "listId";

    /**
     * Only stores both references. Listeners are attached later through the setters, and until
     * then requests run with no progress or cart callbacks.
     */
    public RequestVolley(Context context, RequestQueue requestQueue) {
        this.context = context;
        this.requestQueue = requestQueue;
    }

    /**
     * Replaces any earlier listener. Passing null turns the progress callbacks off, because every
     * call site checks for null first.
     */
    public void setmProgressBarListener(progressBarListener progressListener){
        this.progressListener = progressListener;
    }

    /**
     * Replaces any earlier cart listener. With null, the CartModelItem path still updates
     * ProductDetails but skips changeCartNum.
     */
    public void setmCartListener(cartlistener cartListener){
        this.cartListener = cartListener;
    }

    //region fill List from json
    private void fillCategoryList(JSONArray response, List categories) {
        // Appends one CategoryModel per element to the caller's list without clearing it first. A
        // malformed element is skipped with its stack trace printed and the loop carries on, so a
        // reply of 5 categories with one bad entry adds 4.
        for (int i = 0; i < response.length(); i++) {
            CategoryModel category = new CategoryModel();
            JSONObject jsonObject = null;
            try {
                jsonObject = response.getJSONObject(i);
                // Only the exact locale "fa" reads categoryName; any other locale, including an
                // unset one, reads categoryNameEn. Only the chosen key has to be present.
                if (PreferenceClass.getLocale(context).equals("fa"))
                    category.setCategoryName(jsonObject.getString(RequestVolley.CATEGORY_NAME));
                else
                    category.setCategoryName(jsonObject.getString(RequestVolley.CATEGORY_NAME_EN));
                // getString gives the text form of a JSON number or string, and parseInt reads
                // that text, so both 7 and "7" give id 7.
                category.setCategoryId(Integer.parseInt(jsonObject.getString(RequestVolley.CATEGORY_ID)));

                // Added only after every field is set, so a half-filled model never reaches the
                // list.
                categories.add(category);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same pattern as fillCategoryList: the locale picks subCategoryName or subCategoryNameEn, the
     * id comes from the plain "id" key, and results are appended to the caller's list with bad
     * entries skipped.
     */
    private void fillSubCategoryList(JSONArray response, List subCategories) {
        for (int i = 0; i < response.length(); i++) {
            SubCategoryModel subCategoryModel = new SubCategoryModel();
            JSONObject jsonObject = null;
            try {
                jsonObject = response.getJSONObject(i);
                if (PreferenceClass.getLocale(context).equals("fa"))
                    subCategoryModel.setSubCategoryName(jsonObject.getString(RequestVolley.SUB_CATEGORY_NAME));
                else
                    subCategoryModel.setSubCategoryName(jsonObject.getString(RequestVolley.SUB_CATEGORY_NAME_EN));
                subCategoryModel.setId(Integer.parseInt(jsonObject.getString("id")));

                subCategories.add(subCategoryModel);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds InventoryProductsModel entries from a bare JSON array. It serves getJsonRequest
     * directly and every product section of the home page, category page and similar-products
     * replies. Ids, the category and subcategory names in both languages, and storeId are
     * required; cartNum, discount, unitWeight, price and inventoryCount fall back to 0.
     */
    private void fillProductList(JSONArray response, List products) {
        for (int i = 0; i < response.length(); i++) {
            InventoryProductsModel product = new InventoryProductsModel();
            JSONObject jsonObject = null;

            try {
                jsonObject = response.getJSONObject(i);
                // Only the name and brand for the current locale are set. The other pair keeps
                // whatever value a new InventoryProductsModel starts with.
                if(PreferenceClass.getLocale(context).equals("fa")) {
                    product.setProductNameFa(jsonObject.getString(RequestVolley.PRODUCT_NAME_FA));
                    product.setBrandFA(jsonObject.getString(RequestVolley.BRAND_FA));
                }else{
                    product.setProductNameEn(jsonObject.getString(RequestVolley.PRODUCT_NAME_EN));
                    product.setBrandEN(jsonObject.getString(RequestVolley.BRAND_EN));
                }
                // org.json's getLong and getInt also convert numeric strings, so a productId of
                // "42" parses the same as 42.
                product.setProductId(jsonObject.getLong(RequestVolley.PRODUCT_ID));
                product.setCategoryId(jsonObject.getInt(RequestVolley.CATEGORY_ID));
                product.setCategoryName(jsonObject.getString(RequestVolley.CATEGORY_NAME));
                product.setCategoryNameEn(jsonObject.getString(RequestVolley.CATEGORY_NAME_EN));
                product.setSubCategoryId(jsonObject.getInt(RequestVolley.SUB_CATEGORY_ID));
                product.setSubCategoryName(jsonObject.getString(RequestVolley.SUB_CATEGORY_NAME));
                product.setSubCategoryNameEn(jsonObject.getString(RequestVolley.SUB_CATEGORY_NAME_EN));
                product.setStoreId(jsonObject.getInt(RequestVolley.STORE_ID));
                // isNull is true both for an absent key and for a JSON null, so either case gives
                // 0. A present non-numeric value still throws and drops the whole product.
                if (!jsonObject.isNull(RequestVolley.CART_NUM))
                    product.setCartNum(jsonObject.getInt(RequestVolley.CART_NUM));
                else product.setCartNum(0);

                if (!jsonObject.isNull(RequestVolley.DISCOUNT))
                    product.setDiscount(jsonObject.getInt(RequestVolley.DISCOUNT));
                else product.setDiscount(0);

                if (!jsonObject.isNull(RequestVolley.UNIT_WEIGHT))
                    product.setUnitWeight(jsonObject.getDouble(RequestVolley.UNIT_WEIGHT));
                else product.setUnitWeight(0.0);

                if (!jsonObject.isNull(RequestVolley.PRICE))
                    product.setPrice(jsonObject.getInt(RequestVolley.PRICE));
                else product.setPrice(0);
                if (!jsonObject.isNull(RequestVolley.INVENTORY_COUNT))
                    product.setInventoryCount(jsonObject.getInt(RequestVolley.INVENTORY_COUNT));

                else product.setInventoryCount(0);

                // The catch sits inside the loop, so a malformed product drops only itself and the
                // rest keep the server's order.
                products.add(product);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the bare favorites array for getJsonRequest's "FavoritesModel" path. Each entry needs
     * productId and favId as numeric text, plus the name and brand keys for the current locale.
     */
    private void fillFavoritesList(JSONArray response, List favorites) {
        for (int i = 0; i < response.length(); i++) {
            FavoritesModel favoriteProduct = new FavoritesModel();
            JSONObject jsonObject = null;
            try {
                jsonObject = response.getJSONObject(i);
                if (PreferenceClass.getLocale(context).equals("fa")) {
                    favoriteProduct.setProductNameFa(jsonObject.getString(RequestVolley.PRODUCT_NAME_FA));
                    favoriteProduct.setBrandFA(jsonObject.getString(RequestVolley.BRAND_FA));
                } else {
                    favoriteProduct.setProductNameEn(jsonObject.getString(RequestVolley.PRODUCT_NAME_EN));
                    favoriteProduct.setBrandEN(jsonObject.getString(RequestVolley.BRAND_EN));
                }
                // Both ids go through getString and Integer.valueOf, so a value beyond int range,
                // for example 3000000000, throws NumberFormatException rather than JSONException,
                // and the JSONException handler in this loop does not catch it.
                favoriteProduct.setProductId(Integer.valueOf(jsonObject.getString(RequestVolley.PRODUCT_ID)));
                favoriteProduct.setFavId(Integer.valueOf(jsonObject.getString("favId")));
                favorites.add(favoriteProduct);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads the "ShoppingListModel" array from an object reply into the caller's list. If the
     * array itself is missing, the list is left unchanged and the ProductDetails check below still
     * runs.
     */
    private void fillShoppingList(JSONObject response, List shoppingLists) {
        try {
                JSONArray jsonArray = response.getJSONArray("ShoppingListModel");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ShoppingListModel shoppingList = new ShoppingListModel();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                        shoppingList.setListName(jsonObject.getString(RequestVolley.LIST_NAME));
                        shoppingList.setListId(Long.valueOf(jsonObject.getString(RequestVolley.LIST_ID)));
                        shoppingLists.add(shoppingList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The ProductDetails save-to-list button is enabled only when the caller's list is
        // non-empty after parsing, and that count includes anything the list held before this
        // call.
        if (context instanceof ProductDetails){
            if (!shoppingLists.isEmpty())
                ((ProductDetails) context).activeSaveShoppingListButton();
        }
    }

    /**
     * Used by the DELETE path. It builds a fresh list from the reply and gives it to the list
     * screen directly, or to the dialog held by ProductDetails. A missing array skips both
     * screens.
     */
    private void fillShoppingListwithStatus(JSONObject response) {
        try {
            JSONArray jsonArray = response.getJSONArray("ShoppingListModel");
            List shoppingLists = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                ShoppingListModel shoppingList = new ShoppingListModel();
                JSONObject jsonObject = null;
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    shoppingList.setListName(jsonObject.getString(RequestVolley.LIST_NAME));
                    shoppingList.setListId(Long.valueOf(jsonObject.getString(RequestVolley.LIST_ID)));
                    shoppingLists.add(shoppingList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (context instanceof ShoppingListActivity) {
                ((ShoppingListActivity) context).refreshShoppingList(shoppingLists);

            }
            // Reads ProductDetails' dialog field directly, so that dialog must already exist when
            // the reply arrives.
            if (context instanceof ProductDetails) {
                ((ProductDetails) context).dialog.refreshShoppingList(shoppingLists);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a bare address array and, as a side effect, saves the first element's storeId and
     * addressId as the defaults in PreferenceClass. Both start as "0", so an empty array saves "0"
     * for each. With addresses 12 then 15, the saved default address is 12.
     */
    private void fillAddressList(JSONArray response, List addresses) {
        String defaultAddressId = "0";
        String defaultStoreId = "0";
        for (int i = 0; i < response.length(); i++) {
            AddressModel address = new AddressModel();
            JSONObject jsonObject = null;
            try {
                jsonObject = response.getJSONObject(i);
                // Element 0 is re-read on every pass. If it lacks either key, every iteration
                // fails at this point before reading its own fields, so the list stays empty and
                // both defaults stay "0".
                JSONObject defaultAddress = response.getJSONObject(0);
                defaultAddressId = defaultAddress.getString(RequestVolley.ADDRESS_ID);
                defaultStoreId = defaultAddress.getString(RequestVolley.STORE_ID);

                address.setAddressId(Integer.parseInt(jsonObject.getString(RequestVolley.ADDRESS_ID)));
                address.setStoreId(Integer.parseInt(jsonObject.getString(RequestVolley.STORE_ID)));
                address.setState(jsonObject.getString(RequestVolley.STATE));
                address.setCity(jsonObject.getString("city"));
                address.setReceiverName(jsonObject.getString(RequestVolley.RECEIVER_NAME));
                address.setReceiverCellNum(jsonObject.getString(RequestVolley.RECEIVE_CELL_NUM));
                address.setHomePhoneNum(jsonObject.getString(RequestVolley.HOME_PHONE_NUM));
                address.setPostalCode(jsonObject.getString(RequestVolley.POSTAL_CODE));
                address.setAddress(jsonObject.getString(RequestVolley.ADDRESS));
                // A missing or null addressName becomes an empty string, while every other address
                // field is required.
                if (!jsonObject.isNull(RequestVolley.ADDRESS_NAME))
                    address.setAddressName(jsonObject.getString(RequestVolley.ADDRESS_NAME));
                else
                    address.setAddressName("");
                // getString returns the text of a JSON number, so 35.7 and "35.7" both parse to
                // the same coordinate.
                address.setGpsLong(Double.parseDouble(jsonObject.getString(RequestVolley.GPS_LONG)));
                address.setGpsLat(Double.parseDouble(jsonObject.getString(RequestVolley.GPS_LAT)));
                addresses.add(address);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // These writes happen after the loop, outside any try, so they run even when every element
        // failed.
        PreferenceClass.setStoreId(context,defaultStoreId);
        PreferenceClass.setAddressId(context,defaultAddressId);
    }

    /**
     * Reads the "addressModel" array into the caller's list for the address GET. Unlike the other
     * two address parsers, it sets customerId instead of storeId and touches neither preferences
     * nor screens.
     */
    private void fillAddressListWithStatus(JSONObject response, List addresses) {
        JSONArray jsonArray = null;
        try {
            jsonArray = response.getJSONArray("addressModel");
            for (int i = 0; i < jsonArray.length(); i++) {
                AddressModel address = new AddressModel();
                JSONObject jsonObject = null;
                try {
                    jsonObject = jsonArray.getJSONObject(i);

                    address.setAddressId(Integer.parseInt(jsonObject.getString(RequestVolley.ADDRESS_ID)));
                    address.setCustomerId(Integer.valueOf(jsonObject.getString(RequestVolley.CUSTOMER_ID)));
                    address.setState(jsonObject.getString(RequestVolley.STATE));
                    address.setCity(jsonObject.getString("city"));
                    address.setReceiverName(jsonObject.getString(RequestVolley.RECEIVER_NAME));
                    address.setReceiverCellNum(jsonObject.getString(RequestVolley.RECEIVE_CELL_NUM));
                    address.setHomePhoneNum(jsonObject.getString(RequestVolley.HOME_PHONE_NUM));
                    address.setPostalCode(jsonObject.getString(RequestVolley.POSTAL_CODE));
                    address.setAddress(jsonObject.getString(RequestVolley.ADDRESS));
                    if (!jsonObject.isNull(RequestVolley.ADDRESS_NAME))
                        address.setAddressName(jsonObject.getString(RequestVolley.ADDRESS_NAME));
                    else
                        address.setAddressName("");
                    address.setGpsLong(Double.parseDouble(jsonObject.getString(RequestVolley.GPS_LONG)));
                    address.setGpsLat(Double.parseDouble(jsonObject.getString(RequestVolley.GPS_LAT)));
                    addresses.add(address);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles address replies to POST and DELETE. It rebuilds the whole list, resets the default
     * store and address to the first element, then hands the status and list to whichever screen
     * is current.
     */
    private void fillAddressWithStatus(JSONObject response) {
        List addresses = new ArrayList();
        JSONArray jsonArray = null;
        try {
            jsonArray = response.getJSONArray("addressModel");
            String defaultAddressId = "0";
            String defaultStoreId = "0";
            for (int i = 0; i < jsonArray.length(); i++) {
                AddressModel address = new AddressModel();
                JSONObject jsonObject = null;
                try {
                    // The default is taken from element 0 on every pass. When element 0 is
                    // malformed, every entry is dropped and both defaults stay "0".
                    JSONObject defaultAddress=jsonArray.getJSONObject(0);
                    defaultStoreId=defaultAddress.getString(RequestVolley.STORE_ID);
                    defaultAddressId=defaultAddress.getString(RequestVolley.ADDRESS_ID);
                    jsonObject = jsonArray.getJSONObject(i);

                    address.setAddressId(Integer.parseInt(jsonObject.getString(RequestVolley.ADDRESS_ID)));
                    address.setStoreId(Integer.parseInt(jsonObject.getString(RequestVolley.STORE_ID)));
                    address.setCustomerId(Integer.valueOf(jsonObject.getString(RequestVolley.CUSTOMER_ID)));
                    address.setState(jsonObject.getString(RequestVolley.STATE));
                    address.setCity(jsonObject.getString("city"));
                    address.setReceiverName(jsonObject.getString(RequestVolley.RECEIVER_NAME));
                    address.setReceiverCellNum(jsonObject.getString(RequestVolley.RECEIVE_CELL_NUM));
                    address.setHomePhoneNum(jsonObject.getString(RequestVolley.HOME_PHONE_NUM));
                    address.setPostalCode(jsonObject.getString(RequestVolley.POSTAL_CODE));
                    address.setAddress(jsonObject.getString(RequestVolley.ADDRESS));
                    if (!jsonObject.isNull(RequestVolley.ADDRESS_NAME))
                        address.setAddressName(jsonObject.getString(RequestVolley.ADDRESS_NAME));
                    else
                        address.setAddressName("");
                    address.setGpsLong(Double.parseDouble(jsonObject.getString(RequestVolley.GPS_LONG)));
                    address.setGpsLat(Double.parseDouble(jsonObject.getString(RequestVolley.GPS_LAT)));
                    addresses.add(address);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Saved before the status is read, so a reply without a status still changes the
            // stored defaults but notifies no screen.
            PreferenceClass.setAddressId(context,defaultAddressId);
            PreferenceClass.setStoreId(context,defaultStoreId);
            String status = response.getString(RequestVolley.STATUS);
            // AddressesListActivity receives the status before the list, while MainActivity below
            // receives the list first. The store id passed along is the new default, which is "0"
            // when the array was empty.
            if (context instanceof AddressesListActivity) {
                ((AddressesListActivity) context).CheckAddressStatus(status, defaultStoreId);
                ((AddressesListActivity) context).refreshAddress(addresses);
            }
            // NewAddressActivity receives only the status; the rebuilt list is not passed to it.
            if (context instanceof NewAddressActivity) {
                ((NewAddressActivity) context).CheckStatus(status);
            }

            if (context instanceof MainActivity) {
                ((MainActivity) context).refreshAddress(addresses);
                ((MainActivity) context).CheckAddressStatus(status,defaultStoreId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses one order's reply: the delivery address, the gift card amount used, the order header
     * and its line items, then calls OrderDetails.checkStatus once with all of them. A missing
     * top-level key aborts before checkStatus and leaves the screen without an update, while a bad
     * line item drops only that item.
     */
    private void fillOrderDetailsListWithStatus(JSONObject response, List orderDetails) {
        AddressModel addressModel = new AddressModel();
        int giftCardAmountUsed;
        OrdersModel order = new OrdersModel();
        JSONArray orderDetailsArray;
        JSONObject addressJsonObject;
        JSONObject orderDetailsJsonObject = null;
        JSONObject orderJsonObject;


        try {
            // The delivery address is a single object here, not an array. Every field except
            // addressName, which is not read at all, is required.
            addressJsonObject = response.getJSONObject("addressModel");

            addressModel.setAddressId(Integer.parseInt(addressJsonObject.getString(RequestVolley.ADDRESS_ID)));
            addressModel.setStoreId(Integer.parseInt(addressJsonObject.getString(RequestVolley.STORE_ID)));
            addressModel.setState(addressJsonObject.getString(RequestVolley.STATE));
            addressModel.setCity(addressJsonObject.getString("city"));
            addressModel.setReceiverName(addressJsonObject.getString("receiverName"));
            addressModel.setReceiverCellNum(addressJsonObject.getString("receiverCellNum"));
            addressModel.setHomePhoneNum(addressJsonObject.getString("homePhoneNum"));
            addressModel.setPostalCode(addressJsonObject.getString("postalCode"));
            addressModel.setAddress(addressJsonObject.getString("address"));
            addressModel.setGpsLong(Double.parseDouble(addressJsonObject.getString("gpsLong")));
            addressModel.setGpsLat(Double.parseDouble(addressJsonObject.getString("gpsLat")));

            // Read with getInt, so a missing or null value aborts the method. The key starts with
            // a capital G, unlike giftCardBalanceUsed in the cart replies.
            giftCardAmountUsed=response.getInt("GiftCardAmountUsed");

            orderJsonObject = response.getJSONObject("orderModel");

            String transactStatus = orderJsonObject.getString("transactStatus");
            // Android's org.json getString turns a JSON null into the text "null" instead of
            // throwing, so a null receivedDt reaches checkStatus as that text.
            String deliverTime = orderJsonObject.getString("receivedDt");
            String status = response.getString(RequestVolley.STATUS);

            order.setOrderId(orderJsonObject.getLong("orderId"));
            // The order date text is converted by Utils.getCalendarFromTimeStamp. Any exception
            // that method throws is not caught by the JSONException handler here.
            order.setOrderDt(Utils.getCalendarFromTimeStamp(orderJsonObject.getString("orderDt")));
            // Each money field of the header defaults to 0 when it is absent or null, so a header
            // carrying only orderId and orderDt still produces an order.
            if(!orderJsonObject.isNull("paymentAmount"))
                order.setPaymentAmount(orderJsonObject.getInt("paymentAmount"));
            else
                order.setPaymentAmount(0);
            if(!orderJsonObject.isNull("freightCost"))
                order.setFreightCost(orderJsonObject.getInt("freightCost"));
            else
                order.setFreightCost(0);
            if(!orderJsonObject.isNull("salesTax"))
                order.setSalesTax(orderJsonObject.getInt("salesTax"));
            else
                order.setSalesTax(0);
            if(!orderJsonObject.isNull("totalDiscount"))
                order.setTotalDiscount(orderJsonObject.getInt("totalDiscount"));
            else
                order.setTotalDiscount(0);
            if(!orderJsonObject.isNull("totalPrice"))
                order.setTotalPrice(orderJsonObject.getInt("totalPrice"));
            else
                order.setTotalPrice(0);

            // The line items come from a separate top-level array, not from inside orderModel.
            // They are appended to the caller's list, which the adapter shows after this returns.
            orderDetailsArray = response.getJSONArray("orderDetailsViewModel");

            for (int i = 0; i < orderDetailsArray.length(); i++) {
                OrderDetailsViewModel orderDetailsViewModel = new OrderDetailsViewModel();
                try {
                    orderDetailsJsonObject = orderDetailsArray.getJSONObject(i);

                    if(PreferenceClass.getLocale(context).equals("fa")) {
                        orderDetailsViewModel.setProductNameFa(orderDetailsJsonObject.getString(RequestVolley.PRODUCT_NAME_FA));
                        orderDetailsViewModel.setBrandFA(orderDetailsJsonObject.getString(RequestVolley.BRAND_FA));
                    }else{
                        orderDetailsViewModel.setProductNameEn(orderDetailsJsonObject.getString(RequestVolley.PRODUCT_NAME_EN));
                        orderDetailsViewModel.setBrandEN(orderDetailsJsonObject.getString(RequestVolley.BRAND_EN));
                    }

                    // orderDetailId, orderId and productId are required on each line item;
                    // productPrice, discount, quantity and totalAmount default to 0.
                    orderDetailsViewModel.setOrderDetailId(orderDetailsJsonObject.getLong("orderDetailId"));
                    orderDetailsViewModel.setOrderId(orderDetailsJsonObject.getLong(RequestVolley.ORDER_ID));
                    orderDetailsViewModel.setProductId(orderDetailsJsonObject.getInt(RequestVolley.PRODUCT_ID));
                    if(!orderDetailsJsonObject.isNull("productPrice"))
                        orderDetailsViewModel.setProductPrice(orderDetailsJsonObject.getInt("productPrice"));
                    else
                        orderDetailsViewModel.setProductPrice(0);
                    if(!orderDetailsJsonObject.isNull(RequestVolley.DISCOUNT))
                        orderDetailsViewModel.setDiscount(orderDetailsJsonObject.getInt(RequestVolley.DISCOUNT));
                    else
                        orderDetailsViewModel.setDiscount(0);
                    if(!orderDetailsJsonObject.isNull("quantity"))
                        orderDetailsViewModel.setQuantity(orderDetailsJsonObject.getInt("quantity"));
                    else
                        orderDetailsViewModel.setQuantity(0);
                    if(!orderDetailsJsonObject.isNull("totalAmount"))
                        orderDetailsViewModel.setTotalAmount(orderDetailsJsonObject.getInt("totalAmount"));
                    else
                        orderDetailsViewModel.setTotalAmount(0);
                    // The per-item status is required and stored as text. It is separate from the
                    // reply's own status passed to checkStatus.
                    orderDetailsViewModel.setStatus(orderDetailsJsonObject.getString("status"));

                    orderDetails.add(orderDetailsViewModel);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Called only after every line item is parsed, so OrderDetails already sees a filled
            // list when checkStatus runs.
            if (context instanceof OrderDetails)
                ((OrderDetails) context).checkStatus(status, addressModel, transactStatus, deliverTime, order,giftCardAmountUsed);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the caller's list with only the items in "productsNotAvailable", ignoring cartModel
     * and the totals; no screen is called from here.
     */
    private void fillCartNotAvailableItemsListWithStatus(JSONObject response, List carts) {
        JSONArray jsonArray = null;
        JSONObject jsonObject = null;
        try {
            jsonArray = response.getJSONArray("productsNotAvailable");
            for (int i = 0; i < jsonArray.length(); i++) {
                CartViewModel item = new CartViewModel();
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    if(PreferenceClass.getLocale(context).equals("fa")){
                        item.setProductNameFa(jsonObject.getString(RequestVolley.PRODUCT_NAME_FA));
                        item.setBrandFA(jsonObject.getString(RequestVolley.BRAND_FA));
                    }else {
                        item.setProductNameEn(jsonObject.getString(RequestVolley.PRODUCT_NAME_EN));
                        item.setBrandEN(jsonObject.getString(RequestVolley.BRAND_EN));
                    }

                    // unitPrice and discount default to 0 when absent or null, but productId and
                    // count are required.
                    item.setUnitPrice(!jsonObject.isNull(RequestVolley.UNITPRICE) ? jsonObject.getInt(RequestVolley.UNITPRICE) : 0);
                    item.setDiscount(!jsonObject.isNull(RequestVolley.DISCOUNT) ? jsonObject.getInt(RequestVolley.DISCOUNT) : 0);
                    item.setProductId(jsonObject.getInt(RequestVolley.PRODUCT_ID));
                    // count is read as a double, so fractional quantities such as 0.5 are kept
                    // instead of being rounded.
                    item.setCount(jsonObject.getDouble(RequestVolley.COUNT));

                    carts.add(item);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles cart changes made through POST or DELETE. Only cartModel is parsed, into a fresh
     * list. CartActivity gets the list and all totals, while the product screens only refresh
     * their badge.
     */
    private void fillCartWithStatus(JSONObject response) {
        List cart = new ArrayList();
        JSONArray jsonArray = null;
        try {
            jsonArray = response.getJSONArray("cartModel");
            for (int i = 0; i < jsonArray.length(); i++) {
                CartViewModel item = new CartViewModel();
                JSONObject jsonObject = null;
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    if(PreferenceClass.getLocale(context).equals("fa")) {
                        item.setProductNameFa(jsonObject.getString(RequestVolley.PRODUCT_NAME_FA));
                        item.setBrandFA(jsonObject.getString(RequestVolley.BRAND_FA));
                    }else {
                        item.setProductNameEn(jsonObject.getString(RequestVolley.PRODUCT_NAME_EN));
                        item.setBrandEN(jsonObject.getString(RequestVolley.BRAND_EN));
                    }
                    item.setUnitPrice(!jsonObject.isNull(RequestVolley.UNITPRICE) ? jsonObject.getInt(RequestVolley.UNITPRICE) : 0);
                    item.setDiscount(!jsonObject.isNull(RequestVolley.DISCOUNT) ? jsonObject.getInt(RequestVolley.DISCOUNT) : 0);
                    // productId goes through getString and Integer.valueOf here, while
                    // fillCartListWithStatus uses getInt; both accept 42 and "42".
                    item.setProductId(Integer.valueOf(jsonObject.getString(RequestVolley.PRODUCT_ID)));
                    item.setCount(jsonObject.getDouble(RequestVolley.COUNT));


                    cart.add(item);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            // refreshCart runs before the totals are read, so if any total key is missing the
            // items update but the totals do not, and the exception is only printed.
            if (context instanceof CartActivity){
                ((CartActivity) context).refreshCart(cart);
                // These keys contain spaces and differ from the camel-case constants such as
                // TOTAL_PRICE, so they are written out here.
                int totalPrice = response.getInt("Total Price");
                int tax = response.getInt("Tax");
                int freightCost = response.getInt("Delivery Cost");
                int totalDiscount = response.getInt("Total Discount");
                int productsNotAvailableSize = response.getInt("productsNotAvailableSize");
                int giftCardAmountUsed =response.getInt("giftCardBalanceUsed");
                ((CartActivity) context).refreshTotalPrice(totalPrice,totalDiscount,response.getInt("Payment Amount"),tax,freightCost,productsNotAvailableSize,giftCardAmountUsed);
            }if (context instanceof MainActivity)
                ((MainActivity) context).refreshBadge();
            // Badge screens only learn that the cart changed; the parsed items are not passed to
            // them.
            if (context instanceof ProductList)
                ((ProductList) context).refreshBadge();
            if (context instanceof SubCategoryList)
                ((SubCategoryList) context).refreshBadge();
            if (context instanceof ProductDetails)
                ((ProductDetails) context).refreshBadge();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Used by the cart GET. Available items are appended first and unavailable ones after them, in
     * the same list. With 3 available and 1 unavailable the list holds 4, with the unavailable
     * item at index 3. The models carry no flag for this; CartActivity receives only
     * productsNotAvailableSize.
     */
    private void fillCartListWithStatus(JSONObject response, List carts) {
        JSONArray jsonArray = null;
        try {
            jsonArray = response.getJSONArray("cartModel");
            for (int i = 0; i < jsonArray.length(); i++) {
                CartViewModel item = new CartViewModel();
                JSONObject jsonObject = null;
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    if(PreferenceClass.getLocale(context).equals("fa")) {
                        item.setProductNameFa(jsonObject.getString(RequestVolley.PRODUCT_NAME_FA));
                        item.setBrandFA(jsonObject.getString(RequestVolley.BRAND_FA));
                    }else{
                        item.setProductNameEn(jsonObject.getString(RequestVolley.PRODUCT_NAME_EN));
                        item.setBrandEN(jsonObject.getString(RequestVolley.BRAND_EN));
                    }
                    item.setUnitPrice(!jsonObject.isNull(RequestVolley.UNITPRICE) ? jsonObject.getInt(RequestVolley.UNITPRICE) : 0);
                    item.setDiscount(!jsonObject.isNull(RequestVolley.DISCOUNT) ? jsonObject.getInt(RequestVolley.DISCOUNT) : 0);
                    item.setProductId(jsonObject.getInt(RequestVolley.PRODUCT_ID));
                    item.setCount(jsonObject.getDouble(RequestVolley.COUNT));

                    carts.add(item);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A missing "productsNotAvailable" array ends the method here, after the available
            // items were added but before showButton and the totals.
            jsonArray = response.getJSONArray("productsNotAvailable");
            for (int i = 0; i < jsonArray.length(); i++) {
                CartViewModel item = new CartViewModel();
                JSONObject jsonObject = null;
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    if(PreferenceClass.getLocale(context).equals("fa")) {
                        item.setProductNameFa(jsonObject.getString(RequestVolley.PRODUCT_NAME_FA));
                        item.setBrandFA(jsonObject.getString(RequestVolley.BRAND_FA));
                    }else {
                        item.setProductNameEn(jsonObject.getString(RequestVolley.PRODUCT_NAME_EN));
                        item.setBrandEN(jsonObject.getString(RequestVolley.BRAND_EN));
                    }

                    item.setUnitPrice(!jsonObject.isNull(RequestVolley.UNITPRICE) ? jsonObject.getInt(RequestVolley.UNITPRICE) : 0);
                    item.setDiscount(!jsonObject.isNull(RequestVolley.DISCOUNT) ? jsonObject.getInt(RequestVolley.DISCOUNT) : 0);
                    item.setProductId(jsonObject.getInt(RequestVolley.PRODUCT_ID));
                    item.setCount(jsonObject.getDouble(RequestVolley.COUNT));

                    carts.add(item);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The emptiness test counts both groups and anything the caller's list already held
            // before this call.
            if (context instanceof CartActivity && !carts.isEmpty())
                ((CartActivity) context).showButton();
            // All six totals are read before refreshTotalPrice, so one missing key skips the
            // totals update. The call's argument order is total, discount, payment, tax, freight,
            // unavailable count, gift card.
            if (context instanceof CartActivity) {
                int totalPrice = response.getInt("Total Price");
                int tax = response.getInt("Tax");
                int freightCost = response.getInt("Delivery Cost");
                int totalDiscount = response.getInt("Total Discount");
                int paymentAmount = response.getInt("Payment Amount");
                int giftCardBalanceUsed = response.getInt("giftCardBalanceUsed");
                int productsNotAvailableSize = response.getInt("productsNotAvailableSize");
                ((CartActivity) context).refreshTotalPrice(totalPrice, totalDiscount, paymentAmount, tax, freightCost, productsNotAvailableSize, giftCardBalanceUsed);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the products of one shopping list for ShowListActivity from "inventoryProductsModel"
     * into the caller's list.
     */
    private void fillListWithStatus(JSONObject response, List list) {
        JSONArray jsonArray = null;
        JSONObject jsonObject = null;
        try {
            jsonArray = response.getJSONArray("inventoryProductsModel");
            for (int i = 0; i < jsonArray.length(); i++) {
                InventoryProductsModel product = new InventoryProductsModel();
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    if(PreferenceClass.getLocale(context).equals("fa")) {
                        product.setProductNameFa(jsonObject.getString(RequestVolley.PRODUCT_NAME_FA));
                        product.setBrandFA(jsonObject.getString(RequestVolley.BRAND_FA));
                    }else{
                        product.setProductNameEn(jsonObject.getString(RequestVolley.PRODUCT_NAME_EN));
                        product.setBrandEN(jsonObject.getString(RequestVolley.BRAND_EN));
                    }

                    // Unlike fillProductList, price, discount and inventoryCount have no fallback
                    // here, so an entry where any of them is null or absent is dropped.
                    product.setProductId(jsonObject.getInt(RequestVolley.PRODUCT_ID));
                    product.setPrice(jsonObject.getInt(RequestVolley.PRICE));
                    product.setDiscount(jsonObject.getInt(RequestVolley.DISCOUNT));
                    product.setInventoryCount(jsonObject.getInt(RequestVolley.INVENTORY_COUNT));


                    list.add(product);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // setUI gets true when the list holds at least one product. A missing array skips this
            // call entirely.
            if (context instanceof ShowListActivity)
                ((ShowListActivity) context).setUI(!list.isEmpty());


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the order history from "orderModel" into the caller's list. paymentAmount,
     * totalDiscount and totalPrice default to 0; the other fields are required.
     */
    private void fillOrdersListWithStatus(JSONObject response, List orders) {
        JSONArray jsonArray = null;
        JSONObject jsonObject;
        try {
            jsonArray = response.getJSONArray("orderModel");
            for (int i = 0; i < jsonArray.length(); i++) {
                OrdersModel orderModel = new OrdersModel();
                try {
                    jsonObject = jsonArray.getJSONObject(i);

                    orderModel.setOrderId(jsonObject.getLong("orderId"));
                    orderModel.setOrderDt(Utils.getCalendarFromTimeStamp(jsonObject.getString("orderDt")));
                    if (!jsonObject.isNull("paymentAmount"))
                        orderModel.setPaymentAmount(jsonObject.getInt("paymentAmount"));
                    else orderModel.setPaymentAmount(0);

                    // salesTax is read as a double and freightCost as an int with no fallback, so
                    // a null freightCost drops the order.
                    orderModel.setSalesTax(jsonObject.getDouble("salesTax"));
                    orderModel.setFreightCost(jsonObject.getInt("freightCost"));

                    if (!jsonObject.isNull("totalDiscount"))
                        orderModel.setTotalDiscount(jsonObject.getInt("totalDiscount"));
                    else orderModel.setTotalDiscount(0);
                    if (!jsonObject.isNull("totalPrice"))
                        orderModel.setTotalPrice(jsonObject.getInt("totalPrice"));
                    else orderModel.setTotalPrice(0);

                    orderModel.setTransactStatus(jsonObject.getString("transactStatus"));

                    orders.add(orderModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Each malformed order also shows a short toast with the exception message,
                    // one toast per bad entry, before the loop moves on.
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same field rules as fillProductList, but the array is read from the "inventoryModel" key of
     * an object reply.
     */
    private void fillProductInventoryList(JSONObject response, List products) {
        JSONArray jsonArray = null;
        try {
            // If that key is missing, nothing is added and the caller's adapter is still notified
            // afterwards.
            jsonArray = response.getJSONArray("inventoryModel");
            for (int i = 0; i < jsonArray.length(); i++) {
                InventoryProductsModel inventoryModel = new InventoryProductsModel();
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    if(PreferenceClass.getLocale(context).equals("fa")) {
                        inventoryModel.setProductNameFa(jsonObject.getString(RequestVolley.PRODUCT_NAME_FA));
                        inventoryModel.setBrandFA(jsonObject.getString(RequestVolley.BRAND_FA));
                    }else{
                        inventoryModel.setProductNameEn(jsonObject.getString(RequestVolley.PRODUCT_NAME_EN));
                        inventoryModel.setBrandEN(jsonObject.getString(RequestVolley.BRAND_EN));
                    }

                    inventoryModel.setProductId(jsonObject.getLong(RequestVolley.PRODUCT_ID));
                    inventoryModel.setCategoryId(jsonObject.getInt(RequestVolley.CATEGORY_ID));
                    inventoryModel.setCategoryName(jsonObject.getString(RequestVolley.CATEGORY_NAME));
                    inventoryModel.setCategoryNameEn(jsonObject.getString(RequestVolley.CATEGORY_NAME_EN));
                    inventoryModel.setSubCategoryId(jsonObject.getInt(RequestVolley.SUB_CATEGORY_ID));
                    inventoryModel.setSubCategoryName(jsonObject.getString(RequestVolley.SUB_CATEGORY_NAME));
                    inventoryModel.setSubCategoryNameEn(jsonObject.getString(RequestVolley.SUB_CATEGORY_NAME_EN));
                    inventoryModel.setStoreId(jsonObject.getInt(RequestVolley.STORE_ID));
                    if (!jsonObject.isNull(RequestVolley.CART_NUM))
                        inventoryModel.setCartNum(jsonObject.getInt(RequestVolley.CART_NUM));
                    else inventoryModel.setCartNum(0);

                    if (!jsonObject.isNull(RequestVolley.DISCOUNT))
                        inventoryModel.setDiscount(jsonObject.getInt(RequestVolley.DISCOUNT));
                    else inventoryModel.setDiscount(0);

                    if (!jsonObject.isNull(RequestVolley.UNIT_WEIGHT))
                        inventoryModel.setUnitWeight(jsonObject.getDouble(RequestVolley.UNIT_WEIGHT));
                    else inventoryModel.setUnitWeight(0.0);

                    if (!jsonObject.isNull(RequestVolley.PRICE))
                        inventoryModel.setPrice(jsonObject.getInt(RequestVolley.PRICE));
                    else inventoryModel.setPrice(0);
                    if (!jsonObject.isNull(RequestVolley.INVENTORY_COUNT))
                        inventoryModel.setInventoryCount(jsonObject.getInt(RequestVolley.INVENTORY_COUNT));

                    else inventoryModel.setInventoryCount(0);

                    products.add(inventoryModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shared by the GET, POST and DELETE favorite replies. For status "20" no array is read; for
     * any other status "inventoryProductsModel" is required, and if it is missing the method ends
     * before any screen is told.
     */
    private void fillFavoriteListWithStatus(JSONObject response, List favorites) {
        JSONArray jsonArray = null;
        try {
            String status = response.getString(RequestVolley.STATUS);
            // Every field in this parse has a fallback of 0 except the locale's name and brand,
            // which are required.
            if (!status.equals("20")) {
                jsonArray = response.getJSONArray("inventoryProductsModel");
                for (int i = 0; i < jsonArray.length(); i++) {
                    InventoryProductsModel favoriteProduct = new InventoryProductsModel();
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        if(PreferenceClass.getLocale(context).equals("fa")) {
                            favoriteProduct.setProductNameFa(jsonObject.getString(RequestVolley.PRODUCT_NAME_FA));
                            favoriteProduct.setBrandFA(jsonObject.getString(RequestVolley.BRAND_FA));
                        }else{
                            favoriteProduct.setProductNameEn(jsonObject.getString(RequestVolley.PRODUCT_NAME_EN));
                            favoriteProduct.setBrandEN(jsonObject.getString(RequestVolley.BRAND_EN));
                        }

                        // A missing or null productId becomes 0 rather than dropping the entry.
                        if (!jsonObject.isNull(RequestVolley.PRODUCT_ID))
                            favoriteProduct.setProductId(jsonObject.getInt(RequestVolley.PRODUCT_ID));
                        else favoriteProduct.setProductId(0);

                        if (!jsonObject.isNull(RequestVolley.PRICE))
                            favoriteProduct.setPrice(jsonObject.getInt(RequestVolley.PRICE));
                        else favoriteProduct.setPrice(0);

                        if (!jsonObject.isNull(RequestVolley.DISCOUNT))
                            favoriteProduct.setDiscount(jsonObject.getInt(RequestVolley.DISCOUNT));
                        else favoriteProduct.setDiscount(0);

                        if (!jsonObject.isNull(RequestVolley.INVENTORY_COUNT))
                            favoriteProduct.setInventoryCount(jsonObject.getInt(RequestVolley.INVENTORY_COUNT));
                        else favoriteProduct.setInventoryCount(0);

                        if (!jsonObject.isNull(RequestVolley.CART_NUM))
                            favoriteProduct.setCartNum(jsonObject.getInt(RequestVolley.CART_NUM));
                        else favoriteProduct.setCartNum(0);


                        favorites.add(favoriteProduct);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // FavoriteActivity is updated only for status "21"; for any other status it gets
            // nothing, even if products were parsed.
            if (status.equals("21")) {
                if (context instanceof FavoriteActivity) {
                    ((FavoriteActivity) context).CheckProductInFavoriteList(status);
                    ((FavoriteActivity) context).refreshFavorite(favorites);
                }
            }


            // ProductDetails receives the status whatever its value, as long as the array step
            // above did not throw.
            if (context instanceof ProductDetails)
                ((ProductDetails) context).CheckProductInFavoriteList(status);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the card only for statuses 160, 162 and 165; for any other status CreditCardActivity
     * receives id 0, card number 0 and an empty name along with the status.
     */
    private void fillCreditCardWithStatus(JSONObject response) {
        try {
            String status = response.getString(RequestVolley.STATUS);
            long id = 0;
            long cardNumber=0;
            String name = "";
            // For example, status "160" with cardModel {id 5, name "A", cardNumber 1234} passes
            // 1234, "A" and 5. A status of "160" without cardModel throws, and the screen is not
            // called.
            if (status.equals("160")||status.equals("162")||status.equals("165")) {
                JSONObject jsonObject=response.getJSONObject("cardModel");
                id = jsonObject.getLong("id");
                name = jsonObject.getString("name");
                cardNumber=jsonObject.getLong("cardNumber");
            }
            if (context instanceof CreditCardActivity)
                ((CreditCardActivity) context).RefreshCreditCardStatus(status,cardNumber, name,id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //endregion

    //region Request Methods
    public void getJsonRequest(String URL, List list, RecyclerView.Adapter adapter, String activityPath) {
        // Connectivity is checked once, before queueing. When offline, nothing is sent or saved
        // for later, and NoInternetActivity is started with CLEAR_TOP and SINGLE_TOP, which reuses
        // an existing instance and clears the activities above it in the task.
        if (Utils.isConnected(context)) {
            // Expects a top-level JSON array. A reply that is a JSON object fails Volley's parsing
            // and goes to the error listener instead.
            JsonArrayRequest getRequest = new JsonArrayRequest(URL, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // The progress bar stops before parsing, so a parse failure cannot leave it
                    // spinning.
                    if (progressListener != null)
                        progressListener.finishProgressBar();
                    // activityPath picks the parser. An unmatched path leaves the list untouched,
                    // but the adapter is still notified.
                    switch (activityPath) {

                        case "AddressModel":
                            fillAddressList(response, list);
                            break;
                        case "ProductsModel":
                            fillProductList(response, list);
                            break;
                        case "SubCategoryModel":
                            fillSubCategoryList(response, list);
                            break;
                        case "CategoryModel":
                            fillCategoryList(response, list);
                            break;
                        case "FavoritesModel":
                            fillFavoritesList(response, list);
                            break;
                    }
                    // Volley delivers this callback on the main thread, so the adapter is told
                    // about all appended items in one change after parsing ends.
                    adapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors only stop the progress bar. The list and adapter keep their previous
                    // contents, and the screen gets no status.
                    if (progressListener != null)
                        progressListener.finishProgressBar();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Volley asks for the headers on every attempt, including the ones retryPolicy
                    // resends, so after a token refresh the next attempt carries whatever
                    // CheckApiAuthentication returns at that moment.
                    return CheckApiAuthentication.getHeaders(context);
                }

                @Override
                public int getMethod() {
                    // Pins GET explicitly; the constructor used has no request body.
                    return Request.Method.GET;
                }
            };
            // Attaching retryPolicy is what sends this request's auth failures into the token
            // refresh logic; any other error fails at once.
            getRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(getRequest);
        } else {
            Intent intent=new Intent(context,NoInternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Same flow as getJsonRequest, but for replies wrapped in a JSON object, with each parser
     * reading its own array key. Some parsers also call screens themselves: OrderDetailsModel
     * calls checkStatus, and ShoppingListModel may enable the ProductDetails save button.
     */
    public void receiveResultWithStatusByGetMethod(String URL, List list, RecyclerView.Adapter adapter, String activityPath) {

        if (Utils.isConnected(context)) {
            JsonObjectRequest getRequest = new JsonObjectRequest(URL, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (progressListener != null)
                        progressListener.finishProgressBar();
                    // ShoppingListView here goes through fillListWithStatus and setUI, while the
                    // POST path of the same name parses inline and calls refreshList.
                    switch (activityPath) {

                        case "inventoryModel":
                            fillProductInventoryList(response, list);
                            break;
                        case "FavoritesModel":
                            fillFavoriteListWithStatus(response, list);
                            break;
                        case "CartModel":
                            fillCartListWithStatus(response, list);
                            break;
                        case "OrderDetailsModel":
                            fillOrderDetailsListWithStatus(response, list);
                            break;
                        case "OrdersModel":
                            fillOrdersListWithStatus(response, list);
                            break;
                        case "AddressModel":
                            fillAddressListWithStatus(response, list);
                            break;
                        case "CartModelNotAvailableItems":
                            fillCartNotAvailableItemsListWithStatus(response, list);
                            break;
                        case "ShoppingListView":
                            fillListWithStatus(response, list);
                            break;
                        case "ShoppingListModel":
                            fillShoppingList(response, list);
                            break;

                    }
                    // Runs for every path, including unmatched ones and parsers that failed
                    // part-way, so the adapter always redraws from the list's current state.
                    adapter.notifyDataSetChanged();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressListener != null)
                        progressListener.finishProgressBar();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return CheckApiAuthentication.getHeaders(context);
                }

                @Override
                public int getMethod() {
                    return Request.Method.GET;
                }
            };
            getRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(getRequest);
        } else {
            Intent intent=new Intent(context,NoInternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }

    }

    /**
     * Handles GET replies that only update a screen, with no list or adapter. Two paths are
     * handled; any other path only stops the progress bar.
     */
    public void receiveResultWithStatusByGetMethodWithoutAdapter(String URL, String activityPath) {

        if (Utils.isConnected(context)) {
            JsonObjectRequest getRequest = new JsonObjectRequest(URL, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (progressListener != null)
                        progressListener.finishProgressBar();
                    // Passes only the status to CartActivity.refreshStatus. A reply without a
                    // status is ignored after its stack trace is printed.
                    if (activityPath.equals("CartModelRemoveNotAvailableItems")) {
                        try {
                            String status = response.getString(RequestVolley.STATUS);
                            if (context instanceof CartActivity)
                                ((CartActivity) context).refreshStatus(status);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (activityPath.equals("ParsiMap")) {
                        // Needs address, subdivisions and a "shahr" entry with a title. Any of
                        // them missing ends the block before NewAddressActivity is called, so its
                        // address field stays as it was.
                        try {
                            String status = response.getString(RequestVolley.STATUS);
                            String city;
                            String address = response.getString("address");
                            JSONObject subdivisions = response.getJSONObject("subdivisions");
                            // The city is the title nested two levels down, under subdivisions and
                            // then shahr.
                            city = subdivisions.getJSONObject("shahr").getString("title");

                            // The city comes first, then the separator character and a space, then
                            // the address line, giving one string for fillAddress.
                            String fullAddress = city + "\u060c " + address;
                            if (context instanceof NewAddressActivity)
                                ((NewAddressActivity) context).fillAddress(fullAddress);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressListener != null)
                        progressListener.finishProgressBar();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return CheckApiAuthentication.getHeaders(context);
                }

                @Override
                public int getMethod() {
                    return Request.Method.GET;
                }
            };
            getRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(getRequest);
        } else {
            Intent intent=new Intent(context,NoInternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }

    }


    /**
     * Fetches search keywords and gives SearchActivity a list of them in server order. Errors are
     * ignored without any callback, and the progress bar is not touched on either path.
     */
    public void getSearchHistoryRequest(String URL) {
        if (Utils.isConnected(context)) {

            JsonObjectRequest getRequest = new JsonObjectRequest(URL, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        JSONArray jsonArray = response.getJSONArray("searchKeywordModel");
                        List searchHistory = new ArrayList();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // get returns the value as stored, so a numeric keyword enters the
                            // list as a number, not a String. A missing keyword throws, and
                            // because the catch is outside the loop, the whole history is
                            // discarded.
                            searchHistory.add(jsonObject.get("keyword"));
                        }

                        // The list is built fresh for every reply, so an empty array sets an empty
                        // history rather than keeping the old one.
                        if (context instanceof SearchActivity)
                            ((SearchActivity) context).setHistory(searchHistory);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return CheckApiAuthentication.getHeaders(context);
                }

                @Override
                public int getMethod() {
                    return Request.Method.GET;
                }
            };
            getRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(getRequest);
        } else {
            Intent intent=new Intent(context,NoInternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Reads GiftCardModel.balance as a long and passes it to AccountActivity, using 0 when balance
     * is null or absent. A missing GiftCardModel object skips the call, leaving the screen's
     * balance unchanged.
     */
    public void getBalance(String URL) {
        if (Utils.isConnected(context)) {

            JsonObjectRequest getRequest = new JsonObjectRequest(URL, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    if (progressListener != null){
                        progressListener.finishProgressBar();
                    }

                    try {

                        long balance = 0;

                        JSONObject giftModel = response.getJSONObject("GiftCardModel");

                        // isNull also covers an absent key, so both a JSON null and no balance
                        // field give 0.
                        if (!giftModel.isNull("balance")) {
                            balance = giftModel.getLong("balance");
                        }

                        if (context instanceof AccountActivity)
                            ((AccountActivity) context).setBalance(balance);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressListener != null)
                        progressListener.finishProgressBar();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return CheckApiAuthentication.getHeaders(context);
                }

                @Override
                public int getMethod() {
                    return Request.Method.GET;
                }
            };
            getRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(getRequest);
        } else {
            Intent intent=new Intent(context,NoInternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Posts the parameters as a JSON body with neither auth headers nor retryPolicy. Volley's
     * default retry applies, so an auth failure here never starts a token refresh. On success it
     * saves the returned profile and, for some statuses, tokens and defaults, then passes the
     * status to the verification or login screen.
     */
    public void generateTokenByPostMethod(String URL, Map parameters) {
        if (Utils.isConnected(context)) {
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(parameters),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (progressListener != null)
                                progressListener.finishProgressBar();

                            try {
                                String status = response.getString(RequestVolley.STATUS);

                                // Statuses 106, 107 and 96 carry userModel. 107 saves only the
                                // profile, while 106 and 96 also save the default store, default
                                // address, jwt and refreshToken.
                                if (status.equals("106") || status.equals("107") || status.equals("96")) {
                                    JSONObject userModel = null;
                                    try {
                                        userModel = response.getJSONObject("userModel");

                                        // All seven fields are read before setLoginPreference, so
                                        // one missing field means no profile is saved, though the
                                        // status still reaches the screens below.
                                        String customerId = userModel.getString(RequestVolley.CUSTOMER_ID);
                                        String username = userModel.getString(RequestVolley.USER_NAME);
                                        String phone = userModel.getString(RequestVolley.PHONE_NUM);
                                        String password = userModel.getString(RequestVolley.PASSWORD);
                                        String firstName = userModel.getString(RequestVolley.FIRST_NAME);
                                        String lastName = userModel.getString(RequestVolley.LAST_NAME);
                                        String email = userModel.getString(RequestVolley.EMAIL);

                                        PreferenceClass.setLoginPreference(context, username, phone, customerId, password, firstName, lastName, email);

                                        if (status.equals("106") || status.equals("96")) {
                                            // storeId, defaultAddressId, jwt and refreshToken are
                                            // each saved as soon as they are read. A missing key
                                            // stops the rest; for example, a reply without jwt
                                            // keeps the new store and address but no new tokens.
                                            String defaultStoreId = response.getString(RequestVolley.STORE_ID);
                                            PreferenceClass.setStoreId(context, defaultStoreId);
                                            String defaultAddressId = response.getString("defaultAddressId");
                                            PreferenceClass.setAddressId(context, defaultAddressId);

                                            String token = response.getString("jwt");
                                            PreferenceClass.setToken(context, token);

                                            String refreshToken = response.getString("refreshToken");
                                            PreferenceClass.setRefreshToken(context, refreshToken);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Both screen checks run after saving, so a screen reacting to the
                                // status already finds the new preferences.
                                if (context instanceof VerificationCodeActivity) {

                                    ((VerificationCodeActivity) context).CheckCode(status);

                                }

                                if (context instanceof LoginActivity) {

                                    ((LoginActivity) context).CheckCustomerStatus(status);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressListener != null)
                        progressListener.finishProgressBar();

                    // Any network or server error reaches LoginActivity as status "401", whatever
                    // the real cause. VerificationCodeActivity gets no callback on errors.
                    if (context instanceof LoginActivity) {
                        ((LoginActivity) context).CheckCustomerStatus("401");
                    }


                }
            });

            // Added without setRetryPolicy, so the shared policy's refresh logic does not apply to
            // this request.
            requestQueue.add(postRequest);
        } else {
            Intent intent=new Intent(context,NoInternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * POSTs for one product and builds its detail model, the similar products, the cart count and
     * the favorite flag, then hands all four to ProductDetails together.
     */
    public void getProductById(String URL, Map parameters) {
        if (Utils.isConnected(context)) {
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(parameters),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (progressListener != null)
                                progressListener.finishProgressBar();

                            try {
                                InventoryProductsModel inventoryModel = null;
                                JSONObject inventoryJsonObject = response.getJSONObject("inventoryProductModel");

                                inventoryModel = new InventoryProductsModel();

                                // Only the current locale's name and brand are read and required;
                                // the category and subcategory names are read in both languages.
                                if(PreferenceClass.getLocale(context).equals("fa")) {
                                    inventoryModel.setProductNameFa(inventoryJsonObject.getString("productNameFa"));
                                    inventoryModel.setBrandFA(inventoryJsonObject.getString(RequestVolley.BRAND_FA));
                                }else{
                                    inventoryModel.setProductNameEn(inventoryJsonObject.getString("productNameEn"));
                                    inventoryModel.setBrandEN(inventoryJsonObject.getString(RequestVolley.BRAND_EN));
                                }

                                inventoryModel.setProductId(inventoryJsonObject.getLong(RequestVolley.PRODUCT_ID));
                                inventoryModel.setCategoryId(inventoryJsonObject.getInt(RequestVolley.CATEGORY_ID));
                                inventoryModel.setCategoryName(inventoryJsonObject.getString(RequestVolley.CATEGORY_NAME));
                                inventoryModel.setCategoryNameEn(inventoryJsonObject.getString(RequestVolley.CATEGORY_NAME_EN));
                                inventoryModel.setSubCategoryId(inventoryJsonObject.getInt(RequestVolley.SUB_CATEGORY_ID));
                                inventoryModel.setSubCategoryName(inventoryJsonObject.getString(RequestVolley.SUB_CATEGORY_NAME));
                                inventoryModel.setSubCategoryNameEn(inventoryJsonObject.getString(RequestVolley.SUB_CATEGORY_NAME_EN));
                                inventoryModel.setStoreId(inventoryJsonObject.getInt(RequestVolley.STORE_ID));
                                if (!inventoryJsonObject.isNull(RequestVolley.INVENTORY_COUNT))
                                    inventoryModel.setInventoryCount(inventoryJsonObject.getInt(RequestVolley.INVENTORY_COUNT));
                                else
                                    inventoryModel.setInventoryCount(0);

                                if (!inventoryJsonObject.isNull(RequestVolley.PRICE))
                                    inventoryModel.setPrice(inventoryJsonObject.getInt(RequestVolley.PRICE));
                                else
                                    inventoryModel.setPrice(0);

                                if (!inventoryJsonObject.isNull(RequestVolley.DISCOUNT))
                                    inventoryModel.setDiscount(inventoryJsonObject.getInt(RequestVolley.DISCOUNT));
                                else
                                    inventoryModel.setDiscount(0);

                                if (!inventoryJsonObject.isNull(RequestVolley.UNIT_WEIGHT))
                                    inventoryModel.setUnitWeight(inventoryJsonObject.getDouble(RequestVolley.UNIT_WEIGHT));
                                else
                                    inventoryModel.setUnitWeight(0.0);

                                // skuInternational is optional and becomes an empty string when
                                // absent or null; inventoryCount, price, discount and unitWeight
                                // default to 0.
                                if (!inventoryJsonObject.isNull("skuInternational"))
                                    inventoryModel.setSkuInternational(inventoryJsonObject.getString("skuInternational"));
                                else
                                    inventoryModel.setSkuInternational("");


                                JSONArray similarItems = null;
                                // cartCount and favorite are required. If either is missing, the
                                // already built product is discarded and ProductDetails is not
                                // refreshed.
                                int cartNum = response.getInt("cartCount");
                                boolean fav = response.getBoolean("favorite");


                                similarItems = response.getJSONArray("similarProducts");
                                ArrayList<InventoryProductsModel> products = new ArrayList<>();
                                // Similar products go through fillProductList, so a malformed one
                                // is dropped while the rest are still shown.
                                fillProductList(similarItems, products);


                                // A missing similarProducts array also aborts before this call, so
                                // ProductDetails is refreshed only when all four parts parsed.
                                if (context instanceof ProductDetails)
                                    ((ProductDetails) context).refreshProductDetails(inventoryModel, fav, cartNum, products);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressListener != null)
                        progressListener.finishProgressBar();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    return CheckApiAuthentication.getHeaders(context);
                }
            };

            postRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(postRequest);
        } else {
            Intent intent=new Intent(context,NoInternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Sends a DELETE with the parameters as a JSON body and routes the reply to a status parser.
     * Each parser builds its own list and calls the screen itself, so nothing here touches an
     * adapter. An unknown path only stops the progress bar.
     */
    public void receiveResultWithStatusByDeleteMethod(String URL, Map parameters, String activityPath) {
        if (Utils.isConnected(context)) {
            // Uses the shared retryPolicy and auth headers, so an expired token here starts the
            // same refresh as the GET and POST requests.
            JsonObjectRequest deleteRequest = new JsonObjectRequest(Request.Method.DELETE, URL, new JSONObject(parameters),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (progressListener != null)
                                progressListener.finishProgressBar();
                            switch (activityPath) {
                                case "CartModel":
                                    fillCartWithStatus(response);
                                    break;

                                case "FavoritesModel":
                                    // The list is local and dropped afterwards.
                                    // fillFavoriteListWithStatus hands it to FavoriteActivity
                                    // itself when the status is "21".
                                    List favorites = new ArrayList();
                                    fillFavoriteListWithStatus(response, favorites);
                                    break;

                                case "CreditCardModel":
                                    fillCreditCardWithStatus(response);
                                    break;

                                case "ShoppingListModel":
                                    fillShoppingListwithStatus(response);
                                    break;

                                case "AddressModel":
                                    fillAddressWithStatus(response);
                                    break;
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressListener != null)
                        progressListener.finishProgressBar();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    return CheckApiAuthentication.getHeaders(context);
                }
            };

            deleteRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(deleteRequest);
        } else {
            Intent intent=new Intent(context,NoInternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Authenticated POST whose reply is routed by activityPath through an if-else chain.
     * List-style paths reuse the fill methods, and the rest parse inline and call the screen
     * directly. Errors only stop the progress bar, except for the customer paths reported in the
     * error listener.
     */
    public void receiveResultWithStatusByPostMethod(String URL, Map parameters, String activityPath) {
        if (Utils.isConnected(context)) {
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(parameters),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (progressListener != null)
                                progressListener.finishProgressBar();

                            // CartModel, AddressModel, FavoritesModel and CreditCardModel share
                            // their handlers with the DELETE path, so adds and removals update the
                            // screens the same way.
                            if (activityPath.equals("CartModel")) {
                                fillCartWithStatus(response);
                            }

                            else if (activityPath.equals("AddressModel")) {
                                fillAddressWithStatus(response);
                            }

                            else if (activityPath.equals("FavoritesModel")) {
                                List favorites = new ArrayList();
                                fillFavoriteListWithStatus(response, favorites);
                            }

                            else if (activityPath.equals("CreditCardModel")) {
                                fillCreditCardWithStatus(response);
                            }

                            else if (activityPath.equals("OrdersModel")) {

                                // The OrdersModel path passes only the status to
                                // DeliveryInfoActivity; a reply without a status is ignored after
                                // its trace is printed.
                                try {
                                    String status = response.getString(RequestVolley.STATUS);

                                    if (context instanceof DeliveryInfoActivity) {
                                        ((DeliveryInfoActivity) context).CheckOrderStatus(status);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            else if (activityPath.equals("CartModelItem")) {
                                // count and productId start at 0 and are each read in their own
                                // try, so a reply carrying only a status still updates the
                                // listener and the screen, with 0.
                                int count = 0;
                                int productId=0;

                                try {
                                    // The status is required: without it nothing below runs, not
                                    // even the cart listener.
                                    int status = response.getInt(RequestVolley.STATUS);

                                    try {
                                        count=response.getInt(RequestVolley.COUNT);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        productId=response.getInt(RequestVolley.PRODUCT_ID);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Status 51 with the description exactly "Item deleted" forces
                                    // the count to 0, so a reply with count 3 still shows 0. A 51
                                    // reply without a description throws, and all the updates
                                    // below are skipped.
                                    if (status == 51) {
                                        String description = response.getString("description");
                                        if (description.equals("Item deleted")) {
                                            count = 0;
                                        }
                                    }
                                    // Updates run in a fixed order: the cart listener first, then
                                    // the ProductDetails count for that productId, then its badge.
                                    if (cartListener != null)
                                        cartListener.changeCartNum(count);
                                    if (context instanceof ProductDetails)
                                        ((ProductDetails) context).setCountTv(count,productId);


                                    if (context instanceof ProductDetails) {
                                        ((ProductDetails) context).refreshBadge();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            else if (activityPath.equals("UserModel")) {
                                // The status starts empty, and if it cannot be read the block
                                // returns at once, so the screens are never called with an empty
                                // status.
                                String status = "";
                                try {
                                    status = response.getString(RequestVolley.STATUS);
                                    // Statuses 106, 107, 90 and 110 save the userModel profile,
                                    // and only 106 also saves the default store and address.
                                    // Unlike generateTokenByPostMethod, this path saves no tokens.
                                    if (status.equals("106") || status.equals("107") || status.equals("90") || status.equals("110")) {
                                        JSONObject userModel = null;
                                        try {
                                            userModel = response.getJSONObject("userModel");

                                            String customerId = userModel.getString(RequestVolley.CUSTOMER_ID);
                                            String username = userModel.getString(RequestVolley.USER_NAME);
                                            String phone = userModel.getString(RequestVolley.PHONE_NUM);
                                            String password = userModel.getString(RequestVolley.PASSWORD);
                                            String firstName = userModel.getString(RequestVolley.FIRST_NAME);
                                            String lastName = userModel.getString(RequestVolley.LAST_NAME);
                                            String email = userModel.getString(RequestVolley.EMAIL);

                                            PreferenceClass.setLoginPreference(context, username, phone, customerId, password, firstName, lastName, email);

                                            if (status.equals("106")) {
                                                String defaultStoreId = response.getString(RequestVolley.STORE_ID);
                                                PreferenceClass.setStoreId(context, defaultStoreId);
                                                String defaultAddressId = response.getString("defaultAddressId");
                                                PreferenceClass.setAddressId(context, defaultAddressId);
                                            }


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Returning here also skips the CheckCustomerStatus calls, so
                                    // a screen waiting on this reply gets no answer when the
                                    // status is missing.
                                    return;
                                }

                                // Every matching screen receives the status; the four screens
                                // share the CheckCustomerStatus name but are called through their
                                // own classes.
                                if (context instanceof CustomerInfo)
                                    ((CustomerInfo) context).CheckCustomerStatus(status);

                                if (context instanceof LoginActivity)
                                    ((LoginActivity) context).CheckCustomerStatus(status);


                                if (context instanceof ChangePasswordActivity)
                                    ((ChangePasswordActivity) context).CheckCustomerStatus(status);

                                if (context instanceof EditCustomerInfo)
                                    ((EditCustomerInfo) context).CheckCustomerStatus(status);
                            }

                            else if (activityPath.equals("ChangePassword")) {
                                // Only ChangePasswordActivity is told. A reply without a status
                                // produces no callback; only a network error produces the "500" in
                                // the error listener.
                                try {
                                    String status = response.getString(RequestVolley.STATUS);


                                    if (context instanceof ChangePasswordActivity)
                                        ((ChangePasswordActivity) context).CheckCustomerStatus(status);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            else if (activityPath.equals("Verify")) {
                                // The status defaults to "500" when missing, so every matching
                                // screen always gets a value on this path.
                                String status = "500";
                                try {
                                    status = response.getString(RequestVolley.STATUS);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (context instanceof VerificationCodeActivity) {
                                    ((VerificationCodeActivity) context).CheckCode(status);
                                }

                                if (context instanceof LoginActivity) {
                                    ((LoginActivity) context).CheckCustomerStatus(status);
                                }

                                // ContactUsActivity also takes the Verify path, through its
                                // CheckStatus method.
                                if (context instanceof ContactUsActivity) {
                                    ((ContactUsActivity) context).CheckStatus(status);
                                }


                            }

                            else if (activityPath.equals("Reorder")) {


                                // The Reorder path passes only the status to
                                // OrderDetails.refreshStatus.
                                try {
                                    String status = response.getString(RequestVolley.STATUS);

                                    if (context instanceof OrderDetails)
                                        ((OrderDetails) context).refreshStatus(status);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            else if (activityPath.equals("Promotion")) {


                                // The status is required. Payment Amount and Total Discount
                                // default to 0 when absent or null before DeliveryInfoActivity
                                // checks the promotion.
                                try {
                                    String status = response.getString(RequestVolley.STATUS);
                                    int paymentAmount = 0;
                                    int totalDiscount = 0;
                                    if (!response.isNull("Payment Amount"))
                                        paymentAmount = response.getInt("Payment Amount");
                                    if (!response.isNull("Total Discount"))
                                        totalDiscount = response.getInt("Total Discount");
                                    if (context instanceof DeliveryInfoActivity)
                                        ((DeliveryInfoActivity) context).checkPromotionStatus(status,paymentAmount,totalDiscount);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            else if (activityPath.equals("OrderTime")) {

                                // quick, availableTimes, todayDate and tomorrowDate are all
                                // required; if any is missing, setTimes is not called.
                                try {
                                    boolean quick = response.getBoolean("quick");
                                    JSONArray jsonArray = response.getJSONArray("availableTimes");
                                    int[] times = new int[jsonArray.length()];
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // optInt turns a non-numeric entry into 0 and converts a
                                        // numeric string, so [9, "x", "14"] becomes {9, 0, 14}.
                                        times[i] = jsonArray.optInt(i);
                                    }
                                    // Both dates are converted from text by
                                    // Utils.getCalendarFromTimeStamp before being handed over with
                                    // the time slots.
                                    Calendar todayDate = Utils.getCalendarFromTimeStamp(response.getString("todayDate"));
                                    Calendar tomorrowDate = Utils.getCalendarFromTimeStamp(response.getString("tomorrowDate"));

                                    if (context instanceof DeliveryInfoActivity) {
                                        ((DeliveryInfoActivity) context).setTimes(times, quick,todayDate,tomorrowDate);
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            else if (activityPath.equals("SearchModel")) {


                                // Search results come from "productList". A malformed product is
                                // dropped alone, and SearchActivity receives the list even when it
                                // is empty.
                                try {
                                    JSONArray jsonArray = response.getJSONArray("productList");
                                    List products = new ArrayList();
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        InventoryProductsModel inventoryModel = null;
                                        JSONObject inventoryJsonObject = null;
                                        try {
                                            inventoryJsonObject = jsonArray.getJSONObject(i);
                                            inventoryModel = new InventoryProductsModel();

                                            if(PreferenceClass.getLocale(context).equals("fa")) {
                                                inventoryModel.setProductNameFa(inventoryJsonObject.getString(RequestVolley.PRODUCT_NAME_FA));
                                                inventoryModel.setBrandFA(inventoryJsonObject.getString(RequestVolley.BRAND_FA));
                                            }else{
                                                inventoryModel.setProductNameEn(inventoryJsonObject.getString(RequestVolley.PRODUCT_NAME_EN));
                                                inventoryModel.setBrandEN(inventoryJsonObject.getString(RequestVolley.BRAND_EN));
                                            }

                                            // Ids are read as text and converted with valueOf, so
                                            // 42 and "42" both work.
                                            inventoryModel.setProductId(Long.valueOf(inventoryJsonObject.getString(RequestVolley.PRODUCT_ID)));
                                            inventoryModel.setCategoryId(Integer.valueOf(inventoryJsonObject.getString(RequestVolley.CATEGORY_ID)));
                                            inventoryModel.setCategoryName(inventoryJsonObject.getString(RequestVolley.CATEGORY_NAME));
                                            inventoryModel.setCategoryNameEn(inventoryJsonObject.getString(RequestVolley.CATEGORY_NAME_EN));
                                            inventoryModel.setSubCategoryId(Integer.valueOf(inventoryJsonObject.getString(RequestVolley.SUB_CATEGORY_ID)));
                                            inventoryModel.setSubCategoryName(inventoryJsonObject.getString(RequestVolley.SUB_CATEGORY_NAME));
                                            inventoryModel.setSubCategoryNameEn(inventoryJsonObject.getString(RequestVolley.SUB_CATEGORY_NAME_EN));
                                            inventoryModel.setStoreId(Integer.valueOf(inventoryJsonObject.getString(RequestVolley.STORE_ID)));
                                            if (!inventoryJsonObject.isNull(RequestVolley.INVENTORY_COUNT))
                                                inventoryModel.setInventoryCount(inventoryJsonObject.getInt(RequestVolley.INVENTORY_COUNT));

                                            else inventoryModel.setInventoryCount(0);

                                            if (!inventoryJsonObject.isNull(RequestVolley.PRICE))
                                                inventoryModel.setPrice(inventoryJsonObject.getInt(RequestVolley.PRICE));
                                            else inventoryModel.setPrice(0);

                                            if (!inventoryJsonObject.isNull(RequestVolley.DISCOUNT))
                                                inventoryModel.setDiscount(inventoryJsonObject.getInt(RequestVolley.DISCOUNT));
                                            else inventoryModel.setDiscount(0);

                                            if (!inventoryJsonObject.isNull(RequestVolley.UNIT_WEIGHT))
                                                inventoryModel.setUnitWeight(inventoryJsonObject.getDouble(RequestVolley.UNIT_WEIGHT));
                                            else inventoryModel.setUnitWeight(0.0);

                                            if (!inventoryJsonObject.isNull(RequestVolley.CART_NUM))
                                                inventoryModel.setCartNum(inventoryJsonObject.getInt(RequestVolley.CART_NUM));

                                            else inventoryModel.setCartNum(0);

                                            products.add(inventoryModel);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The list is always new, so each search reply replaces the
                                    // previous results rather than adding to them.
                                    if (context instanceof SearchActivity)
                                        ((SearchActivity) context).refreshSearch(products);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            else if (activityPath.equals("ShoppingListModel")) {
                                // Parses inline in the same way as fillShoppingListwithStatus and
                                // updates the same two screens, for shopping-list changes made by
                                // POST.
                                try {
                                    JSONArray jsonArray = response.getJSONArray("ShoppingListModel");
                                    List shoppingLists = new ArrayList();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        ShoppingListModel listModel = new ShoppingListModel();
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = jsonArray.getJSONObject(i);

                                            listModel.setListName(jsonObject.getString("listName"));
                                            listModel.setListId(Long.valueOf(jsonObject.getString("listId")));

                                            shoppingLists.add(listModel);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (context instanceof ShoppingListActivity)
                                        ((ShoppingListActivity) context).refreshShoppingList(shoppingLists);

                                    if (context instanceof ProductDetails)
                                        ((ProductDetails) context).dialog.refreshShoppingList(shoppingLists);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            else if (activityPath.equals("ShoppingListView")) {
                                // price, discount and inventoryCount are required, as in
                                // fillListWithStatus, but the result goes to refreshList instead
                                // of setUI.
                                try {
                                    List products = new ArrayList();
                                    JSONArray jsonArray = response.getJSONArray("inventoryProductsModel");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        InventoryProductsModel inventoryModel = new InventoryProductsModel();
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = jsonArray.getJSONObject(i);

                                            if(PreferenceClass.getLocale(context).equals("fa")) {
                                                inventoryModel.setProductNameFa(jsonObject.getString(RequestVolley.PRODUCT_NAME_FA));
                                                inventoryModel.setBrandFA(jsonObject.getString(RequestVolley.BRAND_FA));
                                            }else{
                                                inventoryModel.setProductNameEn(jsonObject.getString(RequestVolley.PRODUCT_NAME_EN));
                                                inventoryModel.setBrandEN(jsonObject.getString(RequestVolley.BRAND_EN));
                                            }

                                            // productId is read with getInt here, so a value
                                            // beyond int range does not fit.
                                            inventoryModel.setProductId(jsonObject.getInt(RequestVolley.PRODUCT_ID));
                                            inventoryModel.setPrice(jsonObject.getInt(RequestVolley.PRICE));
                                            inventoryModel.setDiscount(jsonObject.getInt(RequestVolley.DISCOUNT));
                                            inventoryModel.setInventoryCount(jsonObject.getInt(RequestVolley.INVENTORY_COUNT));

                                            products.add(inventoryModel);


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (context instanceof ShowListActivity)
                                        ((ShowListActivity) context).refreshList(products);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressListener != null)
                        progressListener.finishProgressBar();
                    // A customer screen waiting for its status takes the failure as "500".
                    if (context instanceof refreshCustomerListener && (activityPath.equals("UserModel") || activityPath.equals("ChangePassword") || activityPath.equals("Verify")))
                        ((refreshCustomerListener) context).CheckCustomerStatus("500");
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return CheckApiAuthentication.getHeaders(context);
                }
            };

            // The shared retryPolicy gives this request the 10000 ms timeout and the token refresh
            // on auth failure.
            postRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(postRequest);
        } else {
            Intent intent=new Intent(context,NoInternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Posts without auth headers or retryPolicy, so its failures go straight to the error
     * listener. It serves verification, user registration, and the token refresh that retryPolicy
     * starts, which keeps a failed refresh from starting another refresh.
     */
    public void receiveResultWithStatusByPostMethodWithoutAuth(String URL, Map parameters, String activityPath) {
        if (Utils.isConnected(context)) {
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(parameters),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (progressListener != null)
                                progressListener.finishProgressBar();

                            // Unknown paths still stop the progress bar, and nothing else happens.
                            switch (activityPath) {
                                case "Verify": {
                                    String status = "500";
                                    try {
                                        // Status "104" sets the temporary-password flag to true.
                                        // No path in this class sets it back to false.
                                        status = response.getString(RequestVolley.STATUS);
                                        if (status.equals("104"))
                                            PreferenceClass.setIsTempPassword(context, true);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (context instanceof VerificationCodeActivity) {
                                        ((VerificationCodeActivity) context).CheckCode(status);
                                    }

                                    if (context instanceof LoginActivity) {
                                        ((LoginActivity) context).CheckCustomerStatus(status);
                                    }
                                    break;
                                }
                                // Saves jwt, then refreshToken. A missing jwt skips both, and a
                                // missing refreshToken keeps the new jwt only.
                                case "RefreshToken":
                                    try {
                                        String token = response.getString("jwt");
                                        PreferenceClass.setToken(context, token);

                                        String refreshToken = response.getString("refreshToken");
                                        PreferenceClass.setRefreshToken(context, refreshToken);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Cleared after the try whether or not saving worked, so the
                                    // next auth failure can start a new refresh. Requests waiting
                                    // in retryPolicy resend with whatever headers getHeaders
                                    // builds next.
                                    tokenRefreshing = false;
                                    break;
                                // Status "90" saves the userModel profile. CustomerInfo then gets
                                // the status whatever it is.
                                case "UserRegister": {
                                    String status;
                                    try {
                                        status = response.getString(RequestVolley.STATUS);
                                        if (status.equals("90")) {
                                            JSONObject userModel = null;
                                            try {
                                                userModel = response.getJSONObject("userModel");

                                                String customerId = userModel.getString(RequestVolley.CUSTOMER_ID);
                                                String username = userModel.getString(RequestVolley.USER_NAME);
                                                String phone = userModel.getString(RequestVolley.PHONE_NUM);
                                                String password = userModel.getString(RequestVolley.PASSWORD);
                                                String firstName = userModel.getString(RequestVolley.FIRST_NAME);
                                                String lastName = userModel.getString(RequestVolley.LAST_NAME);
                                                String email = userModel.getString(RequestVolley.EMAIL);

                                                PreferenceClass.setLoginPreference(context, username, phone, customerId, password, firstName, lastName, email);

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // Without a status, CustomerInfo gets no callback for a
                                        // successful response.
                                        return;
                                    }

                                    if (context instanceof CustomerInfo)
                                        ((CustomerInfo) context).CheckCustomerStatus(status);

                                    break;
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressListener != null)
                        progressListener.finishProgressBar();
                    // For every path except RefreshToken, a failure reaches a screen implementing
                    // refreshCustomerListener as "500", and nothing else changes.
                    if (!activityPath.equals("RefreshToken")) {
                        if (context instanceof refreshCustomerListener)
                            ((refreshCustomerListener) context).CheckCustomerStatus("500");
                        return;
                    }

                    // A failed refresh logs the user out, in a fixed order: stop the queue, mark
                    // the user logged out, open the login screen, then set the failure flag.
                    Log.d("refresh Token Error",error.toString());
                    // Stopping the queue halts dispatching, so requests still queued are not sent
                    // with the rejected token.
                    requestQueue.stop();
                    PreferenceClass.setUserLoggedIn(context,false);
                    // CLEAR_TASK only takes effect together with NEW_TASK, and together they leave
                    // LoginActivity as the only activity in a new task.
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    // Set last. retryPolicy reads it on its next call and rethrows.
                    // tokenRefreshing stays true, so no further refresh is attempted.
                    tokenRefreshFailed = true;

                }
            });

            requestQueue.add(postRequest);
        } else {
            Intent intent=new Intent(context,NoInternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Loads the home page in one POST. Only status "180" is handled, and all twelve arrays are
     * required, so one missing array skips the whole page. The progress listener is never called,
     * and errors are only logged.
     */
    public void getHomePageInfo(String URL, Map parameters) {
        if (Utils.isConnected(context)) {
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(parameters),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                String status = response.getString(RequestVolley.STATUS);
                                // Any other status is ignored without a callback, so MainActivity
                                // keeps whatever it showed before.
                                if (status.equals("180")) {

                                    JSONArray promotion = response.getJSONArray("promotion");
                                    JSONArray newProducts = response.getJSONArray("newProducts");
                                    JSONArray popularProducts = response.getJSONArray("popularProducts");
                                    JSONArray mostSoldProducts = response.getJSONArray("mostSold");
                                    JSONArray recommendedProducts = response.getJSONArray("recommendedProducts");

                                    JSONArray beverageProducts = response.getJSONArray("Beverages");
                                    JSONArray dairyProducts = response.getJSONArray("Dairy");
                                    JSONArray tobaccoProducts = response.getJSONArray("Tobacco");
                                    JSONArray cookingProducts = response.getJSONArray("CookingEssentials");
                                    JSONArray beautyProducts = response.getJSONArray("Beauty");

                                    // Addresses come in the same reply, so the home page request
                                    // also refreshes the saved default store and address.
                                    JSONArray addresses = response.getJSONArray("addressModel");
                                    JSONArray categories = response.getJSONArray("categoryList");

                                    ArrayList<InventoryProductsModel> promotionList = new ArrayList<>();
                                    ArrayList<InventoryProductsModel> popularProductsList = new ArrayList<>();
                                    ArrayList<InventoryProductsModel> newProductsList = new ArrayList<>();
                                    ArrayList<InventoryProductsModel> mostSoldProductsList = new ArrayList<>();
                                    ArrayList<InventoryProductsModel> recommendedProductsList = new ArrayList<>();

                                    ArrayList<InventoryProductsModel> beverageList = new ArrayList<>();
                                    ArrayList<InventoryProductsModel> dairyList = new ArrayList<>();
                                    ArrayList<InventoryProductsModel> tobaccoList = new ArrayList<>();
                                    ArrayList<InventoryProductsModel> cookingList = new ArrayList<>();
                                    ArrayList<InventoryProductsModel> beautyList = new ArrayList<>();

                                    ArrayList<CategoryModel> categoryList = new ArrayList<>();

                                    ArrayList<AddressModel> addressList = new ArrayList<>();
                                    // fillAddressList saves the first address as the default
                                    // before MainActivity receives the page, so the new ids are
                                    // already in preferences when setHomePage runs.
                                    fillAddressList(addresses, addressList);
                                    fillProductList(promotion, promotionList);
                                    fillProductList(popularProducts, popularProductsList);
                                    fillProductList(newProducts, newProductsList);
                                    fillProductList(mostSoldProducts, mostSoldProductsList);
                                    fillProductList(recommendedProducts, recommendedProductsList);
                                    fillProductList(beverageProducts, beverageList);
                                    fillProductList(dairyProducts, dairyList);
                                    fillProductList(tobaccoProducts, tobaccoList);
                                    fillProductList(cookingProducts, cookingList);
                                    fillProductList(beautyProducts, beautyList);
                                    fillCategoryList(categories, categoryList);
                                    // Each section has gone through fillProductList, so malformed
                                    // products are dropped per section while the rest of the page
                                    // still loads.
                                    if (context instanceof MainActivity)
                                        ((MainActivity) context).setHomePage(addressList, promotionList, newProductsList, popularProductsList, mostSoldProductsList, recommendedProductsList, beverageList, dairyList, tobaccoList, cookingList, beautyList, categoryList);


                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Only logged: the home page screen gets no callback on failure.
                    Log.d("Home Error", error.toString());

                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return CheckApiAuthentication.getHeaders(context);
                }


            };

            postRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(postRequest);
        } else {
            Intent intent=new Intent(context,NoInternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Loads a category's landing page. Only status "190" is handled, and all four arrays are
     * required before SubCategoryList.setCategoryHomePage is called.
     */
    public void getCategoryHomeInfo(String URL, Map parameters) {
        if (Utils.isConnected(context)) {
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(parameters),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (progressListener != null)
                                progressListener.finishProgressBar();

                            try {
                                String status = response.getString(RequestVolley.STATUS);
                                // The three product sections use fillProductList and the
                                // subcategories use fillSubCategoryList, each dropping malformed
                                // entries alone.
                                if (status.equals("190")) {
                                    JSONArray newProducts = response.getJSONArray("newProductsInCategory");
                                    JSONArray popularProducts = response.getJSONArray("popularProductsForSubCategory");
                                    JSONArray mostSoldProducts = response.getJSONArray("mostSoldProductsInCategory");
                                    JSONArray subCategories = response.getJSONArray("subCategories");

                                    ArrayList newProductsList = new ArrayList();
                                    ArrayList popularProductsList = new ArrayList();
                                    ArrayList mostSoldProductsList = new ArrayList();
                                    ArrayList subCategoriesList = new ArrayList();

                                    // The lists are filled in a different order from the arguments
                                    // below, which makes no difference because each list is
                                    // independent.
                                    fillProductList(popularProducts, popularProductsList);
                                    fillProductList(newProducts, newProductsList);
                                    fillProductList(mostSoldProducts, mostSoldProductsList);
                                    fillSubCategoryList(subCategories, subCategoriesList);
                                    if (context instanceof SubCategoryList)
                                        ((SubCategoryList) context).setCategoryHomePage(subCategoriesList, newProductsList, popularProductsList, mostSoldProductsList);


                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressListener != null)
                        progressListener.finishProgressBar();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return CheckApiAuthentication.getHeaders(context);
                }


            };
            postRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(postRequest);
        } else {
            Intent intent=new Intent(context,NoInternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * GET that adds a stored list to the cart. Any successful reply shows the same toast without
     * reading its content, and errors are ignored.
     */
    public void addListToCart(String listURL) {

        if (Utils.isConnected(context)) {
            JsonObjectRequest getRequest = new JsonObjectRequest(listURL, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The text comes from the added_list_toCart string resource, so it follows the
                    // app's current language.
                    Toast.makeText(context, context.getText(R.string.added_list_toCart), Toast.LENGTH_SHORT).show();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return CheckApiAuthentication.getHeaders(context);
                }

                @Override
                public int getMethod() {
                    return Request.Method.GET;
                }
            };
            getRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(getRequest);
        } else {
            Intent intent=new Intent(context,NoInternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Fetches the default delivery address and hands the first element of "addressModel" to
     * DeliveryInfoActivity. Status 86 first sends a null address with the flag true. The array is
     * then still read, so a 86 reply with addresses triggers a second call with the parsed
     * address.
     */
    public void getDefaultAddress(String URL) {
        if (Utils.isConnected(context)) {
            JsonObjectRequest getRequest = new JsonObjectRequest(URL, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (progressListener != null)
                        progressListener.finishProgressBar();

                    try {
                        int status = response.getInt("status");
                        Toast.makeText(context, String.valueOf(status), Toast.LENGTH_SHORT).show();
                        // The status is read with getInt, so both 86 and "86" match.
                        if (status == 86) {
                            if (context instanceof DeliveryInfoActivity)
                                ((DeliveryInfoActivity) context).refreshDeliveryAddress(null, true);

                        }
                        // A missing array ends the method here, after any status 86 call.
                        JSONArray jsonArray = response.getJSONArray("addressModel");
                        AddressModel address = new AddressModel();
                        JSONObject jsonObject = null;
                        // An empty array sends no address at all, so without status 86
                        // DeliveryInfoActivity is not called.
                        if (jsonArray.length() > 0){
                            try {
                                jsonObject = jsonArray.getJSONObject(0);


                                address.setAddressId(Integer.parseInt(jsonObject.getString(RequestVolley.ADDRESS_ID)));
                                address.setCustomerId(Integer.valueOf(jsonObject.getString(RequestVolley.CUSTOMER_ID)));
                                address.setState(jsonObject.getString(RequestVolley.STATE));
                                address.setCity(jsonObject.getString("city"));
                                address.setReceiverName(jsonObject.getString(RequestVolley.RECEIVER_NAME));
                                address.setReceiverCellNum(jsonObject.getString(RequestVolley.RECEIVE_CELL_NUM));
                                address.setHomePhoneNum(jsonObject.getString(RequestVolley.HOME_PHONE_NUM));
                                address.setPostalCode(jsonObject.getString(RequestVolley.POSTAL_CODE));
                                address.setAddress(jsonObject.getString(RequestVolley.ADDRESS));
                                if (!jsonObject.isNull(RequestVolley.ADDRESS_NAME))
                                    address.setAddressName(jsonObject.getString(RequestVolley.ADDRESS_NAME));
                                else
                                    address.setAddressName("");
                                address.setGpsLong(Double.parseDouble(jsonObject.getString(RequestVolley.GPS_LONG)));
                                address.setGpsLat(Double.parseDouble(jsonObject.getString(RequestVolley.GPS_LAT)));
                                if (context instanceof DeliveryInfoActivity)
                                    ((DeliveryInfoActivity) context).refreshDeliveryAddress(address,false);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressListener != null)
                        progressListener.finishProgressBar();
                }

            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return CheckApiAuthentication.getHeaders(context);
                }

                @Override
                public int getMethod() {
                    return Request.Method.GET;
                }
            };
            getRequest.setRetryPolicy(retryPolicy);
            requestQueue.add(getRequest);
        } else {
            Intent intent = new Intent(context, NoInternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Updates a cart badge from a raw string reply that it parses itself. The badge shows the sum
     * of item counts, capped in display at 99. Errors are ignored and the badge keeps its state.
     */
    public void setTempCartBadge(String URL, TextView cartBadge) {
        if (Utils.isConnected(context)) {
            StringRequest stringRequest = new StringRequest(URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {

                        // A reply that is not valid JSON throws here, is printed, and leaves the
                        // badge untouched.
                        JSONObject obj = new JSONObject(response);


                        JSONArray jsonArray = obj.getJSONArray("cartModel");
                        int counter = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // getInt truncates a fractional count, so counts of 2, 1.5 and 1 give
                            // 4, not 4.5.
                            counter += jsonObject.getInt("count");
                        }
                        // With a null badge the reply is still parsed, but nothing is shown.
                        if (cartBadge != null) {
                            if (counter == 0) {
                                if (cartBadge.getVisibility() != View.GONE)
                                    cartBadge.setVisibility(View.GONE);
                            } else {
                                // Counts above 99 show "+99", so 105 shows "+99" while 42 shows
                                // "42". In the "fa" locale the number is formatted by
                                // Utils.formatNumberInteger instead.
                                int min = Math.min(counter, 99);
                                if(counter > 99)
                                    cartBadge.setText("+99");
                                else {
                                    String text =min + "";
                                    if (PreferenceClass.getLocale(context).equals("fa"))
                                        text =Utils.formatNumberInteger(min);
                                    cartBadge.setText(text);

                                }
                                // Visibility is changed only when it differs, so repeated updates
                                // do not reset a view that is already shown.
                                if (cartBadge.getVisibility() != View.VISIBLE)
                                    cartBadge.setVisibility(View.VISIBLE);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return CheckApiAuthentication.getHeaders(context);
                }

                @Override
                public int getMethod() {
                    return Request.Method.GET;
                }
            };
            stringRequest.setRetryPolicy(retryPolicy);

            requestQueue.add(stringRequest);
        } else {
            Intent intent = new Intent(context, NoInternetActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }


    /**
     * One policy object is shared by every request that sets it, so the class-level refresh flags
     * apply across all of them at once.
     */
    RetryPolicy retryPolicy = new RetryPolicy() {
        /** Reported retry count; it never changes. */
        int retryCount = 12;

        /**
         * Returns the fixed timeout in milliseconds.
         */
        @Override
        public int getCurrentTimeout() {
            // The same 10000 ms for every attempt. A timeout is not an AuthFailureError, so retry
            // rethrows it and the request fails after a single attempt.
            return 10000;
        }

        /**
         * Returns the current retry count (used for logging).
         */
        @Override
        public int getCurrentRetryCount() {
            return retryCount;
        }

        /**
         * On an auth failure, requests a new token unless a request for one is still on its way;
         * rethrows once refreshing the token has failed. Any other error is rethrown at once.
         *
         * @param error The error code of the last attempt.
         */
        @Override
        public void retry(VolleyError error) throws VolleyError {

            // Volley calls retry on its network thread and reports 401 and 403 replies as
            // AuthFailureError. Returning normally makes Volley send the same request again
            // straight away.
            if (error instanceof AuthFailureError) {
                Log.d("retryPolicy Error", String.valueOf(this.getCurrentRetryCount()));
                // Only an auth failure arriving while no refresh is pending sends a refresh;
                // failures arriving meanwhile just return and are resent. For example, three
                // requests rejected together start one refresh, and all three resend while it is
                // pending.
                if (!tokenRefreshing) {
                    tokenRefreshing = true;
                    Map<String, String> params = new HashMap<>();
                    // The stored refresh token goes out through the unauthenticated POST path,
                    // whose listeners save the new tokens or log the user out.
                    params.put("refreshToken", PreferenceClass.getRefreshToken(context));
                    String refreshTokenURL = "https://backend.example:8080/refresh";
                    receiveResultWithStatusByPostMethodWithoutAuth(refreshTokenURL, params, "RefreshToken");
                }
                // Checked after the refresh is started, so the failure that started it returns and
                // resends. Only after the RefreshToken error listener has run does this rethrow,
                // passing the error to the request's own error listener.
                if (tokenRefreshFailed) {

                    throw error;
                }
            } else throw error;

        }
    };

    //endregion
}
