/*
 * Declares a general callback that reports a single status String to its implementer.
 */
package com.DalroVo.YoYo.Interfaces;

public interface refreshStatusListener {
    void CheckStatus(String status);
}
