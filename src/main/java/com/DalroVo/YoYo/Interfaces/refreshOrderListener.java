/*
 * Declares one callback through which an implementer receives a status String.
 */
package com.DalroVo.YoYo.Interfaces;

public interface refreshOrderListener {
    void CheckOrderStatus(String status);
}
