/*
 * Two callbacks that report how an exit confirmation ended: one for cancel and one for exit.
 */
package com.norriria.usrcck;

/**
 * 退出确认回调
 */
public interface SDKExitListener {
    void onCancel();

    void onExit();
}
