/*
 * Holds one flat row that pairs a list's customer id, list id and name with a single product id
 * and its two names, through getters and setters with no logic. Because each instance carries one
 * productId, a list with several products needs several instances, each repeating the list fields.
 */
package com.DalroVo.YoYo.Models;

public class ShoppingListView {
    /**
     * The long fields start at 0 and the String fields at null until set.
     */
    private long customerId;
    private long listId;
    private String listName;
    private long productId;
    private String productNameEn;
    private String productNameFa;

    public long getCustomerId() {
        return customerId;
    }

    public long getListId() {
        return listId;
    }

    public String getListName() {
        return listName;
    }

    public long getProductId() {
        return productId;
    }

    public String getProductNameEn() {
        return productNameEn;
    }

    public String getProductNameFa() {
        return productNameFa;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setProductNameEn(String productNameEn) {
        this.productNameEn = productNameEn;
    }

    public void setProductNameFa(String productNameFa) {
        this.productNameFa = productNameFa;
    }
}
