/*
 * Declares two callbacks: one delivers a raw List, the other a status with a store id.
 */
package com.DalroVo.YoYo.Interfaces;

import java.util.List;

public interface refreshAddressListener {
    void refreshAddress(List addresses);
    void CheckAddressStatus(String status, String storeId);
}
