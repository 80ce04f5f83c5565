/*
 * Maps dimension names to fixed int resource IDs, so code can name sizes, paddings, margins and
 * text sizes by constant instead of by string. The class holds only public static final int
 * fields, with no methods and no mutable state. Every value has the form 0x7f07XXXX. Under
 * Android's resource ID layout, the top byte 0x7f marks the application package, the next byte
 * 0x07 is the resource type shared by every field here, and the low 16 bits are the entry index.
 * The fields appear in alphabetical order, and their values rise in that same order, but not by
 * one each time.
 */
package androidx.appcompat;

/**
 * Final with only static constants, so callers reach it through its fields, for example
 * R$dimen.tooltip_margin, and cannot subclass it. Each field is a constant variable under Java's
 * rules, so its value is inlined into every class that reads it, and it can serve as a switch case
 * label; a changed value here only reaches a caller once that caller is recompiled.
 */
public final class R$dimen
{

    /**
     * Lowest value in the class; its low 16 bits are 0x0004, so its entry index is 4.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f070004;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f070005;
    public static final int abc_action_bar_default_height_material = 0x7f070006;
    public static final int abc_action_bar_default_padding_end_material = 0x7f070007;
    public static final int abc_action_bar_default_padding_start_material = 0x7f070008;
    public static final int abc_action_bar_elevation_material = 0x7f070009;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f07000a;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f07000b;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f07000c;
    public static final int abc_action_bar_stacked_max_height = 0x7f07000d;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f07000e;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f07000f;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f070010;
    public static final int abc_action_button_min_height_material = 0x7f070011;
    public static final int abc_action_button_min_width_material = 0x7f070012;
    public static final int abc_action_button_min_width_overflow_material = 0x7f070013;
    public static final int abc_alert_dialog_button_bar_height = 0x7f070014;
    public static final int abc_alert_dialog_button_dimen = 0x7f070015;
    public static final int abc_button_inset_horizontal_material = 0x7f070016;
    public static final int abc_button_inset_vertical_material = 0x7f070017;
    public static final int abc_button_padding_horizontal_material = 0x7f070018;
    public static final int abc_button_padding_vertical_material = 0x7f070019;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f07001a;
    /**
     * The mixed-case name is kept as written; callers must spell it exactly, since Java field
     * names are case sensitive.
     */
    public static final int abc_config_prefDialogWidth = 0x7f07001b;
    public static final int abc_control_corner_material = 0x7f07001c;
    public static final int abc_control_inset_material = 0x7f07001d;
    public static final int abc_control_padding_material = 0x7f07001e;
    public static final int abc_dialog_corner_radius_material = 0x7f07001f;
    public static final int abc_dialog_fixed_height_major = 0x7f070020;
    public static final int abc_dialog_fixed_height_minor = 0x7f070021;
    public static final int abc_dialog_fixed_width_major = 0x7f070022;
    public static final int abc_dialog_fixed_width_minor = 0x7f070023;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070024;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f070025;
    public static final int abc_dialog_min_width_major = 0x7f070026;
    public static final int abc_dialog_min_width_minor = 0x7f070027;
    public static final int abc_dialog_padding_material = 0x7f070028;
    public static final int abc_dialog_padding_top_material = 0x7f070029;
    public static final int abc_dialog_title_divider_material = 0x7f07002a;
    public static final int abc_disabled_alpha_material_dark = 0x7f07002b;
    public static final int abc_disabled_alpha_material_light = 0x7f07002c;
    public static final int abc_dropdownitem_icon_width = 0x7f07002d;
    public static final int abc_dropdownitem_text_padding_left = 0x7f07002e;
    public static final int abc_dropdownitem_text_padding_right = 0x7f07002f;
    public static final int abc_edit_text_inset_bottom_material = 0x7f070030;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f070031;
    public static final int abc_edit_text_inset_top_material = 0x7f070032;
    public static final int abc_floating_window_z = 0x7f070033;
    public static final int abc_list_item_height_large_material = 0x7f070034;
    public static final int abc_list_item_height_material = 0x7f070035;
    public static final int abc_list_item_height_small_material = 0x7f070036;
    public static final int abc_list_item_padding_horizontal_material = 0x7f070037;
    public static final int abc_panel_menu_list_width = 0x7f070038;
    public static final int abc_progress_bar_height_material = 0x7f070039;
    public static final int abc_search_view_preferred_height = 0x7f07003a;
    public static final int abc_search_view_preferred_width = 0x7f07003b;
    public static final int abc_seekbar_track_background_height_material = 0x7f07003c;
    public static final int abc_seekbar_track_progress_height_material = 0x7f07003d;
    public static final int abc_select_dialog_padding_start_material = 0x7f07003e;
    public static final int abc_switch_padding = 0x7f07003f;
    public static final int abc_text_size_body_1_material = 0x7f070040;
    public static final int abc_text_size_body_2_material = 0x7f070041;
    public static final int abc_text_size_button_material = 0x7f070042;
    public static final int abc_text_size_caption_material = 0x7f070043;
    public static final int abc_text_size_display_1_material = 0x7f070044;
    public static final int abc_text_size_display_2_material = 0x7f070045;
    public static final int abc_text_size_display_3_material = 0x7f070046;
    public static final int abc_text_size_display_4_material = 0x7f070047;
    public static final int abc_text_size_headline_material = 0x7f070048;
    public static final int abc_text_size_large_material = 0x7f070049;
    public static final int abc_text_size_medium_material = 0x7f07004a;
    public static final int abc_text_size_menu_header_material = 0x7f07004b;
    public static final int abc_text_size_menu_material = 0x7f07004c;
    public static final int abc_text_size_small_material = 0x7f07004d;
    public static final int abc_text_size_subhead_material = 0x7f07004e;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f07004f;
    public static final int abc_text_size_title_material = 0x7f070050;
    /**
     * Entry 0x51, that is 81, the last of the contiguous abc_ run that starts at 4.
     */
    public static final int abc_text_size_title_material_toolbar = 0x7f070051;
    /**
     * Numbering jumps here from 0x7f070051 to 0x7f07005a, entry 81 to entry 90. An ID must
     * therefore always be taken from its named constant and never computed by adding an offset to
     * a neighbouring field.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f07005a;
    public static final int compat_button_inset_vertical_material = 0x7f07005b;
    public static final int compat_button_padding_horizontal_material = 0x7f07005c;
    public static final int compat_button_padding_vertical_material = 0x7f07005d;
    public static final int compat_control_corner_material = 0x7f07005e;
    public static final int compat_notification_large_icon_max_height = 0x7f07005f;
    public static final int compat_notification_large_icon_max_width = 0x7f070060;
    /**
     * Another jump: the previous field ends at 0x7f070060 (entry 96), and this run starts at
     * 0x7f070091 (entry 145).
     */
    public static final int disabled_alpha_material_dark = 0x7f070091;
    public static final int disabled_alpha_material_light = 0x7f070092;
    /**
     * Follows 0x7f070092 (entry 146) with 0x7f0700b1 (entry 177); the highlight and hint fields
     * then run without gaps up to 0x7f0700b7, entry 183.
     */
    public static final int highlight_alpha_material_colored = 0x7f0700b1;
    public static final int highlight_alpha_material_dark = 0x7f0700b2;
    public static final int highlight_alpha_material_light = 0x7f0700b3;
    public static final int hint_alpha_material_dark = 0x7f0700b4;
    public static final int hint_alpha_material_light = 0x7f0700b5;
    public static final int hint_pressed_alpha_material_dark = 0x7f0700b6;
    public static final int hint_pressed_alpha_material_light = 0x7f0700b7;
    /**
     * The notification run starts at 0x7f07019d (entry 413) after 0x7f0700b7 (entry 183) and rises
     * by one per field up to 0x7f0701ab, entry 427.
     */
    public static final int notification_action_icon_size = 0x7f07019d;
    public static final int notification_action_text_size = 0x7f07019e;
    public static final int notification_big_circle_margin = 0x7f07019f;
    public static final int notification_content_margin_start = 0x7f0701a0;
    public static final int notification_large_icon_height = 0x7f0701a1;
    public static final int notification_large_icon_width = 0x7f0701a2;
    public static final int notification_main_column_padding_top = 0x7f0701a3;
    public static final int notification_media_narrow_margin = 0x7f0701a4;
    public static final int notification_right_icon_size = 0x7f0701a5;
    public static final int notification_right_side_padding_top = 0x7f0701a6;
    public static final int notification_small_icon_background_padding = 0x7f0701a7;
    public static final int notification_small_icon_size_as_large = 0x7f0701a8;
    public static final int notification_subtext_size = 0x7f0701a9;
    public static final int notification_top_pad = 0x7f0701aa;
    public static final int notification_top_pad_large_text = 0x7f0701ab;
    /**
     * The tooltip run starts at 0x7f0701c6 (entry 454), following the previous field at entry 427.
     */
    public static final int tooltip_corner_radius = 0x7f0701c6;
    public static final int tooltip_horizontal_padding = 0x7f0701c7;
    public static final int tooltip_margin = 0x7f0701c8;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f0701c9;
    public static final int tooltip_precise_anchor_threshold = 0x7f0701ca;
    public static final int tooltip_vertical_padding = 0x7f0701cb;
    public static final int tooltip_y_offset_non_touch = 0x7f0701cc;
    /**
     * Highest value in the class: 0x7f0701cd, entry 461. The type byte is still 0x07, so, like
     * every field above, it cannot equal any ID whose type byte differs.
     */
    public static final int tooltip_y_offset_touch = 0x7f0701cd;

}
