/*
 * Holds a card record as mutable state with direct getters and setters. Every number is a
 * primitive long, so unset values read as 0, and the Calendar is kept and returned by reference.
 */
package com.DalroVo.YoYo.Models;

import java.util.Calendar;

public class CreditCardModel {
    public long getCardNumber() {return cardNumber;}

    public long getCustomerId() {return customerId;}

    public long getId() {return id;}

    public Calendar getModifiedDt() {return modifiedDt;}

    public String getName() {return name;}

    private long cardNumber;

    private long customerId;

    private long id;

    private Calendar modifiedDt;

    private String name;

    public void setCardNumber(long cardNumber) {this.cardNumber = cardNumber;}

    public void setCustomerId(long customerId) {this.customerId = customerId;}

    public void setId(long id) {this.id = id;}

    public void setModifiedDt(Calendar modifiedDt) {this.modifiedDt = modifiedDt;}

    public void setName(String name) {this.name = name;}
}
