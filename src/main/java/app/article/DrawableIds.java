/*
 * Maps drawable resource names to int ids as static constants and has no methods. Most fields get
 * literal values, which makes them compile-time constants that are copied into any code reading
 * them. The two thumbs-up fields are blank finals assigned in the static block, so reading them
 * happens at run time and triggers initialization of this class. Among the literal fields, each
 * value is larger than the one declared before it.
 */
package app.article;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {
  /**
   * This is a blank final assigned only in the static block. It is not a compile-time constant, so
   * unlike the literal fields below it cannot be used as a switch case label.
   */
  public static final int  ic_thumbs_up_blue;
  /**
   * Follows the same rule as ic_thumbs_up_blue. The static block gives it a value one above that
   * field.
   */
  public static final int  ic_thumbs_up_light;

  /**
   * Literals here are copied into callers when they compile, so changing a value affects only code
   * compiled against this class afterwards.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230742;

  public static final int abc_action_bar_item_background_material = 2131230743;

  public static final int abc_btn_borderless_material = 2131230744;

  public static final int abc_btn_check_material = 2131230745;

  public static final int abc_btn_check_material_anim = 2131230746;

  /**
   * The values step by one: 2131230746 on the field above is followed by 2131230747 here. The abc_
   * block continues without gaps up to abc_vector_test at 2131230827.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230747;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230748;

  public static final int abc_btn_colored_material = 2131230749;

  public static final int abc_btn_default_mtrl_shape = 2131230750;

  public static final int abc_btn_radio_material = 2131230751;

  public static final int abc_btn_radio_material_anim = 2131230752;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230753;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230754;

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
   * The step from 2131230827 to 2131230836 skips eight values. Ids here therefore cannot be turned
   * into array indexes by subtracting the first value.
   */
  public static final int avd_hide_password = 2131230836;

  public static final int avd_show_password = 2131230837;

  /**
   * The checkbox and radio fields take eight consecutive values, 2131230839 to 2131230846. The
   * value 2131230838, between avd_show_password and this field, is not used in this class.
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
   * Numbering resumes at 2131230954, which is 108 above btn_radio_on_to_off_mtrl_animation. The
   * five design_ fields then run from 2131230954 to 2131230958.
   */
  public static final int design_fab_background = 2131230954;

  public static final int design_ic_visibility = 2131230955;

  public static final int design_ic_visibility_off = 2131230956;

  public static final int design_password_eye = 2131230957;

  public static final int design_snackbar_background = 2131230958;

  /**
   * The ic_ fields are not consecutive. The values 2131231025, 2131231039, 2131231041 and
   * 2131231052 leave gaps of 14, 2 and 11 between neighbours.
   */
  public static final int ic_bookmarks = 2131231025;

  public static final int ic_clock_black_24dp = 2131231039;

  public static final int ic_comment = 2131231041;

  public static final int ic_edit = 2131231052;

  /**
   * These three take 2131231059, 2131231060 and 2131231061, one apart. The launcher pair below
   * does the same at 2131231096 and 2131231097, right after ic_keyboard_black_24dp at 2131231095.
   */
  public static final int ic_general_error_loading = 2131231059;

  public static final int ic_general_error_no_connection = 2131231060;

  public static final int ic_general_error_web = 2131231061;

  public static final int ic_keyboard_black_24dp = 2131231095;

  public static final int ic_launcher_background = 2131231096;

  public static final int ic_launcher_foreground = 2131231097;

  /**
   * These are four consecutive ids, 2131231238 to 2131231241. The static-block values 2131231295
   * and 2131231296 fall between this run and material_cursor_drawable at 2131231315, so sorting
   * all fields by value would place the thumbs-up pair here rather than first.
   */
  public static final int ic_mtrl_checked_circle = 2131231238;

  public static final int ic_mtrl_chip_checked_black = 2131231239;

  public static final int ic_mtrl_chip_checked_circle = 2131231240;

  public static final int ic_mtrl_chip_close_circle = 2131231241;

  /**
   * The material_ run is ten consecutive values, 2131231315 through 2131231324.
   */
  public static final int material_cursor_drawable = 2131231315;

  public static final int material_ic_calendar_black_24dp = 2131231316;

  public static final int material_ic_clear_black_24dp = 2131231317;

  public static final int material_ic_edit_black_24dp = 2131231318;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231319;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231320;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231321;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231322;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131231323;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131231324;

  /**
   * Starting at 2131231362, the mtrl_, navigation and notification fields rise by one each, up to
   * notification_icon_background at 2131231380.
   */
  public static final int mtrl_dialog_background = 2131231362;

  public static final int mtrl_dropdown_arrow = 2131231363;

  public static final int mtrl_ic_arrow_drop_down = 2131231364;

  public static final int mtrl_ic_arrow_drop_up = 2131231365;

  public static final int mtrl_ic_cancel = 2131231366;

  public static final int mtrl_ic_error = 2131231367;

  public static final int mtrl_navigation_bar_item_background = 2131231368;

  public static final int mtrl_popupmenu_background = 2131231369;

  public static final int mtrl_popupmenu_background_dark = 2131231370;

  public static final int mtrl_tabs_default_indicator = 2131231371;

  public static final int navigation_empty_icon = 2131231372;

  public static final int notification_action_background = 2131231373;

  public static final int notification_bg = 2131231374;

  public static final int notification_bg_low = 2131231375;

  public static final int notification_bg_low_normal = 2131231376;

  public static final int notification_bg_low_pressed = 2131231377;

  public static final int notification_bg_normal = 2131231378;

  public static final int notification_bg_normal_pressed = 2131231379;

  public static final int notification_icon_background = 2131231380;

  /**
   * The value 2131231381 is skipped, so this field sits two above notification_icon_background.
   */
  public static final int notification_template_icon_bg = 2131231382;

  public static final int notification_template_icon_low_bg = 2131231383;

  public static final int notification_tile_bg = 2131231384;

  public static final int notify_panel_notification_icon_bg = 2131231385;

  /**
   * After notify_panel_notification_icon_bg at 2131231385, the gaps widen again: 2131231387, then
   * 2131231447 and 2131231450.
   */
  public static final int placeholder_solid_gray = 2131231387;

  public static final int shape_divider_dotted = 2131231447;

  public static final int shape_primary = 2131231450;

  /**
   * The last three fields are consecutive, 2131231467 to 2131231469. The value 2131231469 is the
   * largest in the class.
   */
  public static final int test_custom_background = 2131231467;

  public static final int tooltip_frame_dark = 2131231468;

  public static final int tooltip_frame_light = 2131231469;

  static {
    // This block runs once when the class is initialized, before any code can read either field.
    // Each blank final must be assigned exactly once here, or the class does not compile.
    ic_thumbs_up_blue = 2131231295;
    ic_thumbs_up_light = 2131231296;
  }

}
