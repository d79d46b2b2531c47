/*
 * Declares one callback that hands a status String to its implementer.
 */
package com.DalroVo.YoYo.Interfaces;

public interface refreshCustomerListener {
    void CheckCustomerStatus(String status);
}
