/*
 * Holds one order line as mutable fields with no logic: each getter returns the field as last set,
 * and each setter overwrites it without checks. Every field is a boxed type, so an instance from
 * the no-arg constructor reports null for all of them until they are set.
 */
package com.DalroVo.YoYo.Models;

public class OrderDetailsModel {

    private Long orderDetailId;
    
    private Long orderId;
    private Long productId;

    /**
     * productPrice, discount and totalAmount are Integer while quantity is a Double, and nothing
     * here computes totalAmount from the others, so a caller must set it.
     */
    private Integer productPrice;

    private Integer discount;

    private Double quantity;

    private Integer totalAmount;
    private String status;

    public OrderDetailsModel() {
    }

    public Integer getDiscount() {
        return discount;
    }

    public Long getOrderDetailId() {
        return orderDetailId;
    }

    public Long getOrderId() {
        return orderId;
    }

    public Long getProductId() {
        return productId;
    }

    public Integer getProductPrice() {
        return productPrice;
    }

    public Double getQuantity() {
        return quantity;
    }

    public String getStatus() {
        return status;
    }

    public Integer getTotalAmount() {
        return totalAmount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public void setOrderDetailId(Long orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public void setProductPrice(Integer productPrice) {
        this.productPrice = productPrice;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalAmount(Integer totalAmount) {
        this.totalAmount = totalAmount;
    }
}
