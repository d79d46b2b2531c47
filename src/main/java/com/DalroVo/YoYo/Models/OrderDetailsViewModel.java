/*
 * Carries one order line together with product and brand text as a flat set of fields with getters
 * and setters and no logic. The class declares no constructor, so the implicit one leaves the
 * numeric fields at 0 and the String fields at null until they are set.
 */
package com.DalroVo.YoYo.Models;

public class OrderDetailsViewModel
{
    private long orderDetailId;
    private long orderId;
    /**
     * productId is an int here, unlike the long orderDetailId and orderId, so it holds only values
     * from -2147483648 to 2147483647, and a long id needs an explicit cast to be stored.
     */
    private int productId;
    private String productNameEn;
    private String productNameFa;
    private String brandEN;
    private String brandFA;


    private int productPrice;
    private int discount;
    /**
     * quantity is a primitive int, so it is never null and holds whole numbers only; filling it
     * from a Double such as 2.5 needs an explicit cast, which gives 2.
     */
    private int quantity;
    private int totalAmount;
    private String status;

    public String getBrandEN()
    {
        return brandEN;
    }

    public String getBrandFA()
    {
        return brandFA;
    }

    public int getDiscount()
    {
        return discount;
    }

    public long getOrderDetailId()
    {
        return orderDetailId;
    }

    public long getOrderId()
    {
        return orderId;
    }

    public int getProductId()
    {
        return productId;
    }

    public String getProductNameEn()
    {
        return productNameEn;
    }

    public String getProductNameFa()
    {
        return productNameFa;
    }

    public int getProductPrice()
    {
        return productPrice;
    }

    public int getQuantity()
    {
        return quantity;
    }

    public String getStatus()
    {
        return status;
    }

    public int getTotalAmount()
    {
        return totalAmount;
    }

    public void setBrandEN(String brandEN)
    {
        this.brandEN = brandEN;
    }

    public void setBrandFA(String brandFA)
    {
        this.brandFA = brandFA;
    }

    public void setDiscount(int discount)
    {
        this.discount = discount;
    }

    public void setOrderDetailId(long orderDetailId)
    {
        this.orderDetailId = orderDetailId;
    }

    public void setOrderId(long orderId)
    {
        this.orderId = orderId;
    }

    public void setProductId(int productId)
    {
        this.productId = productId;
    }

    public void setProductNameEn(String productNameEn)
    {
        this.productNameEn = productNameEn;
    }

    public void setProductNameFa(String productNameFa)
    {
        this.productNameFa = productNameFa;
    }

    public void setProductPrice(int productPrice)
    {
        this.productPrice = productPrice;
    }

    public void setQuantity(int quantity)
    {
        this.quantity = quantity;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setTotalAmount(int totalAmount)
    {
        this.totalAmount = totalAmount;
    }
}
