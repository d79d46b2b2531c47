/*
 * Holds a gift card record as mutable state with direct getters and setters. The balance and both
 * ids are primitive longs that default to 0, and the Calendar field is stored and returned by
 * reference.
 */
package com.DalroVo.YoYo.Models;

import java.util.Calendar;

public class GiftCardModel {
    public long getBalance() {return balance;}

    public long getCustomerId() {return customerId;}

    public long getId() {return id;}

    public Calendar getModifiedDt() {return modifiedDt;}

    public String getNote() {return note;}

    private long balance;

    private long customerId;

    private long id;

    private Calendar modifiedDt;

    private String note;

    public void setBalance(long balance) {this.balance = balance;}

    public void setCustomerId(long customerId) {this.customerId = customerId;}

    public void setId(long id) {this.id = id;}

    public void setModifiedDt(Calendar modifiedDt) {this.modifiedDt = modifiedDt;}

    public void setNote(String note) {this.note = note;}
}
