/*
 * Actions on Robolectric activities, done the way a user would. Text is found by a depth-first
 * search of the shown view tree, and waitForText polls that search through AppHost.waitFor. Row
 * and list-item helpers climb up from a found text to its container so its buttons can be tapped.
 * A tap must reach a click listener and then turns the looper. Other helpers open a product page,
 * check horizontal layout and count Volley's network threads.
 */
package com.DalroVo.YoYo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DalroVo.YoYo.Activities.ProductDetails;
import com.android.volley.NetworkDispatcher;
import com.google.android.material.textfield.TextInputLayout;

import apphost.AppHost;

/**
 * What a user does on a screen: types, finds a text, taps.
 */
public final class Ui {

    /**
     * Throws ClassCastException if the id does not name a TextInputLayout.
     */
    public static void type(Activity activity, int inputLayout, String text) {
        ((TextInputLayout) activity.findViewById(inputLayout)).getEditText().setText(text);
    }

    /**
     * The shown view whose text is the given one, searched from the view down.
     */
    public static TextView find(View root, String text) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // as a whole.
        if (!root.isShown()) return null;
        // contentEquals compares characters, so styled text matches as well. Only the exact whole
        // text matches, not a part of it.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            // The search is depth-first in child order, so the first match in that order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static TextView waitForText(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        AppHost.waitFor("\"" + text + "\"", () -> find(root, text) != null);
        return find(root, text);
    }

    /**
     * The product's page, opened from another screen and shown once the shop has answered.
     */
    public static Activity productDetails(Activity from, long productId) {
        Activity details = AppHost.launch(new Intent(from, ProductDetails.class).putExtra("EXTRA_ProductId", productId));
        // The add-to-favourites row being shown is taken as the sign that the product has loaded.
        AppHost.waitFor("the product", () -> details.findViewById(R.id.LLAddToFav).isShown());
        return details;
    }

    /**
     * The request queues' network threads alive in the app: four for each queue not stopped, one
     * for an address list's.
     */
    public static long requestThreads() {
        // Counts every live thread in the JVM that is a NetworkDispatcher.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    public static void tap(View view) {
        // performClick returns false when the view has no click listener, and the test then fails.
        if (!view.performClick()) throw new AssertionError("nothing happens on a tap of " + view);
        AppHost.turnLooper(50);
    }

    /**
     * The view that holds the given text, of a row or card of a list: for taps on its buttons.
     */
    public static View rowOf(Activity activity, String text, int rowId) {
        // Climbs the parents until one has rowId, so the row must be an ancestor of the text.
        View view = waitForText(activity, text);
        while (view.getId() != rowId) view = (View) view.getParent();
        return view;
    }

    /**
     * Fails unless, once the screen is laid out again, the view has a width and lies across
     * within the other view.
     */
    public static void assertInside(View view, View outer) {
        // Turns the looper first so that the positions read below come from a fresh layout.
        AppHost.turnLooper(50);
        int[] at = new int[2], outerAt = new int[2];
        view.getLocationInWindow(at);
        outer.getLocationInWindow(outerAt);
        // Both positions are in window coordinates, and only the horizontal axis is checked. A
        // view at x 10 that is 100 wide inside an outer view at x 0 that is 100 wide fails,
        // because 110 > 100.
        if (view.getWidth() == 0 || at[0] < outerAt[0] || at[0] + view.getWidth() > outerAt[0] + outer.getWidth()) {
            throw new AssertionError(view + " at x " + at[0] + ", " + view.getWidth() + " wide, outside " + outer + " at x " + outerAt[0] + ", " + outer.getWidth() + " wide");
        }
    }

    /**
     * The item of a list that shows the given text.
     */
    public static View itemOf(Activity activity, String text) {
        // Climbs to the view directly under the RecyclerView, which is the list item itself.
        View view = waitForText(activity, text);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }
}
