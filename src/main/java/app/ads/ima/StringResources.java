/*
 * Gathers int constants under string names in one final class so other code can refer to them by
 * name. All but two are compile-time constants, whose values the Java compiler copies into every
 * class that reads them, so changing a value means recompiling those readers. The two blank finals
 * assigned in the static block are not constant expressions; reads of them go through this class
 * at run time and trigger its initialization on first access.
 */
package app.ads.ima;

/**
 * Contains resources referenced in this library.
 */
public final class StringResources {
    /**
     * Values rise down the list in step with the alphabetical order of the names; nothing in the
     * code enforces that order, so a new entry keeps it only if given a fitting value.
     */
    public static final int accessibility_ad_learn_more = 2131886107;
    public static final int accessibility_video_player_action_click = 2131886108;
    /**
     * These values run consecutively from 2131886172 to 2131886196, then brightcove_settings skips
     * one value to 2131886198.
     */
    public static final int brightcove_arrow_down = 2131886172;
    public static final int brightcove_arrow_down_1 = 2131886173;
    public static final int brightcove_arrow_down_2 = 2131886174;
    public static final int brightcove_arrow_down_3 = 2131886175;
    public static final int brightcove_arrow_up = 2131886176;
    public static final int brightcove_audio_track_selection = 2131886177;
    public static final int brightcove_caption_selection = 2131886178;
    public static final int brightcove_captioning_title = 2131886179;
    public static final int brightcove_controls_audio_tracks = 2131886180;
    public static final int brightcove_controls_audio_tracks_tv = 2131886181;
    public static final int brightcove_controls_captions = 2131886182;
    public static final int brightcove_controls_captions_tv = 2131886183;
    public static final int brightcove_controls_close = 2131886184;
    public static final int brightcove_controls_enter_full_screen = 2131886185;
    public static final int brightcove_controls_exit_full_screen = 2131886186;
    public static final int brightcove_controls_fast_backward = 2131886187;
    public static final int brightcove_controls_fast_forward = 2131886188;
    public static final int brightcove_controls_live = 2131886189;
    public static final int brightcove_controls_pause = 2131886190;
    public static final int brightcove_controls_play = 2131886191;
    public static final int brightcove_controls_player_options = 2131886192;
    public static final int brightcove_controls_rewind = 2131886193;
    public static final int brightcove_controls_vr_mode = 2131886194;
    public static final int brightcove_picture_in_picture_off = 2131886195;
    public static final int brightcove_picture_in_picture_on = 2131886196;
    public static final int brightcove_settings = 2131886198;
    /**
     * Fifteen names with consecutive values from 2131886206 to 2131886220.
     */
    public static final int captioning_background_color = 2131886206;
    public static final int captioning_background_opacity = 2131886207;
    public static final int captioning_custom_options_title = 2131886208;
    public static final int captioning_edge_color = 2131886209;
    public static final int captioning_edge_type = 2131886210;
    public static final int captioning_foreground_color = 2131886211;
    public static final int captioning_foreground_opacity = 2131886212;
    public static final int captioning_preset = 2131886213;
    public static final int captioning_preview_characters = 2131886214;
    public static final int captioning_preview_text = 2131886215;
    public static final int captioning_standard_options_title = 2131886216;
    public static final int captioning_text_size = 2131886217;
    public static final int captioning_typeface = 2131886218;
    public static final int captioning_window_color = 2131886219;
    public static final int captioning_window_opacity = 2131886220;
    /**
     * Ten names with consecutive values from 2131886275 to 2131886284.
     */
    public static final int color_black = 2131886275;
    public static final int color_blue = 2131886276;
    public static final int color_custom = 2131886277;
    public static final int color_cyan = 2131886278;
    public static final int color_green = 2131886279;
    public static final int color_magenta = 2131886280;
    public static final int color_none = 2131886281;
    public static final int color_red = 2131886282;
    public static final int color_white = 2131886283;
    public static final int color_yellow = 2131886284;
    public static final int default_filedownloader_notification_content = 2131886337;
    public static final int default_filedownloader_notification_title = 2131886338;
    /**
     * Fourteen names with consecutive values from 2131886340 to 2131886353.
     */
    public static final int desc_audio_tracks = 2131886340;
    public static final int desc_captions = 2131886341;
    public static final int desc_close = 2131886342;
    public static final int desc_enter_full_screen = 2131886343;
    public static final int desc_exit_full_screen = 2131886344;
    public static final int desc_fast_forward = 2131886345;
    public static final int desc_live = 2131886346;
    public static final int desc_pause = 2131886347;
    public static final int desc_picture_in_picture = 2131886348;
    public static final int desc_play = 2131886349;
    public static final int desc_player_options = 2131886350;
    public static final int desc_rewind = 2131886351;
    public static final int desc_video_player = 2131886352;
    public static final int desc_vr_mode = 2131886353;
    public static final int drm_exception_minimum_api_level = 2131886374;
    /**
     * Unlike the groups above, this run has gaps: 2131886395, 2131886404 and 2131886416 to
     * 2131886418 are skipped, so no value can be computed from its position in the list.
     */
    public static final int exo_controls_fastforward_description = 2131886393;
    public static final int exo_controls_fullscreen_description = 2131886394;
    public static final int exo_controls_next_description = 2131886396;
    public static final int exo_controls_pause_description = 2131886397;
    public static final int exo_controls_play_description = 2131886398;
    public static final int exo_controls_previous_description = 2131886399;
    public static final int exo_controls_repeat_all_description = 2131886400;
    public static final int exo_controls_repeat_off_description = 2131886401;
    public static final int exo_controls_repeat_one_description = 2131886402;
    public static final int exo_controls_rewind_description = 2131886403;
    public static final int exo_controls_shuffle_off_description = 2131886405;
    public static final int exo_controls_shuffle_on_description = 2131886406;
    public static final int exo_controls_stop_description = 2131886407;
    public static final int exo_controls_vr_description = 2131886408;
    public static final int exo_download_completed = 2131886409;
    public static final int exo_download_description = 2131886410;
    public static final int exo_download_downloading = 2131886411;
    public static final int exo_download_failed = 2131886412;
    public static final int exo_download_notification_channel_name = 2131886413;
    public static final int exo_download_removing = 2131886414;
    public static final int exo_item_list = 2131886415;
    public static final int exo_track_bitrate = 2131886419;
    public static final int exo_track_mono = 2131886420;
    public static final int exo_track_resolution = 2131886421;
    public static final int exo_track_role_alternate = 2131886422;
    public static final int exo_track_role_closed_captions = 2131886423;
    public static final int exo_track_role_commentary = 2131886424;
    public static final int exo_track_role_supplementary = 2131886425;
    public static final int exo_track_selection_auto = 2131886426;
    public static final int exo_track_selection_none = 2131886427;
    public static final int exo_track_selection_title_audio = 2131886428;
    public static final int exo_track_selection_title_text = 2131886429;
    public static final int exo_track_selection_title_video = 2131886430;
    public static final int exo_track_stereo = 2131886431;
    public static final int exo_track_surround = 2131886432;
    public static final int exo_track_surround_5_point_1 = 2131886433;
    public static final int exo_track_surround_7_point_1 = 2131886434;
    public static final int exo_track_unknown = 2131886435;
    /**
     * Declared without an initializer, so the static block below must assign it exactly once or
     * compilation fails.
     */
    public static final int ima_player_type;
    public static final int ima_player_version;
    /**
     * Twenty-four names with consecutive values from 2131886656 to 2131886679.
     */
    public static final int odrm_download_cancelling = 2131886656;
    public static final int odrm_download_complete = 2131886657;
    public static final int odrm_download_deleting = 2131886658;
    public static final int odrm_download_failed = 2131886659;
    public static final int odrm_download_not_queued = 2131886660;
    public static final int odrm_download_paused = 2131886661;
    public static final int odrm_download_pending = 2131886662;
    public static final int odrm_download_queuing = 2131886663;
    public static final int odrm_download_running = 2131886664;
    public static final int odrm_download_waiting_retry = 2131886665;
    public static final int odrm_error_cannot_resume = 2131886666;
    public static final int odrm_error_device_not_found = 2131886667;
    public static final int odrm_error_file_already_exists = 2131886668;
    public static final int odrm_error_file_error = 2131886669;
    public static final int odrm_error_http_data_error = 2131886670;
    public static final int odrm_error_insufficient_space = 2131886671;
    public static final int odrm_error_none = 2131886672;
    public static final int odrm_error_too_many_redirects = 2131886673;
    public static final int odrm_error_unhandled_http_code = 2131886674;
    public static final int odrm_error_unknown = 2131886675;
    public static final int odrm_paused_unknown = 2131886676;
    public static final int odrm_paused_waiting_for_network = 2131886677;
    public static final int odrm_paused_waiting_for_wifi = 2131886678;
    public static final int odrm_paused_waiting_to_retry = 2131886679;
    /**
     * The pair takes the two values right after the preceding group, 2131886680 and 2131886681.
     */
    public static final int offline_playback_notification_channel_id = 2131886680;
    public static final int offline_playback_notification_channel_name = 2131886681;
    public static final int status_bar_notification_info_overflow = 2131886761;
    public static final int time_placeholder = 2131886806;
    public static final int time_separator = 2131886807;

    static {
        // These values fall between the last exo_ entry and the first odrm_ entry, matching where
        // the names sit alphabetically; removing either assignment, or assigning a field twice, is
        // a compile error.
        ima_player_type = 2131886485;
        ima_player_version = 2131886486;
    }
}
