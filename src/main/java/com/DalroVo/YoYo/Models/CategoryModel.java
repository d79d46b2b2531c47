/*
 * Holds a category's id and name for other code to fill and read, with no checks; until they are
 * set, the id is 0 and the name null.
 */
package com.DalroVo.YoYo.Models;

public class CategoryModel {
    private int categoryId;
    private String categoryName;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
