package com.telletor.common;

/**
 * Text rendering settings. The color -16777216 is opaque black (0xFF000000).
 */
public final class TextStyle {
   public String text = "";
   public String charset = "GBK";
   public int fontSize = 24;
   public int color = -16777216;
   public int lineSpacing = 24;
   public int padding = 20;
   public int margin = 10;
}
