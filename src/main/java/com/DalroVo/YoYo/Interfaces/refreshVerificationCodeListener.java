/*
 * Declares two callbacks: one receives a code String, the other a status String.
 */
package com.DalroVo.YoYo.Interfaces;

public interface refreshVerificationCodeListener {
    void ReadSMSVerificationCode(String code);
    void CheckCode(String status);
}
