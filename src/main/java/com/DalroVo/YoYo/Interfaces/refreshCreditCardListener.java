package com.DalroVo.YoYo.Interfaces;

public interface refreshCreditCardListener {
    /**
     * Balance and onlineID are boxed Long values, so implementations must handle null.
     */
    void RefreshCreditCardStatus(String status, Long balance,String onlineCreditCard,Long onlineID);
}
