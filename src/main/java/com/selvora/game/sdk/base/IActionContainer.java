/*
 * A screen that can send actions and receive their results; containers can nest through a parent
 * link.
 */
package com.selvora.game.sdk.base;

/**
 * 可发送操作的界面
 */
public interface IActionContainer {

    IActionContainer getParentContainer();

    void setParentContainer(IActionContainer parent);

    void close();

    /**
     * 操作结果，tag为发送的操作码
     */
    void notifyDataChanged(int tag, Object data);
}
