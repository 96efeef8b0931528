/*
 * Single callback through which screens pass an action code and its arguments to their handler.
 */
package com.selvora.game.sdk.base;

import android.os.Bundle;

/**
 * 接收界面发出的操作，结果通过source.notifyDataChanged(actionCode, result)返回
 */
public interface IActionListener {

    void onAction(IActionContainer source, int actionCode, Bundle args);
}
