/*
 * Maps drawable resource names to the integer IDs that Android resource lookups take, so code can
 * pass a named constant from this class to a resource or view method instead of a string name.
 * Every field is a public static final int, and most are set directly to a literal. Six are
 * declared without an initializer and are assigned in the static block at the end. Nothing here is
 * called in any order: the values are fixed at class initialization and only read afterwards.
 */
package com.google.android.material;

/**
 * The class holds only static constants and no methods, so callers refer to a field by name, as in
 * R$drawable.abc_vector_test, and never need an instance. Each value follows the Android resource
 * ID layout of a package byte, a type byte and a 16-bit entry index, so every field here shares
 * the upper bits 0x7f08 and differs only in the low half.
 */
public final class R$drawable {
	/**
	 * Worked example of that layout: 0x7f080015 splits into package 0x7f, type 0x08 and entry
	 * 0x0015, the lowest entry index listed in this class. The next field is 0x0016, one higher.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080015;
	public static final int abc_action_bar_item_background_material = 0x7f080016;
	public static final int abc_btn_borderless_material = 0x7f080017;
	public static final int abc_btn_check_material = 0x7f080018;
	/**
	 * Names ending in _anim sit next to numbered frames such as _000 and _015 below. Each has its
	 * own independent ID, and nothing in this class ties one value to another.
	 */
	public static final int abc_btn_check_material_anim = 0x7f080019;
	public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08001a;
	public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08001b;
	public static final int abc_btn_colored_material = 0x7f08001c;
	public static final int abc_btn_default_mtrl_shape = 0x7f08001d;
	public static final int abc_btn_radio_material = 0x7f08001e;
	public static final int abc_btn_radio_material_anim = 0x7f08001f;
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
	/**
	 * Values rise through the list but are not contiguous: this one is 0x7f08006a and the next is
	 * 0x7f08006c. An ID therefore cannot be computed by adding an offset to a neighbouring field;
	 * read the named constant instead.
	 */
	public static final int abc_vector_test = 0x7f08006a;
	public static final int avd_hide_password = 0x7f08006c;
	public static final int avd_show_password = 0x7f08006d;
	public static final int btn_checkbox_checked_mtrl = 0x7f080070;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080071;
	public static final int btn_checkbox_unchecked_mtrl = 0x7f080072;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080073;
	public static final int btn_radio_off_mtrl = 0x7f080074;
	public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080075;
	public static final int btn_radio_on_mtrl = 0x7f080076;
	public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080077;
	/**
	 * Declared without a value, and the static block assigns 0x7f080082. Because of that, Java
	 * does not treat this field as a compile-time constant. Other classes read it at run time
	 * rather than inlining it, and it cannot serve as a switch case label or annotation value,
	 * unlike the literal-initialized fields around it.
	 */
	public static final int design_bottom_navigation_item_background;
	public static final int design_fab_background = 0x7f080083;
	public static final int design_ic_visibility = 0x7f080084;
	public static final int design_ic_visibility_off = 0x7f080085;
	/**
	 * Like design_bottom_navigation_item_background, this blank final gets its value, 0x7f080086,
	 * only in the static block. That value keeps it between 0x7f080085 and 0x7f080087 in the
	 * ascending order.
	 */
	public static final int design_password_eye;
	public static final int design_snackbar_background = 0x7f080087;
	/**
	 * The order jumps here from 0x7f080087 to 0x7f0800f1, so the entry indices in between belong
	 * to no field of this class.
	 */
	public static final int ic_clock_black_24dp = 0x7f0800f1;
	public static final int ic_keyboard_black_24dp = 0x7f080110;
	public static final int ic_mtrl_checked_circle = 0x7f080117;
	public static final int ic_mtrl_chip_checked_black = 0x7f080118;
	public static final int ic_mtrl_chip_checked_circle = 0x7f080119;
	public static final int ic_mtrl_chip_close_circle = 0x7f08011a;
	public static final int material_cursor_drawable = 0x7f0801bd;
	public static final int material_ic_calendar_black_24dp = 0x7f0801be;
	public static final int material_ic_clear_black_24dp = 0x7f0801bf;
	public static final int material_ic_edit_black_24dp = 0x7f0801c0;
	public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0801c1;
	public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0801c2;
	public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0801c3;
	public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0801c4;
	public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0801c5;
	public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0801c6;
	public static final int mtrl_dialog_background = 0x7f0801c7;
	/**
	 * This group alternates between blank finals and literals. mtrl_dropdown_arrow,
	 * mtrl_ic_arrow_drop_down and mtrl_ic_cancel get 0x7f0801c8, 0x7f0801c9 and 0x7f0801cb from
	 * the static block, while mtrl_ic_arrow_drop_up keeps its literal 0x7f0801ca. Together with
	 * the literals around them they fill the run from 0x7f0801c7 to 0x7f0801cf without a gap.
	 */
	public static final int mtrl_dropdown_arrow;
	public static final int mtrl_ic_arrow_drop_down;
	public static final int mtrl_ic_arrow_drop_up = 0x7f0801ca;
	public static final int mtrl_ic_cancel;
	public static final int mtrl_ic_error = 0x7f0801cc;
	public static final int mtrl_popupmenu_background = 0x7f0801cd;
	public static final int mtrl_popupmenu_background_dark = 0x7f0801ce;
	public static final int mtrl_tabs_default_indicator = 0x7f0801cf;
	/**
	 * Assigned 0x7f0801d0 in the static block. That places it exactly between
	 * mtrl_tabs_default_indicator at 0x7f0801cf and notification_action_background at 0x7f0801d1.
	 */
	public static final int navigation_empty_icon;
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
	 * The last three values skip from 0x7f0801dc to 0x7f080257, then leave 0x7f080258 unused by
	 * this class. This is another case where neighbouring IDs cannot be derived from each other.
	 */
	public static final int test_custom_background = 0x7f080257;
	public static final int tooltip_frame_dark = 0x7f080259;
	public static final int tooltip_frame_light = 0x7f08025a;

	static {
		// Java runs this block once, when the class is first initialized, so a read of any of
		// these six fields from another class always sees the assigned value. Each blank final
		// must be assigned exactly once here, or the class does not compile. The assigned values
		// keep the ascending order of the declarations above.
		design_bottom_navigation_item_background = 0x7f080082;
		design_password_eye = 0x7f080086;
		mtrl_dropdown_arrow = 0x7f0801c8;
		mtrl_ic_arrow_drop_down = 0x7f0801c9;
		mtrl_ic_cancel = 0x7f0801cb;
		navigation_empty_icon = 0x7f0801d0;
	}
}
