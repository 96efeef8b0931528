/*
 * Base for full-screen, title-less activities that keep the screen on and ask for confirmation
 * before the back key leaves. Subclasses must supply their container through getFrame, and they
 * may override getWebExtras, which returns null here.
 */
package com.selvora.mobile.web.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class WebActivity extends Activity {

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
  }

  /**
   * Only the positive button runs the default back handling. The negative button does nothing, so
   * the dialog closes and the activity stays open.
   */
  @Override
  public void onBackPressed() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("温馨提示").setMessage(
        "是否退出游戏？").setPositiveButton("是", new OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        WebActivity.super.onBackPressed();
      }
    }).setNegativeButton("否", new OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
    }).show();
  }

  /**
   * Adds nothing to the default focus handling.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

  }

  public abstract ViewGroup getFrame();

  public Bundle getWebExtras() {
    return null;
  }

}
