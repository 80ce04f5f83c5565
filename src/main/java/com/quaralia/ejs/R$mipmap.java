/*
 * Maps each mipmap image name to a fixed int ID through public static final constants listed in
 * ascending order. There is no logic or mutable state; callers read a field by name. Each value is
 * a compile-time constant, so the compiler copies it into every class that reads it, and a changed
 * number only reaches callers when they are recompiled.
 */
package com.quaralia.ejs;

public final class R$mipmap {
  /**
   * Smallest value here, 2131623937; the values are sparse, so the next field,
   * btn_checkbos_noselected, is six higher at 2131623943.
   */
  public static final int all_btn_more = 2131623937;
  
  /**
   * btn_checkbos_noselected and btn_checkbos_selected are adjacent (2131623943 and 2131623944);
   * refer to them with the spelling shown, since that is the field name.
   */
  public static final int btn_checkbos_noselected = 2131623943;
  
  public static final int btn_checkbos_selected = 2131623944;
  
  /**
   * frm_pic_load_fail (2131624016) is one below frm_pic_loading (2131624017); both are distinct
   * from img_load_failed at 2131624083.
   */
  public static final int frm_pic_load_fail = 2131624016;
  
  public static final int frm_pic_loading = 2131624017;
  
  public static final int ic_launcher = 2131624025;
  
  public static final int ic_shutdown = 2131624027;
  
  public static final int img_arrow2_black_down = 2131624030;
  
  public static final int img_arrow2_black_up = 2131624031;
  
  public static final int img_arrow_black_down = 2131624032;
  
  public static final int img_arrow_black_up = 2131624033;
  
  public static final int img_arrow_blue_down = 2131624034;
  
  public static final int img_arrow_blue_up = 2131624035;
  
  public static final int img_back_nav_btn = 2131624036;
  
  public static final int img_back_nav_btn_white = 2131624037;
  
  public static final int img_btn_selected = 2131624039;
  
  public static final int img_checked_btn = 2131624040;
  
  public static final int img_corner_mark_bg = 2131624042;
  
  public static final int img_empty_history_btn = 2131624047;
  
  public static final int img_empty_search_btn = 2131624048;
  
  public static final int img_ephth5_loading = 2131624049;
  
  /**
   * img_midevik_close and img_midevik_more sit between img_ephth5_loading and img_exit_btn at
   * 2131624050 and 2131624051, so these four names have consecutive values.
   */
  public static final int img_midevik_close = 2131624050;
  
  public static final int img_midevik_more = 2131624051;
  
  public static final int img_exit_btn = 2131624052;
  
  public static final int img_exit_nav_btn = 2131624053;
  
  public static final int img_fc_back = 2131624054;
  
  public static final int img_fc_sdcard = 2131624055;
  
  public static final int img_file_app_icon = 2131624056;
  
  public static final int img_file_local_icon = 2131624057;
  
  public static final int img_file_none_bg = 2131624058;
  
  public static final int img_finger_lock_icon = 2131624059;
  
  public static final int img_folder = 2131624061;
  
  public static final int img_head_default_bg = 2131624066;
  
  public static final int img_history_tab = 2131624067;
  
  public static final int img_im_addperson_bg = 2131624069;
  
  /**
   * The keyboard images run from 2131624076 to 2131624080 in steps of one; img_keyboard_done_
   * keeps its trailing underscore, which must be written as is.
   */
  public static final int img_keyboard_capital_default = 2131624076;
  
  public static final int img_keyboard_capital_selected = 2131624077;
  
  public static final int img_keyboard_del = 2131624078;
  
  public static final int img_keyboard_done_ = 2131624079;
  
  public static final int img_keyboard_preview_bg = 2131624080;
  
  public static final int img_kuang = 2131624081;
  
  public static final int img_load_failed = 2131624083;
  
  public static final int img_loading_footer = 2131624084;
  
  public static final int img_location = 2131624085;
  
  public static final int img_logo = 2131624087;
  
  public static final int img_modify_success_pic = 2131624088;
  
  public static final int img_net_none_bg = 2131624094;
  
  public static final int img_net_wrong_bg = 2131624095;
  
  public static final int img_overturn_btn = 2131624100;
  
  public static final int img_packup_home_btn = 2131624101;
  
  public static final int img_person_none_bg = 2131624103;
  
  /**
   * img_record_ing (2131624106) and img_record_start (2131624107) are neighbours, as are the two
   * scan light states at 2131624112 and 2131624113.
   */
  public static final int img_record_ing = 2131624106;
  
  public static final int img_record_start = 2131624107;
  
  public static final int img_scan_back = 2131624111;
  
  public static final int img_scan_btn_light_clicked = 2131624112;
  
  public static final int img_scan_btn_light_normal = 2131624113;
  
  public static final int img_scan_btn_photo = 2131624114;
  
  public static final int img_scan_line = 2131624115;
  
  public static final int img_search_btn = 2131624116;
  
  public static final int img_search_nav_btn = 2131624117;
  
  public static final int img_search_none_bg = 2131624118;
  
  public static final int img_server_wrong_bg = 2131624119;
  
  public static final int img_shoot_cancel = 2131624121;
  
  public static final int img_shoot_delete = 2131624122;
  
  public static final int img_shoot_send = 2131624123;
  
  public static final int img_shoot_switch_camera = 2131624124;
  
  public static final int img_unchecked_btn = 2131624128;
  
  public static final int img_unfold_home_btn = 2131624129;
  
  /**
   * The voice images ascend in alphabetical order of their names, not by the word in the name:
   * four is 2131624136, one 2131624137, three 2131624139 and two 2131624140, with
   * img_voice_search_btn at 2131624138 in the middle. Pick them by field name; adding one to a
   * voice ID does not give the next step.
   */
  public static final int img_voice_four = 2131624136;
  
  public static final int img_voice_one = 2131624137;
  
  public static final int img_voice_search_btn = 2131624138;
  
  public static final int img_voice_three = 2131624139;
  
  public static final int img_voice_two = 2131624140;
  
  public static final int img_word = 2131624141;
  
  public static final int load_icon_zwsj = 2131624155;
  
  public static final int nav_btn_back = 2131624197;
  
  public static final int nav_btn_backhome = 2131624198;
  
  public static final int qrcode_default_grid_scan_line = 2131624203;
  
  public static final int qrcode_default_scan_line = 2131624204;
  
  public static final int screen_btn_delete = 2131624205;
  
  /**
   * Largest value in the class, 2131624217, twelve above screen_btn_delete.
   */
  public static final int test_edit = 2131624217;
}
