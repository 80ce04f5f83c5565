/*
 * Holds two constant int IDs for menu names, 2131558400 and the next value up.
 */
package com.quaralia.ejs;

public final class R$menu {
  public static final int __picker_menu_picker = 2131558400;
  
  public static final int __picker_menu_preview = 2131558401;
}
