/*
 * Pairs a setting's text value, empty by default, with an enabled flag that starts true.
 */
package com.telletor.common;

public final class SettingItem {
   public String value = "";
   public boolean enabled = true;
}
