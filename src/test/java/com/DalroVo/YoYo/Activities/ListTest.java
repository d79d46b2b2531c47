/*
 * Tests cover favourites and shopping lists: the heart toggle on a product's page, the favourites
 * screen with deletion, creating, renaming and deleting lists, a list's products with removal and
 * a move to the cart, and adding a product to a list from its page. The backend is seeded with
 * customer.post calls to the favourite and list endpoints before signIn, so screens open on known
 * data. The name helper fills the latest dialog's text field and confirms, so it must follow the
 * tap that opened that dialog. rows counts laid-out rows, and heartIs compares drawable constant
 * states.
 */
package com.DalroVo.YoYo.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.R;
import com.DalroVo.YoYo.Shop;
import com.DalroVo.YoYo.Ui;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.AppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ListTest {

    private static boolean heartIs(Activity details, int drawable) {
        // Each getDrawable call returns a new Drawable, so the heart is matched by constant state,
        // which is equal for the same resource.
        return ((ImageView) details.findViewById(R.id.fav)).getDrawable().getConstantState()
                .equals(details.getDrawable(drawable).getConstantState());
    }

    /**
     * Types a name in the dialog that asks for one and saves it.
     */
    private static void name(String name) {
        // Only the most recently shown dialog is used, so an older dialog still open would be
        // skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialogEditText)).setText(name);
        Ui.tap(dialog.findViewById(R.id.btnPositive));
    }

    private static int rows(Activity activity, int recyclerId) {
        // Only laid-out children are counted, which the tall h1000dp window makes cover short
        // lists.
        return ((RecyclerView) activity.findViewById(recyclerId)).getChildCount();
    }

    @Test
    public void theHeartAddsAndRemovesAFavourite() throws Exception {
        Activity details = Ui.productDetails(Shop.newCustomer("Sara", "Ahmadi").signIn(), 405);
        // Product 405 starts as no favourite, shown as a gray heart.
        assertTrue(heartIs(details, R.drawable.ic_favorite_fill_gray_24dp));
        Ui.tap(details.findViewById(R.id.LLAddToFav));
        AppHost.waitFor("a red heart", () -> heartIs(details, R.drawable.ic_favorite_fill_red_24dp));
        // Adding shows the Er20 toast and removing the Er21 toast.
        assertEquals(details.getString(R.string.Er20), ShadowToast.getTextOfLatestToast());
        Ui.tap(details.findViewById(R.id.LLAddToFav));
        AppHost.waitFor("a gray heart", () -> heartIs(details, R.drawable.ic_favorite_fill_gray_24dp));
        assertEquals(details.getString(R.string.Er21), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFavouritesAreListedAndOneIsDeleted() throws Exception {
        Shop.Customer customer = Shop.newCustomer("Reza", "Karimi");
        // Two favourites are seeded in store 1 before sign-in.
        customer.post("/fav/add", new JSONObject().put("productId", "405").put("storeId", "1"));
        customer.post("/fav/add", new JSONObject().put("productId", "201").put("storeId", "1"));
        MainActivity home = customer.signIn();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_fav);
        Activity favourites = AppHost.follow(home);
        Ui.waitForText(favourites, "زعفران یک مثقالی");
        Ui.waitForText(favourites, "شیر کم چرب");
        Ui.tap(Ui.rowOf(favourites, "شیر کم چرب", R.id.fav_productCard).findViewById(R.id.favorite_cardview_IbtDelete));
        // Deleting a favourite asks for confirmation first.
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        AppHost.waitFor("one favourite", () -> rows(favourites, R.id.Recycler_Favorite) == 1);
        Ui.waitForText(favourites, "زعفران یک مثقالی");
    }

    @Test
    public void shoppingListsAreCreatedRenamedAndDeleted() throws Exception {
        Activity lists = AppHost.launch(new Intent(Shop.newCustomer("Mina", "Rahimi").signIn(), ShoppingListActivity.class));
        Ui.tap(lists.findViewById(R.id.addSH));
        // A name of only spaces is refused with the emptyListName toast, and the next call fills
        // whichever dialog is latest.
        name("  ");
        assertEquals(lists.getString(R.string.emptyListName), ShadowToast.getTextOfLatestToast());
        name("Weekly");
        Ui.waitForText(lists, "Weekly");
        Ui.tap(Ui.rowOf(lists, "Weekly", R.id.shoppingCard).findViewById(R.id.shoppingListEdit));
        name("Weekend");
        Ui.waitForText(lists, "Weekend");
        Ui.tap(Ui.rowOf(lists, "Weekend", R.id.shoppingCard).findViewById(R.id.shoppingListDelete));
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        AppHost.waitFor("no list", () -> rows(lists, R.id.Recycler_ShoppingList) == 0);
    }

    @Test
    public void aListShowsItsProductsLosesOneAndMovesToTheCart() throws Exception {
        Shop.Customer customer = Shop.newCustomer("Hadi", "Amini");
        // The list's id comes from the first entry of the ShoppingListModel array that the add
        // returns.
        String listId = customer.post("/list/add", new JSONObject().put("listName", "Party")).getJSONArray("ShoppingListModel").getJSONObject(0).getString("listId");
        customer.post("/list/add", new JSONObject().put("listName", "Empty"));
        // Three products go into Party, and the second list, Empty, stays empty.
        for (String product : new String[]{"601", "603", "103"}) {
            customer.post("/list/addToList", new JSONObject().put("listId", listId).put("productId", product).put("storeId", "1"));
        }
        Activity lists = AppHost.launch(new Intent(customer.signIn(), ShoppingListActivity.class));
        Ui.tap(Ui.rowOf(lists, "Empty", R.id.shoppingCard));
        Activity empty = AppHost.follow(lists);
        AppHost.waitFor("the empty state", () -> empty.findViewById(R.id.emptyList).isShown());

        Ui.tap(Ui.rowOf(lists, "Party", R.id.shoppingCard));
        Activity party = AppHost.follow(lists);
        AppHost.waitFor("three products", () -> rows(party, R.id.Recycler_List) == 3);
        // itemOf finds the cola's row in the list, and its delete asks for confirmation.
        Ui.tap(Ui.itemOf(party, "نوشابه کولا ۱.۵ لیتری").findViewById(R.id.del));
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive));
        AppHost.waitFor("two products", () -> rows(party, R.id.Recycler_List) == 2);
        Ui.tap(party.findViewById(R.id.btAddListToCart));
        AppHost.waitFor("the toast", () -> party.getString(R.string.added_list_toCart).equals(ShadowToast.getTextOfLatestToast()));
        // After one removal, moving the list to the cart leaves two lines in the server's cart for
        // store 1.
        JSONArray cart = customer.get("/cart/find/" + customer.id + "/1").getJSONArray("cartModel");
        assertEquals(2, cart.length());
    }

    @Test
    public void aProductIsAddedToAListFromItsPage() throws Exception {
        Shop.Customer customer = Shop.newCustomer("Nima", "Saberi");
        customer.post("/list/add", new JSONObject().put("listName", "Weekly"));
        MainActivity home = customer.signIn();
        Activity details = Ui.productDetails(home, 401);
        Ui.tap(details.findViewById(R.id.LLAddToShoppingList));
        Dialog choose = ShadowDialog.getLatestDialog();
        // The chooser dialog loads the lists asynchronously, so the test polls its decor view for
        // the existing list.
        AppHost.waitFor("the lists", () -> Ui.find(choose.getWindow().getDecorView(), "Weekly") != null);
        Ui.tap(choose.findViewById(R.id.addSH));
        name("Rice");
        AppHost.waitFor("the new list", () -> Ui.find(choose.getWindow().getDecorView(), "Rice") != null);
        android.view.View rice = Ui.find(choose.getWindow().getDecorView(), "Rice");
        while (rice.getId() != R.id.shoppingCard) rice = (android.view.View) rice.getParent();
        Ui.tap(rice);
        Ui.tap(choose.findViewById(R.id.btnPositive));
        // Three hundred milliseconds of looper time let the add finish before the lists screen is
        // opened again.
        AppHost.turnLooper(300);
        Activity lists = AppHost.launch(new Intent(home, ShoppingListActivity.class));
        Ui.tap(Ui.rowOf(lists, "Rice", R.id.shoppingCard));
        Activity riceList = AppHost.follow(lists);
        Ui.waitForText(riceList, "برنج هاشمی ۵ کیلویی");
        // The new list holds exactly one row, the product added from its page.
        assertEquals(1, rows(riceList, R.id.Recycler_List));
    }
}
