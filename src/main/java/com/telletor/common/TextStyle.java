package com.telletor.common;

import android.graphics.Color;

/**
 * Text rendering settings; the color starts as opaque black.
 */
public final class TextStyle {
   public String text = "";
   public String charset = "GBK";
   public int fontSize = 24;
   public int color = Color.BLACK;
   public int lineSpacing = 24;
   public int padding = 20;
   public int margin = 10;
}
