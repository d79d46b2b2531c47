package com.DalroVo.YoYo.Interfaces;

public interface refreshCreditCardListener {
    /**
     * cardNumber and id are boxed Long values, so implementations must handle null.
     */
    void RefreshCreditCardStatus(String status, Long cardNumber, String cardName, Long id);
}
