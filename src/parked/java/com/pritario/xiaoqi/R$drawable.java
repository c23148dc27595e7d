/*
 * Binds each drawable name to an integer id held in a public static final int; the class has no
 * state beyond these constants and cannot be instantiated. Because each initializer is a
 * compile-time constant, Java copies the number into every class that reads it, so a changed value
 * reaches those readers only when they are recompiled. Names are declared in ascending character
 * order and the values rise strictly with them, which makes every id distinct. All values begin
 * with 0x7f08, setting them apart from the 0x7f04 attribute ids and 0x7f06 color ids in this
 * package, and all are positive.
 */
package com.pritario.xiaoqi;

public final class R$drawable {
  /**
   * The bg_ entries rise from 0x7f0800d1 but not one by one: 0x7f0800d3 is followed by 0x7f0800d5,
   * so an id cannot be derived from its neighbour by adding one.
   */
  public static final int bg_fragment_mine_avatar = 0x7f0800d1;

  public static final int bg_home_publish_center = 0x7f0800d2;

  public static final int bg_lose_main_list_select = 0x7f0800d3;

  public static final int bg_mine_red_point = 0x7f0800d5;

  public static final int bg_publish_dialog_claim = 0x7f0800d7;

  public static final int bg_publish_dialog_lose = 0x7f0800d8;

  /**
   * bg_tag_detail_title at 0x7f0800df lies seven above bg_publish_dialog_lose at 0x7f0800d8,
   * another step wider than one between adjacent names.
   */
  public static final int bg_tag_detail_title = 0x7f0800df;

  /**
   * commons_base_loading sorts after every bg_ name because c follows b, and its value 0x7f0800f4
   * follows theirs.
   */
  public static final int commons_base_loading = 0x7f0800f4;

  public static final int dash_line_999999 = 0x7f0800fb;

  /**
   * drawable_bg_splash, edit_tag_bg and edit_tag_bg_select hold three consecutive values,
   * 0x7f080108 to 0x7f08010a; a name that extends another, like edit_tag_bg_select, still has its
   * own id.
   */
  public static final int drawable_bg_splash = 0x7f080108;

  public static final int edit_tag_bg = 0x7f080109;

  public static final int edit_tag_bg_select = 0x7f08010a;

  public static final int gradient_39d9cd = 0x7f080135;

  public static final int gradient_login_normal = 0x7f080136;

  /**
   * The five ic_circle_tools_ and ic_circle_topic_ entries take consecutive values from 0x7f08013f
   * to 0x7f080143.
   */
  public static final int ic_circle_tools_comment = 0x7f08013f;

  /**
   * ic_circle_tools_praise and icon_circle_tools_praise_select differ in prefix, so they sit far
   * apart in the ordering, 0x7f080140 against 0x7f0801b9, and neither id can be reached from the
   * other.
   */
  public static final int ic_circle_tools_praise = 0x7f080140;

  public static final int ic_circle_tools_share = 0x7f080141;

  public static final int ic_circle_topic_arrow = 0x7f080142;

  public static final int ic_circle_topic_start = 0x7f080143;

  public static final int ic_common_back = 0x7f080147;

  public static final int ic_common_white_back = 0x7f080148;

  /**
   * ic_launcher_background at 0x7f08015c, ic_login_phone at 0x7f080163 and ic_share_defult at
   * 0x7f08019e are spaced irregularly; the widest step between ic_ names is the 0x3b from
   * 0x7f080163 to 0x7f08019e.
   */
  public static final int ic_launcher_background = 0x7f08015c;

  public static final int ic_login_phone = 0x7f080163;

  public static final int ic_share_defult = 0x7f08019e;

  /**
   * Every ic_ name sorts ahead of the icon_ names because the underscore has a lower character
   * code than o. From here to icon_withdraw_success at 0x7f080253 the icon_ values run with no
   * number skipped.
   */
  public static final int icon_333333_arrow = 0x7f0801ad;

  public static final int icon_activity_student_verify_tip = 0x7f0801ae;

  public static final int icon_bind_ali_ali_icon = 0x7f0801af;

  public static final int icon_circle_fragment = 0x7f0801b0;

  public static final int icon_circle_fragment_top = 0x7f0801b1;

  public static final int icon_circle_header_tag_hot = 0x7f0801b2;

  public static final int icon_circle_more = 0x7f0801b3;

  public static final int icon_circle_notify = 0x7f0801b4;

  public static final int icon_circle_range_friend = 0x7f0801b5;

  public static final int icon_circle_range_home = 0x7f0801b6;

  public static final int icon_circle_range_self = 0x7f0801b7;

  public static final int icon_circle_tag_header_topic = 0x7f0801b8;

  public static final int icon_circle_tools_praise_select = 0x7f0801b9;

  public static final int icon_circle_user_gender_femal = 0x7f0801ba;

  public static final int icon_circle_user_gender_male = 0x7f0801bb;

  public static final int icon_circle_user_info_confession = 0x7f0801bc;

  public static final int icon_circle_user_info_tease = 0x7f0801bd;

  public static final int icon_circle_verify_arrow = 0x7f0801be;

  public static final int icon_circle_verify_pending = 0x7f0801bf;

  public static final int icon_circle_video_play = 0x7f0801c0;

  public static final int icon_comment_emoji_close = 0x7f0801c1;

  public static final int icon_comment_emoji_expand = 0x7f0801c2;

  public static final int icon_comment_emoji_selector = 0x7f0801c3;

  public static final int icon_comment_like_normal = 0x7f0801c4;

  public static final int icon_comment_like_select = 0x7f0801c5;

  public static final int icon_comment_text_god = 0x7f0801c6;

  public static final int icon_comment_text_hot = 0x7f0801c7;

  public static final int icon_default = 0x7f0801c8;

  public static final int icon_dialog_category_select = 0x7f0801c9;

  public static final int icon_dialog_close = 0x7f0801ca;

  public static final int icon_dialog_publish_express_allaround = 0x7f0801cb;

  public static final int icon_dialog_publish_express_bug = 0x7f0801cc;

  public static final int icon_dialog_publish_express_close = 0x7f0801cd;

  public static final int icon_dialog_publish_express_get = 0x7f0801ce;

  public static final int icon_dialog_publish_lose_close = 0x7f0801cf;

  /**
   * The eleven icon_edit_profile_ names, arrow through top, occupy 0x7f0801d0 to 0x7f0801da.
   */
  public static final int icon_edit_profile_arrow = 0x7f0801d0;

  public static final int icon_edit_profile_birthday = 0x7f0801d1;

  public static final int icon_edit_profile_camera = 0x7f0801d2;

  public static final int icon_edit_profile_constellation = 0x7f0801d3;

  public static final int icon_edit_profile_gender = 0x7f0801d4;

  public static final int icon_edit_profile_hometown = 0x7f0801d5;

  public static final int icon_edit_profile_nickname = 0x7f0801d6;

  public static final int icon_edit_profile_school = 0x7f0801d7;

  public static final int icon_edit_profile_sign = 0x7f0801d8;

  public static final int icon_edit_profile_tag = 0x7f0801d9;

  public static final int icon_edit_profile_top = 0x7f0801da;

  public static final int icon_edit_tag_delete = 0x7f0801db;

  public static final int icon_empty_collect = 0x7f0801dc;

  public static final int icon_empty_comment = 0x7f0801dd;

  public static final int icon_empty_content = 0x7f0801de;

  public static final int icon_empty_data = 0x7f0801df;

  public static final int icon_empty_error = 0x7f0801e0;

  public static final int icon_empty_net = 0x7f0801e1;

  public static final int icon_empty_search = 0x7f0801e2;

  public static final int icon_express_address = 0x7f0801e3;

  public static final int icon_express_address_delete = 0x7f0801e4;

  public static final int icon_express_address_edit = 0x7f0801e5;

  public static final int icon_express_detail_address = 0x7f0801e6;

  /**
   * icon_express_detail_call_enable and _unenable are distinct ids, 0x7f0801e7 and 0x7f0801e8, as
   * are the chat pair that follows, so choosing a state means choosing one of the two names.
   */
  public static final int icon_express_detail_call_enable = 0x7f0801e7;

  public static final int icon_express_detail_call_unenable = 0x7f0801e8;

  public static final int icon_express_detail_chat_enable = 0x7f0801e9;

  public static final int icon_express_detail_chat_unenable = 0x7f0801ea;

  public static final int icon_express_detail_countdown = 0x7f0801eb;

  public static final int icon_express_detail_time = 0x7f0801ec;

  public static final int icon_express_main_list_select = 0x7f0801ed;

  public static final int icon_express_main_mine_select = 0x7f0801ee;

  public static final int icon_express_main_publish = 0x7f0801ef;

  public static final int icon_express_main_verify_top = 0x7f0801f0;

  public static final int icon_express_time = 0x7f0801f1;

  public static final int icon_express_verify = 0x7f0801f2;

  public static final int icon_expresss_refund_checked = 0x7f0801f3;

  public static final int icon_expresss_refund_normal = 0x7f0801f4;

  public static final int icon_fragment_home_lose = 0x7f0801f5;

  public static final int icon_fragment_home_message_box = 0x7f0801f6;

  public static final int icon_fragment_home_school = 0x7f0801f7;

  public static final int icon_fragment_home_takeaway = 0x7f0801f8;

  public static final int icon_fragment_home_unused = 0x7f0801f9;

  public static final int icon_goods_car_plus = 0x7f0801fa;

  public static final int icon_goods_car_remove = 0x7f0801fb;

  public static final int icon_lose_item_address = 0x7f0801fc;

  public static final int icon_lose_item_claim_tip = 0x7f0801fd;

  public static final int icon_lose_item_lose_tip = 0x7f0801fe;

  public static final int icon_lose_item_retrieve = 0x7f0801ff;

  public static final int icon_lose_item_return = 0x7f080200;

  public static final int icon_lose_item_time = 0x7f080201;

  /**
   * icon_lose_main_list_normal through icon_lose_main_publish take 0x7f080202 to 0x7f080206; the
   * lose list and mine icons each have _normal and _select ids, while the express and unused main
   * icons have only _select.
   */
  public static final int icon_lose_main_list_normal = 0x7f080202;

  public static final int icon_lose_main_list_select = 0x7f080203;

  public static final int icon_lose_main_mine_normal = 0x7f080204;

  public static final int icon_lose_main_mine_select = 0x7f080205;

  public static final int icon_lose_main_publish = 0x7f080206;

  public static final int icon_lose_praise_claim = 0x7f080207;

  public static final int icon_lose_praise_lose = 0x7f080208;

  public static final int icon_lose_search = 0x7f080209;

  public static final int icon_lose_tools_comment = 0x7f08020a;

  public static final int icon_mine_child_profile_birthday = 0x7f08020b;

  public static final int icon_mine_child_profile_constellation = 0x7f08020c;

  public static final int icon_mine_child_profile_gender = 0x7f08020d;

  public static final int icon_mine_child_profile_hometown = 0x7f08020e;

  public static final int icon_mine_child_tab_select = 0x7f08020f;

  public static final int icon_mine_packet = 0x7f080210;

  public static final int icon_mine_setting = 0x7f080211;

  public static final int icon_pay_type_select_ali = 0x7f080212;

  public static final int icon_pay_type_select_wechat = 0x7f080213;

  public static final int icon_profile_top = 0x7f080214;

  public static final int icon_publish_circle_delete = 0x7f080215;

  public static final int icon_publish_circle_topic = 0x7f080216;

  public static final int icon_publish_claim_tips = 0x7f080217;

  public static final int icon_publish_dialog_claim = 0x7f080218;

  public static final int icon_publish_dialog_lose = 0x7f080219;

  public static final int icon_publish_icon_publish = 0x7f08021a;

  public static final int icon_publish_private_normal = 0x7f08021b;

  public static final int icon_publish_private_selected = 0x7f08021c;

  public static final int icon_publish_range_arrow = 0x7f08021d;

  public static final int icon_publish_range_selected = 0x7f08021e;

  public static final int icon_publish_type_base = 0x7f08021f;

  public static final int icon_publish_type_close = 0x7f080220;

  public static final int icon_publish_type_confession = 0x7f080221;

  public static final int icon_publish_type_tease = 0x7f080222;

  public static final int icon_search_greay = 0x7f080223;

  public static final int icon_search_topic_close = 0x7f080224;

  public static final int icon_search_topic_start = 0x7f080225;

  public static final int icon_setting_arrow = 0x7f080226;

  public static final int icon_splash_bottom = 0x7f080227;

  public static final int icon_splash_center = 0x7f080228;

  /**
   * icon_student_verify_1 to _4 take 0x7f080229 to 0x7f08022c in suffix order, since single-digit
   * suffixes sort the same way by number and by character.
   */
  public static final int icon_student_verify_1 = 0x7f080229;

  public static final int icon_student_verify_2 = 0x7f08022a;

  public static final int icon_student_verify_3 = 0x7f08022b;

  public static final int icon_student_verify_4 = 0x7f08022c;

  public static final int icon_student_verify_btn = 0x7f08022d;

  public static final int icon_student_verify_fail = 0x7f08022e;

  public static final int icon_student_verify_init = 0x7f08022f;

  public static final int icon_student_verify_plus = 0x7f080230;

  public static final int icon_student_verify_success = 0x7f080231;

  /**
   * icon_tab_chat, icon_tab_chat_normal and icon_tab_chat_select are three separate ids,
   * 0x7f080232 to 0x7f080234; the bare name sorts first because it is a prefix of the other two.
   * The circle, home and mine tabs repeat this three-id pattern.
   */
  public static final int icon_tab_chat = 0x7f080232;

  public static final int icon_tab_chat_normal = 0x7f080233;

  public static final int icon_tab_chat_select = 0x7f080234;

  public static final int icon_tab_circle = 0x7f080235;

  public static final int icon_tab_circle_normal = 0x7f080236;

  public static final int icon_tab_circle_select = 0x7f080237;

  public static final int icon_tab_home = 0x7f080238;

  public static final int icon_tab_home_normal = 0x7f080239;

  public static final int icon_tab_home_select = 0x7f08023a;

  public static final int icon_tab_mine = 0x7f08023b;

  public static final int icon_tab_mine_normal = 0x7f08023c;

  public static final int icon_tab_mine_select = 0x7f08023d;

  /**
   * icon_tab_publish has only the bare name, with no _normal or _select companions, at 0x7f08023e.
   */
  public static final int icon_tab_publish = 0x7f08023e;

  public static final int icon_tag_detail_bottom_edit = 0x7f08023f;

  public static final int icon_tag_detail_content_start = 0x7f080240;

  public static final int icon_tag_detail_plus = 0x7f080241;

  public static final int icon_topic_detail_more = 0x7f080242;

  /**
   * icon_unused_detail_collect and its _normal and _select variants likewise hold three
   * consecutive ids, 0x7f080243 to 0x7f080245.
   */
  public static final int icon_unused_detail_collect = 0x7f080243;

  public static final int icon_unused_detail_collect_normal = 0x7f080244;

  public static final int icon_unused_detail_collect_select = 0x7f080245;

  public static final int icon_unused_main_all_select = 0x7f080246;

  public static final int icon_unused_main_mine_select = 0x7f080247;

  public static final int icon_unused_main_publish = 0x7f080248;

  public static final int icon_unused_tag_delete = 0x7f080249;

  public static final int icon_user_detail_back = 0x7f08024a;

  public static final int icon_user_detail_chat = 0x7f08024b;

  public static final int icon_user_detail_more = 0x7f08024c;

  public static final int icon_user_detail_more_black = 0x7f08024d;

  public static final int icon_user_detail_more_report = 0x7f08024e;

  public static final int icon_wallet_detail_ali_bg = 0x7f08024f;

  public static final int icon_wallet_detail_card_bg = 0x7f080250;

  public static final int icon_wallet_detail_withdrawal_records_bg = 0x7f080251;

  public static final int icon_withdraw_rule = 0x7f080252;

  /**
   * icon_withdraw_success at 0x7f080253 closes the unbroken icon_ run; login_agreement_select
   * follows at 0x7f080255, not 0x7f080254.
   */
  public static final int icon_withdraw_success = 0x7f080253;

  /**
   * The four login_ names run consecutively from 0x7f080255 to 0x7f080258.
   */
  public static final int login_agreement_select = 0x7f080255;

  public static final int login_agreement_unselect = 0x7f080256;

  public static final int login_circle_select = 0x7f080257;

  public static final int login_circle_unselect = 0x7f080258;

  /**
   * selector_39d9cd_f6f7fa_r4 at 0x7f0802cd begins the selector_ names; digits sort before
   * letters, so it precedes selector_circle_agreement.
   */
  public static final int selector_39d9cd_f6f7fa_r4 = 0x7f0802cd;

  public static final int selector_circle_agreement = 0x7f0802ce;

  /**
   * After selector_circle_agreement at 0x7f0802ce the next value is 0x7f0802d0. From here through
   * share_wxcicle at 0x7f080312 every value is one above the one before, spanning the selector_,
   * shadow_, shape_ and share_ names.
   */
  public static final int selector_dialog_express_time = 0x7f0802d0;

  public static final int selector_dialog_lose_time = 0x7f0802d1;

  public static final int selector_express_detail_call = 0x7f0802d2;

  public static final int selector_express_detail_chat = 0x7f0802d3;

  public static final int selector_express_refund_checkbox = 0x7f0802d4;

  /**
   * The selector_icon_ names, 0x7f0802d5 to 0x7f0802db, each hold their own id, separate from the
   * icon_ entries whose names they partly share, such as icon_express_main_list_select.
   */
  public static final int selector_icon_express_main_list = 0x7f0802d5;

  public static final int selector_icon_express_main_mine = 0x7f0802d6;

  public static final int selector_icon_lose_main_list = 0x7f0802d7;

  public static final int selector_icon_lose_main_mine = 0x7f0802d8;

  public static final int selector_icon_publish_private = 0x7f0802d9;

  public static final int selector_icon_unused_main_list = 0x7f0802da;

  public static final int selector_icon_unused_main_mine = 0x7f0802db;

  public static final int selector_login_agreement = 0x7f0802dc;

  public static final int selector_publich_btn = 0x7f0802dd;

  public static final int selector_switch_button = 0x7f0802de;

  /**
   * shadow_left falls after the selector_ names because h follows e in second place, and before
   * shape_ because d precedes p in fourth place.
   */
  public static final int shadow_left = 0x7f0802df;

  public static final int shape_00000000_r4 = 0x7f0802e0;

  public static final int shape_20ffffff_r12 = 0x7f0802e1;

  public static final int shape_30000000_r2 = 0x7f0802e2;

  /**
   * shape_39d9cd_r20 precedes shape_39d9cd_r4 because names compare character by character and 2
   * comes before 4; the suffix numbers are not compared as numbers.
   */
  public static final int shape_39d9cd_r20 = 0x7f0802e3;

  public static final int shape_39d9cd_r4 = 0x7f0802e4;

  public static final int shape_40000000_r2 = 0x7f0802e5;

  public static final int shape_4984ff_r20 = 0x7f0802e6;

  public static final int shape_5000000_r2 = 0x7f0802e7;

  public static final int shape_70_ffffff_r4_top = 0x7f0802e8;

  public static final int shape_80ff8300_r20 = 0x7f0802e9;

  public static final int shape_bbbbbb_r4 = 0x7f0802ea;

  public static final int shape_bg_toast = 0x7f0802eb;

  public static final int shape_common_dialog_bg = 0x7f0802ec;

  public static final int shape_d8d8d8_r4 = 0x7f0802ed;

  public static final int shape_e6efff_r4 = 0x7f0802ee;

  public static final int shape_ecf4ff_left_bottom_8 = 0x7f0802ef;

  public static final int shape_eeeeee_r2 = 0x7f0802f0;

  public static final int shape_eeeeee_r20 = 0x7f0802f1;

  public static final int shape_express_detail_man = 0x7f0802f2;

  public static final int shape_express_detail_women = 0x7f0802f3;

  public static final int shape_express_time_select = 0x7f0802f4;

  public static final int shape_f2f4f9_r2 = 0x7f0802f5;

  public static final int shape_f4ab3a_r20 = 0x7f0802f6;

  public static final int shape_f6f7fa_r2 = 0x7f0802f7;

  public static final int shape_f6f7fa_r20 = 0x7f0802f8;

  public static final int shape_f6f7fa_r4 = 0x7f0802f9;

  public static final int shape_f8eb44_left_bottom_8 = 0x7f0802fa;

  public static final int shape_f8eb44_r20 = 0x7f0802fb;

  public static final int shape_f8eb44_r4 = 0x7f0802fc;

  public static final int shape_faeb32_r20 = 0x7f0802fd;

  public static final int shape_ff8300_r20 = 0x7f0802fe;

  public static final int shape_ff8300_r4 = 0x7f0802ff;

  public static final int shape_ffdb8f_r20 = 0x7f080300;

  public static final int shape_ffefdf_left_bottom_8 = 0x7f080301;

  public static final int shape_ffefdf_tips = 0x7f080302;

  /**
   * The shape_ffffff_ names show the same character order: r10_top, r12, r16_top, r22, r4, r8 and
   * r8_top take consecutive values from 0x7f080303 to 0x7f080309.
   */
  public static final int shape_ffffff_r10_top = 0x7f080303;

  public static final int shape_ffffff_r12 = 0x7f080304;

  public static final int shape_ffffff_r16_top = 0x7f080305;

  public static final int shape_ffffff_r22 = 0x7f080306;

  public static final int shape_ffffff_r4 = 0x7f080307;

  public static final int shape_ffffff_r8 = 0x7f080308;

  public static final int shape_ffffff_r8_top = 0x7f080309;

  public static final int shape_lose_time_normal = 0x7f08030a;

  public static final int shape_lose_time_select = 0x7f08030b;

  public static final int shape_switch_button_bg = 0x7f08030c;

  public static final int shape_switch_button_bg_off = 0x7f08030d;

  public static final int shape_switch_button_thumb = 0x7f08030e;

  /**
   * share_ follows shape_ because r comes after p in the fourth character.
   */
  public static final int share_qq = 0x7f08030f;

  public static final int share_qqzone = 0x7f080310;

  public static final int share_wechat = 0x7f080311;

  public static final int share_wxcicle = 0x7f080312;

  /**
   * stroke_185454_1_r2 takes 0x7f080315, three past share_wxcicle at 0x7f080312; the eight stroke_
   * names then run consecutively to 0x7f08031c.
   */
  public static final int stroke_185454_1_r2 = 0x7f080315;

  public static final int stroke_333333_1 = 0x7f080316;

  public static final int stroke_39d9cd_r20 = 0x7f080317;

  public static final int stroke_dddddd_1_r4 = 0x7f080318;

  public static final int stroke_dddddd_r2 = 0x7f080319;

  public static final int stroke_eeeeee_1 = 0x7f08031a;

  public static final int stroke_eeeeee_1_r20 = 0x7f08031b;

  public static final int stroke_ff8300_1 = 0x7f08031c;

  /**
   * text_cursor_333333 and text_cursor_drawable hold 0x7f08035b and 0x7f08035c, well above the
   * last stroke_ value, 0x7f08031c.
   */
  public static final int text_cursor_333333 = 0x7f08035b;

  public static final int text_cursor_drawable = 0x7f08035c;

  /**
   * The verification_edit_bg_ pair holds the two largest ids in the class, 0x7f0804e6 and
   * 0x7f0804e7; _focus precedes _normal by name.
   */
  public static final int verification_edit_bg_focus = 0x7f0804e6;

  public static final int verification_edit_bg_normal = 0x7f0804e7;

  /**
   * With a private constructor and a final class, nothing can create or extend it, so callers only
   * read its static fields.
   */
  private R$drawable() {}
}
