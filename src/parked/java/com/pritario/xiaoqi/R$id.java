/*
 * Holds the app's view ids as public static final int constants in one final class that cannot be
 * instantiated, so that layouts and code can name views by number, for example through
 * findViewById or View.getId(). There are no methods, no mutable state and no required order of
 * calls, since every field is a compile-time constant. Each value is larger than the one listed
 * before it, so no two names share a number. The names are sorted by character code, with capitals
 * before the underscore and the underscore before lowercase letters, and the values rise in that
 * same order.
 */
package com.pritario.xiaoqi;

/**
 * Because the class is final and its only constructor is private, it can be neither subclassed nor
 * instantiated from outside, so the ids are reached only as static fields, such as R$id.btnSend.
 * The ids are constant variables, so Java copies each value into every class that reads it at
 * compile time. If a number here changes, every user has to be rebuilt, or it keeps the old
 * number.
 */
public final class R$id {
    /**
     * ImageButton and TextView are plain int ids, 2131296267 and 2131296279, and not the widget
     * classes of the same names. A lookup with either returns whatever view carries that number,
     * or null from findViewById when no view in the searched tree has it. Casting the result to a
     * widget type is left to the caller.
     */
    public static final int ImageButton = 2131296267;
    public static final int TextView = 2131296279;
    public static final int appBarLayout = 2131296359;
    public static final int background = 2131296375;
    /**
     * bt_fragment_login_login, 2131296432, differs from every btn entry below it only by spelling.
     * A lookup with the wrong one of these similar names finds a different view or none.
     */
    public static final int bt_fragment_login_login = 2131296432;
    /**
     * btnComplete, btnPublish, btnSend and btnSubmit hold 2131296434, 2131296436, 2131296437 and
     * 2131296438. Because they are distinct constant expressions, they can label separate case
     * arms of one switch over View.getId(), and the compiler would reject two arms with the same
     * value.
     */
    public static final int btnComplete = 2131296434;
    public static final int btnPublish = 2131296436;
    public static final int btnSend = 2131296437;
    public static final int btnSubmit = 2131296438;
    /**
     * buttonTV, 2131296493, is a separate id from btnSend and the others above, even though the
     * names read alike.
     */
    public static final int buttonTV = 2131296493;
    public static final int bv_content_address_name = 2131296494;
    public static final int bv_content_con = 2131296495;
    public static final int cardBackground = 2131296508;
    /**
     * The circle, lose and unused variants of ccv, cdbtv and cpv sort in that name order and take
     * neighbouring values: ccv runs 2131296513, 2131296514, 2131296515, and cdbtv runs 2131296516
     * to 2131296518. Code shared between the three screens has to pass the specific id, because
     * the circle value 2131296513 never matches the lose view's 2131296514.
     */
    public static final int ccv_circle_detail_bottom_comment = 2131296513;
    public static final int ccv_lose_detail_bottom_comment = 2131296514;
    public static final int ccv_unused_detail_bottom_comment = 2131296515;
    public static final int cdbtv_activity_circle_detail_tools = 2131296516;
    public static final int cdbtv_activity_lose_detail_tools = 2131296517;
    public static final int cdbtv_activity_unused_detail_tools = 2131296518;
    /**
     * center is 2131296519, a view id and not a gravity flag such as Gravity.CENTER, which is 17.
     * Both are ints, so the compiler will not stop one from being passed where the other is
     * expected.
     */
    public static final int center = 2131296519;
    public static final int cfv_circle_userinfo_feed_follow = 2131296522;
    public static final int change_public = 2131296526;
    public static final int change_test = 2131296527;
    public static final int chat_title = 2131296547;
    public static final int ciiv_adapter_item_circle_images = 2131296568;
    public static final int circle_title = 2131296570;
    public static final int cityView = 2131296571;
    /**
     * clContainer (2131296572), container (2131296644), flContainer (2131296856), fl_container
     * (2131296864) and llContainer (2131297204) are five separate ids. Looking up a view by one of
     * them never returns a view that carries another.
     */
    public static final int clContainer = 2131296572;
    /**
     * The cl_ block sorts its entries by the words after the prefix, so cl_activity_ entries come
     * first at 2131296573. cl_wallet_detail_bill closes the block at 2131296608.
     */
    public static final int cl_activity_publish_content_con = 2131296573;
    public static final int cl_activity_tag_detail_content = 2131296574;
    public static final int cl_activity_wallet_detail_card = 2131296575;
    public static final int cl_bind_ali_bind_con = 2131296576;
    public static final int cl_bind_ali_unbind_con = 2131296577;
    public static final int cl_dialog_publish_lose_time_date = 2131296579;
    public static final int cl_express_address_con = 2131296580;
    public static final int cl_express_address_create_address = 2131296581;
    public static final int cl_express_address_create_default = 2131296582;
    public static final int cl_express_address_create_name = 2131296583;
    public static final int cl_express_address_create_phone = 2131296584;
    public static final int cl_express_address_delete_con = 2131296585;
    public static final int cl_express_address_edit_con = 2131296586;
    public static final int cl_express_detail_address_time_con = 2131296587;
    public static final int cl_express_detail_content_con = 2131296588;
    public static final int cl_express_detail_order_con = 2131296589;
    public static final int cl_express_detail_status_con = 2131296590;
    public static final int cl_express_detail_user_con = 2131296591;
    public static final int cl_fragment_login_privacy_con = 2131296592;
    public static final int cl_fragment_mine_title_con = 2131296593;
    /**
     * cl_layout, 2131296594, falls between cl_fragment_mine_title_con (2131296593) and
     * cl_mine_fans (2131296595), because "l" sorts between "f" and "m".
     */
    public static final int cl_layout = 2131296594;
    public static final int cl_mine_fans = 2131296595;
    public static final int cl_mine_follow = 2131296596;
    public static final int cl_mine_top_con = 2131296597;
    public static final int cl_mine_visitor = 2131296598;
    public static final int cl_pay_type_con_ali = 2131296599;
    public static final int cl_pay_type_con_wechat = 2131296600;
    public static final int cl_publish_express_con = 2131296601;
    public static final int cl_relation_user_con = 2131296602;
    /**
     * The cl_user_detail_ entries fans, follow and visitor take 2131296603, 2131296604 and
     * 2131296607, while cl_mine_ fans, follow and visitor take 2131296595, 2131296596 and
     * 2131296598. The mine and user-detail versions never share a number.
     */
    public static final int cl_user_detail_fans = 2131296603;
    public static final int cl_user_detail_follow = 2131296604;
    public static final int cl_user_detail_title_con = 2131296605;
    public static final int cl_user_detail_top_con = 2131296606;
    public static final int cl_user_detail_visitor = 2131296607;
    public static final int cl_wallet_detail_bill = 2131296608;
    public static final int comment_icon = 2131296619;
    public static final int comment_num = 2131296620;
    /**
     * commonTab (2131296621) sorts before common_load_more_complete (2131296629) because the
     * capital T has a lower character code than the underscore.
     */
    public static final int commonTab = 2131296621;
    /**
     * The four common_load_more_ ids, complete, end, fail and loading, are consecutive, 2131296629
     * through 2131296632, and distinct. Looking up one of them never returns the view registered
     * under another.
     */
    public static final int common_load_more_complete = 2131296629;
    public static final int common_load_more_end = 2131296630;
    public static final int common_load_more_fail = 2131296631;
    public static final int common_load_more_loading = 2131296632;
    /**
     * container, containerView and content are 2131296644, 2131296645 and 2131296646.
     * containerView sorts straight after container because a longer name that starts with a
     * shorter one follows it.
     */
    public static final int container = 2131296644;
    public static final int containerView = 2131296645;
    public static final int content = 2131296646;
    /**
     * The cp_ praise ids at 2131296689 to 2131296691 come before the cpv_ ids at 2131296692 to
     * 2131296694, since the underscore sorts before "v".
     */
    public static final int cp_circle_detail_replay_child_praise = 2131296689;
    public static final int cp_circle_detail_replay_praise = 2131296690;
    public static final int cp_item_replay_children_praise = 2131296691;
    public static final int cpv_circle_detail_bottom_praise = 2131296692;
    public static final int cpv_lose_detail_bottom_praise = 2131296693;
    public static final int cpv_unused_detail_bottom_praise = 2131296694;
    public static final int csv_circle_detail_bottom_share = 2131296697;
    /**
     * The ctv_activity_ title ids run from 2131296698 to 2131296711. Each screen's title has its
     * own number, so a shared routine that sets a title needs the caller to supply the right one.
     */
    public static final int ctv_activity_bind_ali_title = 2131296698;
    public static final int ctv_activity_circle_detail_title = 2131296699;
    public static final int ctv_activity_express_title = 2131296700;
    public static final int ctv_activity_feedback_title = 2131296701;
    public static final int ctv_activity_lose_detail_title = 2131296702;
    public static final int ctv_activity_lose_title = 2131296703;
    public static final int ctv_activity_tag_detail_title = 2131296704;
    public static final int ctv_activity_unused_detail_title = 2131296705;
    public static final int ctv_activity_unused_title = 2131296706;
    public static final int ctv_activity_verify_express_title = 2131296707;
    public static final int ctv_activity_video_player_title = 2131296708;
    public static final int ctv_activity_wallet_detail_title = 2131296709;
    public static final int ctv_activity_withdraw_history_title = 2131296710;
    public static final int ctv_activity_withdraw_title = 2131296711;
    public static final int ctv_adapter_item_circle_tools = 2131296712;
    public static final int ctv_adapter_item_circle_topic = 2131296713;
    public static final int ctv_edit_profile_title = 2131296714;
    public static final int ctv_express_refund_title = 2131296715;
    public static final int ctv_login_title = 2131296716;
    public static final int ctv_setting_title = 2131296717;
    /**
     * ctv_title, 2131296718, is a separate id from tvTitle (2131297994), tv_title (2131298303),
     * tvtitle (2131298342) and title_container (2131297927).
     */
    public static final int ctv_title = 2131296718;
    public static final int cuiv_adapter_item_circle_userinfo = 2131296719;
    /**
     * cur_env, 2131296720, sorts after cuiv_adapter_item_circle_userinfo (2131296719) because "r"
     * follows "i".
     */
    public static final int cur_env = 2131296720;
    public static final int cv_express_detail_bottom = 2131296737;
    public static final int delete_img = 2131296743;
    public static final int dialogLinearLayout = 2131296751;
    public static final int discover_title = 2131296762;
    /**
     * edSearchTopic (2131296792) and et_search_content (2131296833) are separate ids despite the
     * similar names.
     */
    public static final int edSearchTopic = 2131296792;
    public static final int emojiRecyclerView = 2131296799;
    /**
     * The et_ entries from et_activity_feedback through et_withdraw_money form a run of twenty
     * consecutive values, 2131296815 to 2131296834. etv_adapter_item_circle_content follows
     * directly at 2131296835.
     */
    public static final int et_activity_feedback = 2131296815;
    public static final int et_activity_publish_content = 2131296816;
    public static final int et_activity_publish_title = 2131296817;
    public static final int et_activity_verify_class = 2131296818;
    public static final int et_activity_verify_name = 2131296819;
    public static final int et_activity_verify_number = 2131296820;
    public static final int et_activity_verify_phone = 2131296821;
    public static final int et_bind_ali_ali = 2131296822;
    public static final int et_bind_ali_name = 2131296823;
    public static final int et_dialog_publish_claim_price = 2131296824;
    public static final int et_dialog_publish_lose_address = 2131296825;
    public static final int et_dialog_unused_update_price = 2131296826;
    public static final int et_express_address_create_address = 2131296827;
    public static final int et_express_address_create_name = 2131296828;
    public static final int et_express_address_create_phone = 2131296829;
    public static final int et_express_refund_reason = 2131296830;
    public static final int et_fragment_login_phone = 2131296831;
    public static final int et_nick_sign = 2131296832;
    public static final int et_search_content = 2131296833;
    public static final int et_withdraw_money = 2131296834;
    public static final int etv_adapter_item_circle_content = 2131296835;
    /**
     * expand_collapse and expandable_text are neighbours at 2131296839 and 2131296840, because
     * "_c" sorts before "ab" at the sixth character.
     */
    public static final int expand_collapse = 2131296839;
    public static final int expandable_text = 2131296840;
    public static final int flContainer = 2131296856;
    public static final int fl_activity_circle_title_scroll = 2131296857;
    public static final int fl_activity_express_main_fragment = 2131296858;
    public static final int fl_activity_lose_main_fragment = 2131296859;
    public static final int fl_activity_tag_bottom = 2131296860;
    public static final int fl_activity_unused_main_fragment = 2131296861;
    /**
     * fl_bg, fl_container and fl_content are 2131296863, 2131296864 and 2131296865. A one-letter
     * slip between similar names here still compiles and simply addresses another view.
     */
    public static final int fl_bg = 2131296863;
    public static final int fl_container = 2131296864;
    public static final int fl_content = 2131296865;
    public static final int fl_fragment_circle_container = 2131296866;
    public static final int fl_fragment_circle_verify_container = 2131296867;
    public static final int fl_fragment_lose_main_container = 2131296868;
    public static final int fl_fragment_lose_main_indicator = 2131296869;
    public static final int fl_fragment_unused_main_container = 2131296870;
    public static final int fl_login_container = 2131296872;
    /**
     * fl_main_container, 2131296873, is distinct from fl_login_container at 2131296872 and from
     * the fl_fragment_ containers.
     */
    public static final int fl_main_container = 2131296873;
    public static final int fl_mine_child_feed_item_con = 2131296874;
    public static final int fl_mine_child_profile_top = 2131296875;
    public static final int fl_mine_tag = 2131296876;
    public static final int fl_user_detail_tag = 2131296877;
    public static final int fragment_chat_root = 2131296884;
    public static final int groupFunc = 2131296896;
    /**
     * horizontal is 2131296910 and vertical is 2131298395. Both are view ids, not orientation
     * flags, and neither equals LinearLayout.HORIZONTAL (0) or LinearLayout.VERTICAL (1).
     */
    public static final int horizontal = 2131296910;
    public static final int iconVideo = 2131296916;
    /**
     * id_autolayout, id_tag_pageset, id_toolbar_left and id_toolbar_right are consecutive,
     * 2131296918 to 2131296921.
     */
    public static final int id_autolayout = 2131296918;
    public static final int id_tag_pageset = 2131296919;
    public static final int id_toolbar_left = 2131296920;
    public static final int id_toolbar_right = 2131296921;
    /**
     * image, image_bg and image_fg are 2131296925, 2131296927 and 2131296928. image and image_bg
     * are not adjacent numbers even though they are adjacent names.
     */
    public static final int image = 2131296925;
    public static final int image_bg = 2131296927;
    public static final int image_fg = 2131296928;
    public static final int indicator = 2131296941;
    /**
     * ivBack (2131296968), iv_back (2131297006), iv_common_back (2131297020), tv_back (2131298037)
     * and iv_user_detail_back (2131297145) are five separate ids. Swapping one name for another
     * compiles but addresses a different view.
     */
    public static final int ivBack = 2131296968;
    /**
     * ivCategorySelect, ivCategorySelectAli and ivCategorySelectWechat are 2131296969, 2131296970
     * and 2131296971. The plain name sorts first because it is a prefix of the other two.
     */
    public static final int ivCategorySelect = 2131296969;
    public static final int ivCategorySelectAli = 2131296970;
    public static final int ivCategorySelectWechat = 2131296971;
    public static final int ivCircle = 2131296972;
    public static final int ivDelete = 2131296973;
    public static final int ivPublishAddressArrow = 2131296979;
    public static final int ivPublishPriceArrow = 2131296980;
    public static final int ivPublishTimeArrow = 2131296981;
    public static final int ivQQ = 2131296982;
    public static final int ivQQZone = 2131296983;
    public static final int ivWeChat = 2131296985;
    /**
     * For circle, lose and unused, the iv_activity_ avatar and more ids come in pairs one apart:
     * circle is 2131296987/2131296988, lose is 2131296989/2131296990 and unused is
     * 2131296995/2131296996. The student_verify entries take the values in between.
     */
    public static final int iv_activity_circle_detail_avatar = 2131296987;
    public static final int iv_activity_circle_detail_more = 2131296988;
    public static final int iv_activity_lose_detail_avatar = 2131296989;
    public static final int iv_activity_lose_detail_more = 2131296990;
    /**
     * iv_activity_student_verify_img1 to img3 are 2131296991 to 2131296993, one number apart in
     * the order of their digits.
     */
    public static final int iv_activity_student_verify_img1 = 2131296991;
    public static final int iv_activity_student_verify_img2 = 2131296992;
    public static final int iv_activity_student_verify_img3 = 2131296993;
    public static final int iv_activity_student_verify_tips = 2131296994;
    public static final int iv_activity_unused_detail_avatar = 2131296995;
    public static final int iv_activity_unused_detail_more = 2131296996;
    public static final int iv_adapter_unused_item_avatar = 2131296997;
    public static final int iv_adapter_unused_item_content = 2131296998;
    public static final int iv_back = 2131297006;
    public static final int iv_black_userinfo_avatar = 2131297008;
    public static final int iv_circle_detail_replay_avatar = 2131297010;
    public static final int iv_circle_detail_replay_child_avatar = 2131297011;
    public static final int iv_circle_tag_header_icon = 2131297012;
    public static final int iv_circle_userinfo_avatar = 2131297013;
    public static final int iv_circle_userinfo_feed_from = 2131297014;
    public static final int iv_circle_userinfo_gender = 2131297015;
    public static final int iv_circle_userinfo_more = 2131297016;
    public static final int iv_close = 2131297018;
    public static final int iv_comment_emoji = 2131297019;
    public static final int iv_common_back = 2131297020;
    /**
     * The iv_dialog_ close ids are all distinct, from iv_dialog_pay_type_close at 2131297024 to
     * iv_dialog_report_close at 2131297035. One handler that covers several dialogs must compare
     * against each one separately.
     */
    public static final int iv_dialog_pay_type_close = 2131297024;
    public static final int iv_dialog_publish_category_close = 2131297025;
    public static final int iv_dialog_publish_claim_price_close = 2131297026;
    public static final int iv_dialog_publish_express_allaround = 2131297027;
    public static final int iv_dialog_publish_express_buy = 2131297028;
    public static final int iv_dialog_publish_express_close = 2131297029;
    public static final int iv_dialog_publish_express_get = 2131297030;
    public static final int iv_dialog_publish_gender_close = 2131297031;
    public static final int iv_dialog_publish_lose_address_close = 2131297032;
    public static final int iv_dialog_publish_lose_close = 2131297033;
    public static final int iv_dialog_publish_lose_time_close = 2131297034;
    public static final int iv_dialog_report_close = 2131297035;
    public static final int iv_edit_profile_avatar = 2131297036;
    public static final int iv_edit_profile_cover = 2131297037;
    public static final int iv_edit_tag_delete = 2131297038;
    public static final int iv_empty_image = 2131297039;
    /**
     * iv_express_address (2131297041) and iv_express_create_address (2131297043) are separate ids,
     * with iv_express_alert_icon between them at 2131297042.
     */
    public static final int iv_express_address = 2131297041;
    public static final int iv_express_alert_icon = 2131297042;
    public static final int iv_express_create_address = 2131297043;
    public static final int iv_express_detail_address_icon = 2131297044;
    public static final int iv_express_detail_call = 2131297045;
    public static final int iv_express_detail_chat = 2131297046;
    public static final int iv_express_detail_content_image = 2131297047;
    public static final int iv_express_detail_countdown = 2131297048;
    public static final int iv_express_detail_time_icon = 2131297049;
    public static final int iv_express_detail_user_avatar = 2131297050;
    public static final int iv_express_item_address = 2131297051;
    public static final int iv_express_item_time = 2131297052;
    public static final int iv_express_refund_checkbox = 2131297053;
    public static final int iv_fragment_circle_verify_processing = 2131297054;
    public static final int iv_fragment_home_express = 2131297055;
    public static final int iv_fragment_home_lose = 2131297056;
    public static final int iv_fragment_home_message_box = 2131297057;
    public static final int iv_fragment_home_school_icon = 2131297058;
    public static final int iv_fragment_home_unused = 2131297059;
    public static final int iv_fragment_login_agree = 2131297060;
    public static final int iv_fragment_login_phone = 2131297061;
    public static final int iv_fragment_mine_title_avatar = 2131297062;
    public static final int iv_fragment_mine_title_edit = 2131297063;
    public static final int iv_fragment_mine_title_setting = 2131297064;
    public static final int iv_goods_detail_item_plus = 2131297065;
    public static final int iv_goods_detail_item_remove = 2131297066;
    public static final int iv_icon_circle_notify = 2131297068;
    public static final int iv_im_post_img = 2131297069;
    public static final int iv_item_replay_children_avatar = 2131297071;
    public static final int iv_loading = 2131297072;
    public static final int iv_lose_list_item_praise = 2131297073;
    public static final int iv_lose_list_item_status = 2131297074;
    public static final int iv_lose_list_item_type = 2131297075;
    public static final int iv_messagecenter_image = 2131297076;
    public static final int iv_messagecenter_userinfo_avatar = 2131297077;
    public static final int iv_mine_avatar = 2131297078;
    public static final int iv_mine_avatar_bg = 2131297079;
    public static final int iv_mine_child_feed_item_img = 2131297080;
    public static final int iv_mine_child_profile_school = 2131297081;
    public static final int iv_mine_edit = 2131297082;
    public static final int iv_mine_gender = 2131297083;
    public static final int iv_mine_setting = 2131297084;
    /**
     * iv_pay_type_select_ali and iv_pay_type_select_wechat are 2131297091 and 2131297092. They are
     * distinct from ivCategorySelectAli and ivCategorySelectWechat, 2131296970 and 2131296971,
     * above.
     */
    public static final int iv_pay_type_select_ali = 2131297091;
    public static final int iv_pay_type_select_wechat = 2131297092;
    public static final int iv_profile_photo_edit = 2131297099;
    public static final int iv_publish_private = 2131297100;
    /**
     * In each iv_publish_range_ pair, the _selected id is the _con id plus one. Range 1 is
     * 2131297101/2131297102, range 2 is 2131297103/2131297104, range 3 is 2131297105/2131297106
     * and range 4 is 2131297107/2131297108.
     */
    public static final int iv_publish_range_1_con = 2131297101;
    public static final int iv_publish_range_1_selected = 2131297102;
    public static final int iv_publish_range_2_con = 2131297103;
    public static final int iv_publish_range_2_selected = 2131297104;
    public static final int iv_publish_range_3_con = 2131297105;
    public static final int iv_publish_range_3_selected = 2131297106;
    public static final int iv_publish_range_4_con = 2131297107;
    public static final int iv_publish_range_4_selected = 2131297108;
    /**
     * The four iv_publish_type_ entries base, close, confession and tease are 2131297109 to
     * 2131297112. The tv_publish_type_ entries for base, confession and tease are 2131298271 to
     * 2131298273.
     */
    public static final int iv_publish_type_base = 2131297109;
    public static final int iv_publish_type_close = 2131297110;
    public static final int iv_publish_type_confession = 2131297111;
    public static final int iv_publish_type_tease = 2131297112;
    public static final int iv_relation_userinfo_avatar = 2131297114;
    public static final int iv_relation_userinfo_gender = 2131297115;
    public static final int iv_search = 2131297118;
    public static final int iv_setting_update_red = 2131297119;
    public static final int iv_student_verify_close = 2131297125;
    public static final int iv_student_verify_icon = 2131297126;
    /**
     * The five iv_tab_ ids chat, circle, home, mine and publish are consecutive, 2131297130 to
     * 2131297134, in name order. tv_tab_chat_red lies far away at 2131298299.
     */
    public static final int iv_tab_chat = 2131297130;
    public static final int iv_tab_circle = 2131297131;
    public static final int iv_tab_home = 2131297132;
    public static final int iv_tab_mine = 2131297133;
    public static final int iv_tab_publish = 2131297134;
    public static final int iv_topic_arrow = 2131297137;
    public static final int iv_topic_detail_more = 2131297138;
    public static final int iv_topic_start = 2131297139;
    public static final int iv_unused_tag_delete = 2131297142;
    /**
     * The iv_user_detail_ entries, avatar through title_more, run without gaps from 2131297143 to
     * 2131297152. The title_ variants of avatar, back and more are separate from the plain avatar,
     * back and more ids.
     */
    public static final int iv_user_detail_avatar = 2131297143;
    public static final int iv_user_detail_avatar_bg = 2131297144;
    public static final int iv_user_detail_back = 2131297145;
    public static final int iv_user_detail_chat = 2131297146;
    public static final int iv_user_detail_follow = 2131297147;
    public static final int iv_user_detail_gender = 2131297148;
    public static final int iv_user_detail_more = 2131297149;
    public static final int iv_user_detail_title_avatar = 2131297150;
    public static final int iv_user_detail_title_back = 2131297151;
    public static final int iv_user_detail_title_more = 2131297152;
    public static final int iv_withdraw_success = 2131297155;
    public static final int keyboard = 2131297161;
    /**
     * left is 2131297188 and right is 2131297567. They are view ids, not Gravity.LEFT (3) or
     * Gravity.RIGHT (5).
     */
    public static final int left = 2131297188;
    public static final int lineView = 2131297196;
    public static final int llContainer = 2131297204;
    /**
     * llSelectPublishAddress, Classify, Price and Time are consecutive, 2131297206 to 2131297209.
     * They are distinct from the ivPublish arrow ids at 2131296979 to 2131296981.
     */
    public static final int llSelectPublishAddress = 2131297206;
    public static final int llSelectPublishClassify = 2131297207;
    public static final int llSelectPublishPrice = 2131297208;
    public static final int llSelectPublishTime = 2131297209;
    public static final int ll_activity_circle_detail_follow = 2131297211;
    public static final int ll_activity_express_main_tools = 2131297212;
    public static final int ll_activity_lose_main_tools = 2131297213;
    public static final int ll_activity_publish_goods_con = 2131297214;
    public static final int ll_activity_publish_goods_list = 2131297215;
    public static final int ll_activity_publish_other_con = 2131297216;
    public static final int ll_activity_publish_pic_con = 2131297217;
    public static final int ll_activity_publish_pre_price = 2131297218;
    public static final int ll_activity_publish_price_con = 2131297219;
    public static final int ll_activity_publish_range = 2131297220;
    public static final int ll_activity_tag_detail_publish = 2131297221;
    public static final int ll_activity_unused_main_tools = 2131297222;
    public static final int ll_bind_ali_ali_con = 2131297223;
    public static final int ll_bind_ali_name_con = 2131297224;
    public static final int ll_bind_ali_unbind = 2131297225;
    /**
     * ll_commons_dialog_single_button_con and ll_commons_dialog_two_button_con are 2131297226 and
     * 2131297227. They are one number apart but still separate views.
     */
    public static final int ll_commons_dialog_single_button_con = 2131297226;
    public static final int ll_commons_dialog_two_button_con = 2131297227;
    public static final int ll_dialog_circle_detail_more_copy = 2131297228;
    public static final int ll_dialog_circle_detail_more_delete = 2131297229;
    public static final int ll_dialog_circle_detail_more_report = 2131297230;
    public static final int ll_dialog_publish_lose_claim = 2131297231;
    public static final int ll_dialog_publish_lose_lose = 2131297232;
    public static final int ll_dialog_publish_lose_time_day = 2131297233;
    public static final int ll_edit_profile_birthday = 2131297234;
    public static final int ll_edit_profile_hometown = 2131297235;
    public static final int ll_edit_profile_nickname = 2131297236;
    public static final int ll_edit_profile_sign = 2131297237;
    public static final int ll_edit_profile_tag = 2131297238;
    /**
     * The all, mine and publish ids for express, lose and unused each form a run of three: express
     * is 2131297239 to 2131297241, lose is 2131297247 to 2131297249 and unused is 2131297267 to
     * 2131297269.
     */
    public static final int ll_express_main_all = 2131297239;
    public static final int ll_express_main_mine = 2131297240;
    public static final int ll_express_main_publish = 2131297241;
    public static final int ll_express_refund_edit = 2131297242;
    public static final int ll_express_refund_reason = 2131297243;
    public static final int ll_fragment_circle_verify_init = 2131297244;
    public static final int ll_lose_list_item_location = 2131297245;
    public static final int ll_lose_list_item_time = 2131297246;
    public static final int ll_lose_main_all = 2131297247;
    public static final int ll_lose_main_mine = 2131297248;
    public static final int ll_lose_main_publish = 2131297249;
    public static final int ll_mine_contact_con = 2131297250;
    public static final int ll_mine_packet = 2131297251;
    public static final int ll_notification_setting_con = 2131297252;
    public static final int ll_publish_button_con = 2131297255;
    public static final int ll_publish_con = 2131297256;
    /**
     * The ll_setting_ entries about_us through user_policy run from 2131297257 to 2131297265
     * without gaps, sorted by the text after the prefix.
     */
    public static final int ll_setting_about_us = 2131297257;
    public static final int ll_setting_black = 2131297258;
    public static final int ll_setting_clean_cache = 2131297259;
    public static final int ll_setting_notify = 2131297260;
    public static final int ll_setting_privacy = 2131297261;
    public static final int ll_setting_privacy_policy = 2131297262;
    public static final int ll_setting_third_policy = 2131297263;
    public static final int ll_setting_update = 2131297264;
    public static final int ll_setting_user_policy = 2131297265;
    public static final int ll_student_verify_btn = 2131297266;
    public static final int ll_unused_main_all = 2131297267;
    public static final int ll_unused_main_mine = 2131297268;
    public static final int ll_unused_main_publish = 2131297269;
    public static final int ll_user_detail_contact_con = 2131297270;
    public static final int ll_user_detail_more_black = 2131297271;
    public static final int ll_user_detail_more_report = 2131297272;
    public static final int ll_wallet_detail_ali = 2131297273;
    public static final int ll_wallet_detail_withdraw_record = 2131297274;
    public static final int ll_withdraw_account_con = 2131297275;
    public static final int ll_withdraw_rule = 2131297276;
    /**
     * loading, loading_progress and loading_text are 2131297282, 2131297284 and 2131297285, and
     * iv_loading is a separate id at 2131297072.
     */
    public static final int loading = 2131297282;
    public static final int loading_progress = 2131297284;
    public static final int loading_text = 2131297285;
    /**
     * mEditText and mEmotionsEditText are ids at 2131297302 and 2131297303, not fields of a view.
     * Their names follow only the sort rule.
     */
    public static final int mEditText = 2131297302;
    public static final int mEmotionsEditText = 2131297303;
    public static final int mi_activity_tag_detail = 2131297366;
    public static final int mine_title = 2131297369;
    public static final int mtb_main_bar = 2131297382;
    public static final int new_discover_card_background = 2131297425;
    public static final int nsv_publish_express_con = 2131297439;
    public static final int parse_num = 2131297464;
    public static final int parse_view = 2131297465;
    public static final int picGallery = 2131297477;
    public static final int praise_lottie = 2131297495;
    public static final int progress_bar_parent = 2131297500;
    public static final int provinceView = 2131297505;
    public static final int resultList = 2131297561;
    public static final int right = 2131297567;
    /**
     * rlContent (2131297574), rl_content (2131297577), rv_content (2131297611), fl_content
     * (2131296865) and content (2131296646) are five separate ids.
     */
    public static final int rlContent = 2131297574;
    public static final int rlEditInfo = 2131297575;
    public static final int rl_content = 2131297577;
    public static final int root = 2131297594;
    /**
     * The rv_ entries run from rv_activity_circle_detail at 2131297605 to rv_withdraw_history at
     * 2131297631. The lose and unused pairs sit side by side: rv_search_lose is 2131297628 and
     * rv_search_unused is 2131297629.
     */
    public static final int rv_activity_circle_detail = 2131297605;
    public static final int rv_activity_lose_detail = 2131297606;
    public static final int rv_activity_unused_detail = 2131297607;
    public static final int rv_circle_detail_replay = 2131297609;
    public static final int rv_circle_tag_header = 2131297610;
    public static final int rv_content = 2131297611;
    public static final int rv_dialog_publish_category = 2131297612;
    public static final int rv_dialog_publish_gender = 2131297613;
    public static final int rv_dialog_report = 2131297614;
    public static final int rv_edit_profile_gallery = 2131297615;
    public static final int rv_express_address_select = 2131297616;
    public static final int rv_express_refund_reason_list = 2131297617;
    public static final int rv_fragment_circle_list = 2131297618;
    public static final int rv_fragment_lose_main_list = 2131297619;
    public static final int rv_fragment_my_lose_list = 2131297620;
    public static final int rv_fragment_my_unused_list = 2131297621;
    public static final int rv_fragment_topic_detail_list = 2131297622;
    public static final int rv_fragment_unused_main_list = 2131297623;
    public static final int rv_mine_child_feed = 2131297626;
    public static final int rv_mine_child_profile_photo = 2131297627;
    public static final int rv_search_lose = 2131297628;
    public static final int rv_search_unused = 2131297629;
    public static final int rv_withdraw_history = 2131297631;
    public static final int scrollView = 2131297644;
    public static final int select_topic_container = 2131297671;
    public static final int select_topic_icon = 2131297672;
    public static final int select_topic_text = 2131297673;
    public static final int select_view = 2131297674;
    public static final int share_text = 2131297678;
    public static final int simple_title_view = 2131297685;
    public static final int socialize_image_view = 2131297695;
    public static final int socialize_text_view = 2131297696;
    public static final int space = 2131297704;
    public static final int spaceBottom = 2131297705;
    /**
     * split, 2131297712, is distinct from every v_*_split id, which lie between 2131298382 and
     * 2131298391.
     */
    public static final int split = 2131297712;
    public static final int spv_video_player = 2131297717;
    /**
     * The srl_fragment_ refresh ids for circle, lose_main and unused_main are consecutive,
     * 2131297722 to 2131297724.
     */
    public static final int srl_fragment_circle_refresh = 2131297722;
    public static final int srl_fragment_lose_main_refresh = 2131297723;
    public static final int srl_fragment_unused_main_refresh = 2131297724;
    public static final int sv_desc_container = 2131297840;
    public static final int tab_container = 2131297848;
    /**
     * tflPublishLabel, 2131297889, sorts before tfl_activity_publish_express, 2131297890, because
     * the capital P comes before the underscore.
     */
    public static final int tflPublishLabel = 2131297889;
    public static final int tfl_activity_publish_express = 2131297890;
    public static final int tfl_activity_publish_goods = 2131297891;
    public static final int tfl_edit_tag_child = 2131297892;
    public static final int thcv_activity_tag_detail = 2131297893;
    public static final int title_container = 2131297927;
    public static final int toast_msg = 2131297930;
    public static final int topic_detail_hot = 2131297941;
    public static final int topic_detail_new = 2131297942;
    public static final int tvAddPicTitle = 2131297965;
    /**
     * tvCancel (2131297968) and tv_cancel (2131298055) are separate ids. So are tvConfirm
     * (2131297972), tvConfirm1 (2131297973), tv_confirm (2131298074) and tv_title_confirm
     * (2131298304).
     */
    public static final int tvCancel = 2131297968;
    public static final int tvCategoryName = 2131297969;
    public static final int tvCategoryNameAli = 2131297970;
    public static final int tvConfirm = 2131297972;
    public static final int tvConfirm1 = 2131297973;
    public static final int tvContentSize = 2131297974;
    /**
     * tvDesc (2131297975), tv_desc (2131298081) and tv_describe (2131298082) are three separate
     * ids.
     */
    public static final int tvDesc = 2131297975;
    /**
     * Each tvPublish entry is followed by its Title entry at the next number. For example,
     * tvPublishLoseAddress is 2131297978 and tvPublishLoseAddressTitle is 2131297979, and the same
     * holds through tvPublishUnusedPrice and tvPublishUnusedPriceTitle at 2131297986 and
     * 2131297987.
     */
    public static final int tvPublishLoseAddress = 2131297978;
    public static final int tvPublishLoseAddressTitle = 2131297979;
    public static final int tvPublishLosePrice = 2131297980;
    public static final int tvPublishLosePriceTitle = 2131297981;
    public static final int tvPublishLoseTime = 2131297982;
    public static final int tvPublishLoseTimeTitle = 2131297983;
    public static final int tvPublishUnusedClassify = 2131297984;
    public static final int tvPublishUnusedClassifyTitle = 2131297985;
    public static final int tvPublishUnusedPrice = 2131297986;
    public static final int tvPublishUnusedPriceTitle = 2131297987;
    public static final int tvRight = 2131297989;
    public static final int tvSave = 2131297990;
    /**
     * tvTitle (2131297994), tv_title (2131298303) and tvtitle (2131298342) differ only in case and
     * underscores, yet are unrelated numbers. A lookup matches exactly one of them.
     */
    public static final int tvTitle = 2131297994;
    public static final int tvTopicName = 2131297995;
    public static final int tvTopicNum = 2131297996;
    public static final int tv_activity_circle_detail_nickname = 2131297998;
    public static final int tv_activity_feedback_btn = 2131297999;
    public static final int tv_activity_feedback_size = 2131298000;
    public static final int tv_activity_lose_detail_nickname = 2131298001;
    public static final int tv_activity_publish_address = 2131298002;
    public static final int tv_activity_publish_cancel = 2131298003;
    public static final int tv_activity_publish_confirm = 2131298004;
    public static final int tv_activity_publish_gender = 2131298005;
    public static final int tv_activity_publish_pre_price = 2131298006;
    public static final int tv_activity_publish_price = 2131298007;
    public static final int tv_activity_publish_range = 2131298008;
    public static final int tv_activity_publish_time = 2131298009;
    public static final int tv_activity_student_verify_btn = 2131298010;
    public static final int tv_activity_student_verify_sample = 2131298011;
    public static final int tv_activity_student_verify_sample_content = 2131298012;
    public static final int tv_activity_student_verify_tips = 2131298013;
    public static final int tv_activity_student_verify_title = 2131298014;
    public static final int tv_activity_tag_detail_content = 2131298015;
    public static final int tv_activity_tag_detail_desc = 2131298016;
    public static final int tv_activity_unused_detail_nickname = 2131298017;
    public static final int tv_activity_verify_btn = 2131298018;
    public static final int tv_activity_verify_class_title = 2131298019;
    public static final int tv_activity_verify_content_subtitle = 2131298020;
    public static final int tv_activity_verify_content_title = 2131298021;
    public static final int tv_activity_verify_name_title = 2131298022;
    public static final int tv_activity_verify_number_title = 2131298023;
    public static final int tv_activity_verify_phone_title = 2131298024;
    public static final int tv_adapter_item_circle_content = 2131298025;
    public static final int tv_adapter_item_circle_price = 2131298026;
    public static final int tv_adapter_item_circle_title = 2131298027;
    public static final int tv_adapter_unused_item_content = 2131298028;
    public static final int tv_adapter_unused_item_desc = 2131298029;
    public static final int tv_adapter_unused_item_nick = 2131298030;
    public static final int tv_adapter_unused_item_price = 2131298031;
    public static final int tv_adapter_unused_item_status = 2131298032;
    public static final int tv_back = 2131298037;
    public static final int tv_bill_history_money = 2131298043;
    public static final int tv_bill_history_num = 2131298044;
    public static final int tv_bill_history_time = 2131298045;
    public static final int tv_bill_history_title = 2131298046;
    public static final int tv_bind_ali_btn = 2131298047;
    public static final int tv_bind_ali_tips = 2131298048;
    public static final int tv_bind_ali_unbind_account = 2131298049;
    public static final int tv_bind_ali_unbind_tips = 2131298050;
    public static final int tv_bind_ali_unbind_unbind = 2131298051;
    public static final int tv_bind_withdraw_account = 2131298052;
    public static final int tv_black_userinfo_nickname = 2131298053;
    public static final int tv_black_userinfo_unblack = 2131298054;
    public static final int tv_cancel = 2131298055;
    public static final int tv_circle_detail_bottom_comment = 2131298057;
    public static final int tv_circle_detail_replay_author = 2131298058;
    public static final int tv_circle_detail_replay_child_author = 2131298059;
    public static final int tv_circle_detail_replay_child_content = 2131298060;
    public static final int tv_circle_detail_replay_child_nickname = 2131298061;
    public static final int tv_circle_detail_replay_child_time = 2131298062;
    public static final int tv_circle_detail_replay_content = 2131298063;
    public static final int tv_circle_detail_replay_more = 2131298064;
    public static final int tv_circle_detail_replay_nickname = 2131298065;
    public static final int tv_circle_detail_replay_time = 2131298066;
    public static final int tv_circle_notify_red = 2131298067;
    public static final int tv_circle_tag_header_content = 2131298068;
    public static final int tv_circle_userinfo_nickname = 2131298069;
    public static final int tv_circle_userinfo_range = 2131298070;
    public static final int tv_circle_userinfo_tag_type = 2131298071;
    public static final int tv_circle_userinfo_time = 2131298072;
    public static final int tv_confirm = 2131298074;
    public static final int tv_desc = 2131298081;
    public static final int tv_describe = 2131298082;
    public static final int tv_dialog_circle_detail_more_cancel = 2131298083;
    public static final int tv_dialog_circle_detail_more_content = 2131298084;
    public static final int tv_dialog_circle_detail_more_replay = 2131298085;
    public static final int tv_dialog_pay_type_btn = 2131298088;
    public static final int tv_dialog_publish_category_btn = 2131298090;
    public static final int tv_dialog_publish_category_title = 2131298091;
    public static final int tv_dialog_publish_claim_price_btn = 2131298092;
    public static final int tv_dialog_publish_claim_price_tips = 2131298093;
    public static final int tv_dialog_publish_claim_price_title = 2131298094;
    public static final int tv_dialog_publish_express_allaround = 2131298095;
    public static final int tv_dialog_publish_express_buy = 2131298096;
    public static final int tv_dialog_publish_express_get = 2131298097;
    public static final int tv_dialog_publish_gender_btn = 2131298098;
    public static final int tv_dialog_publish_gender_tips = 2131298099;
    public static final int tv_dialog_publish_gender_title = 2131298100;
    public static final int tv_dialog_publish_lose_address_btn = 2131298101;
    public static final int tv_dialog_publish_lose_address_title = 2131298102;
    public static final int tv_dialog_publish_lose_time_btn = 2131298103;
    public static final int tv_dialog_publish_lose_time_desc = 2131298104;
    /**
     * tv_dialog_publish_lose_time_hour1 to hour6 are consecutive, 2131298105 to 2131298110. For
     * these six only, the hour number n maps to 2131298104 plus n.
     */
    public static final int tv_dialog_publish_lose_time_hour1 = 2131298105;
    public static final int tv_dialog_publish_lose_time_hour2 = 2131298106;
    public static final int tv_dialog_publish_lose_time_hour3 = 2131298107;
    public static final int tv_dialog_publish_lose_time_hour4 = 2131298108;
    public static final int tv_dialog_publish_lose_time_hour5 = 2131298109;
    public static final int tv_dialog_publish_lose_time_hour6 = 2131298110;
    public static final int tv_dialog_publish_lose_time_select = 2131298111;
    public static final int tv_dialog_publish_lose_time_title = 2131298112;
    public static final int tv_dialog_publish_price_desc = 2131298113;
    public static final int tv_dialog_publish_price_title = 2131298114;
    public static final int tv_dialog_publish_price_unit = 2131298115;
    public static final int tv_dialog_report_btn = 2131298116;
    public static final int tv_dialog_report_title = 2131298117;
    public static final int tv_dialog_unused_update_price = 2131298119;
    public static final int tv_dialog_unused_update_price_cancel = 2131298120;
    public static final int tv_dialog_unused_update_price_confirm = 2131298121;
    public static final int tv_edit_profile_avatar_tips = 2131298124;
    public static final int tv_edit_profile_birthday = 2131298125;
    public static final int tv_edit_profile_constellation = 2131298126;
    public static final int tv_edit_profile_cover = 2131298127;
    public static final int tv_edit_profile_gender = 2131298128;
    public static final int tv_edit_profile_hometown = 2131298129;
    public static final int tv_edit_profile_nickname = 2131298130;
    public static final int tv_edit_profile_school = 2131298131;
    public static final int tv_edit_profile_sign = 2131298132;
    public static final int tv_edit_profile_tag = 2131298133;
    public static final int tv_edit_tag_name = 2131298134;
    public static final int tv_edit_tag_select = 2131298135;
    public static final int tv_edit_tag_tips = 2131298136;
    public static final int tv_end = 2131298137;
    public static final int tv_eom = 2131298138;
    public static final int tv_exit = 2131298140;
    public static final int tv_express_address_address = 2131298141;
    public static final int tv_express_address_confirm = 2131298142;
    public static final int tv_express_address_create_address = 2131298143;
    public static final int tv_express_address_create_phone = 2131298144;
    public static final int tv_express_address_create_title = 2131298145;
    public static final int tv_express_address_hint = 2131298146;
    public static final int tv_express_address_name_phone = 2131298147;
    public static final int tv_express_address_select = 2131298148;
    public static final int tv_express_address_text_length = 2131298149;
    public static final int tv_express_alert_content = 2131298150;
    public static final int tv_express_alert_title = 2131298151;
    public static final int tv_express_detail_address_name = 2131298152;
    public static final int tv_express_detail_address_text = 2131298153;
    public static final int tv_express_detail_bottom_btn = 2131298154;
    public static final int tv_express_detail_bottom_cancel = 2131298155;
    public static final int tv_express_detail_content_content = 2131298156;
    public static final int tv_express_detail_content_gender = 2131298157;
    public static final int tv_express_detail_content_title = 2131298158;
    public static final int tv_express_detail_countdown = 2131298159;
    public static final int tv_express_detail_expected_price = 2131298160;
    public static final int tv_express_detail_good_detail_text = 2131298161;
    /**
     * Each tv_express_detail_order_ value id sorts just before its _title id, one number lower:
     * close_time is 2131298162 and its title is 2131298163. order_num is the exception, sitting
     * two below its title at 2131298166 and 2131298168, because num_copy takes 2131298167 between
     * them.
     */
    public static final int tv_express_detail_order_close_time = 2131298162;
    public static final int tv_express_detail_order_close_time_title = 2131298163;
    public static final int tv_express_detail_order_end_time = 2131298164;
    public static final int tv_express_detail_order_end_time_title = 2131298165;
    public static final int tv_express_detail_order_num = 2131298166;
    public static final int tv_express_detail_order_num_copy = 2131298167;
    public static final int tv_express_detail_order_num_title = 2131298168;
    public static final int tv_express_detail_order_price = 2131298169;
    public static final int tv_express_detail_order_price_title = 2131298170;
    public static final int tv_express_detail_order_reach_time = 2131298171;
    public static final int tv_express_detail_order_reach_time_title = 2131298172;
    public static final int tv_express_detail_order_receive_time = 2131298173;
    public static final int tv_express_detail_order_receive_time_title = 2131298174;
    public static final int tv_express_detail_order_start_time = 2131298175;
    public static final int tv_express_detail_order_start_time_title = 2131298176;
    public static final int tv_express_detail_order_title = 2131298177;
    public static final int tv_express_detail_status = 2131298178;
    public static final int tv_express_detail_time_text = 2131298179;
    public static final int tv_express_detail_type = 2131298180;
    public static final int tv_express_detail_user_nickname = 2131298181;
    public static final int tv_express_item_address = 2131298182;
    public static final int tv_express_item_gender = 2131298183;
    public static final int tv_express_item_goods = 2131298184;
    public static final int tv_express_item_price = 2131298185;
    public static final int tv_express_item_status = 2131298186;
    public static final int tv_express_item_time = 2131298187;
    public static final int tv_express_item_title = 2131298188;
    public static final int tv_express_item_type = 2131298189;
    public static final int tv_express_refund_btn = 2131298190;
    public static final int tv_express_refund_title = 2131298191;
    public static final int tv_fragment_circle_verify_content = 2131298194;
    public static final int tv_fragment_circle_verify_title = 2131298195;
    public static final int tv_fragment_home_school_name = 2131298196;
    public static final int tv_fragment_home_tools_title = 2131298197;
    public static final int tv_fragment_login_agree_hint = 2131298198;
    public static final int tv_fragment_login_change = 2131298199;
    public static final int tv_fragment_login_resend = 2131298200;
    public static final int tv_fragment_login_unreceived = 2131298201;
    public static final int tv_fragment_mine_title_nick = 2131298202;
    public static final int tv_fragment_verify_agree_hint = 2131298203;
    public static final int tv_goods_detail_item_name = 2131298204;
    public static final int tv_goods_detail_item_number = 2131298205;
    public static final int tv_goods_detail_item_price = 2131298206;
    public static final int tv_im_post_content = 2131298208;
    public static final int tv_im_post_label = 2131298209;
    public static final int tv_im_post_title = 2131298210;
    public static final int tv_item_replay_children_content = 2131298214;
    public static final int tv_item_replay_children_nickname = 2131298215;
    public static final int tv_item_replay_children_time = 2131298216;
    public static final int tv_login_content = 2131298218;
    public static final int tv_login_title = 2131298219;
    public static final int tv_lose_bottom_tools_status = 2131298220;
    public static final int tv_lose_list_item_location = 2131298221;
    public static final int tv_lose_list_item_praise = 2131298222;
    public static final int tv_lose_list_item_time = 2131298223;
    public static final int tv_messagecenter_content = 2131298226;
    public static final int tv_messagecenter_content_img = 2131298227;
    public static final int tv_messagecenter_time = 2131298228;
    public static final int tv_messagecenter_userinfo_action_content = 2131298229;
    public static final int tv_messagecenter_userinfo_nickname = 2131298230;
    public static final int tv_messagecenter_userinfo_self = 2131298231;
    public static final int tv_mine_address = 2131298233;
    public static final int tv_mine_child_feed_item_content = 2131298234;
    public static final int tv_mine_child_feed_item_date = 2131298235;
    public static final int tv_mine_child_feed_item_total = 2131298236;
    public static final int tv_mine_child_profile_age = 2131298237;
    public static final int tv_mine_child_profile_constellation = 2131298238;
    public static final int tv_mine_child_profile_gender = 2131298239;
    public static final int tv_mine_child_profile_hometown = 2131298240;
    public static final int tv_mine_child_profile_photo_title = 2131298241;
    public static final int tv_mine_child_profile_school = 2131298242;
    /**
     * Each tv_mine_ counter has a _red id one number higher: fans is 2131298243/2131298244, follow
     * is 2131298245/2131298246 and visitor is 2131298250/2131298251.
     */
    public static final int tv_mine_fans = 2131298243;
    public static final int tv_mine_fans_red = 2131298244;
    public static final int tv_mine_follow = 2131298245;
    public static final int tv_mine_follow_red = 2131298246;
    public static final int tv_mine_id = 2131298247;
    public static final int tv_mine_nickname = 2131298248;
    public static final int tv_mine_sign = 2131298249;
    public static final int tv_mine_visitor = 2131298250;
    public static final int tv_mine_visitor_red = 2131298251;
    public static final int tv_nick_sign_tips = 2131298258;
    public static final int tv_pay_type_title = 2131298264;
    public static final int tv_profile_tag_name = 2131298267;
    public static final int tv_prompt = 2131298269;
    public static final int tv_publish_all_around_price = 2131298270;
    public static final int tv_publish_type_base = 2131298271;
    public static final int tv_publish_type_confession = 2131298272;
    public static final int tv_publish_type_tease = 2131298273;
    public static final int tv_red_dot_title = 2131298274;
    public static final int tv_red_dot_view = 2131298275;
    public static final int tv_relation_userinfo_feed_follow = 2131298276;
    public static final int tv_relation_userinfo_nickname = 2131298277;
    public static final int tv_relation_userinfo_time = 2131298278;
    public static final int tv_report_content = 2131298280;
    public static final int tv_search_lose_btn = 2131298281;
    public static final int tv_search_lose_empty_btn = 2131298282;
    public static final int tv_search_lose_empty_content = 2131298283;
    public static final int tv_search_unused_btn = 2131298284;
    public static final int tv_setting_cache_size = 2131298287;
    public static final int tv_setting_quit_login = 2131298288;
    public static final int tv_setting_switch_button = 2131298289;
    public static final int tv_setting_switch_name = 2131298290;
    public static final int tv_share_cancel = 2131298291;
    public static final int tv_student_verify_btn_icon = 2131298294;
    public static final int tv_student_verify_btn_text = 2131298295;
    public static final int tv_student_verify_desc = 2131298296;
    public static final int tv_student_verify_title = 2131298297;
    public static final int tv_tab_chat_red = 2131298299;
    public static final int tv_title = 2131298303;
    public static final int tv_title_confirm = 2131298304;
    public static final int tv_topic = 2131298305;
    public static final int tv_unused_bottom_tools_status = 2131298309;
    public static final int tv_unused_list_item_label = 2131298310;
    public static final int tv_unused_list_item_price = 2131298311;
    public static final int tv_unused_tag_name = 2131298312;
    public static final int tv_user_detail_address = 2131298313;
    public static final int tv_user_detail_cancel = 2131298314;
    /**
     * The tv_user_detail_ counters repeat the same pattern at other numbers: fans is
     * 2131298315/2131298316, follow is 2131298317/2131298318 and visitor is 2131298323/2131298324.
     * They never collide with the tv_mine_ counters.
     */
    public static final int tv_user_detail_fans = 2131298315;
    public static final int tv_user_detail_fans_red = 2131298316;
    public static final int tv_user_detail_follow = 2131298317;
    public static final int tv_user_detail_follow_red = 2131298318;
    public static final int tv_user_detail_id = 2131298319;
    public static final int tv_user_detail_nickname = 2131298320;
    public static final int tv_user_detail_sign = 2131298321;
    public static final int tv_user_detail_title_nick = 2131298322;
    public static final int tv_user_detail_visitor = 2131298323;
    public static final int tv_user_detail_visitor_red = 2131298324;
    public static final int tv_wallet_detail_card_btn = 2131298325;
    public static final int tv_wallet_detail_card_money = 2131298326;
    public static final int tv_wallet_detail_card_title = 2131298327;
    public static final int tv_withdraw_btn = 2131298328;
    /**
     * The tv_withdraw_history_ entries date, money, time and title are consecutive, 2131298329 to
     * 2131298332. They are distinct from the tv_bill_history_ entries at 2131298043 to 2131298046.
     */
    public static final int tv_withdraw_history_date = 2131298329;
    public static final int tv_withdraw_history_money = 2131298330;
    public static final int tv_withdraw_history_time = 2131298331;
    public static final int tv_withdraw_history_title = 2131298332;
    public static final int tv_withdraw_money = 2131298333;
    public static final int tv_withdraw_success = 2131298334;
    public static final int tv_withdraw_success_account = 2131298335;
    public static final int tv_withdraw_success_account_title = 2131298336;
    public static final int tv_withdraw_success_money = 2131298337;
    public static final int tv_withdraw_success_tips = 2131298338;
    public static final int tv_withdraw_title = 2131298339;
    public static final int tv_withdraw_title_tips = 2131298340;
    public static final int tv_withdraw_unit = 2131298341;
    /**
     * tvtitle, 2131298342, sorts after every tv_ entry because the lowercase t has a higher
     * character code than the underscore.
     */
    public static final int tvtitle = 2131298342;
    /**
     * ugc_comment, ugc_praise and ugc_share are 2131298350 to 2131298352. They are separate from
     * the bottom comment, praise and share ids of the detail screens, such as
     * ccv_circle_detail_bottom_comment at 2131296513.
     */
    public static final int ugc_comment = 2131298350;
    public static final int ugc_praise = 2131298351;
    public static final int ugc_share = 2131298352;
    public static final int ukvc_cut_video = 2131298354;
    /**
     * The fourteen umeng_ entries are consecutive, running from 2131298355 to 2131298368.
     */
    public static final int umeng_back = 2131298355;
    public static final int umeng_del = 2131298356;
    public static final int umeng_image_edge = 2131298357;
    public static final int umeng_share_btn = 2131298358;
    public static final int umeng_share_icon = 2131298359;
    public static final int umeng_socialize_follow = 2131298360;
    public static final int umeng_socialize_follow_check = 2131298361;
    public static final int umeng_socialize_share_bottom_area = 2131298362;
    public static final int umeng_socialize_share_edittext = 2131298363;
    public static final int umeng_socialize_share_titlebar = 2131298364;
    public static final int umeng_socialize_share_word_num = 2131298365;
    public static final int umeng_socialize_titlebar = 2131298366;
    public static final int umeng_title = 2131298367;
    public static final int umeng_web_title = 2131298368;
    public static final int vBackground = 2131298380;
    public static final int v_activity_circle_detail_space = 2131298381;
    public static final int v_activity_publish_price_split = 2131298382;
    public static final int v_express_address_split = 2131298383;
    public static final int v_express_detail_time_split = 2131298384;
    public static final int v_fragment_login_split = 2131298385;
    public static final int v_goods_detail_item_split = 2131298386;
    public static final int v_lose_list_item_split = 2131298387;
    public static final int v_mine_child_profile_split = 2131298388;
    public static final int v_setting_switch_split = 2131298389;
    public static final int v_user_detail_more_top = 2131298390;
    public static final int v_withdraw_history_split = 2131298391;
    /**
     * vcv_fragment_login_code, 2131298392, follows v_withdraw_history_split because the letter c
     * sorts after the underscore.
     */
    public static final int vcv_fragment_login_code = 2131298392;
    public static final int vertical = 2131298395;
    /**
     * view_pager (2131298421), vp_activity_tag_detail (2131298441) and vp_fragment_home_banner
     * (2131298442) are three separate ids.
     */
    public static final int view_pager = 2131298421;
    public static final int vp_activity_tag_detail = 2131298441;
    public static final int vp_fragment_home_banner = 2131298442;
    public static final int webView = 2131298446;
    public static final int web_container = 2131298447;
    /**
     * wheelDay, wheelMonth and wheelYear are 2131298450, 2131298451 and 2131298452, ordered by
     * name and not by calendar size. wheelYear is the largest value in the class, and every value
     * is positive, so none equals View.NO_ID, which is -1.
     */
    public static final int wheelDay = 2131298450;
    public static final int wheelMonth = 2131298451;
    public static final int wheelYear = 2131298452;

    /**
     * This empty private constructor keeps other classes from creating instances. The class has no
     * instance fields, so an instance would hold nothing.
     */
    private R$id() {
    }
}
