/*
 * Carries a subcategory's id and name through plain accessors; unset fields stay 0 and null.
 */
package com.DalroVo.YoYo.Models;

public class SubCategoryModel {
    private int id;
    private String subCategoryName;

    public int getId() {
        return id;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }
}
