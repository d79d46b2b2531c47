/*
 * Declares one callback that hands a selected ShoppingListModel to its implementer.
 */
package com.DalroVo.YoYo.Interfaces;

import com.DalroVo.YoYo.Models.ShoppingListModel;

public interface shoppingListSelectedListener {
    void onShoppingListSelected(ShoppingListModel shoppingList);
}
