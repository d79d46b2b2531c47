/*
 * Carries one cart line as mutable state. Each field has a plain getter and setter with no checks
 * or computed values. Every field is a boxed type or a String, so a newly built instance holds
 * null in every field until its setters run.
 */
package com.DalroVo.YoYo.Models;

public class CartViewModel {
    private String brandEN;

    private String brandFA;

    /**
     * Held as a Double rather than an integer type, so it can carry a fractional value or null.
     */
    private Double count;

    private Integer customerId;

    private Integer discount;

    private Integer productId;

    private String productNameEn;
    private String productNameFa;

    private Integer tempCartId;

    /**
     * unitPrice and discount are stored separately as boxed Integers, and nothing here combines
     * them. Unboxing either one while it is null throws NullPointerException.
     */
    private Integer unitPrice;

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

    public Double getCount() {
        return count;
    }

    public void setCount(Double count) {
        this.count = count;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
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

    public Integer getTempCartId() {
        return tempCartId;
    }

    public void setTempCartId(Integer tempCartId) {
        this.tempCartId = tempCartId;
    }

    public Integer getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(Integer unitPrice) {
        this.unitPrice = unitPrice;
    }
}
