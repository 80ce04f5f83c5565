/*
 * Maps mipmap image names to resource IDs that share the 0x7f package byte and the 0x0e type byte,
 * leaving the low 16 bits as the entry index; ic_launcher's 0x7f0e0059 is entry 89. The fields are
 * compile-time constants, so callers hold their own copies of these numbers and must be rebuilt
 * when an ID changes.
 */
package com.quaralia.sso;

/**
 * Only constants live here, with no methods or state. The IDs rise strictly down the list, so none
 * repeats, and the 0x0e type byte keeps them apart from the 0x0c layout and 0x0d menu IDs.
 */
public final class R$mipmap {
  public static final int all_btn_more = 0x7f0e0001;
  /**
   * The noselected and selected pair sit at the adjacent indices 7 and 8. That adjacency doesn't
   * hold throughout: img_btn_selected at 0x67 follows img_back_nav_btn_white at 0x65, so each ID
   * is looked up by name.
   */
  public static final int btn_checkbos_noselected = 0x7f0e0007;
  public static final int btn_checkbos_selected = 0x7f0e0008;
  public static final int frm_pic_load_fail = 0x7f0e0050;
  public static final int frm_pic_loading = 0x7f0e0051;
  public static final int ic_launcher = 0x7f0e0059;
  public static final int ic_shutdown = 0x7f0e005b;
  public static final int img_arrow2_black_down = 0x7f0e005e;
  public static final int img_arrow2_black_up = 0x7f0e005f;
  public static final int img_arrow_black_down = 0x7f0e0060;
  public static final int img_arrow_black_up = 0x7f0e0061;
  public static final int img_arrow_blue_down = 0x7f0e0062;
  public static final int img_arrow_blue_up = 0x7f0e0063;
  public static final int img_back_nav_btn = 0x7f0e0064;
  public static final int img_back_nav_btn_white = 0x7f0e0065;
  public static final int img_btn_selected = 0x7f0e0067;
  public static final int img_checked_btn = 0x7f0e0068;
  public static final int img_corner_mark_bg = 0x7f0e006a;
  public static final int img_empty_history_btn = 0x7f0e006f;
  public static final int img_empty_search_btn = 0x7f0e0070;
  public static final int img_ephth5_loading = 0x7f0e0071;
  public static final int img_midevik_close = 0x7f0e0072;
  public static final int img_midevik_more = 0x7f0e0073;
  public static final int img_exit_btn = 0x7f0e0074;
  public static final int img_exit_nav_btn = 0x7f0e0075;
  public static final int img_fc_back = 0x7f0e0076;
  public static final int img_fc_sdcard = 0x7f0e0077;
  public static final int img_file_app_icon = 0x7f0e0078;
  public static final int img_file_local_icon = 0x7f0e0079;
  public static final int img_file_none_bg = 0x7f0e007a;
  public static final int img_finger_lock_icon = 0x7f0e007b;
  public static final int img_folder = 0x7f0e007d;
  public static final int img_head_default_bg = 0x7f0e0082;
  public static final int img_history_tab = 0x7f0e0083;
  public static final int img_im_addperson_bg = 0x7f0e0085;
  public static final int img_keyboard_capital_default = 0x7f0e008c;
  public static final int img_keyboard_capital_selected = 0x7f0e008d;
  public static final int img_keyboard_del = 0x7f0e008e;
  /**
   * The trailing underscore is part of the field name, and img_keyboard_done without it names no
   * field in this class.
   */
  public static final int img_keyboard_done_ = 0x7f0e008f;
  public static final int img_keyboard_preview_bg = 0x7f0e0090;
  public static final int img_kuang = 0x7f0e0091;
  public static final int img_load_failed = 0x7f0e0093;
  public static final int img_loading_footer = 0x7f0e0094;
  public static final int img_location = 0x7f0e0095;
  public static final int img_logo = 0x7f0e0097;
  public static final int img_modify_success_pic = 0x7f0e0098;
  public static final int img_net_none_bg = 0x7f0e009e;
  public static final int img_net_wrong_bg = 0x7f0e009f;
  public static final int img_overturn_btn = 0x7f0e00a4;
  public static final int img_packup_home_btn = 0x7f0e00a5;
  public static final int img_person_none_bg = 0x7f0e00a7;
  public static final int img_record_ing = 0x7f0e00aa;
  public static final int img_record_start = 0x7f0e00ab;
  public static final int img_scan_back = 0x7f0e00af;
  public static final int img_scan_btn_light_clicked = 0x7f0e00b0;
  public static final int img_scan_btn_light_normal = 0x7f0e00b1;
  public static final int img_scan_btn_photo = 0x7f0e00b2;
  public static final int img_scan_line = 0x7f0e00b3;
  public static final int img_search_btn = 0x7f0e00b4;
  public static final int img_search_nav_btn = 0x7f0e00b5;
  public static final int img_search_none_bg = 0x7f0e00b6;
  public static final int img_server_wrong_bg = 0x7f0e00b7;
  public static final int img_shoot_cancel = 0x7f0e00b9;
  public static final int img_shoot_delete = 0x7f0e00ba;
  public static final int img_shoot_send = 0x7f0e00bb;
  public static final int img_shoot_switch_camera = 0x7f0e00bc;
  public static final int img_unchecked_btn = 0x7f0e00c0;
  public static final int img_unfold_home_btn = 0x7f0e00c1;
  /**
   * The index order follows the spelled names rather than the count: four is 0xc8, one is 0xc9,
   * three is 0xcb and two is 0xcc. A frame sequence therefore needs an explicit list in the wanted
   * order.
   */
  public static final int img_voice_four = 0x7f0e00c8;
  public static final int img_voice_one = 0x7f0e00c9;
  public static final int img_voice_search_btn = 0x7f0e00ca;
  public static final int img_voice_three = 0x7f0e00cb;
  public static final int img_voice_two = 0x7f0e00cc;
  public static final int img_word = 0x7f0e00cd;
  public static final int load_icon_zwsj = 0x7f0e00db;
  /**
   * The index passes 0xff here: nav_btn_back is 0x105, or 261, which is still inside the 16-bit
   * entry field, so the full ID is 0x7f0e0105.
   */
  public static final int nav_btn_back = 0x7f0e0105;
  public static final int nav_btn_backhome = 0x7f0e0106;
  public static final int qrcode_default_grid_scan_line = 0x7f0e010b;
  public static final int qrcode_default_scan_line = 0x7f0e010c;
  public static final int screen_btn_delete = 0x7f0e010d;
  /**
   * This is the highest index in the class, 0x119 or 281 decimal.
   */
  public static final int test_edit = 0x7f0e0119;
}
