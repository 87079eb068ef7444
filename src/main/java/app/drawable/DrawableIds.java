/*
 * Gives each drawable resource a fixed int id as a public static final field of one final class
 * that has no methods. Most fields are compile-time constants, so compiled code that names them
 * holds the number itself and must be recompiled when a value here changes. Four fields are
 * declared without a value and set in the static block at the end; code reads those four from the
 * class at run time. Down the whole list, names run in alphabetical order and values rise, with
 * gaps between some groups.
 */
package app.drawable;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {
    /**
     * The abc_ run goes up by exactly one per field, from 2131230742 here to abc_vector_test at
     * 2131230827. Its 86 fields therefore fill 86 consecutive ints with no holes (2131230827 -
     * 2131230742 + 1 = 86).
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230742;
    public static final int abc_action_bar_item_background_material = 2131230743;
    public static final int abc_btn_borderless_material = 2131230744;
    public static final int abc_btn_check_material = 2131230745;
    public static final int abc_btn_check_material_anim = 2131230746;
    /**
     * The numeric suffixes in a name do not track the id step: _000 and _015 differ by 15 in the
     * name but their ids, 2131230747 and 2131230748, differ by one.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230747;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230748;
    public static final int abc_btn_colored_material = 2131230749;
    public static final int abc_btn_default_mtrl_shape = 2131230750;
    public static final int abc_btn_radio_material = 2131230751;
    public static final int abc_btn_radio_material_anim = 2131230752;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230753;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230754;
    /**
     * Same pattern as the check pair above: suffixes 00001 and 00012 sit on neighbouring ids
     * 2131230755 and 2131230756, so nothing about the suffix can be worked out from the id or the
     * reverse.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230755;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230756;
    public static final int abc_cab_background_internal_bg = 2131230757;
    public static final int abc_cab_background_top_material = 2131230758;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230759;
    public static final int abc_control_background_material = 2131230760;
    public static final int abc_dialog_material_background = 2131230761;
    public static final int abc_edit_text_material = 2131230762;
    public static final int abc_ic_ab_back_material = 2131230763;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230764;
    public static final int abc_ic_clear_material = 2131230765;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230766;
    public static final int abc_ic_go_search_api_material = 2131230767;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230768;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230769;
    public static final int abc_ic_menu_overflow_material = 2131230770;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230771;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230772;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230773;
    public static final int abc_ic_search_api_material = 2131230774;
    public static final int abc_ic_star_black_16dp = 2131230775;
    public static final int abc_ic_star_black_36dp = 2131230776;
    public static final int abc_ic_star_black_48dp = 2131230777;
    public static final int abc_ic_star_half_black_16dp = 2131230778;
    public static final int abc_ic_star_half_black_36dp = 2131230779;
    public static final int abc_ic_star_half_black_48dp = 2131230780;
    public static final int abc_ic_voice_search_api_material = 2131230781;
    public static final int abc_item_background_holo_dark = 2131230782;
    public static final int abc_item_background_holo_light = 2131230783;
    public static final int abc_list_divider_material = 2131230784;
    public static final int abc_list_divider_mtrl_alpha = 2131230785;
    public static final int abc_list_focused_holo = 2131230786;
    public static final int abc_list_longpressed_holo = 2131230787;
    public static final int abc_list_pressed_holo_dark = 2131230788;
    public static final int abc_list_pressed_holo_light = 2131230789;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230790;
    public static final int abc_list_selector_background_transition_holo_light = 2131230791;
    public static final int abc_list_selector_disabled_holo_dark = 2131230792;
    public static final int abc_list_selector_disabled_holo_light = 2131230793;
    public static final int abc_list_selector_holo_dark = 2131230794;
    public static final int abc_list_selector_holo_light = 2131230795;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230796;
    public static final int abc_popup_background_mtrl_mult = 2131230797;
    public static final int abc_ratingbar_indicator_material = 2131230798;
    public static final int abc_ratingbar_material = 2131230799;
    public static final int abc_ratingbar_small_material = 2131230800;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230801;
    /**
     * Again a pair where the suffix gap (000 to 005) is five but the ids 2131230802 and 2131230803
     * are adjacent.
     */
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230802;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230803;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230804;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230805;
    public static final int abc_seekbar_thumb_material = 2131230806;
    public static final int abc_seekbar_tick_mark_material = 2131230807;
    public static final int abc_seekbar_track_material = 2131230808;
    public static final int abc_spinner_mtrl_am_alpha = 2131230809;
    public static final int abc_spinner_textfield_background_material = 2131230810;
    public static final int abc_switch_thumb_material = 2131230811;
    public static final int abc_switch_track_mtrl_alpha = 2131230812;
    public static final int abc_tab_indicator_material = 2131230813;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230814;
    public static final int abc_text_cursor_material = 2131230815;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230816;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230817;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230818;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230819;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230820;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230821;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230822;
    public static final int abc_textfield_default_mtrl_alpha = 2131230823;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230824;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230825;
    public static final int abc_textfield_search_material = 2131230826;
    public static final int abc_vector_test = 2131230827;
    /**
     * A gap opens here. abc_vector_test ends at 2131230827 and this field starts at 2131230839, so
     * the 11 ints from 2131230828 to 2131230838 belong to no field in this class. The eight btn_
     * fields then run without holes up to 2131230846.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230839;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230840;
    public static final int btn_checkbox_unchecked_mtrl = 2131230841;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230842;
    public static final int btn_radio_off_mtrl = 2131230843;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230844;
    public static final int btn_radio_on_mtrl = 2131230845;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230846;
    /**
     * A much larger gap comes before the ic_ fields: after 2131230846 the next value is
     * 2131231020, which skips 173 ints. Inside the ic_ group the values also jump, for example
     * from ic_audiotrack_light at 2131231021 to ic_checked_checkbox at 2131231038.
     */
    public static final int ic_audiotrack_dark = 2131231020;
    public static final int ic_audiotrack_light = 2131231021;
    public static final int ic_checked_checkbox = 2131231038;
    /**
     * Each _dark/_light pair here and in the media and mr fields below puts light exactly one
     * above dark, for example 2131231049 and 2131231050.
     */
    public static final int ic_dialog_close_dark = 2131231049;
    public static final int ic_dialog_close_light = 2131231050;
    /**
     * The sixteen collapse fields, suffixes 00 to 15, follow the rule id = 2131231063 + n for
     * suffix n. For example ic_group_collapse_10 is 2131231063 + 10 = 2131231073, and the series
     * ends at 2131231078 with suffix 15.
     */
    public static final int ic_group_collapse_00 = 2131231063;
    public static final int ic_group_collapse_01 = 2131231064;
    public static final int ic_group_collapse_02 = 2131231065;
    public static final int ic_group_collapse_03 = 2131231066;
    public static final int ic_group_collapse_04 = 2131231067;
    public static final int ic_group_collapse_05 = 2131231068;
    public static final int ic_group_collapse_06 = 2131231069;
    public static final int ic_group_collapse_07 = 2131231070;
    public static final int ic_group_collapse_08 = 2131231071;
    public static final int ic_group_collapse_09 = 2131231072;
    public static final int ic_group_collapse_10 = 2131231073;
    public static final int ic_group_collapse_11 = 2131231074;
    public static final int ic_group_collapse_12 = 2131231075;
    public static final int ic_group_collapse_13 = 2131231076;
    public static final int ic_group_collapse_14 = 2131231077;
    public static final int ic_group_collapse_15 = 2131231078;
    /**
     * The expand series starts one above ic_group_collapse_15 (2131231078) and uses id =
     * 2131231079 + n, so ic_group_expand_15 is 2131231094. The two series together fill 32
     * consecutive ints.
     */
    public static final int ic_group_expand_00 = 2131231079;
    public static final int ic_group_expand_01 = 2131231080;
    public static final int ic_group_expand_02 = 2131231081;
    public static final int ic_group_expand_03 = 2131231082;
    public static final int ic_group_expand_04 = 2131231083;
    public static final int ic_group_expand_05 = 2131231084;
    public static final int ic_group_expand_06 = 2131231085;
    public static final int ic_group_expand_07 = 2131231086;
    public static final int ic_group_expand_08 = 2131231087;
    public static final int ic_group_expand_09 = 2131231088;
    public static final int ic_group_expand_10 = 2131231089;
    public static final int ic_group_expand_11 = 2131231090;
    public static final int ic_group_expand_12 = 2131231091;
    public static final int ic_group_expand_13 = 2131231092;
    public static final int ic_group_expand_14 = 2131231093;
    public static final int ic_group_expand_15 = 2131231094;
    /**
     * Three dark/light pairs in alphabetical order (pause, play, stop) fill 2131231098 to
     * 2131231103 with no holes, each light one above its dark.
     */
    public static final int ic_media_pause_dark = 2131231098;
    public static final int ic_media_pause_light = 2131231099;
    public static final int ic_media_play_dark = 2131231100;
    public static final int ic_media_play_light = 2131231101;
    public static final int ic_media_stop_dark = 2131231102;
    public static final int ic_media_stop_light = 2131231103;
    /**
     * This series holds 31 suffixes, 00 to 30, each with a dark and a light field, so 62 fields
     * fill 2131231109 to 2131231170. For suffix n, dark = 2131231109 + 2n and light = dark + 1.
     * For example n = 30 gives dark 2131231169 and light 2131231170, the last two lines of the
     * series.
     */
    public static final int ic_mr_button_connected_00_dark = 2131231109;
    public static final int ic_mr_button_connected_00_light = 2131231110;
    public static final int ic_mr_button_connected_01_dark = 2131231111;
    public static final int ic_mr_button_connected_01_light = 2131231112;
    public static final int ic_mr_button_connected_02_dark = 2131231113;
    public static final int ic_mr_button_connected_02_light = 2131231114;
    public static final int ic_mr_button_connected_03_dark = 2131231115;
    public static final int ic_mr_button_connected_03_light = 2131231116;
    public static final int ic_mr_button_connected_04_dark = 2131231117;
    public static final int ic_mr_button_connected_04_light = 2131231118;
    public static final int ic_mr_button_connected_05_dark = 2131231119;
    public static final int ic_mr_button_connected_05_light = 2131231120;
    public static final int ic_mr_button_connected_06_dark = 2131231121;
    public static final int ic_mr_button_connected_06_light = 2131231122;
    public static final int ic_mr_button_connected_07_dark = 2131231123;
    public static final int ic_mr_button_connected_07_light = 2131231124;
    public static final int ic_mr_button_connected_08_dark = 2131231125;
    public static final int ic_mr_button_connected_08_light = 2131231126;
    public static final int ic_mr_button_connected_09_dark = 2131231127;
    public static final int ic_mr_button_connected_09_light = 2131231128;
    public static final int ic_mr_button_connected_10_dark = 2131231129;
    public static final int ic_mr_button_connected_10_light = 2131231130;
    public static final int ic_mr_button_connected_11_dark = 2131231131;
    public static final int ic_mr_button_connected_11_light = 2131231132;
    public static final int ic_mr_button_connected_12_dark = 2131231133;
    public static final int ic_mr_button_connected_12_light = 2131231134;
    public static final int ic_mr_button_connected_13_dark = 2131231135;
    public static final int ic_mr_button_connected_13_light = 2131231136;
    public static final int ic_mr_button_connected_14_dark = 2131231137;
    public static final int ic_mr_button_connected_14_light = 2131231138;
    public static final int ic_mr_button_connected_15_dark = 2131231139;
    public static final int ic_mr_button_connected_15_light = 2131231140;
    public static final int ic_mr_button_connected_16_dark = 2131231141;
    public static final int ic_mr_button_connected_16_light = 2131231142;
    public static final int ic_mr_button_connected_17_dark = 2131231143;
    public static final int ic_mr_button_connected_17_light = 2131231144;
    public static final int ic_mr_button_connected_18_dark = 2131231145;
    public static final int ic_mr_button_connected_18_light = 2131231146;
    public static final int ic_mr_button_connected_19_dark = 2131231147;
    public static final int ic_mr_button_connected_19_light = 2131231148;
    public static final int ic_mr_button_connected_20_dark = 2131231149;
    public static final int ic_mr_button_connected_20_light = 2131231150;
    public static final int ic_mr_button_connected_21_dark = 2131231151;
    public static final int ic_mr_button_connected_21_light = 2131231152;
    public static final int ic_mr_button_connected_22_dark = 2131231153;
    public static final int ic_mr_button_connected_22_light = 2131231154;
    public static final int ic_mr_button_connected_23_dark = 2131231155;
    public static final int ic_mr_button_connected_23_light = 2131231156;
    public static final int ic_mr_button_connected_24_dark = 2131231157;
    public static final int ic_mr_button_connected_24_light = 2131231158;
    public static final int ic_mr_button_connected_25_dark = 2131231159;
    public static final int ic_mr_button_connected_25_light = 2131231160;
    public static final int ic_mr_button_connected_26_dark = 2131231161;
    public static final int ic_mr_button_connected_26_light = 2131231162;
    public static final int ic_mr_button_connected_27_dark = 2131231163;
    public static final int ic_mr_button_connected_27_light = 2131231164;
    public static final int ic_mr_button_connected_28_dark = 2131231165;
    public static final int ic_mr_button_connected_28_light = 2131231166;
    public static final int ic_mr_button_connected_29_dark = 2131231167;
    public static final int ic_mr_button_connected_29_light = 2131231168;
    public static final int ic_mr_button_connected_30_dark = 2131231169;
    public static final int ic_mr_button_connected_30_light = 2131231170;
    /**
     * The connecting series picks up one past ic_mr_button_connected_30_light (2131231170 + 1 =
     * 2131231171) and uses the same two-per-suffix layout: dark = 2131231171 + 2n, light = dark +
     * 1. For example n = 12 gives 2131231195 and 2131231196, and n = 30 ends the series at
     * 2131231232.
     */
    public static final int ic_mr_button_connecting_00_dark = 2131231171;
    public static final int ic_mr_button_connecting_00_light = 2131231172;
    public static final int ic_mr_button_connecting_01_dark = 2131231173;
    public static final int ic_mr_button_connecting_01_light = 2131231174;
    public static final int ic_mr_button_connecting_02_dark = 2131231175;
    public static final int ic_mr_button_connecting_02_light = 2131231176;
    public static final int ic_mr_button_connecting_03_dark = 2131231177;
    public static final int ic_mr_button_connecting_03_light = 2131231178;
    public static final int ic_mr_button_connecting_04_dark = 2131231179;
    public static final int ic_mr_button_connecting_04_light = 2131231180;
    public static final int ic_mr_button_connecting_05_dark = 2131231181;
    public static final int ic_mr_button_connecting_05_light = 2131231182;
    public static final int ic_mr_button_connecting_06_dark = 2131231183;
    public static final int ic_mr_button_connecting_06_light = 2131231184;
    public static final int ic_mr_button_connecting_07_dark = 2131231185;
    public static final int ic_mr_button_connecting_07_light = 2131231186;
    public static final int ic_mr_button_connecting_08_dark = 2131231187;
    public static final int ic_mr_button_connecting_08_light = 2131231188;
    public static final int ic_mr_button_connecting_09_dark = 2131231189;
    public static final int ic_mr_button_connecting_09_light = 2131231190;
    public static final int ic_mr_button_connecting_10_dark = 2131231191;
    public static final int ic_mr_button_connecting_10_light = 2131231192;
    public static final int ic_mr_button_connecting_11_dark = 2131231193;
    public static final int ic_mr_button_connecting_11_light = 2131231194;
    public static final int ic_mr_button_connecting_12_dark = 2131231195;
    public static final int ic_mr_button_connecting_12_light = 2131231196;
    public static final int ic_mr_button_connecting_13_dark = 2131231197;
    public static final int ic_mr_button_connecting_13_light = 2131231198;
    public static final int ic_mr_button_connecting_14_dark = 2131231199;
    public static final int ic_mr_button_connecting_14_light = 2131231200;
    public static final int ic_mr_button_connecting_15_dark = 2131231201;
    public static final int ic_mr_button_connecting_15_light = 2131231202;
    public static final int ic_mr_button_connecting_16_dark = 2131231203;
    public static final int ic_mr_button_connecting_16_light = 2131231204;
    public static final int ic_mr_button_connecting_17_dark = 2131231205;
    public static final int ic_mr_button_connecting_17_light = 2131231206;
    public static final int ic_mr_button_connecting_18_dark = 2131231207;
    public static final int ic_mr_button_connecting_18_light = 2131231208;
    public static final int ic_mr_button_connecting_19_dark = 2131231209;
    public static final int ic_mr_button_connecting_19_light = 2131231210;
    public static final int ic_mr_button_connecting_20_dark = 2131231211;
    public static final int ic_mr_button_connecting_20_light = 2131231212;
    public static final int ic_mr_button_connecting_21_dark = 2131231213;
    public static final int ic_mr_button_connecting_21_light = 2131231214;
    public static final int ic_mr_button_connecting_22_dark = 2131231215;
    public static final int ic_mr_button_connecting_22_light = 2131231216;
    public static final int ic_mr_button_connecting_23_dark = 2131231217;
    public static final int ic_mr_button_connecting_23_light = 2131231218;
    public static final int ic_mr_button_connecting_24_dark = 2131231219;
    public static final int ic_mr_button_connecting_24_light = 2131231220;
    public static final int ic_mr_button_connecting_25_dark = 2131231221;
    public static final int ic_mr_button_connecting_25_light = 2131231222;
    public static final int ic_mr_button_connecting_26_dark = 2131231223;
    public static final int ic_mr_button_connecting_26_light = 2131231224;
    public static final int ic_mr_button_connecting_27_dark = 2131231225;
    public static final int ic_mr_button_connecting_27_light = 2131231226;
    public static final int ic_mr_button_connecting_28_dark = 2131231227;
    public static final int ic_mr_button_connecting_28_light = 2131231228;
    public static final int ic_mr_button_connecting_29_dark = 2131231229;
    public static final int ic_mr_button_connecting_29_light = 2131231230;
    public static final int ic_mr_button_connecting_30_dark = 2131231231;
    public static final int ic_mr_button_connecting_30_light = 2131231232;
    /**
     * These five fields carry on the unbroken run from 2131231233 to 2131231237, right after
     * ic_mr_button_connecting_30_light.
     */
    public static final int ic_mr_button_disabled_dark = 2131231233;
    public static final int ic_mr_button_disabled_light = 2131231234;
    public static final int ic_mr_button_disconnected_dark = 2131231235;
    public static final int ic_mr_button_disconnected_light = 2131231236;
    public static final int ic_mr_button_grey = 2131231237;
    /**
     * The name is paired with ic_checked_checkbox, but the ids lie far apart, 2131231302 -
     * 2131231038 = 264, because they take their places in alphabetical order. The 64 ints from
     * 2131231238 to 2131231301 come between ic_mr_button_grey and this field.
     */
    public static final int ic_unchecked_checkbox = 2131231302;
    public static final int ic_vol_mute = 2131231303;
    /**
     * Here the alphabetical order splits the speaker dark/light pair. speaker_dark is 2131231304
     * and speaker_light is 2131231307, with the two speaker_group fields between them, so the
     * light = dark + 1 step seen elsewhere does not apply to this pair.
     */
    public static final int ic_vol_type_speaker_dark = 2131231304;
    public static final int ic_vol_type_speaker_group_dark = 2131231305;
    public static final int ic_vol_type_speaker_group_light = 2131231306;
    public static final int ic_vol_type_speaker_light = 2131231307;
    public static final int ic_vol_type_tv_dark = 2131231308;
    public static final int ic_vol_type_tv_light = 2131231309;
    public static final int ic_vol_unmute = 2131231310;
    /**
     * After a 23-int gap (2131231311 to 2131231333) the mr_button fields run without holes from
     * 2131231334 to 2131231341. The _static variants sit right after their base names.
     */
    public static final int mr_button_connected_dark = 2131231334;
    public static final int mr_button_connected_light = 2131231335;
    public static final int mr_button_connecting_dark = 2131231336;
    public static final int mr_button_connecting_light = 2131231337;
    public static final int mr_button_dark = 2131231338;
    public static final int mr_button_dark_static = 2131231339;
    public static final int mr_button_light = 2131231340;
    public static final int mr_button_light_static = 2131231341;
    /**
     * This field is a blank final: it gets 2131231342 only in the static block below, so it is not
     * a constant expression. Compiled callers load it from the class at run time and do not copy
     * the number in. A switch case label or an annotation value cannot use it. Its value falls
     * between mr_button_light_static (2131231341) and mr_cast_group_seekbar_track (2131231343), so
     * the list still rises in value.
     */
    public static final int mr_cast_checkbox;
    public static final int mr_cast_group_seekbar_track = 2131231343;
    /**
     * Another blank final set in the static block, to 2131231344, between 2131231343 above and
     * 2131231345 below. The same limits on switch labels and annotation values apply.
     */
    public static final int mr_cast_mute_button;
    public static final int mr_cast_route_seekbar_track = 2131231345;
    public static final int mr_cast_stop = 2131231346;
    public static final int mr_cast_thumb = 2131231347;
    public static final int mr_dialog_close_dark = 2131231348;
    public static final int mr_dialog_close_light = 2131231349;
    public static final int mr_dialog_material_background_dark = 2131231350;
    public static final int mr_dialog_material_background_light = 2131231351;
    /**
     * Both this field and mr_group_expand are blank finals set in the static block to 2131231352
     * and 2131231353. Those values fill the two-int hole between
     * mr_dialog_material_background_light (2131231351) and mr_media_pause_dark (2131231354).
     */
    public static final int mr_group_collapse;
    public static final int mr_group_expand;
    /**
     * Each pair puts light one above dark, and the six fields fill 2131231354 to 2131231359. The
     * two mr_vol_type fields after them continue the run to 2131231361.
     */
    public static final int mr_media_pause_dark = 2131231354;
    public static final int mr_media_pause_light = 2131231355;
    public static final int mr_media_play_dark = 2131231356;
    public static final int mr_media_play_light = 2131231357;
    public static final int mr_media_stop_dark = 2131231358;
    public static final int mr_media_stop_light = 2131231359;
    public static final int mr_vol_type_audiotrack_dark = 2131231360;
    public static final int mr_vol_type_audiotrack_light = 2131231361;
    /**
     * The notification fields start at 2131231373 and run to 2131231385 with one hole, at
     * 2131231381. That value falls between notification_icon_background (2131231380) and
     * notification_template_icon_bg (2131231382) and belongs to no field here.
     */
    public static final int notification_action_background = 2131231373;
    public static final int notification_bg = 2131231374;
    public static final int notification_bg_low = 2131231375;
    public static final int notification_bg_low_normal = 2131231376;
    public static final int notification_bg_low_pressed = 2131231377;
    public static final int notification_bg_normal = 2131231378;
    public static final int notification_bg_normal_pressed = 2131231379;
    public static final int notification_icon_background = 2131231380;
    public static final int notification_template_icon_bg = 2131231382;
    public static final int notification_template_icon_low_bg = 2131231383;
    public static final int notification_tile_bg = 2131231384;
    /**
     * notify_ sorts after every notification_ name because 'y' comes after 'i' at the sixth
     * letter, which is why this field holds the highest value of that cluster.
     */
    public static final int notify_panel_notification_icon_bg = 2131231385;
    /**
     * The tooltip pair holds the highest values in the class, 2131231468 and 2131231469. It comes
     * after an 82-int gap (2131231386 to 2131231467).
     */
    public static final int tooltip_frame_dark = 2131231468;
    public static final int tooltip_frame_light = 2131231469;

    static {
        // The static block runs once, when the class is first initialized, and sets the four blank
        // finals declared above. Java requires each blank static final to be assigned exactly once
        // here, so dropping any of these four lines, or assigning one of the fields a second time,
        // does not compile.
        mr_cast_checkbox = 2131231342;
        // The value 2131231344 keeps mr_cast_mute_button between its two declared neighbours, just
        // as 2131231342 on the line above does for mr_cast_checkbox.
        mr_cast_mute_button = 2131231344;
        // The collapse and expand values are adjacent and in declaration order, so mr_group_expand
        // is exactly mr_group_collapse + 1 (2131231352 + 1 = 2131231353).
        mr_group_collapse = 2131231352;
        mr_group_expand = 2131231353;
    }
}
