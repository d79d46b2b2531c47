/*
 * Holds one order's header data as mutable fields with getters and setters and no logic:
 * identifiers, timestamps, money amounts, handling assignments and payment status. Nothing here
 * relates the amounts to each other, so a value such as paymentAmount stays whatever a caller last
 * set. New instances start with 0 in the primitive fields and null in the Calendar, String and
 * Integer fields.
 */
package com.DalroVo.YoYo.Models;

import java.util.Calendar;

public class OrdersModel {

    private long orderId;

    private long customerId;

    /**
     * Each of the four Calendar setters stores the reference it is passed, and each getter returns
     * that same object. Calling add or set on either the argument or the returned Calendar
     * therefore changes this order's value too. Each field is null until set.
     */
    private Calendar orderDt;
    private Calendar requiredDt;
    private Calendar shipDt;
    private Calendar receivedDt;

    /**
     * totalPrice, totalDiscount, freightCost and paymentAmount are whole-number ints, while
     * salesTax is a double and can carry a fraction.
     */
    private int totalPrice;

    private int totalDiscount;

    private int freightCost;
    private double salesTax;

    private int paymentAmount;

    /**
     * addressId, storeId, packerId and bagNum are boxed Integers, so they can be null when
     * unassigned; unboxing a null one into an int throws NullPointerException.
     */
    private Integer addressId;

    private Integer storeId;

    private Integer packerId;

    private Integer bagNum;

    /**
     * shipperId is a primitive int, so an unassigned shipper reads as 0 rather than null.
     */
    private int shipperId;

    /**
     * paymentId, paymentDt, transactStatus and errMsg start null and change only through their
     * setters.
     */
    private String paymentId;
    private Calendar paymentDt;
    private String transactStatus;
    private String errMsg;

    public OrdersModel() {
    }

    public Integer getAddressId() {
        return addressId;
    }

    public Integer getBagNum() {
        return bagNum;
    }

    public long getCustomerId() {
        return customerId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getFreightCost() {
        return freightCost;
    }

    public Calendar getOrderDt() {
        return orderDt;
    }

    public long getOrderId() {
        return orderId;
    }

    public Integer getPackerId() {
        return packerId;
    }

    public int getPaymentAmount() {
        return paymentAmount;
    }

    public Calendar getPaymentDt() {
        return paymentDt;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public Calendar getReceivedDt() {
        return receivedDt;
    }

    public Calendar getRequiredDt() {
        return requiredDt;
    }

    public double getSalesTax() {
        return salesTax;
    }

    public Calendar getShipDt() {
        return shipDt;
    }

    public int getShipperId() {
        return shipperId;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public int getTotalDiscount() {
        return totalDiscount;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public String getTransactStatus() {
        return transactStatus;
    }

    public void setAddressId(Integer addressId) {
        this.addressId = addressId;
    }

    public void setBagNum(Integer bagNum) {
        this.bagNum = bagNum;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setFreightCost(int freightCost) {
        this.freightCost = freightCost;
    }

    public void setOrderDt(Calendar orderDt) {
        this.orderDt = orderDt;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setPackerId(Integer packerId) {
        this.packerId = packerId;
    }

    public void setPaymentAmount(int paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setPaymentDt(Calendar paymentDt) {
        this.paymentDt = paymentDt;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setReceivedDt(Calendar receivedDt) {
        this.receivedDt = receivedDt;
    }

    public void setRequiredDt(Calendar requiredDt) {
        this.requiredDt = requiredDt;
    }

    public void setSalesTax(double salesTax) {
        this.salesTax = salesTax;
    }

    public void setShipDt(Calendar shipDt) {
        this.shipDt = shipDt;
    }

    public void setShipperId(int shipperId) {
        this.shipperId = shipperId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public void setTotalDiscount(int totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTransactStatus(String transactStatus) {
        this.transactStatus = transactStatus;
    }
}
