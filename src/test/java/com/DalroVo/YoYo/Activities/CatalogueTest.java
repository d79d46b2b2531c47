/*
 * Robolectric tests drive the catalogue screens against the shop backend: the category and
 * sub-category pages, product lists and cards, product details, full-screen images, and text,
 * voice and barcode search. Each test creates a fresh customer through Shop and signs in. It then
 * launches activities with AppHost or follows the one a tap started, taps views through Ui, and
 * polls with AppHost.waitFor until asynchronous loads have landed. Assertions read shown text,
 * visibility, started intents and, for cart changes, the server's own cart. The h1000dp qualifier
 * gives a tall window, so short lists are fully laid out as RecyclerView children, which is all
 * names() can see.
 */
package com.DalroVo.YoYo.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.DalroVo.YoYo.R;
import com.DalroVo.YoYo.Shop;
import com.DalroVo.YoYo.Ui;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import apphost.AppHost;
import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraWrapper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CatalogueTest {

    /**
     * Casts the found view to TextView, so an id that is missing from the view or is not a
     * TextView fails the test right here.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The names on the product cards a list shows.
     */
    private static List<String> names(Activity activity, int recyclerId) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        List<String> names = new ArrayList<>();
        // Only children currently laid out are read, so cards scrolled off screen or not yet bound
        // are missing from the result.
        for (int i = 0; i < recycler.getChildCount(); i++) names.add(text(recycler.getChildAt(i), R.id.list_product_cardview_etProductName));
        return names;
    }

    @Test
    public void aCategoryOpensItsPageAndASubCategoryItsProducts() throws Exception {
        // signIn returns the home activity, which then serves as the context for launching the
        // other screens.
        MainActivity home = Shop.newCustomer("Sara", "Ahmadi").signIn();
        Activity categories = AppHost.launch(new Intent(home, CategoryListActivity.class));
        TextView name = Ui.waitForText(categories, "لبنیات");
        // The name view must be at least one full line tall plus its top and bottom padding, so a
        // clipped category title fails.
        assertTrue(name.getHeight() >= name.getPaddingTop() + name.getLineHeight() + name.getPaddingBottom());
        Ui.tap(Ui.rowOf(categories, "لبنیات", R.id.categoryCard));
        // follow takes the activity that the tap on the category card started.
        Activity category = AppHost.follow(categories);
        assertEquals(SubCategoryList.class, category.getClass());
        Ui.waitForText(category, "ماست");
        Ui.waitForText(category, "پنیر سفید");
        assertTrue(AppHost.visibleTexts(category).contains("جدیدترین ها"));
        Ui.tap(Ui.waitForText(category, "شیر"));
        Activity products = AppHost.follow(category);
        assertEquals(ProductList.class, products.getClass());
        // The product list loads asynchronously, so the test polls until exactly two milk cards
        // are laid out before checking their names.
        AppHost.waitFor("the milks", () -> names(products, R.id.Recycler_ProductList).size() == 2);
        assertTrue(names(products, R.id.Recycler_ProductList).containsAll(List.of("شیر کم چرب", "شیر پرچرب")));
    }

    @Test
    public void theCardsCartControlsAddIncreaseDecreaseAndRemove() throws Exception {
        Shop.Customer customer = Shop.newCustomer("Reza", "Karimi");
        MainActivity home = customer.signIn();
        // The apiProducts extra gives the list the request it loads, which here ends in the
        // customer's id.
        Activity list = AppHost.launch(new Intent(home, ProductList.class)
                .putExtra("apiProducts", "https://api.shop.example:8080/product/subCategory/21/1/" + customer.id));
        View card = Ui.rowOf(list, "شیر کم چرب", R.id.productCard);
        TextView badge = list.findViewById(R.id.toolbar_cart_badge);
        Ui.tap(card.findViewById(R.id.btnIncrease));
        AppHost.waitFor("one", () -> "۱".contentEquals(((TextView) card.findViewById(R.id.tvCount)).getText()) && card.findViewById(R.id.btnRemove).isShown());
        AppHost.waitFor("the badge", () -> "۱".contentEquals(badge.getText()));
        // The badge must lie inside the cart icon's bounds, and the toolbar title inside the
        // toolbar.
        Ui.assertInside(badge, list.findViewById(R.id.toolbar_ibtCart));
        Ui.assertInside(list.findViewById(R.id.toolbar_text), list.findViewById(R.id.toolbar));
        Ui.tap(card.findViewById(R.id.btnIncrease));
        AppHost.waitFor("two", () -> "۲".contentEquals(((TextView) card.findViewById(R.id.tvCount)).getText()) && card.findViewById(R.id.btnDecrease).isShown());
        Ui.tap(card.findViewById(R.id.btnDecrease));
        AppHost.waitFor("one again", () -> "۱".contentEquals(((TextView) card.findViewById(R.id.tvCount)).getText()) && card.findViewById(R.id.btnRemove).isShown());
        Ui.tap(card.findViewById(R.id.btnRemove));
        // Removing the last unit brings back the add button and hides the remove control, and then
        // the badge disappears.
        AppHost.waitFor("the add button", () -> card.findViewById(R.id.btnIncrease).isShown() && !card.findViewById(R.id.btnRemove).isShown());
        AppHost.waitFor("no badge", () -> !badge.isShown());
        // The server's cart for this customer in store 1 must be empty, so the removal reached the
        // backend and not only the card.
        assertEquals(0, customer.get("/cart/find/" + customer.id + "/1").getJSONArray("cartModel").length());
    }

    @Test
    public void afterTheFoldTheCountCircleOffersDecreaseOrRemoveByTheRealCount() throws Exception {
        Shop.Customer customer = Shop.newCustomer("Omid", "Jafari");
        Activity list = AppHost.launch(new Intent(customer.signIn(), ProductList.class)
                .putExtra("apiProducts", "https://api.shop.example:8080/product/subCategory/21/1/" + customer.id));
        View card = Ui.rowOf(list, "شیر کم چرب", R.id.productCard);
        TextView count = card.findViewById(R.id.tvCount);
        Ui.tap(card.findViewById(R.id.btnIncrease));
        AppHost.waitFor("one", () -> "۱".contentEquals(count.getText()));
        Ui.tap(card.findViewById(R.id.btnIncrease));
        AppHost.waitFor("two", () -> "۲".contentEquals(count.getText()));
        // Ten seconds of looper time pass, after which the test taps the count circle to reopen
        // the controls.
        AppHost.turnLooper(10000);
        Ui.tap(card.findViewById(R.id.tvCountInCircle));
        // With a real count of two, the reopened controls offer decrease and not remove.
        assertTrue(card.findViewById(R.id.btnDecrease).isShown());
        assertFalse(card.findViewById(R.id.btnRemove).isShown());
        Ui.tap(card.findViewById(R.id.btnDecrease));
        AppHost.waitFor("one again", () -> "۱".contentEquals(count.getText()));
        AppHost.turnLooper(10000);
        Ui.tap(card.findViewById(R.id.tvCountInCircle));
        // Now the count is one, so the same circle tap offers remove instead, and removing clears
        // both the circle and the server cart.
        Ui.tap(card.findViewById(R.id.btnRemove));
        AppHost.waitFor("the add button", () -> card.findViewById(R.id.btnIncrease).isShown() && !card.findViewById(R.id.tvCountInCircle).isShown());
        assertEquals(0, customer.get("/cart/find/" + customer.id + "/1").getJSONArray("cartModel").length());
    }

    @Test
    public void productDetailsShowTheProductItsLinksAndCartControls() throws Exception {
        MainActivity home = Shop.newCustomer("Mina", "Rahimi").signIn();
        // productDetails opens the details screen for the product with id 203.
        Activity details = Ui.productDetails(home, 203);
        assertEquals("ماست پروبیوتیک", text(details, R.id.tvProductName));
        assertEquals("کاله", text(details, R.id.tvProductBrand));
        assertTrue(details.findViewById(R.id.tvProductPriceWithDiscount).isShown());
        assertEquals("6260100300093", text(details, R.id.etBarcode));
        assertTrue(AppHost.visibleTexts(details).contains(details.getString(R.string.RelatedProducts)));
        Ui.waitForText(details, "ماست موسیر");
        // The image pager holds two pages for this product.
        assertEquals(2, ((ViewPager) details.findViewById(R.id.imagePager)).getAdapter().getCount());

        Ui.tap(details.findViewById(R.id.addToCart));
        TextView count = details.findViewById(R.id.countTv);
        AppHost.waitFor("one", () -> "۱".contentEquals(count.getText()));
        Ui.tap(details.findViewById(R.id.increase));
        AppHost.waitFor("two", () -> "۲".contentEquals(count.getText()));
        Ui.tap(details.findViewById(R.id.decrease));
        AppHost.waitFor("one again", () -> "۱".contentEquals(count.getText()));

        Ui.tap(details.findViewById(R.id.categoryName));
        // The category link is checked only through the intent it starts, which must carry
        // category id "2" as a string extra.
        Intent category = shadowOf(details).getNextStartedActivity();
        assertEquals(SubCategoryList.class.getName(), category.getComponent().getClassName());
        assertEquals("2", category.getStringExtra("EXTRA_CategoryId"));
        Ui.tap(details.findViewById(R.id.subCategoryName));
        // details is still the source activity, so follow takes what the sub-category link
        // started, a list of exactly two yogurts.
        Activity yogurts = AppHost.follow(details);
        AppHost.waitFor("the yogurts", () -> names(yogurts, R.id.Recycler_ProductList).size() == 2);
        Ui.tap(details.findViewById(R.id.tvProductBrand));
        Activity brand = AppHost.follow(details);
        // The brand link opens a search-result list holding the brand's two products.
        AppHost.waitFor("the brand's products", () -> names(brand, R.id.Recycler_FoundProductList).size() == 2);

        // Product 204 is out of stock: the add-to-cart button is hidden and the price field holds
        // the out-of-stock word instead of a price.
        Activity outOfStock = Ui.productDetails(home, 204);
        assertFalse(outOfStock.findViewById(R.id.addToCart).isShown());
        assertEquals("ناموجود", text(outOfStock, R.id.tvProductPrice));
    }

    @Test
    public void aTapOnTheImagesOpensThemFullScreen() throws Exception {
        Activity details = Ui.productDetails(Shop.newCustomer("Ali", "Moradi").signIn(), 401);
        ViewPager pager = details.findViewById(R.id.imagePager);
        // Selecting page 1 first lets the test check that the full-screen pager opens on the same
        // page.
        pager.setCurrentItem(1);
        long now = SystemClock.uptimeMillis();
        // A hand-built down and up at the same point, 50 ms apart, makes a tap that the pager
        // itself receives; a performClick would not reach its touch handling.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        Activity images = AppHost.follow(details);
        assertEquals(FullScreenPagerActivity.class, images.getClass());
        assertEquals(1, ((ViewPager) images.findViewById(R.id.imagePager)).getCurrentItem());
        Ui.tap(images.findViewById(R.id.closePager));
        // The close button finishes the full-screen activity.
        assertTrue(images.isFinishing());
    }

    @Test
    public void searchByTextShowsTheMatchesAndKeepsTheKeyword() throws Exception {
        Shop.Customer customer = Shop.newCustomer("Hadi", "Amini");
        // Posting a search before sign-in stores one keyword, which becomes the single entry of
        // the search box's history.
        customer.post("/product/search", new JSONObject().put("keyword", "برنج").put("storeId", "1"));
        MainActivity home = customer.signIn();
        Ui.tap(home.findViewById(R.id.searchBar));
        Activity search = AppHost.follow(home);
        AutoCompleteTextView box = search.findViewById(R.id.searchBox);
        // The box has no adapter until the history arrives, so both the null check and the count
        // are polled.
        AppHost.waitFor("the history", () -> box.getAdapter() != null && box.getAdapter().getCount() == 1);
        assertEquals("برنج", box.getAdapter().getItem(0).toString());
        box.setText("کاله");
        // Sending the search action through onEditorAction runs the search the way the keyboard's
        // search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.waitFor("Kalleh's products", () -> names(search, R.id.Recycler_FoundProductList).size() == 2);
        assertTrue(names(search, R.id.Recycler_FoundProductList).containsAll(List.of("ماست پروبیوتیک", "پنیر خامه ای")));
        // The discounted yogurt goes in the cart, and another search follows within ten seconds:
        // its cards keep neither the yogurt's strike-through price nor its cart controls.
        View yogurt = Ui.rowOf(search, "ماست پروبیوتیک", R.id.productCard);
        Ui.tap(yogurt.findViewById(R.id.btnIncrease));
        AppHost.waitFor("the yogurt's count", () -> yogurt.findViewById(R.id.tvCount).isShown());
        box.setText("apple");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.waitFor("the apples", () -> names(search, R.id.Recycler_FoundProductList).size() == 3);
        // Ten seconds of looper time run any work still pending from the earlier cart tap before
        // every new card is checked.
        AppHost.turnLooper(10000);
        RecyclerView found = search.findViewById(R.id.Recycler_FoundProductList);
        for (int i = 0; i < found.getChildCount(); i++) {
            assertTrue(found.getChildAt(i).findViewById(R.id.btnIncrease).isShown());
            assertFalse(found.getChildAt(i).findViewById(R.id.tProductPriceWithDiscount).isShown());
        }
        // A tap on the box shows every keyword kept.
        AppHost.waitFor("the new history", () -> box.performClick() && box.getAdapter().getCount() == 3);
        // The newest keyword comes first: the last search, then the one before it.
        assertEquals("apple", box.getAdapter().getItem(0).toString());
        assertEquals("کاله", box.getAdapter().getItem(1).toString());
    }

    @Test
    public void searchByVoiceSearchesTheFirstMatch() throws Exception {
        MainActivity home = Shop.newCustomer("Nima", "Saberi").signIn();
        Ui.tap(home.findViewById(R.id.mainSpeechToText));
        Activity search = AppHost.follow(home);
        // Opening search from the microphone button starts the speech recognizer for a result
        // straight away.
        ShadowActivity.IntentForResult voice = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
        // The words come while an earlier search's long list is shown, and the list is scrolled
        // before the shop answers.
        AutoCompleteTextView box = search.findViewById(R.id.searchBox);
        // A one-letter search fills the list with more than four products, so there is something
        // to scroll while the voice result is pending.
        box.setText("a");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.waitFor("the products", () -> names(search, R.id.Recycler_FoundProductList).size() > 4);
        // Scrolling binds more cards and starts no more request threads.
        long threads = Ui.requestThreads();
        ((RecyclerView) search.findViewById(R.id.Recycler_FoundProductList)).scrollBy(0, 3000);
        AppHost.turnLooper(50);
        assertEquals(threads, Ui.requestThreads());
        ((RecyclerView) search.findViewById(R.id.Recycler_FoundProductList)).scrollBy(0, -3000);
        ArrayList<String> heard = new ArrayList<>(List.of("زعفران", "زعفرانی"));
        // The recognizer returns two phrases, and only the first, the exact word, is searched.
        shadowOf(search).receiveResult(voice.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        ((RecyclerView) search.findViewById(R.id.Recycler_FoundProductList)).scrollBy(0, 3000);
        AppHost.waitFor("the saffron", () -> names(search, R.id.Recycler_FoundProductList).equals(List.of("زعفران یک مثقالی")));
    }

    /**
     * The camera the scanner's view holds, once it has opened it.
     */
    private static Camera camera(Activity scanner) throws Exception {
        // The scanner's camera view is the first child of the fl container.
        View view = ((ViewGroup) scanner.findViewById(R.id.fl)).getChildAt(0);
        // The camera wrapper is a private field of BarcodeScannerView, read by reflection, and
        // stays null until the camera has opened, so the read is polled.
        Field wrapper = BarcodeScannerView.class.getDeclaredField("mCameraWrapper");
        wrapper.setAccessible(true);
        AppHost.waitFor("the camera", () -> {
            try {
                return wrapper.get(view) != null;
            } catch (IllegalAccessException e) {
                // An IllegalAccessException is turned into an AssertionError so that waitFor fails
                // the test rather than swallowing it.
                throw new AssertionError(e);
            }
        });
        return ((CameraWrapper) wrapper.get(view)).mCamera;
    }

    @Test
    public void searchByBarcodeAsksForTheCameraThenFindsTheProduct() throws Exception {
        MainActivity home = Shop.newCustomer("Leila", "Hosseini").signIn();
        Ui.tap(home.findViewById(R.id.mainBarcodeScanner));
        Activity search = AppHost.follow(home);
        // Tapping the barcode button first asks for the CAMERA permission, and the scanner is not
        // started until that request is answered.
        ShadowActivity.PermissionsRequest asked = shadowOf(search).getLastRequestedPermission();
        assertNotNull(asked);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The permission is granted in the shadow application before the result is delivered, and
        // 0 equals PackageManager.PERMISSION_GRANTED.
        shadowOf(search.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        search.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        Activity scanner = AppHost.follow(search);
        assertEquals(BarcodeScannerActivity.class, scanner.getClass());
        Camera camera = camera(scanner);
        ((BarcodeScannerActivity) scanner).handleResult(new Result("6260100300208", null, null, BarcodeFormat.EAN_13));
        assertTrue(scanner.isFinishing());
        // Closing the scanner gives the camera back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(scanner);
        assertTrue(shadowOf(camera).isReleased());
        // returnTo brings control back from the scanner to the search screen, which then lists the
        // scanned product.
        AppHost.returnTo(search, scanner);
        AppHost.waitFor("the saffron", () -> names(search, R.id.Recycler_FoundProductList).equals(List.of("زعفران یک مثقالی")));
    }
}
