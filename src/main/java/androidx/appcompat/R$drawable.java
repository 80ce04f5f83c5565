/*
 * Maps drawable names to fixed int resource IDs, so code can name backgrounds, icons, selectors
 * and button states by constant instead of by string. Like the dimension table, the class holds
 * only public static final int fields and no methods or mutable state. Every value has the form
 * 0x7f08XXXX, so its type byte 0x08 differs from the 0x07 used in R$dimen, and no drawable ID here
 * can equal a dimension ID there. Fields appear alphabetically, and their values rise in the same
 * order, with gaps between some runs.
 */
package androidx.appcompat;

/**
 * Final and constant-only, so it is used through its fields, for example
 * R$drawable.notification_bg. Each field is inlined into the classes that read it, because Java
 * treats static final ints set from literals as constant variables.
 */
public final class R$drawable
{

    /**
     * Lowest value here: 0x7f080015, with low 16 bits 0x15, entry 21.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080015;
    public static final int abc_action_bar_item_background_material = 0x7f080016;
    public static final int abc_btn_borderless_material = 0x7f080017;
    public static final int abc_btn_check_material = 0x7f080018;
    /**
     * The numbered suffixes on this and nearby names are part of the identifiers and must be
     * written exactly as declared.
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
     * Entry 0x6a, that is 106, ends the contiguous abc_ run that started at 21.
     */
    public static final int abc_vector_test = 0x7f08006a;
    /**
     * Numbering jumps from 0x7f08006a (entry 106) to 0x7f080070 (entry 112). Code must always use
     * the named constant and never derive one drawable ID from another by arithmetic.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f080070;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080071;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080072;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080073;
    public static final int btn_radio_off_mtrl = 0x7f080074;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080075;
    public static final int btn_radio_on_mtrl = 0x7f080076;
    /**
     * Last of the btn_ run at 0x7f080077, entry 119; the eight btn_ fields occupy entries 112
     * through 119 with no gaps.
     */
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080077;
    /**
     * Jumps to 0x7f0801d1 (entry 465) from entry 119; the notification fields then rise by one per
     * line.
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
    /**
     * The differently spelled prefix still sorts after notification_, and the value continues the
     * run at 0x7f0801dc, entry 476.
     */
    public static final int notify_panel_notification_icon_bg = 0x7f0801dc;
    /**
     * Jumps from entry 476 to 0x7f080259, entry 601.
     */
    public static final int tooltip_frame_dark = 0x7f080259;
    /**
     * Highest value in the class: 0x7f08025a, entry 602, directly after its dark counterpart.
     */
    public static final int tooltip_frame_light = 0x7f08025a;

}
