/*
 * Declares one callback that passes a total price as a primitive int.
 */
package com.DalroVo.YoYo.Interfaces;

public interface refreshTotalPriceListener {
    void RefreshTotalPrice(int totalPrice);
}
