/*
 * Holds one list's id, owning customer id, name and last-modified time as mutable fields with no
 * logic. The implicit constructor leaves the ids at 0 and the name and time null.
 */
package com.DalroVo.YoYo.Models;

import java.util.Calendar;

public class ShoppingListModel {
    private long listId;
    private long customerId;
    private String listName;
    /**
     * The setter keeps the given Calendar itself, so later changes to that object show through
     * getModifiedDt.
     */
    private Calendar modifiedDt;

    public long getCustomerId() {
        return customerId;
    }

    public long getListId() {
        return listId;
    }

    public String getListName() {
        return listName;
    }

    public Calendar getModifiedDt() {
        return modifiedDt;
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

    public void setModifiedDt(Calendar modifiedDt) {
        this.modifiedDt = modifiedDt;
    }
}
