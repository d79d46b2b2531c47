/*
 * Holds one address record as plain mutable state. Each private field has a matching getter and
 * setter that read or assign it directly, with no validation, defaults or derived values. Numeric
 * fields that are never set read as 0 or 0.0, and object fields read as null. The two Calendar
 * fields are stored and returned by reference, so changing a returned Calendar also changes the
 * value held here.
 */
package com.DalroVo.YoYo.Models;

import java.util.Calendar;

public class AddressModel {

    public String getAddress() {return address;}

    public int getAddressId() {return addressId;}

    public String getCity() {return city;}

    public Calendar getCreatedDt() {return createdDt;}

    /**
     * Returns a boxed Integer, unlike the int addressId and storeId, so the value can be null.
     * Assigning it to an int unboxes it and throws NullPointerException when it is null.
     */
    public Integer getCustomerId() {return customerId;}

    /**
     * Both coordinates are primitive doubles, so an address that was never given a position
     * reports 0.0, 0.0 rather than null.
     */
    public double getGpsLat() {return gpsLat;}

    public double getGpsLong() {return gpsLong;}

    public String getHomePhoneNum() {return homePhoneNum;}

    public Calendar getModifiedDt() {return modifiedDt;}


    public String getPostalCode() {return postalCode;}

    public String getReceiverCellNum() {return receiverCellNum;}

    public String getReceiverName() {return receiverName;}

    public String getState() {return state;}

    public int getStoreId() {return storeId;}

    /**
     * Declared here with the other fields, but it is read and written only through the accessor
     * pair at the end of the class.
     */
    private String addressName;
    private String address;

    private int addressId;

    private String city;

    private Calendar createdDt;

    private Integer customerId;

    private double gpsLat;

    private double gpsLong;

    private String homePhoneNum;

    private Calendar modifiedDt;

    private String postalCode;

    private String receiverCellNum;

    private String receiverName;

    private String state;

    private int storeId;

    public void setAddress(String address) {this.address = address;}

    public void setAddressId(int addressId) {this.addressId = addressId;}

    public void setCity(String city) {this.city = city;}

    public void setCreatedDt(Calendar createdDt) {this.createdDt = createdDt;}

    public void setCustomerId(Integer customerId) {this.customerId = customerId;}

    public void setGpsLat(double gpsLat) {this.gpsLat = gpsLat;}

    public void setGpsLong(double gpsLong) {this.gpsLong = gpsLong;}

    public void setHomePhoneNum(String homePhoneNum) {this.homePhoneNum = homePhoneNum;}

    public void setModifiedDt(Calendar modifiedDt) {this.modifiedDt = modifiedDt;}

    public void setPostalCode(String postalCode) {this.postalCode = postalCode;}

    public void setReceiverCellNum(String receiverCellNum) {this.receiverCellNum = receiverCellNum;}

    public void setReceiverName(String receiverName) {this.receiverName = receiverName;}

    public void setState(String state) {this.state = state;}

    public void setStoreId(int storeId) {this.storeId = storeId;}

    public String getAddressName() {return addressName;}

    public void setAddressName(String addressName) {this.addressName = addressName;}
}
