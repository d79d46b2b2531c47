/*
 * Holds one favorite entry as mutable state. The getters and setters come first, and the private
 * fields they touch follow at the end, with no checks or derived values. The numeric fields are
 * primitives, so an unset field reads as 0 or 0.0 rather than null.
 */
package com.DalroVo.YoYo.Models;

public class FavoritesModel {
    public String getBrandEN() {
        return brandEN;
    }

    public void setBrandEN(String brandEN) {
        this.brandEN = brandEN;
    }

    public String getBrandFA() {
        return brandFA;
    }

    public void setBrandFA(String brandFA) {
        this.brandFA = brandFA;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public int getFavId() {
        return favId;
    }

    public void setFavId(int favId) {
        this.favId = favId;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductNameEn() {
        return productNameEn;
    }

    public void setProductNameEn(String productNameEn) {
        this.productNameEn = productNameEn;
    }

    public String getProductNameFa() {
        return productNameFa;
    }

    public void setProductNameFa(String productNameFa) {
        this.productNameFa = productNameFa;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    private String brandEN;

    private String brandFA;

    private int customerId;

    /**
     * discount is a double while unitPrice is an int, so arithmetic that mixes them yields a
     * double unless the result is cast.
     */
    private double discount;

    private int favId;

    /**
     * productId is a long, which is wider than the int ids kept beside it.
     */
    private long productId;

    private String productNameEn;
    private String productNameFa;

    private int unitPrice;

}
