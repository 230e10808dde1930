package com.telnelin.numbermatch.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

/**
 * Dialog whose content is inflated from a layout resource when it is created, on a transparent
 * window background so the layout draws its own.
 */
public class LayoutDialog extends Dialog {

  private Context context;
  private int layoutRes;

  private static LayoutDialog instance = null;

  public LayoutDialog(@NonNull Context context, int themeResId, int layoutRes) {
    super(context, themeResId);
    if (getWindow() != null) {
      getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    this.context = context;
    this.layoutRes = layoutRes;
  }

  /**
   * Returns the instance built for this context; a call with another context, such as a recreated
   * activity, builds a new one. Calls with the same context ignore the other arguments.
   */
  public static LayoutDialog getInstance(@NonNull Context context, int themeResId, int layoutRes) {
    if (instance == null || instance.context != context) {
      instance = new LayoutDialog(context, themeResId, layoutRes);
    }
    return instance;
  }

  public void inflateLayout() {
    setContentView(LayoutInflater.from(context).inflate(layoutRes, null));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    inflateLayout();
  }
}
