/*
 * Supplies one listener for the bottom navigation bar that maps each of five menu items to its
 * activity. Selecting the item of the activity already on screen launches nothing. Otherwise the
 * target opens when Utils.isConnected reports a connection, and the offline screen opens in its
 * place when it does not. Each of the five known items returns true, so the bar marks it selected,
 * while any other id returns false.
 */
package com.DalroVo.YoYo.Classes;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.DalroVo.YoYo.Activities.AccountActivity;
import com.DalroVo.YoYo.Activities.CategoryListActivity;
import com.DalroVo.YoYo.Activities.FavoriteActivity;
import com.DalroVo.YoYo.Activities.MainActivity;
import com.DalroVo.YoYo.Activities.NoInternetActivity;
import com.DalroVo.YoYo.Activities.ShoppingListActivity;
import com.DalroVo.YoYo.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationClass {

    /**
     * currentActivity is used both to start the intents and, through its type, to decide which
     * item counts as the screen already showing.
     */
    public static BottomNavigationView.OnNavigationItemSelectedListener getOnNavigationItemSelectedListener(
            final Activity currentActivity){
        return new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        // Already on the home screen: nothing is started, but true is still
                        // returned so the item stays selected.
                        if (!(currentActivity instanceof MainActivity)){
                            Intent intent;
                            // Connectivity is checked at the moment of the tap, not when the
                            // listener is built.
                            if (Utils.isConnected(currentActivity)){
                                intent = new Intent(currentActivity, MainActivity.class);
                            }
                            else {
                                intent = new Intent(currentActivity, NoInternetActivity.class);
                                // CLEAR_TOP with SINGLE_TOP reuses an offline screen already in
                                // the task and clears the activities above it instead of stacking
                                // another copy; the online branch sets no flags.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            }
                            currentActivity.startActivity(intent);
                        }

                        return true;

                    // Same pattern as home: nothing happens if the category screen is current,
                    // otherwise connectivity chooses between it and the offline screen.
                    case R.id.navigation_categoryList:
                        if (!(currentActivity instanceof CategoryListActivity)){
                            Intent intent;
                            if (Utils.isConnected(currentActivity)){
                                intent = new Intent(currentActivity, CategoryListActivity.class);
                            }
                            else {
                                intent = new Intent(currentActivity, NoInternetActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            }
                            currentActivity.startActivity(intent);

                        }

                        return true;

                    // Same pattern for the favorites screen.
                    case R.id.navigation_fav:

                        if (!(currentActivity instanceof FavoriteActivity)){
                            Intent intent;
                            if (Utils.isConnected(currentActivity)){
                                intent = new Intent(currentActivity, FavoriteActivity.class);
                            }
                            else{
                                intent = new Intent(currentActivity, NoInternetActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            }
                            currentActivity.startActivity(intent);

                        }

                        return true;

                    // Same pattern for the shopping list screen.
                    case R.id.navigation_shoppingList:
                        if (!(currentActivity instanceof ShoppingListActivity)){
                            Intent intent;
                            if (Utils.isConnected(currentActivity)){
                                intent = new Intent(currentActivity, ShoppingListActivity.class);
                            }
                            else {
                                intent = new Intent(currentActivity, NoInternetActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            }
                            currentActivity.startActivity(intent);

                        }

                        return true;

                    // Same pattern for the account screen.
                    case R.id.navigation_account:
                        if (!(currentActivity instanceof AccountActivity)){
                            Intent intent;
                            if (Utils.isConnected(currentActivity)){
                                intent = new Intent(currentActivity, AccountActivity.class);
                            }
                            else {
                                intent = new Intent(currentActivity, NoInternetActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            }
                            currentActivity.startActivity(intent);

                        }

                        return true;

                }
                // Reached only for ids outside the five cases; false tells the bar not to select
                // the item.
                return false;
            }

        };
    }
}
