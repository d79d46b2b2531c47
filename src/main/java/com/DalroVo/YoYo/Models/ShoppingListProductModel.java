/*
 * Links one product id to one list id. Both ids must be passed to the only constructor, while id
 * stays 0 until setId is called.
 */
package com.DalroVo.YoYo.Models;

public class ShoppingListProductModel {
    private long id;
    private long listId;
    private long productId;

    public ShoppingListProductModel(long listId, long productId) {
        this.listId = listId;
        this.productId = productId;
    }

    public long getId() {
        return id;
    }

    public long getListId() {
        return listId;
    }

    public long getProductId() {
        return productId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setListId(long listId) {
        this.listId = listId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }
}
