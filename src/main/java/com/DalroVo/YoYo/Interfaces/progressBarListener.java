/*
 * Declares one no-argument callback, finishProgressBar, that its implementer runs when it is
 * called.
 */
package com.DalroVo.YoYo.Interfaces;

public interface progressBarListener {
    void finishProgressBar();
}
