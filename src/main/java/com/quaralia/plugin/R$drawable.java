/*
 * Maps drawable resource names to int identifiers held as compile-time constants, so callers can
 * pass a named field wherever a drawable resource ID is expected instead of a bare number. The
 * class has no methods, no mutable state and no call order; each field is read on its own. Every
 * value shares the same high 16 bits, 0x7f08, and the fields run in name order with their values
 * rising alongside, so a field's place by name also shows where its value falls. Because the
 * fields are static final ints set from literals, javac copies each value into any class that
 * reads it, so a changed value reaches callers only after they are recompiled.
 */
package com.quaralia.plugin;

/**
 * Declared final and holding only static fields, so it cannot be subclassed and an instance would
 * carry no data of its own; the $ is an ordinary character in this top-level class name, so source
 * refers to it as R$drawable, and R.drawable does not name this class.
 */
public final class R$drawable {
  /**
   * The __picker_ entries take the unbroken run 0x7f080007 to 0x7f080014: 14 fields for 14
   * consecutive values, since 0x14 - 0x07 + 1 = 14. No value below 0x7f080007 appears in this
   * class.
   */
  public static final int __picker_bg_material_item = 0x7f080007;

  public static final int __picker_camera = 0x7f080008;

  public static final int __picker_checkbox_bg = 0x7f080009;

  public static final int __picker_checkbox_marked = 0x7f08000a;

  public static final int __picker_checkbox_n = 0x7f08000b;

  public static final int __picker_delete = 0x7f08000c;

  public static final int __picker_ic_broken_image_black_48dp = 0x7f08000d;

  public static final int __picker_ic_camera_n = 0x7f08000e;

  public static final int __picker_ic_camera_p = 0x7f08000f;

  public static final int __picker_ic_delete_black_24dp = 0x7f080010;

  public static final int __picker_ic_delete_n = 0x7f080011;

  public static final int __picker_ic_delete_p = 0x7f080012;

  public static final int __picker_ic_photo_black_48dp = 0x7f080013;

  public static final int __picker_photo_bg = 0x7f080014;

  /**
   * The abc_ group starts at 0x7f080015, one past the last __picker_ value, so the two groups
   * share no value and meet with no gap.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080015;

  public static final int abc_action_bar_item_background_material = 0x7f080016;

  public static final int abc_btn_borderless_material = 0x7f080017;

  public static final int abc_btn_check_material = 0x7f080018;

  /**
   * The value 0x7f080019 is skipped between the previous field (0x7f080018) and this one
   * (0x7f08001a); values here rise but are not contiguous, so no field's value can be computed
   * from its neighbour's by adding one.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08001a;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08001b;

  public static final int abc_btn_colored_material = 0x7f08001c;

  public static final int abc_btn_default_mtrl_shape = 0x7f08001d;

  public static final int abc_btn_radio_material = 0x7f08001e;

  /**
   * Another single-value hole: 0x7f08001e above, then 0x7f080020 here, so 0x7f08001f is used by no
   * field in this class.
   */
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080020;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080021;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080022;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080023;

  public static final int abc_cab_background_internal_bg = 0x7f080024;

  public static final int abc_cab_background_top_material = 0x7f080025;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080026;

  public static final int abc_control_background_material = 0x7f080027;

  public static final int abc_dialog_material_background = 0x7f080028;

  public static final int abc_edit_text_material = 0x7f080029;

  public static final int abc_ic_ab_back_material = 0x7f08002a;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08002b;

  public static final int abc_ic_clear_material = 0x7f08002c;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08002d;

  public static final int abc_ic_go_search_api_material = 0x7f08002e;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08002f;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080030;

  public static final int abc_ic_menu_overflow_material = 0x7f080031;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080032;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080033;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080034;

  public static final int abc_ic_search_api_material = 0x7f080035;

  public static final int abc_ic_star_black_16dp = 0x7f080036;

  public static final int abc_ic_star_black_36dp = 0x7f080037;

  public static final int abc_ic_star_black_48dp = 0x7f080038;

  public static final int abc_ic_star_half_black_16dp = 0x7f080039;

  public static final int abc_ic_star_half_black_36dp = 0x7f08003a;

  public static final int abc_ic_star_half_black_48dp = 0x7f08003b;

  public static final int abc_ic_voice_search_api_material = 0x7f08003c;

  public static final int abc_item_background_holo_dark = 0x7f08003d;

  public static final int abc_item_background_holo_light = 0x7f08003e;

  public static final int abc_list_divider_material = 0x7f08003f;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080040;

  public static final int abc_list_focused_holo = 0x7f080041;

  public static final int abc_list_longpressed_holo = 0x7f080042;

  public static final int abc_list_pressed_holo_dark = 0x7f080043;

  public static final int abc_list_pressed_holo_light = 0x7f080044;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080045;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080046;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080047;

  public static final int abc_list_selector_disabled_holo_light = 0x7f080048;

  public static final int abc_list_selector_holo_dark = 0x7f080049;

  public static final int abc_list_selector_holo_light = 0x7f08004a;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08004b;

  public static final int abc_popup_background_mtrl_mult = 0x7f08004c;

  public static final int abc_ratingbar_indicator_material = 0x7f08004d;

  public static final int abc_ratingbar_material = 0x7f08004e;

  public static final int abc_ratingbar_small_material = 0x7f08004f;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080050;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080051;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080052;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080053;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080054;

  public static final int abc_seekbar_thumb_material = 0x7f080055;

  public static final int abc_seekbar_tick_mark_material = 0x7f080056;

  public static final int abc_seekbar_track_material = 0x7f080057;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f080058;

  public static final int abc_spinner_textfield_background_material = 0x7f080059;

  public static final int abc_switch_thumb_material = 0x7f08005a;

  public static final int abc_switch_track_mtrl_alpha = 0x7f08005b;

  public static final int abc_tab_indicator_material = 0x7f08005c;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08005d;

  public static final int abc_text_cursor_material = 0x7f08005e;

  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08005f;

  public static final int abc_text_select_handle_left_mtrl_light = 0x7f080060;

  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080061;

  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080062;

  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080063;

  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080064;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080065;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080066;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080067;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080068;

  public static final int abc_textfield_search_material = 0x7f080069;

  public static final int abc_vector_test = 0x7f08006a;

  /**
   * 0x7f08006b is absent between abc_vector_test (0x7f08006a) and this field; the two avd_ fields
   * then take 0x7f08006c and 0x7f08006d.
   */
  public static final int avd_hide_password = 0x7f08006c;

  public static final int avd_show_password = 0x7f08006d;

  /**
   * Jumps from 0x7f08006d to 0x7f080082, skipping 20 values (0x6e through 0x81, since 0x81 - 0x6e
   * + 1 = 20), so the six design_ fields sit at 0x82 through 0x87 with no gap among them.
   */
  public static final int design_bottom_navigation_item_background = 0x7f080082;

  public static final int design_fab_background = 0x7f080083;

  public static final int design_ic_visibility = 0x7f080084;

  public static final int design_ic_visibility_off = 0x7f080085;

  public static final int design_password_eye = 0x7f080086;

  public static final int design_snackbar_background = 0x7f080087;

  /**
   * A larger jump: 0x7f080087 to 0x7f0800eb skips 99 values (0x88 through 0xea, since 234 - 136 +
   * 1 = 99). From here the ic_ fields are scattered rather than packed, for example 0x7f0800ee,
   * then 0x7f0800f4.
   */
  public static final int ic_arrow_drop_down_white_24dp = 0x7f0800eb;

  public static final int ic_check_white_18dp = 0x7f0800ee;

  public static final int ic_empty_dracula = 0x7f0800f4;

  public static final int ic_empty_zhihu = 0x7f0800f5;

  /**
   * Skips 25 values after 0x7f0800f5 (0xf6 through 0x10e); this is the first value whose low 16
   * bits exceed 0xff, and numeric comparison still orders it after every earlier field because all
   * share the 0x7f08 prefix.
   */
  public static final int ic_gif = 0x7f08010f;

  public static final int ic_mtrl_chip_checked_black = 0x7f080118;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080119;

  public static final int ic_mtrl_chip_close_circle = 0x7f08011a;

  public static final int ic_photo_camera_white_24dp = 0x7f08011d;

  public static final int ic_play_circle_outline_white_48dp = 0x7f08011f;

  public static final int ic_preview_radio_off = 0x7f080120;

  public static final int ic_preview_radio_on = 0x7f080121;

  /**
   * Skips 173 values after 0x7f080121 (0x122 through 0x1ce, since 462 - 290 + 1 = 173). From this
   * field through notify_panel_notification_icon_bg the values run unbroken from 0x7f0801cf to
   * 0x7f0801dc: 14 fields for 14 values.
   */
  public static final int mtrl_tabs_default_indicator = 0x7f0801cf;

  public static final int navigation_empty_icon = 0x7f0801d0;

  /**
   * The notification_ fields alone take 0x7f0801d1 through 0x7f0801db, 11 fields for 11
   * consecutive values, with name order and value order still agreeing, as in notification_bg
   * before notification_bg_low.
   */
  public static final int notification_action_background = 0x7f0801d1;

  public static final int notification_bg = 0x7f0801d2;

  public static final int notification_bg_low = 0x7f0801d3;

  public static final int notification_bg_low_normal = 0x7f0801d4;

  public static final int notification_bg_low_pressed = 0x7f0801d5;

  public static final int notification_bg_normal = 0x7f0801d6;

  public static final int notification_bg_normal_pressed = 0x7f0801d7;

  public static final int notification_icon_background = 0x7f0801d8;

  public static final int notification_template_icon_bg = 0x7f0801d9;

  public static final int notification_template_icon_low_bg = 0x7f0801da;

  public static final int notification_tile_bg = 0x7f0801db;

  public static final int notify_panel_notification_icon_bg = 0x7f0801dc;

  /**
   * Skips five values after 0x7f0801dc (0x1dd through 0x1e1). The qmui_ group that starts here is
   * fully contiguous: 53 fields from 0x7f0801e2 to 0x7f080216, since 0x216 - 0x1e2 + 1 = 534 - 482
   * + 1 = 53.
   */
  public static final int qmui_dialog_bg = 0x7f0801e2;

  public static final int qmui_divider = 0x7f0801e3;

  public static final int qmui_divider_bottom_bitmap = 0x7f0801e4;

  public static final int qmui_divider_top_bitmap = 0x7f0801e5;

  public static final int qmui_edittext_bg_border_bottom = 0x7f0801e6;

  public static final int qmui_icon_checkbox_checked = 0x7f0801e7;

  public static final int qmui_icon_checkbox_normal = 0x7f0801e8;

  public static final int qmui_icon_checkmark = 0x7f0801e9;

  public static final int qmui_icon_chevron = 0x7f0801ea;

  public static final int qmui_icon_notify_done = 0x7f0801eb;

  public static final int qmui_icon_notify_error = 0x7f0801ec;

  public static final int qmui_icon_notify_info = 0x7f0801ed;

  public static final int qmui_icon_switch_checked = 0x7f0801ee;

  public static final int qmui_icon_switch_normal = 0x7f0801ef;

  public static final int qmui_icon_tip_new = 0x7f0801f0;

  public static final int qmui_icon_topbar_back = 0x7f0801f1;

  public static final int qmui_list_item_bg_with_border_bottom = 0x7f0801f2;

  public static final int qmui_list_item_bg_with_border_bottom_inset = 0x7f0801f3;

  public static final int qmui_list_item_bg_with_border_bottom_inset_left = 0x7f0801f4;

  public static final int qmui_list_item_bg_with_border_bottom_inset_left_pressed = 0x7f0801f5;

  public static final int qmui_list_item_bg_with_border_bottom_inset_pressed = 0x7f0801f6;

  public static final int qmui_list_item_bg_with_border_bottom_pressed = 0x7f0801f7;

  public static final int qmui_list_item_bg_with_border_top = 0x7f0801f8;

  public static final int qmui_list_item_bg_with_border_top_inset = 0x7f0801f9;

  public static final int qmui_list_item_bg_with_border_top_inset_left = 0x7f0801fa;

  public static final int qmui_list_item_bg_with_border_top_inset_left_pressed = 0x7f0801fb;

  public static final int qmui_list_item_bg_with_border_top_inset_pressed = 0x7f0801fc;

  public static final int qmui_list_item_bg_with_border_top_pressed = 0x7f0801fd;

  public static final int qmui_list_item_bg_with_double_border = 0x7f0801fe;

  public static final int qmui_list_item_bg_with_double_border_pressed = 0x7f0801ff;

  public static final int qmui_popup_arrow_down = 0x7f080200;

  public static final int qmui_popup_arrow_up = 0x7f080201;

  public static final int qmui_popup_bg = 0x7f080202;

  /**
   * The qmui_s_ fields fall inside the qmui_ run by plain character order: qmui_s_ sorts after
   * qmui_popup_ because s follows p, and before qmui_sign_ because the underscore (0x5f) sorts
   * ahead of i (0x69); their values 0x203 through 0x20f rise in step with that order.
   */
  public static final int qmui_s_checkbox = 0x7f080203;

  public static final int qmui_s_dialog_check_mark = 0x7f080204;

  public static final int qmui_s_icon_switch = 0x7f080205;

  public static final int qmui_s_list_item_bg_with_border_bottom = 0x7f080206;

  public static final int qmui_s_list_item_bg_with_border_bottom_inset = 0x7f080207;

  public static final int qmui_s_list_item_bg_with_border_bottom_inset_left = 0x7f080208;

  public static final int qmui_s_list_item_bg_with_border_double = 0x7f080209;

  public static final int qmui_s_list_item_bg_with_border_none = 0x7f08020a;

  public static final int qmui_s_list_item_bg_with_border_top = 0x7f08020b;

  public static final int qmui_s_list_item_bg_with_border_top_inset = 0x7f08020c;

  public static final int qmui_s_list_item_bg_with_border_top_inset_left = 0x7f08020d;

  public static final int qmui_s_switch_thumb = 0x7f08020e;

  public static final int qmui_s_switch_track = 0x7f08020f;

  public static final int qmui_sign_count_view_bg = 0x7f080210;

  /**
   * Follows qmui_sign_count_view_bg (0x7f080210) at 0x7f080211 because g sorts before w, keeping
   * value order aligned with name order inside the contiguous qmui_ run.
   */
  public static final int qmui_switch_thumb = 0x7f080211;

  public static final int qmui_switch_thumb_checked = 0x7f080212;

  public static final int qmui_switch_track = 0x7f080213;

  public static final int qmui_switch_track_checked = 0x7f080214;

  public static final int qmui_tip_dialog_bg = 0x7f080215;

  public static final int qmui_tips_point = 0x7f080216;

  /**
   * Skips 65 values after 0x7f080216 (0x217 through 0x257, since 599 - 535 + 1 = 65) before the
   * last three fields, which take 0x7f080258 through 0x7f08025a.
   */
  public static final int toast_shape = 0x7f080258;

  public static final int tooltip_frame_dark = 0x7f080259;

  /**
   * Highest value in the class. The fields span 0x7f080007 to 0x7f08025a, 596 possible values (602
   * - 7 + 1), yet only 188 fields are declared, so most values inside that range belong to no
   * field here and cannot be inferred from the ones shown.
   */
  public static final int tooltip_frame_light = 0x7f08025a;
}
