/*
 * Gives each layout name a fixed int identifier, declared as public static final constants in
 * ascending numeric order. There are no methods and no state beyond these constants, so other code
 * simply reads a field by name to get its number. Because each field is a compile-time constant,
 * the Java compiler copies its literal value into every class that reads it, so changing a number
 * here has no effect on code compiled against the old value until that code is rebuilt.
 */
package com.quaralia.ejs;

/**
 * Only static constants are declared, so no instance is needed to read any field; the numbers are
 * unique within this class, and gaps between neighbouring values mean not every integer in the
 * range belongs to a field here.
 */
public final class R$layout {
  /**
   * Lowest value in the class and the base for the offsets quoted below: an entry's offset is its
   * value minus 2131492864, so __picker_toolbar at 2131492871 has offset 7.
   */
  public static final int __picker_activity_photo_pager = 2131492864;
  
  public static final int __picker_activity_photo_picker = 2131492865;
  
  public static final int __picker_fragment_photo_picker = 2131492866;
  
  public static final int __picker_item_directory = 2131492867;
  
  public static final int __picker_item_photo = 2131492868;
  
  public static final int __picker_picker_fragment_image_pager = 2131492869;
  
  public static final int __picker_picker_item_pager = 2131492870;
  
  public static final int __picker_toolbar = 2131492871;
  
  /**
   * The abc_ entries occupy offsets 8 through 35 without a skip, from 2131492872 to abc_tooltip at
   * 2131492899, directly after the __picker_ run.
   */
  public static final int abc_action_bar_title_item = 2131492872;
  
  public static final int abc_action_bar_up_container = 2131492873;
  
  public static final int abc_action_menu_item_layout = 2131492874;
  
  public static final int abc_action_menu_layout = 2131492875;
  
  public static final int abc_action_mode_bar = 2131492876;
  
  public static final int abc_action_mode_close_item_material = 2131492877;
  
  public static final int abc_activity_chooser_view = 2131492878;
  
  public static final int abc_activity_chooser_view_list_item = 2131492879;
  
  public static final int abc_alert_dialog_button_bar_material = 2131492880;
  
  public static final int abc_alert_dialog_material = 2131492881;
  
  public static final int abc_alert_dialog_title_material = 2131492882;
  
  public static final int abc_cascading_menu_item_layout = 2131492883;
  
  public static final int abc_dialog_title_material = 2131492884;
  
  public static final int abc_expanded_menu_layout = 2131492885;
  
  public static final int abc_list_menu_item_checkbox = 2131492886;
  
  public static final int abc_list_menu_item_icon = 2131492887;
  
  public static final int abc_list_menu_item_layout = 2131492888;
  
  public static final int abc_list_menu_item_radio = 2131492889;
  
  public static final int abc_popup_menu_header_item_layout = 2131492890;
  
  public static final int abc_popup_menu_item_layout = 2131492891;
  
  public static final int abc_screen_content_include = 2131492892;
  
  public static final int abc_screen_simple = 2131492893;
  
  public static final int abc_screen_simple_overlay_action_mode = 2131492894;
  
  public static final int abc_screen_toolbar = 2131492895;
  
  public static final int abc_search_dropdown_item_icons_2line = 2131492896;
  
  public static final int abc_search_view = 2131492897;
  
  public static final int abc_select_dialog_material = 2131492898;
  
  public static final int abc_tooltip = 2131492899;
  
  /**
   * The sequence jumps here: abc_tooltip is 2131492899 and this is 2131492904, so no field holds
   * 2131492900 to 2131492903. Code that steps from one ID to the next by adding one would land on
   * values with no name in this class.
   */
  public static final int activity_matisse = 2131492904;
  
  public static final int activity_media_preview = 2131492905;
  
  /**
   * Another jump, from 2131492905 to 2131492908, leaves two values without a field.
   */
  public static final int album_list_item = 2131492908;
  
  /**
   * custom_dialog (2131492932) and customdialog (2131492933) are separate fields with separate
   * values; the names differ only by the underscore, so pick the one whose number the caller
   * expects.
   */
  public static final int custom_dialog = 2131492932;
  
  public static final int customdialog = 2131492933;
  
  public static final int design_bottom_navigation_item = 2131492934;
  
  public static final int design_bottom_sheet_dialog = 2131492935;
  
  public static final int design_layout_snackbar = 2131492936;
  
  public static final int design_layout_snackbar_include = 2131492937;
  
  public static final int design_layout_tab_icon = 2131492938;
  
  public static final int design_layout_tab_text = 2131492939;
  
  public static final int design_menu_item_action_area = 2131492940;
  
  public static final int design_navigation_item = 2131492941;
  
  public static final int design_navigation_item_header = 2131492942;
  
  public static final int design_navigation_item_separator = 2131492943;
  
  public static final int design_navigation_item_subheader = 2131492944;
  
  public static final int design_navigation_menu = 2131492945;
  
  /**
   * The design_ entries run without a skip from offset 70 (2131492934) to this one at offset 82;
   * the next declared value, 2131492951, leaves four integers between them with no field here.
   */
  public static final int design_navigation_menu_item = 2131492946;
  
  /**
   * The ejs_ and midevik_ entries run from index 0x57 to 0x63 with no gaps. Only the IDs themselves
   * are constant; the spacing between them could change if the set of names changes.
   */
  public static final int ejs_midevik_about_activity = 2131492951;
  
  /**
   * Sits one above ejs_midevik_about_activity; from 2131492951 the values climb by exactly one per
   * field for 78 fields, ending at frm_switch_set_activity with 2131493028 (offset 164).
   */
  public static final int ejs_midevik_loading = 2131492952;
  
  public static final int ejs_midevik_loading2 = 2131492953;
  
  public static final int ejs_midevik_loading_fail = 2131492954;
  
  /**
   * Declaration order here follows the numbers rather than the alphabet: ejs_fragment (2131492955)
   * comes after ejs_midevik_loading_fail (2131492954) even though its name sorts earlier.
   */
  public static final int ejs_fragment = 2131492955;
  
  public static final int midevik_about_dialog = 2131492956;
  
  public static final int midevik_about_dialog2 = 2131492957;
  
  public static final int midevik_card_debug = 2131492958;
  
  public static final int midevik_item_about_action = 2131492959;
  
  public static final int midevik_item_about_action2 = 2131492960;
  
  public static final int midevik_permission_dialog = 2131492961;
  
  public static final int midevik_permission_setting_activity = 2131492962;
  
  public static final int midevik_permission_userinfo_detail = 2131492963;
  
  public static final int midevik_shortcut_tip_dialog = 2131492964;
  
  /**
   * float_window_list is not part of the widget_float_window_ group near the end of the class; its
   * value is 2131492965, one above midevik_shortcut_tip_dialog.
   */
  public static final int float_window_list = 2131492965;
  
  public static final int fragment_media_selection = 2131492966;
  
  public static final int fragment_preview_item = 2131492967;
  
  public static final int frm_alert_dialog = 2131492968;
  
  public static final int frm_banner_adapter_simple_guide = 2131492969;
  
  public static final int frm_banner_adapter_simple_image = 2131492970;
  
  public static final int frm_banner_adapter_simple_text = 2131492971;
  
  public static final int frm_base = 2131492972;
  
  public static final int frm_card_actions_widget_hori = 2131492973;
  
  public static final int frm_card_actions_widget_veri = 2131492974;
  
  public static final int frm_card_flat_view = 2131492975;
  
  public static final int frm_card_float_view = 2131492976;
  
  public static final int frm_card_grid_item = 2131492977;
  
  public static final int frm_cardview_v8 = 2131492978;
  
  public static final int frm_common_search_activity = 2131492979;
  
  public static final int frm_create_gesture_activity = 2131492980;
  
  public static final int frm_dialog = 2131492981;
  
  public static final int frm_edit_dialog = 2131492982;
  
  public static final int frm_edit_picture_activity = 2131492983;
  
  public static final int frm_edit_picture_sign = 2131492984;
  
  /**
   * Although its name contains midevik, this entry lies inside the frm_ run at 2131492985, so a
   * search for midevik layouts by name prefix would miss it.
   */
  public static final int frm_midevik_nav_right_view = 2131492985;
  
  public static final int frm_filechoose_app_adapter = 2131492986;
  
  public static final int frm_filechoose_app_fragment = 2131492987;
  
  public static final int frm_filechoose_local_fragment = 2131492988;
  
  public static final int frm_filechoose_selected_layout = 2131492989;
  
  public static final int frm_finger_login_activity = 2131492990;
  
  public static final int frm_gesture_login_activity = 2131492991;
  
  public static final int frm_gridpoplayout = 2131492992;
  
  public static final int frm_image_dialog = 2131492993;
  
  public static final int frm_imagetext_dialog = 2131492994;
  
  public static final int frm_keyboard_containor_layout = 2131492995;
  
  public static final int frm_keyboard_preview_layout = 2131492996;
  
  public static final int frm_list_activity = 2131492997;
  
  public static final int frm_list_pop_adapter = 2131492998;
  
  public static final int frm_loading_dialog = 2131492999;
  
  public static final int frm_localfilechoose_activity = 2131493000;
  
  public static final int frm_localfilelist_activity = 2131493001;
  
  public static final int frm_localfilelist_adapter = 2131493002;
  
  /**
   * frm_localfilelist_adapter (2131493002) and frm_localfilelist_adapter1 (2131493003) are
   * distinct IDs; the trailing 1 is simply part of the field name.
   */
  public static final int frm_localfilelist_adapter1 = 2131493003;
  
  public static final int frm_movie_recorder_view = 2131493004;
  
  public static final int frm_nb_style1 = 2131493005;
  
  public static final int frm_nb_style2 = 2131493006;
  
  public static final int frm_password_dialog = 2131493007;
  
  public static final int frm_popup = 2131493008;
  
  public static final int frm_popup_actionsheet_menu = 2131493009;
  
  public static final int frm_popup_singlechoicesheet_item = 2131493010;
  
  public static final int frm_popup_singlechoicesheet_menu = 2131493011;
  
  public static final int frm_preview_activity = 2131493012;
  
  public static final int frm_preview_item_pager = 2131493013;
  
  public static final int frm_progress_dialog = 2131493014;
  
  public static final int frm_progress_hud = 2131493015;
  
  public static final int frm_prompt = 2131493016;
  
  public static final int frm_record_activity = 2131493017;
  
  public static final int frm_refresh_header = 2131493018;
  
  public static final int frm_scan_activity = 2131493019;
  
  public static final int frm_search_record_view = 2131493020;
  
  public static final int frm_searchbar = 2131493021;
  
  public static final int frm_select_adapter = 2131493022;
  
  public static final int frm_sendto_layout = 2131493023;
  
  public static final int frm_shoot_activity = 2131493024;
  
  public static final int frm_simple_adapter = 2131493025;
  
  public static final int frm_status = 2131493026;
  
  public static final int frm_status_viewstub = 2131493027;
  
  public static final int frm_switch_set_activity = 2131493028;
  
  /**
   * After frm_switch_set_activity (2131493028) the values jump by 16 to 2131493044, and again by 5
   * to layout_toast_snackbar at 2131493049.
   */
  public static final int layout_custom_snackbar = 2131493044;
  
  public static final int layout_toast_snackbar = 2131493049;
  
  public static final int media_grid_content = 2131493065;
  
  public static final int media_grid_item = 2131493066;
  
  /**
   * mtrl_layout_snackbar and its _include partner differ by one, as do the design_layout_snackbar
   * pair earlier at 2131492936 and 2131492937; all four are separate IDs.
   */
  public static final int mtrl_layout_snackbar = 2131493083;
  
  public static final int mtrl_layout_snackbar_include = 2131493084;
  
  /**
   * The notification_ entries form an unbroken run of 15 values, 2131493096 through
   * notification_template_part_time at 2131493110.
   */
  public static final int notification_action = 2131493096;
  
  public static final int notification_action_tombstone = 2131493097;
  
  public static final int notification_media_action = 2131493098;
  
  public static final int notification_media_cancel_action = 2131493099;
  
  public static final int notification_template_big_media = 2131493100;
  
  public static final int notification_template_big_media_custom = 2131493101;
  
  public static final int notification_template_big_media_narrow = 2131493102;
  
  public static final int notification_template_big_media_narrow_custom = 2131493103;
  
  public static final int notification_template_custom_big = 2131493104;
  
  public static final int notification_template_icon_group = 2131493105;
  
  public static final int notification_template_lines_media = 2131493106;
  
  public static final int notification_template_media = 2131493107;
  
  public static final int notification_template_media_custom = 2131493108;
  
  public static final int notification_template_part_chronometer = 2131493109;
  
  public static final int notification_template_part_time = 2131493110;
  
  /**
   * photo_capture_item (2131493111) and pull_to_refresh_header_horizontal (2131493113) leave
   * 2131493112 without a field.
   */
  public static final int photo_capture_item = 2131493111;
  
  public static final int pull_to_refresh_header_horizontal = 2131493113;
  
  public static final int pull_to_refresh_header_vertical = 2131493114;
  
  /**
   * The qmui_ entries cover 2131493115 to 2131493127 with no skip, 13 fields in all.
   */
  public static final int qmui_bottom_sheet_grid = 2131493115;
  
  public static final int qmui_bottom_sheet_grid_item = 2131493116;
  
  public static final int qmui_bottom_sheet_grid_item_subscript = 2131493117;
  
  public static final int qmui_bottom_sheet_list = 2131493118;
  
  public static final int qmui_bottom_sheet_list_item = 2131493119;
  
  public static final int qmui_bottom_sheet_list_item_mark = 2131493120;
  
  public static final int qmui_common_list_item = 2131493121;
  
  public static final int qmui_common_list_item_tip_new_layout = 2131493122;
  
  public static final int qmui_dialog_layout = 2131493123;
  
  public static final int qmui_empty_view = 2131493124;
  
  public static final int qmui_group_list_section_layout = 2131493125;
  
  public static final int qmui_popup_layout = 2131493126;
  
  public static final int qmui_tip_dialog_layout = 2131493127;
  
  public static final int select_dialog_item_material = 2131493130;
  
  public static final int select_dialog_multichoice_material = 2131493131;
  
  public static final int select_dialog_singlechoice_material = 2131493132;
  
  public static final int srl_classics_footer = 2131493133;
  
  public static final int srl_classics_header = 2131493134;
  
  public static final int support_simple_spinner_dropdown_item = 2131493146;
  
  /**
   * toast_view (2131493161) is a separate ID from layout_toast_snackbar (2131493049).
   */
  public static final int toast_view = 2131493161;
  
  /**
   * The three widget_float_window_ fields are consecutive, 2131493176 to 2131493178, and the last
   * of them is the largest value in the class, offset 314.
   */
  public static final int widget_float_window_left = 2131493176;
  
  public static final int widget_float_window_logo = 2131493177;
  
  public static final int widget_float_window_right = 2131493178;
}
