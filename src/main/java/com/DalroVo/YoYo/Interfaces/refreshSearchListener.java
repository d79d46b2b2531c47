/*
 * Declares one callback that delivers a raw, untyped List named searchModels.
 */
package com.DalroVo.YoYo.Interfaces;

import java.util.List;

public interface refreshSearchListener {
    void refreshSearch(List searchModels);
}
