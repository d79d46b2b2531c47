/*
 * Holds the backend's endpoint addresses as string constants, each built by appending a path to
 * one shared base address. The paths cover products, categories, cart, addresses, users and
 * tokens, favorites, orders, cards, images, shopping lists and bug reports. Every value
 * concatenates only constant strings, so each is a compile-time constant and its text is copied
 * into the code that reads it. Constants ending in a slash are prefixes, and text appended to them
 * becomes the next path segment; the others are complete endpoints.
 */
package com.DalroVo.YoYo.Classes;

public class URLs {

    /**
     * Scheme, host and port shared by every constant below, so changing it moves all endpoints at
     * once. It is private, so it cannot be read outside this class.
     */
    private static final String BASE_URL = "https://backend.shop.example:8080";
    public static final String URL_ORDERTIME = BASE_URL+"/order/orderTime";

    public static final String URL_PRODUCT_LIST = BASE_URL+"/product/allWithImage";
    public static final String URL_CATEGORY_HOME = BASE_URL + "/category/home";
    public static final String URL_CATEGORYLIST = BASE_URL + "/category/allActive";
    /**
     * The trailing slash means whatever is appended, for example an id, becomes its own path
     * segment rather than extending the word popular.
     */
    public static final String URL_MOSTVIEWEDPRODUCTS = BASE_URL + "/product/popular/";

    public static final String URL_CART_ADD = BASE_URL + "/cart/add";
    public static final String URL_CART_INCREASE = BASE_URL + "/cart/addItem";
    public static final String URL_CART_REMOVE = BASE_URL + "/cart/remove";
    public static final String URL_CART_DECREASE = BASE_URL+ "/cart/removeItem";
    /**
     * URLs.BASE_URL names the same field as the bare BASE_URL used elsewhere, so this cart
     * endpoint shares the host of all the others.
     */
    public static final String URL_CART_REMOVE_NOTAVAILABLE_ITEMS = URLs.BASE_URL + "/cart/removeNotAvailable/";


    public static final String URL_RECOMMENDEDPRODUCTS = BASE_URL+"/product/recommended/";
    public static final String URL_PROMOTION = BASE_URL + "/product/promotional/";

    public static final String URL_SEARCH = BASE_URL + "/product/search";

    public static final String URL_CATEGORY_MOST_SOLD = BASE_URL + "/product/mostSold/Category/";
    public static final String URL_CATEGORY_POPULAR = BASE_URL + "/category/popular/";

    public static final String URL_CART_SHOW_BYCUSTOMER_ID = BASE_URL + "/cart/find/";
    public static final String URL_CART_DELETE = BASE_URL + "/cart/delete";
    public static final String URL_ADDRESS_FIND = BASE_URL + "/address/find/";
    public static final String URL_ADDRESS_ADD = BASE_URL+"/address/add";
    public static final String URL_ADDRESS_DELETE = BASE_URL+"/address/delete";
    public static final String URL_ADDRESS_DEFAULT = BASE_URL+"/address/default";


    public static final String URL_USER_SENDVERIFY = BASE_URL+"/user/sendVerify";
    public static final String URL_USER_VERIFY = BASE_URL+"/user/verify";
    public static final String URL_USER_ADD = BASE_URL+"/user/add";
    public static final String URL_USER_FORGET = BASE_URL+"/user/forgot";
    public static final String URL_USER_CHANGE_PASSWORD = BASE_URL + "/user/changePassword";
    /**
     * Authentication and token refresh sit directly under the base address, not under /user like
     * the other account endpoints.
     */
    public static final String URL_AUTHENTICATE = BASE_URL+"/authenticate";
    public static final String URL_REFRESH_TOKEN = BASE_URL + "/refresh";

    public static final String URL_USER_UPDATE = BASE_URL + "/user/update";
    public static final String URL_FAV_SHOW_BY_CUSTOMERID=BASE_URL+"/fav/find/";
    public static final String URL_FAV_DELETE=BASE_URL+"/fav/delete";
    public static final String URL_FAV_ADD=BASE_URL+"/fav/add";

    public static final String URL_SHOWPRODUCTS_BY_CATEGORY_ID = BASE_URL + "/product/category/";
    public static final String URL_SHOWPRODUCTS_BY_SUBCATEGORY_ID = BASE_URL + "/product/subCategory/";
    public static final String URL_LATESTPRODUCTS = BASE_URL + "/product/new/";
    public static final String URL_MOSTSOLD = BASE_URL + "/product/mostSold/";

    /**
     * Begins with the full text of URL_SHOWPRODUCTS_BY_CATEGORY_ID followed by new/, so the two
     * differ only in that extra segment.
     */
    public static final String URL_CATEGORY_NEW = BASE_URL + "/product/category/new/";

    public static final String URL_SHOWCATEGORY_IMAGE = BASE_URL+"/category/download/";
    public static final String URL_SHOWBANNER = BASE_URL+"/banner/jpeg/";
    public static final String URL_PROMOTION_ADD = BASE_URL+"/promotion/add";

    public static final String URL_CANCELORDER = BASE_URL+"/order/cancel";

    public static final String URL_ORDER_FIND = BASE_URL+"/order/find/";
    /**
     * Holds exactly the same text as URL_ORDER_FIND; the two are separate constants, so editing
     * one leaves the other unchanged.
     */
    public static final String URL_ORDER_FIND_STATUS = BASE_URL+"/order/find/";
    public static final String URL_ORDERDETAIL_FIND = BASE_URL+"/order/detail/find/";

    public static final String URL_Map = BASE_URL+"/map/";

    public static final String URL_CREDITCARD_ADD = BASE_URL+"/card/add";
    public static final String URL_CREDITCARD_FIND = BASE_URL+"/card/find";
    public static final String URL_CREDITCARD_DELETE = BASE_URL+"/card/delete";
    public static final String URL_HOME = BASE_URL+"/home";
    public static final String URL_SHOW_ONEPRODUCT = BASE_URL+"/product/findDetail";
    public static final String URL_SHOW_GIFT_CARD = BASE_URL+"/giftCard/find/";

    /**
     * The high, low and mp4 image endpoints differ only in their final segment before the slash.
     */
    public static final String URL_SHOWIMAGE_HIGH = BASE_URL + "/images/download/high/";
    public static final String URL_SHOWIMAGE_LOW = BASE_URL + "/images/download/low/";
    public static final String URL_SHOWPRODUCTIMAGE_GIF=BASE_URL+"/images/download/mp4/";

    public static final String URL_TESTRETRY_PAYMENT=BASE_URL+"/test/payment/retry/";

    public static final String URL_REORDER = BASE_URL+"/order/reorder";

    public static final String URL_SEARCH_HISTORY = BASE_URL + "/product/keywords/";

    public static final String URL_SHOPPINGLIST_SHOW = BASE_URL + "/list/find/";
    public static final String URL_SHOPPINGLIST_ADD = BASE_URL + "/list/add";
    public static final String URL_SHOPPINGLIST_DELETE = BASE_URL + "/list/delete";

    public static final String URL_LIST_SHOW = BASE_URL + "/list/findInList/";
    public static final String URL_LIST_ADD = BASE_URL + "/list/addToList";
    public static final String URL_LIST_DELETE = BASE_URL + "/list/removeFromList";
    /**
     * Unlike the other list actions, this one ends in a slash and is a prefix for an appended
     * segment.
     */
    public static final String URL_LIST_ADDTO_CART = BASE_URL +"/list/moveToCart/";

    public static final String URL_BUG_ADD = BASE_URL+"/bug/new";
}
