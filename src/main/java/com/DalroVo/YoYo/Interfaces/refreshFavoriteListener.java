package com.DalroVo.YoYo.Interfaces;

import java.util.List;

/**
 * The favorites list arrives as a raw List, while a request's status arrives as a String.
 */
public interface refreshFavoriteListener {
    void refreshFavorite(List favs);
    void CheckProductInFavoriteList(String status);
}
