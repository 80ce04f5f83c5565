/*
 * Two menu resource IDs, type byte 0x0d, at entries 0 and 1.
 */
package com.quaralia.sso;

public final class R$menu {
  public static final int __picker_menu_picker = 0x7f0d0000;
  public static final int __picker_menu_preview = 0x7f0d0001;
}
