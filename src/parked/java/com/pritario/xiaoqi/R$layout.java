/*
 * Maps each layout name to the integer ID that Android's resource system uses to find that layout,
 * so code can inflate screens, list rows, dialogs and small views by a constant instead of by file
 * name. The class holds only static final int fields and a private constructor, so it keeps no
 * state and needs no order of calls; callers read the fields directly. Values rise in the same
 * alphabetical order as the names, and each field name is the name of a layout file. Every field
 * is a compile-time constant, so Java copies its value into each class that reads it, and a
 * changed value reaches those classes only when they are built again.
 */
package com.pritario.xiaoqi;

/**
 * Holds nothing but constants, so every use is a plain static read such as R$layout.activity_main,
 * and no instance or initialisation step is involved.
 */
public final class R$layout {
    /**
     * Each ID must equal the one the packaged resource table gives the layout of the same name; if
     * they differ, setContentView or LayoutInflater.inflate with this constant loads another
     * layout or throws Resources.NotFoundException.
     */
    public static final int activity_bind_ali = 2131492892;
    public static final int activity_circle_detail = 2131492894;
    public static final int activity_common_fragment = 2131492895;
    public static final int activity_common_recyclerview = 2131492896;
    public static final int activity_dev_switch_server_url = 2131492897;
    public static final int activity_edit_nick_sign = 2131492898;
    public static final int activity_edit_profile = 2131492899;
    public static final int activity_edit_tag = 2131492900;
    public static final int activity_express_address_create = 2131492902;
    public static final int activity_express_address_select = 2131492903;
    public static final int activity_express_detail = 2131492904;
    public static final int activity_express_main = 2131492905;
    public static final int activity_express_refund = 2131492906;
    public static final int activity_feedback = 2131492907;
    public static final int activity_login = 2131492910;
    public static final int activity_lose_detail = 2131492911;
    public static final int activity_lose_main = 2131492912;
    public static final int activity_main = 2131492913;
    public static final int activity_notification_setting = 2131492914;
    public static final int activity_publish_all_around = 2131492915;
    public static final int activity_publish_circle = 2131492916;
    public static final int activity_publish_circle_range = 2131492917;
    public static final int activity_publish_claim = 2131492918;
    public static final int activity_publish_lose = 2131492919;
    public static final int activity_publish_unused = 2131492920;
    public static final int activity_relation = 2131492921;
    public static final int activity_search_lose = 2131492922;
    public static final int activity_search_unused = 2131492923;
    public static final int activity_setting = 2131492924;
    public static final int activity_splash = 2131492925;
    public static final int activity_student_verify = 2131492926;
    public static final int activity_tag_detail = 2131492927;
    public static final int activity_unused_detail = 2131492928;
    public static final int activity_unused_main = 2131492929;
    public static final int activity_user_detail = 2131492930;
    public static final int activity_verify_epress = 2131492931;
    public static final int activity_video_cut = 2131492932;
    public static final int activity_video_player = 2131492933;
    public static final int activity_wallet_detail = 2131492934;
    public static final int activity_web_view_static = 2131492936;
    public static final int activity_withdraw_history = 2131492937;
    public static final int activity_withdraw_money = 2131492938;
    public static final int activity_withdraw_success = 2131492939;
    /**
     * The adapter_ names sort after the activity_ names, and their values continue upward, which
     * keeps name order and value order in step; lookups go by value, so position in this list has
     * no effect at run time.
     */
    public static final int adapter_circle_tag_header_content = 2131492940;
    public static final int adapter_circle_tag_header_title = 2131492941;
    public static final int adapter_comment_item_child_circle = 2131492942;
    public static final int adapter_comment_item_circle = 2131492943;
    public static final int adapter_express_item_view = 2131492944;
    public static final int adapter_express_un_main_item_view = 2131492945;
    public static final int adapter_item_bill_history = 2131492946;
    public static final int adapter_item_black = 2131492947;
    public static final int adapter_item_circle = 2131492948;
    public static final int adapter_item_express_address = 2131492949;
    public static final int adapter_item_message_center = 2131492950;
    public static final int adapter_item_relation = 2131492951;
    public static final int adapter_item_withdraw_history = 2131492952;
    public static final int adapter_lose_item_view = 2131492953;
    public static final int adapter_mine_feed_item = 2131492954;
    public static final int adapter_report_item = 2131492955;
    public static final int adapter_unused_item_view = 2131492956;
    /**
     * From adapter_unused_item_view at 2131493956 to commons_dialog at 2131493008 the value jumps
     * by 52, because IDs only have to be unique among layouts, not consecutive, so code must never
     * derive one layout ID from another by adding an offset.
     */
    public static final int commons_dialog = 2131493008;
    public static final int commons_widget_loading_rotate = 2131493009;
    public static final int commons_widget_loading_rotate_progress = 2131493010;
    /**
     * An int ID carries no resource type, so passing one of these dialog layout IDs where a style
     * or string ID is expected still compiles but loads the wrong resource or throws when it runs.
     */
    public static final int dialog_act_share = 2131493037;
    public static final int dialog_buttonlist_bottom = 2131493038;
    public static final int dialog_circle_comment_put = 2131493039;
    public static final int dialog_circle_detail_more = 2131493040;
    public static final int dialog_pay_type_select = 2131493042;
    public static final int dialog_publish_claim_address = 2131493043;
    public static final int dialog_publish_claim_time = 2131493044;
    public static final int dialog_publish_express = 2131493045;
    public static final int dialog_publish_express_gender = 2131493046;
    public static final int dialog_publish_express_price = 2131493047;
    public static final int dialog_publish_express_time = 2131493048;
    public static final int dialog_publish_lose = 2131493049;
    public static final int dialog_publish_lose_price = 2131493050;
    public static final int dialog_publish_type_select = 2131493051;
    public static final int dialog_publish_unused_category = 2131493052;
    public static final int dialog_publish_unused_price = 2131493053;
    public static final int dialog_report = 2131493054;
    public static final int dialog_select_birthday = 2131493055;
    public static final int dialog_select_hometown = 2131493056;
    public static final int dialog_student_verify = 2131493057;
    public static final int dialog_unused_update_price = 2131493058;
    public static final int dialog_user_agreement = 2131493059;
    public static final int dialog_user_agreement_denied = 2131493060;
    public static final int dialog_user_detail_more = 2131493061;
    public static final int empty_layout = 2131493062;
    public static final int express_alert_push_view = 2131493064;
    public static final int fragment_bg = 2131493065;
    public static final int fragment_chat = 2131493066;
    public static final int fragment_circle = 2131493067;
    public static final int fragment_circle_child = 2131493068;
    public static final int fragment_edit_tag_child = 2131493069;
    public static final int fragment_home = 2131493070;
    public static final int fragment_login_phone = 2131493072;
    public static final int fragment_login_sms = 2131493073;
    public static final int fragment_lose_main_all = 2131493074;
    public static final int fragment_lose_main_child = 2131493075;
    public static final int fragment_mine = 2131493076;
    public static final int fragment_mine_child_feed = 2131493077;
    public static final int fragment_mine_child_profile = 2131493078;
    public static final int fragment_my_lose_list = 2131493079;
    public static final int fragment_my_unused_list = 2131493080;
    public static final int fragment_search_topic = 2131493081;
    public static final int fragment_topic_detail_child = 2131493082;
    public static final int fragment_unused_main_child = 2131493083;
    /**
     * The item_ layouts start at 2131493117; like every group here, their order is alphabetical
     * only and means nothing to the resource system.
     */
    public static final int item_circle_detail_replay_children = 2131493117;
    public static final int item_community_ad = 2131493118;
    public static final int item_dialog_category = 2131493119;
    public static final int item_dialog_simplebutton = 2131493120;
    public static final int item_edit_profile_photo = 2131493121;
    public static final int item_express_refund_reason = 2131493122;
    public static final int item_im_post_type = 2131493123;
    public static final int item_publish_photo_layout = 2131493125;
    public static final int item_search_result = 2131493126;
    public static final int login_verification_input_layout = 2131493131;
    public static final int login_verification_item_layout = 2131493132;
    public static final int lose_detail_header_item = 2131493133;
    public static final int lose_list_item = 2131493134;
    /**
     * This entry and the two umeng_socialize_ entries below use their own prefixes instead of the
     * activity_, dialog_ or view_ pattern; renaming a field breaks every reader of that name even
     * though the ID stays the same.
     */
    public static final int socialize_share_menu_item = 2131493241;
    /**
     * The six tab_ values run without a break from 2131493261 to 2131493266, yet no code in this
     * class depends on that run.
     */
    public static final int tab_bar_common = 2131493261;
    public static final int tab_chat_view = 2131493262;
    public static final int tab_circle_view = 2131493263;
    public static final int tab_discover_view = 2131493264;
    public static final int tab_mine_view = 2131493265;
    public static final int tab_publish_view = 2131493266;
    public static final int toast_custom = 2131493284;
    public static final int umeng_socialize_oauth_dialog = 2131493364;
    public static final int umeng_socialize_share = 2131493365;
    public static final int unused_detail_header_item = 2131493366;
    /**
     * The view_ group is the largest: its 35 names take every value from 2131493370 to 2131493404,
     * rising by one per name.
     */
    public static final int view_circle_comment_praise = 2131493370;
    public static final int view_circle_detail_bottom_tools = 2131493371;
    public static final int view_circle_detail_child_replay = 2131493372;
    public static final int view_circle_detail_header_space = 2131493373;
    public static final int view_circle_detail_replay = 2131493374;
    public static final int view_circle_follow = 2131493375;
    public static final int view_circle_item = 2131493376;
    public static final int view_circle_tag_header = 2131493377;
    public static final int view_circle_tools = 2131493378;
    public static final int view_circle_tools_comment = 2131493379;
    public static final int view_circle_tools_praise = 2131493380;
    public static final int view_circle_tools_topic = 2131493381;
    public static final int view_circle_userinfo = 2131493382;
    public static final int view_common_load_more = 2131493383;
    public static final int view_community_auto_vp = 2131493384;
    public static final int view_edit_tag_child = 2131493385;
    public static final int view_express_goods_tag_child = 2131493386;
    public static final int view_express_sth_tag_child = 2131493387;
    public static final int view_express_un_main_header = 2131493388;
    public static final int view_lose_detail_bottom_tools = 2131493389;
    public static final int view_lose_tools_comment = 2131493390;
    public static final int view_lose_tools_praise = 2131493391;
    public static final int view_mine_child_feed_item = 2131493392;
    public static final int view_profile_tag_child = 2131493393;
    public static final int view_publish_goods_detail_item = 2131493394;
    public static final int view_publish_topic = 2131493395;
    public static final int view_recyclerview = 2131493396;
    public static final int view_red_dot_title_view = 2131493397;
    public static final int view_search_lose_empty = 2131493398;
    public static final int view_setting_switch_button = 2131493399;
    public static final int view_topic_hot_title = 2131493400;
    public static final int view_unused_detail_bottom_tools = 2131493401;
    public static final int view_unused_tag = 2131493402;
    public static final int view_unused_tools_comment = 2131493403;
    public static final int view_unused_tools_praise = 2131493404;
    /**
     * These two widget_ entries, 2131493406 and 2131493407, hold the highest layout IDs in the
     * class.
     */
    public static final int widget_keyboard_comment_put = 2131493406;
    public static final int widget_keyboard_comment_put_emoji = 2131493407;

    /**
     * The private constructor stops callers from making instances, which would hold no data
     * because every member is static.
     */
    private R$layout() {
    }
}
