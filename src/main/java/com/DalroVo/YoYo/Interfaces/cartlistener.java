/*
 * Declares a callback that hands an integer count to its implementer through changeCartNum.
 */
package com.DalroVo.YoYo.Interfaces;

public interface cartlistener {
    public void changeCartNum(int count);
}
