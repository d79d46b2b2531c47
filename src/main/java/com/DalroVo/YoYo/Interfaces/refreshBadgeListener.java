/*
 * Declares a single no-argument callback, refreshBadge, that passes no data.
 */
package com.DalroVo.YoYo.Interfaces;

public interface refreshBadgeListener {
    public void refreshBadge();
}
