/*
 * Holds one product as a store offers it: its names and brand in paired En/EN and Fa/FA forms,
 * category and sub-category labels, two SKU strings, and numeric price, discount, stock and weight
 * fields. The fields come first, and each has a getter and setter that read or assign it directly,
 * with no checks or derived values. Every numeric field except productId is boxed, so an instance
 * reads null for that field until it is set.
 */
package com.DalroVo.YoYo.Models;

public class InventoryProductsModel {
    private String brandEN;

    private String brandFA;

    /**
     * A boxed Integer kept apart from inventoryCount. The class never relates the two, so the code
     * that sets them must keep them consistent.
     */
    private Integer cartNum;

    private Integer categoryId;

    private String categoryName;
    private String categoryNameEn;

    /**
     * price and discount are separate boxed Integers, and nothing here applies one to the other.
     * Unboxing either one while it is null throws NullPointerException.
     */
    private Integer discount;

    private Integer inventoryCount;

    private Integer price;

    /**
     * The only primitive numeric field, so an unset productId reads as 0 rather than null and
     * looks the same as a real id of 0.
     */
    private long productId;

    private String productNameEn;
    private String productNameFa;

    /**
     * Two separate SKU strings, each set and read on its own; neither is checked against the
     * other.
     */
    private String skuInternational;
    private String skuIran;

    private Integer storeId;

    private Integer subCategoryId;

    private String subCategoryName;
    private String subCategoryNameEn;

    /**
     * The one fractional numeric field, held as a boxed Double, so it can be null.
     */
    private Double unitWeight;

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

    public Integer getCartNum() {
        return cartNum;
    }

    public void setCartNum(Integer cartNum) {
        this.cartNum = cartNum;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryNameEn() {
        return categoryNameEn;
    }

    public void setCategoryNameEn(String categoryNameEn) {
        this.categoryNameEn = categoryNameEn;
    }

    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public Integer getInventoryCount() {
        return inventoryCount;
    }

    public void setInventoryCount(Integer inventoryCount) {
        this.inventoryCount = inventoryCount;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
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

    public String getSkuInternational() {
        return skuInternational;
    }

    public void setSkuInternational(String skuInternational) {
        this.skuInternational = skuInternational;
    }

    public String getSkuIran() {
        return skuIran;
    }

    public void setSkuIran(String skuIran) {
        this.skuIran = skuIran;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public Integer getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(Integer subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getSubCategoryNameEn() {
        return subCategoryNameEn;
    }

    public void setSubCategoryNameEn(String subCategoryNameEn) {
        this.subCategoryNameEn = subCategoryNameEn;
    }

    public Double getUnitWeight() {
        return unitWeight;
    }

    public void setUnitWeight(Double unitWeight) {
        this.unitWeight = unitWeight;
    }
}
