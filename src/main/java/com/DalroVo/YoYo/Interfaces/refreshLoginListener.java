/*
 * Declares one callback that carries a status String plus a phone number and full name.
 */
package com.DalroVo.YoYo.Interfaces;

public interface refreshLoginListener {
    void CheckLoginStatus(String status,String phoneNum,String fullName);
}
