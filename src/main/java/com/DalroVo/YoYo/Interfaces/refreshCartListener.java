/*
 * Declares one callback that delivers a raw, untyped List named cartModels.
 */
package com.DalroVo.YoYo.Interfaces;

import java.util.List;

public interface refreshCartListener {
    void refreshCart(List cartModels);
}
