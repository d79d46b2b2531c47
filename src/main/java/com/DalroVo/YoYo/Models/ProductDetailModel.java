/*
 * Holds a product id, an image flag and two category numbers, optionally with an
 * InventoryProductsModel. An instance can be built empty, from four values, or through a Lombok
 * builder.
 */
package com.DalroVo.YoYo.Models;

import lombok.Builder;

public class ProductDetailModel {
    private long productId;
    private boolean image;
    private int category;
    private int subCategory;

    private InventoryProductsModel productsModel;

    /**
     * Leaves the three numbers at 0, image false and productsModel null.
     */
    public ProductDetailModel() {
    }

    /**
     * Leaves productsModel null and widens the int id to long; for example, (7, true, 2, 3) gives
     * productId 7L.
     */
    public ProductDetailModel(int id, boolean image, int category, int subCategory) {
        this.category = category;
        productId = id;
        this.image = image;
        this.subCategory = subCategory;
    }

    /**
     * Lombok generates a static builder() from this constructor, and build() passes all five
     * values to it; any value not given to the builder arrives as 0, false or null.
     */
    @Builder
    public ProductDetailModel(long productId, boolean image, int category, int subCategory, InventoryProductsModel productsModel) {
        this.productId = productId;
        this.image = image;
        this.category = category;
        this.subCategory = subCategory;
        this.productsModel = productsModel;
    }

    public int getCategory() {
        return category;
    }

    public long getProductId() {
        return productId;
    }

    public InventoryProductsModel getProductsModel() {
        return productsModel;
    }

    public int getSubCategory() {
        return subCategory;
    }

    public boolean isImage() {
        return image;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setProductsModel(InventoryProductsModel productsModel) {
        this.productsModel = productsModel;
    }

    public void setSubCategory(int subCategory) {
        this.subCategory = subCategory;
    }
}
