/*
 * Maps each layout name to the integer resource ID that Android inflation calls, such as
 * setContentView or LayoutInflater.inflate, accept in place of the layout itself. Each ID packs
 * three fields: the top byte 0x7f is the application package, the next byte 0x0c is the layout
 * type shared by every entry here, and the low 16 bits are the entry index, so 0x7f0c0005 is entry
 * 5. The class holds only static constants, with no state or methods, so no call order applies.
 */
package com.quaralia.sso;

/**
 * Every field is a static final int set from a literal, which makes it a compile-time constant:
 * javac copies the number into each class that reads it, so a changed ID reaches callers only
 * after they are recompiled. The same property lets these names serve as switch case labels.
 */
public final class R$layout {
  /**
   * IDs rise strictly down the whole list, so each name has its own ID. The first entry takes
   * index 0x0000 and the next takes 0x0001.
   */
  public static final int __picker_activity_photo_pager = 0x7f0c0000;
  public static final int __picker_activity_photo_picker = 0x7f0c0001;
  public static final int __picker_fragment_photo_picker = 0x7f0c0002;
  public static final int __picker_item_directory = 0x7f0c0003;
  public static final int __picker_item_photo = 0x7f0c0004;
  public static final int __picker_picker_fragment_image_pager = 0x7f0c0005;
  public static final int __picker_picker_item_pager = 0x7f0c0006;
  public static final int __picker_toolbar = 0x7f0c0007;
  /**
   * The abc_ names use the consecutive indices 0x0008 to 0x0023 (8 to 35), one step per line
   * across all 28 entries.
   */
  public static final int abc_action_bar_title_item = 0x7f0c0008;
  public static final int abc_action_bar_up_container = 0x7f0c0009;
  public static final int abc_action_menu_item_layout = 0x7f0c000a;
  public static final int abc_action_menu_layout = 0x7f0c000b;
  public static final int abc_action_mode_bar = 0x7f0c000c;
  public static final int abc_action_mode_close_item_material = 0x7f0c000d;
  public static final int abc_activity_chooser_view = 0x7f0c000e;
  public static final int abc_activity_chooser_view_list_item = 0x7f0c000f;
  public static final int abc_alert_dialog_button_bar_material = 0x7f0c0010;
  public static final int abc_alert_dialog_material = 0x7f0c0011;
  public static final int abc_alert_dialog_title_material = 0x7f0c0012;
  public static final int abc_cascading_menu_item_layout = 0x7f0c0013;
  public static final int abc_dialog_title_material = 0x7f0c0014;
  public static final int abc_expanded_menu_layout = 0x7f0c0015;
  public static final int abc_list_menu_item_checkbox = 0x7f0c0016;
  public static final int abc_list_menu_item_icon = 0x7f0c0017;
  public static final int abc_list_menu_item_layout = 0x7f0c0018;
  public static final int abc_list_menu_item_radio = 0x7f0c0019;
  public static final int abc_popup_menu_header_item_layout = 0x7f0c001a;
  public static final int abc_popup_menu_item_layout = 0x7f0c001b;
  public static final int abc_screen_content_include = 0x7f0c001c;
  public static final int abc_screen_simple = 0x7f0c001d;
  public static final int abc_screen_simple_overlay_action_mode = 0x7f0c001e;
  public static final int abc_screen_toolbar = 0x7f0c001f;
  public static final int abc_search_dropdown_item_icons_2line = 0x7f0c0020;
  public static final int abc_search_view = 0x7f0c0021;
  public static final int abc_select_dialog_material = 0x7f0c0022;
  public static final int abc_tooltip = 0x7f0c0023;
  /**
   * From here the indices are no longer consecutive: 0x0023 is followed by 0x0028, and later
   * 0x002c by 0x0044 and 0x0052 by 0x0066. One ID therefore can't be reached from its neighbour by
   * adding one, so each layout has to be named directly.
   */
  public static final int activity_matisse = 0x7f0c0028;
  public static final int activity_media_preview = 0x7f0c0029;
  public static final int album_list_item = 0x7f0c002c;
  /**
   * custom_dialog (0x7f0c0044) and customdialog (0x7f0c0045) are separate fields with separate
   * IDs, so dropping or adding the underscore selects the other layout.
   */
  public static final int custom_dialog = 0x7f0c0044;
  public static final int customdialog = 0x7f0c0045;
  public static final int design_bottom_navigation_item = 0x7f0c0046;
  public static final int design_bottom_sheet_dialog = 0x7f0c0047;
  public static final int design_layout_snackbar = 0x7f0c0048;
  public static final int design_layout_snackbar_include = 0x7f0c0049;
  public static final int design_layout_tab_icon = 0x7f0c004a;
  public static final int design_layout_tab_text = 0x7f0c004b;
  public static final int design_menu_item_action_area = 0x7f0c004c;
  public static final int design_navigation_item = 0x7f0c004d;
  public static final int design_navigation_item_header = 0x7f0c004e;
  public static final int design_navigation_item_separator = 0x7f0c004f;
  public static final int design_navigation_item_subheader = 0x7f0c0050;
  public static final int design_navigation_menu = 0x7f0c0051;
  public static final int design_navigation_menu_item = 0x7f0c0052;
  public static final int fragment_media_selection = 0x7f0c0066;
  public static final int fragment_preview_item = 0x7f0c0067;
  /**
   * The frm_ names run without a gap from 0x0068 to 0x00a3, which is 60 entries for 60 lines,
   * ending at frm_switch_set_activity.
   */
  public static final int frm_alert_dialog = 0x7f0c0068;
  public static final int frm_banner_adapter_simple_guide = 0x7f0c0069;
  public static final int frm_banner_adapter_simple_image = 0x7f0c006a;
  public static final int frm_banner_adapter_simple_text = 0x7f0c006b;
  public static final int frm_base = 0x7f0c006c;
  public static final int frm_card_actions_widget_hori = 0x7f0c006d;
  public static final int frm_card_actions_widget_veri = 0x7f0c006e;
  public static final int frm_card_flat_view = 0x7f0c006f;
  public static final int frm_card_float_view = 0x7f0c0070;
  public static final int frm_card_grid_item = 0x7f0c0071;
  public static final int frm_cardview_v8 = 0x7f0c0072;
  public static final int frm_common_search_activity = 0x7f0c0073;
  public static final int frm_create_gesture_activity = 0x7f0c0074;
  public static final int frm_dialog = 0x7f0c0075;
  public static final int frm_edit_dialog = 0x7f0c0076;
  public static final int frm_edit_picture_activity = 0x7f0c0077;
  public static final int frm_edit_picture_sign = 0x7f0c0078;
  public static final int frm_midevik_nav_right_view = 0x7f0c0079;
  public static final int frm_filechoose_app_adapter = 0x7f0c007a;
  public static final int frm_filechoose_app_fragment = 0x7f0c007b;
  public static final int frm_filechoose_local_fragment = 0x7f0c007c;
  public static final int frm_filechoose_selected_layout = 0x7f0c007d;
  public static final int frm_finger_login_activity = 0x7f0c007e;
  public static final int frm_gesture_login_activity = 0x7f0c007f;
  public static final int frm_gridpoplayout = 0x7f0c0080;
  public static final int frm_image_dialog = 0x7f0c0081;
  public static final int frm_imagetext_dialog = 0x7f0c0082;
  public static final int frm_keyboard_containor_layout = 0x7f0c0083;
  public static final int frm_keyboard_preview_layout = 0x7f0c0084;
  public static final int frm_list_activity = 0x7f0c0085;
  public static final int frm_list_pop_adapter = 0x7f0c0086;
  public static final int frm_loading_dialog = 0x7f0c0087;
  public static final int frm_localfilechoose_activity = 0x7f0c0088;
  public static final int frm_localfilelist_activity = 0x7f0c0089;
  public static final int frm_localfilelist_adapter = 0x7f0c008a;
  /**
   * The trailing 1 makes this a distinct name from frm_localfilelist_adapter: 0x7f0c008b against
   * 0x7f0c008a.
   */
  public static final int frm_localfilelist_adapter1 = 0x7f0c008b;
  public static final int frm_movie_recorder_view = 0x7f0c008c;
  public static final int frm_nb_style1 = 0x7f0c008d;
  public static final int frm_nb_style2 = 0x7f0c008e;
  public static final int frm_password_dialog = 0x7f0c008f;
  public static final int frm_popup = 0x7f0c0090;
  public static final int frm_popup_actionsheet_menu = 0x7f0c0091;
  public static final int frm_popup_singlechoicesheet_item = 0x7f0c0092;
  public static final int frm_popup_singlechoicesheet_menu = 0x7f0c0093;
  public static final int frm_preview_activity = 0x7f0c0094;
  public static final int frm_preview_item_pager = 0x7f0c0095;
  public static final int frm_progress_dialog = 0x7f0c0096;
  public static final int frm_progress_hud = 0x7f0c0097;
  public static final int frm_prompt = 0x7f0c0098;
  public static final int frm_record_activity = 0x7f0c0099;
  public static final int frm_refresh_header = 0x7f0c009a;
  public static final int frm_scan_activity = 0x7f0c009b;
  public static final int frm_search_record_view = 0x7f0c009c;
  public static final int frm_searchbar = 0x7f0c009d;
  public static final int frm_select_adapter = 0x7f0c009e;
  public static final int frm_sendto_layout = 0x7f0c009f;
  public static final int frm_shoot_activity = 0x7f0c00a0;
  public static final int frm_simple_adapter = 0x7f0c00a1;
  public static final int frm_status = 0x7f0c00a2;
  public static final int frm_status_viewstub = 0x7f0c00a3;
  public static final int frm_switch_set_activity = 0x7f0c00a4;
  /**
   * These two snackbar layouts are five indices apart, at 0x00b4 and 0x00b9, and they are distinct
   * from the design_ and mtrl_ snackbar entries.
   */
  public static final int layout_custom_snackbar = 0x7f0c00b4;
  public static final int layout_toast_snackbar = 0x7f0c00b9;
  public static final int media_grid_content = 0x7f0c00c9;
  public static final int media_grid_item = 0x7f0c00ca;
  public static final int mtrl_layout_snackbar = 0x7f0c00db;
  public static final int mtrl_layout_snackbar_include = 0x7f0c00dc;
  /**
   * The notification_ names form one unbroken run from 0x00e8 to 0x00f6, which is 15 entries.
   */
  public static final int notification_action = 0x7f0c00e8;
  public static final int notification_action_tombstone = 0x7f0c00e9;
  public static final int notification_media_action = 0x7f0c00ea;
  public static final int notification_media_cancel_action = 0x7f0c00eb;
  public static final int notification_template_big_media = 0x7f0c00ec;
  public static final int notification_template_big_media_custom = 0x7f0c00ed;
  public static final int notification_template_big_media_narrow = 0x7f0c00ee;
  public static final int notification_template_big_media_narrow_custom = 0x7f0c00ef;
  public static final int notification_template_custom_big = 0x7f0c00f0;
  public static final int notification_template_icon_group = 0x7f0c00f1;
  public static final int notification_template_lines_media = 0x7f0c00f2;
  public static final int notification_template_media = 0x7f0c00f3;
  public static final int notification_template_media_custom = 0x7f0c00f4;
  public static final int notification_template_part_chronometer = 0x7f0c00f5;
  public static final int notification_template_part_time = 0x7f0c00f6;
  /**
   * photo_capture_item takes 0x00f7, and the next entry skips to 0x00f9.
   */
  public static final int photo_capture_item = 0x7f0c00f7;
  public static final int pull_to_refresh_header_horizontal = 0x7f0c00f9;
  public static final int pull_to_refresh_header_vertical = 0x7f0c00fa;
  /**
   * The qmui_ names run consecutively from 0x00fb to 0x0107, which is 13 entries. The index here
   * crosses 0x00ff into three hex digits, and that still fits the 16-bit entry field.
   */
  public static final int qmui_bottom_sheet_grid = 0x7f0c00fb;
  public static final int qmui_bottom_sheet_grid_item = 0x7f0c00fc;
  public static final int qmui_bottom_sheet_grid_item_subscript = 0x7f0c00fd;
  public static final int qmui_bottom_sheet_list = 0x7f0c00fe;
  public static final int qmui_bottom_sheet_list_item = 0x7f0c00ff;
  public static final int qmui_bottom_sheet_list_item_mark = 0x7f0c0100;
  public static final int qmui_common_list_item = 0x7f0c0101;
  public static final int qmui_common_list_item_tip_new_layout = 0x7f0c0102;
  public static final int qmui_dialog_layout = 0x7f0c0103;
  public static final int qmui_empty_view = 0x7f0c0104;
  public static final int qmui_group_list_section_layout = 0x7f0c0105;
  public static final int qmui_popup_layout = 0x7f0c0106;
  public static final int qmui_tip_dialog_layout = 0x7f0c0107;
  /**
   * The three select_dialog_ variants take adjacent indices 0x010a, 0x010b and 0x010c, one each
   * for plain, multiple and single choice.
   */
  public static final int select_dialog_item_material = 0x7f0c010a;
  public static final int select_dialog_multichoice_material = 0x7f0c010b;
  public static final int select_dialog_singlechoice_material = 0x7f0c010c;
  public static final int srl_classics_footer = 0x7f0c010d;
  public static final int srl_classics_header = 0x7f0c010e;
  public static final int support_simple_spinner_dropdown_item = 0x7f0c011a;
  /**
   * This is the highest index in the class, 0x0129 or 297 decimal, well under the 65535 that the
   * low 16 bits can hold.
   */
  public static final int toast_view = 0x7f0c0129;
}
