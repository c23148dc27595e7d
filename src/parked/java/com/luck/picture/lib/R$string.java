/*
 * Holds int constants that identify the picture library's string resources, so code can refer to a
 * string by a Java name instead of a raw number. Each field is a static final compile-time
 * constant, and Java inlines such a value into any class that reads it when that class is
 * compiled. A value changed here therefore reaches callers only after they are recompiled. The
 * class holds nothing beyond these values and cannot be instantiated.
 */
package com.luck.picture.lib;

/**
 * Declared final with a private constructor, so it acts only as a namespace for the constants
 * below. The dollar sign is an ordinary identifier character in Java and needs no special handling
 * where the class is referenced.
 */
public final class R$string {
  /**
   * The abc_ entries take consecutive values starting here, rising by one per field in declaration
   * order. The last of them, abc_toolbar_collapse_description, is therefore this value plus 26,
   * namely 2131820570.
   */
  public static final int abc_action_bar_home_description = 2131820544;
  
  public static final int abc_action_bar_up_description = 2131820545;
  
  public static final int abc_action_menu_overflow_description = 2131820546;
  
  public static final int abc_action_mode_done = 2131820547;
  
  public static final int abc_activity_chooser_view_see_all = 2131820548;
  
  public static final int abc_activitychooserview_choose_application = 2131820549;
  
  public static final int abc_capital_off = 2131820550;
  
  public static final int abc_capital_on = 2131820551;
  
  public static final int abc_menu_alt_shortcut_label = 2131820552;
  
  public static final int abc_menu_ctrl_shortcut_label = 2131820553;
  
  public static final int abc_menu_delete_shortcut_label = 2131820554;
  
  public static final int abc_menu_enter_shortcut_label = 2131820555;
  
  public static final int abc_menu_function_shortcut_label = 2131820556;
  
  public static final int abc_menu_meta_shortcut_label = 2131820557;
  
  public static final int abc_menu_shift_shortcut_label = 2131820558;
  
  public static final int abc_menu_space_shortcut_label = 2131820559;
  
  public static final int abc_menu_sym_shortcut_label = 2131820560;
  
  public static final int abc_prepend_shortcut_label = 2131820561;
  
  public static final int abc_search_hint = 2131820562;
  
  public static final int abc_searchview_description_clear = 2131820563;
  
  public static final int abc_searchview_description_query = 2131820564;
  
  public static final int abc_searchview_description_search = 2131820565;
  
  public static final int abc_searchview_description_submit = 2131820566;
  
  public static final int abc_searchview_description_voice = 2131820567;
  
  public static final int abc_shareactionprovider_share_with = 2131820568;
  
  public static final int abc_shareactionprovider_share_with_application = 2131820569;
  
  public static final int abc_toolbar_collapse_description = 2131820570;
  
  /**
   * The ps_ entries start a new run that does not continue from the abc_ run. The gap from
   * 2131820570 to 2131821203 is 633, so no identifier can be computed from another across groups.
   * Within this run the values again rise by one per field, reaching 2131821278 at ps_webp_tag,
   * which makes 76 fields.
   */
  public static final int ps_all_audio = 2131821203;
  
  public static final int ps_audio = 2131821204;
  
  public static final int ps_audio_empty = 2131821205;
  
  public static final int ps_audio_error = 2131821206;
  
  public static final int ps_camera = 2131821207;
  
  public static final int ps_camera_roll = 2131821208;
  
  public static final int ps_camera_roll_num = 2131821209;
  
  public static final int ps_cancel = 2131821210;
  
  public static final int ps_choose_limit_seconds = 2131821211;
  
  public static final int ps_choose_max_seconds = 2131821212;
  
  public static final int ps_choose_min_seconds = 2131821213;
  
  public static final int ps_completed = 2131821214;
  
  public static final int ps_confirm = 2131821215;
  
  public static final int ps_current_month = 2131821216;
  
  public static final int ps_current_week = 2131821217;
  
  public static final int ps_data_exception = 2131821218;
  
  public static final int ps_data_null = 2131821219;
  
  public static final int ps_default_original_image = 2131821220;
  
  /**
   * A field's name is tied to its number only by this declaration. Renaming a field breaks every
   * caller that uses the name, while the number itself is what those callers carry at run time.
   */
  public static final int ps_done = 2131821221;
  
  public static final int ps_done_front_num = 2131821222;
  
  public static final int ps_editor = 2131821223;
  
  public static final int ps_empty = 2131821224;
  
  public static final int ps_empty_audio_title = 2131821225;
  
  public static final int ps_empty_title = 2131821226;
  
  public static final int ps_error = 2131821227;
  
  public static final int ps_gif_tag = 2131821228;
  
  public static final int ps_go_setting = 2131821229;
  
  public static final int ps_jurisdiction = 2131821230;
  
  public static final int ps_know = 2131821231;
  
  public static final int ps_long_chart = 2131821232;
  
  /**
   * Every value in the class is distinct, so a switch over these constants can use each one as its
   * own case label. A duplicated value would make such a switch fail to compile.
   */
  public static final int ps_message_audio_max_num = 2131821233;
  
  public static final int ps_message_max_num = 2131821234;
  
  public static final int ps_message_video_max_num = 2131821235;
  
  public static final int ps_min_audio_num = 2131821236;
  
  public static final int ps_min_img_num = 2131821237;
  
  public static final int ps_min_video_num = 2131821238;
  
  public static final int ps_not_crop_data = 2131821239;
  
  public static final int ps_original_image = 2131821240;
  
  public static final int ps_pause_audio = 2131821241;
  
  public static final int ps_photograph = 2131821242;
  
  public static final int ps_play_audio = 2131821243;
  
  public static final int ps_please = 2131821244;
  
  public static final int ps_please_select = 2131821245;
  
  public static final int ps_preview = 2131821246;
  
  public static final int ps_preview_image_num = 2131821247;
  
  public static final int ps_preview_num = 2131821248;
  
  public static final int ps_prompt = 2131821249;
  
  public static final int ps_prompt_audio_content = 2131821250;
  
  public static final int ps_prompt_image_content = 2131821251;
  
  public static final int ps_prompt_video_content = 2131821252;
  
  public static final int ps_quit_audio = 2131821253;
  
  public static final int ps_record_video = 2131821254;
  
  public static final int ps_rule = 2131821255;
  
  public static final int ps_save_audio_error = 2131821256;
  
  public static final int ps_save_image_error = 2131821257;
  
  public static final int ps_save_success = 2131821258;
  
  public static final int ps_save_video_error = 2131821259;
  
  public static final int ps_select = 2131821260;
  
  public static final int ps_select_audio_max_second = 2131821261;
  
  public static final int ps_select_audio_min_second = 2131821262;
  
  public static final int ps_select_max_size = 2131821263;
  
  public static final int ps_select_min_size = 2131821264;
  
  public static final int ps_select_no_support = 2131821265;
  
  public static final int ps_select_video_max_second = 2131821266;
  
  public static final int ps_select_video_min_second = 2131821267;
  
  public static final int ps_send = 2131821268;
  
  public static final int ps_send_num = 2131821269;
  
  public static final int ps_stop_audio = 2131821270;
  
  public static final int ps_take_picture = 2131821271;
  
  public static final int ps_tape = 2131821272;
  
  public static final int ps_use_camera = 2131821273;
  
  public static final int ps_use_sound = 2131821274;
  
  public static final int ps_video_error = 2131821275;
  
  public static final int ps_video_toast = 2131821276;
  
  public static final int ps_warning = 2131821277;
  
  public static final int ps_webp_tag = 2131821278;
  
  /**
   * The last two fields stand apart from both runs. search_menu_title is 9 above ps_webp_tag, and
   * the field after it is 5 higher again, so the numbering skips values that no field here holds.
   */
  public static final int search_menu_title = 2131821287;
  
  public static final int status_bar_notification_info_overflow = 2131821292;
  
  /**
   * Private and empty, so no instance can be created from outside, and all access goes through the
   * static fields.
   */
  private R$string() {}
}
