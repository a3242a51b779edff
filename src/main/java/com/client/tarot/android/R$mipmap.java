/*
 * Maps each mipmap resource name to the int ID that Android resource calls take, as one flat table
 * of constants with no behavior of its own. Nothing here loads, checks or caches an image. The
 * platform resolves an ID to its drawable only when code hands it to a resource API. Every ID
 * shares the high half 0x7f0f and differs only in its low 16-bit entry index. That index starts at
 * zero and rises by exactly one per field, in ascending ASCII order of the field names. The class
 * keeps no state and cannot be instantiated.
 */
package com.client.tarot.android;

/**
 * Holds only public static final int fields with literal initializers, so each one is a constant
 * variable in the Java sense. javac copies the literal value into every class that reads it,
 * instead of loading it from here at run time. A changed value therefore reaches a caller only
 * when that caller is compiled again. A caller built against an older table keeps its old numbers
 * even if this class alone is replaced. The final modifier and the private constructor mean the
 * class has no instances and no subclasses; it is used purely through its static names.
 */
public final class R$mipmap {
    /**
     * Each ID follows the Android resource layout 0xPPTTEEEE: a package byte, a type byte, then a
     * 16-bit entry index. Here the package byte is 0x7f, the type byte is 0x0f and the index is
     * 0x0000. The decimal value is 127 * 16777216 + 15 * 65536 + 0 = 2131689472. The top byte 0x7f
     * is below 0x80, so the literal fits a signed int as a positive number. Every ID in this table
     * is therefore positive, and the IDs compare and sort as ordinary ints with no sign surprises.
     */
    public static final int advisor_icon_normal = 0x7f0f0000;
    /**
     * Gets index 1, right after its normal counterpart, because the suffix selected sorts after
     * normal. The same adjacency holds for the other normal and selected pairs below. The candle,
     * home, horoscope, message, mine, order, stream and talk pairs each differ by exactly one in
     * their low index. For example, home sits at 0x5d and 0x5e, and talk at 0x22f and 0x230.
     */
    public static final int advisor_icon_selected = 0x7f0f0001;
    /**
     * Opens the run of bg_ names, which fills indices 0x0002 through 0x002c: 43 entries in a row
     * with no gap. A name's index equals the number of names in this class that sort before it.
     * Here only the two advisor_icon names come first, so the index is 2. Words and digits inside
     * a name, such as the 5 in this one, affect only where the name sorts. They carry no value of
     * their own into the number the name receives.
     */
    public static final int bg_add_5_more_minutes_bag = 0x7f0f0002;
    public static final int bg_audio_live_chat = 0x7f0f0003;
    public static final int bg_bottom_banner_anim_count_down = 0x7f0f0004;
    public static final int bg_candle_burn_out = 0x7f0f0005;
    public static final int bg_candle_cancel_confirm = 0x7f0f0006;
    public static final int bg_candle_congratulations = 0x7f0f0007;
    public static final int bg_candle_light = 0x7f0f0008;
    public static final int bg_candle_light_success = 0x7f0f0009;
    public static final int bg_candle_page = 0x7f0f000a;
    public static final int bg_candle_store = 0x7f0f000b;
    public static final int bg_count_down = 0x7f0f000c;
    public static final int bg_dialog_living_chat_sure_to_exit_discount = 0x7f0f000d;
    public static final int bg_free_3min_recommend_advisor = 0x7f0f000e;
    public static final int bg_home_draw_enter = 0x7f0f000f;
    public static final int bg_home_fragment_draw_lots = 0x7f0f0010;
    /**
     * The three free-minute names sort as text, not as numbers. free15min gets 0x11, ahead of
     * free3min at 0x12 and free5min at 0x13. This is because the character 1 sorts before 3, even
     * though fifteen is the largest of the three. So index order here runs against the numeric
     * order of the minutes in the names. The percent_off and unlimited names then follow at 0x14
     * and 0x15, since p and u both sort after f.
     */
    public static final int bg_im_chat_free15min = 0x7f0f0011;
    public static final int bg_im_chat_free3min = 0x7f0f0012;
    public static final int bg_im_chat_free5min = 0x7f0f0013;
    public static final int bg_im_chat_percent_off = 0x7f0f0014;
    public static final int bg_im_chat_unlimited = 0x7f0f0015;
    public static final int bg_im_more_operate = 0x7f0f0016;
    public static final int bg_instruction = 0x7f0f0017;
    public static final int bg_light_candle_edit = 0x7f0f0018;
    public static final int bg_my_card_item_default = 0x7f0f0019;
    public static final int bg_my_card_item_free = 0x7f0f001a;
    public static final int bg_my_card_item_line = 0x7f0f001b;
    public static final int bg_my_card_item_more = 0x7f0f001c;
    public static final int bg_other_3min = 0x7f0f001d;
    public static final int bg_page_login = 0x7f0f001e;
    /**
     * Follows bg_page_login directly, at 0x1f after 0x1e. When one name is a prefix of another,
     * the shorter one always sorts first and takes the lower index. The same prefix rule places
     * ic_add_999 ahead of ic_add_999_20, and ic_collect_normal ahead of ic_collect_normal_333,
     * further down.
     */
    public static final int bg_page_login_w2a = 0x7f0f001f;
    public static final int bg_point_reward = 0x7f0f0020;
    public static final int bg_recharge_to_chat_coupon = 0x7f0f0021;
    public static final int bg_shadow_card = 0x7f0f0022;
    public static final int bg_subscription_premium = 0x7f0f0023;
    public static final int bg_supply_free_3min_recommend_advisor = 0x7f0f0024;
    public static final int bg_top_listener_advisor_home_page = 0x7f0f0025;
    public static final int bg_top_mine = 0x7f0f0026;
    public static final int bg_top_oasis_fragment = 0x7f0f0027;
    public static final int bg_top_purple_gradient = 0x7f0f0028;
    public static final int bg_top_service_fragment = 0x7f0f0029;
    public static final int bg_top_tarot_living_chat = 0x7f0f002a;
    public static final int bg_top_welcome_to_whisper = 0x7f0f002b;
    /**
     * The name is used exactly as written. It sorts after bg_top_welcome_to_whisper because h
     * comes after e at the first position where the two names differ. At index 0x2c, which is 44,
     * it closes the bg_ run. btn_add_video then takes 0x2d.
     */
    public static final int bg_top_whipser_fragment = 0x7f0f002c;
    /**
     * Opens the btn_ run, which spans 0x2d through 0x40: 20 consecutive entries, 45 to 64 in
     * decimal. btn_add_video comes before btn_addcredits because the underscore (0x5F in ASCII)
     * sorts below the letter c (0x63). The name with the underscore therefore takes 0x2d and the
     * other takes 0x2e.
     */
    public static final int btn_add_video = 0x7f0f002d;
    public static final int btn_addcredits = 0x7f0f002e;
    public static final int btn_audio_play = 0x7f0f002f;
    public static final int btn_audio_start_record = 0x7f0f0030;
    public static final int btn_audio_stop = 0x7f0f0031;
    public static final int btn_details = 0x7f0f0032;
    public static final int btn_facebook = 0x7f0f0033;
    /**
     * Within each gender pair, sel sorts before unsel, so the selected image gets the lower index
     * here. That is the reverse of the normal and selected pairs above. The same holds for male at
     * 0x3a and 0x3b and for other at 0x3d and 0x3e. The female pair takes 0x34 and 0x35.
     */
    public static final int btn_female_sel = 0x7f0f0034;
    public static final int btn_female_unsel = 0x7f0f0035;
    public static final int btn_fragment_listener_service_energy_candle = 0x7f0f0036;
    public static final int btn_fragment_listener_service_whisper = 0x7f0f0037;
    public static final int btn_guide_page_arrow = 0x7f0f0038;
    public static final int btn_instagram = 0x7f0f0039;
    public static final int btn_male_sel = 0x7f0f003a;
    public static final int btn_male_unsel = 0x7f0f003b;
    public static final int btn_more = 0x7f0f003c;
    public static final int btn_other_sel = 0x7f0f003d;
    public static final int btn_other_unsel = 0x7f0f003e;
    public static final int btn_twitter = 0x7f0f003f;
    public static final int btn_video_preview_pause = 0x7f0f0040;
    public static final int candle_icon_normal = 0x7f0f0041;
    public static final int candle_icon_selected = 0x7f0f0042;
    public static final int chat_icon_send_failure = 0x7f0f0043;
    public static final int close_icon = 0x7f0f0044;
    public static final int close_remote_camera_bg = 0x7f0f0045;
    public static final int color_seekbar_thum = 0x7f0f0046;
    /**
     * The names diselected and selected are used as they stand. diselected sorts first because d
     * comes before s. The same ordering gives adjacent indices to the e_tou, shou_bi, shou_lian,
     * xia_ba and zui_xing pairs. Their pairs sit at 0x50 and 0x51, 0x223 and 0x224, 0x225 and
     * 0x226, 0x234 and 0x235, and 0x236 and 0x237.
     */
    public static final int da_yan_diselected = 0x7f0f0047;
    public static final int da_yan_selected = 0x7f0f0048;
    public static final int demo_icon_bailiang1 = 0x7f0f0049;
    public static final int demo_icon_fennen1 = 0x7f0f004a;
    public static final int demo_icon_gexing1 = 0x7f0f004b;
    public static final int demo_icon_heibai1 = 0x7f0f004c;
    public static final int demo_icon_lengsediao1 = 0x7f0f004d;
    public static final int demo_icon_nuansediao1 = 0x7f0f004e;
    public static final int demo_icon_xiaoqingxin1 = 0x7f0f004f;
    /**
     * Sorts ahead of every emoji_ name because the underscore (0x5F) is below m (0x6D). That
     * places the e_tou pair at 0x50 and 0x51, with emoji_anger right after at 0x52.
     */
    public static final int e_tou_diselected = 0x7f0f0050;
    public static final int e_tou_selected = 0x7f0f0051;
    public static final int emoji_anger = 0x7f0f0052;
    public static final int emoji_happy = 0x7f0f0053;
    public static final int emoji_peace = 0x7f0f0054;
    /**
     * The five rate names are consecutive, so emoji_rate_n has index 0x54 + n for n from 1 to 5.
     * For example, emoji_rate_3 is 0x54 + 3 = 0x57, and emoji_rate_5 is 0x59. emoji_sad follows at
     * 0x5a because s sorts after r. The plain mood names therefore sit on both sides of the rate
     * block, not all together.
     */
    public static final int emoji_rate_1 = 0x7f0f0055;
    public static final int emoji_rate_2 = 0x7f0f0056;
    public static final int emoji_rate_3 = 0x7f0f0057;
    public static final int emoji_rate_4 = 0x7f0f0058;
    public static final int emoji_rate_5 = 0x7f0f0059;
    public static final int emoji_sad = 0x7f0f005a;
    public static final int emoji_sick = 0x7f0f005b;
    public static final int emoji_tense = 0x7f0f005c;
    public static final int home_icon_normal = 0x7f0f005d;
    public static final int home_icon_selected = 0x7f0f005e;
    public static final int horoscope_icon_normal = 0x7f0f005f;
    public static final int horoscope_icon_selected = 0x7f0f0060;
    /**
     * Opens the ic_ run, the largest in the table. It spans 0x0061 through 0x01bc, that is 97
     * through 444: 348 entries in all. Even so, no entry is skipped, so the run's size is simply
     * its last index minus its first index, plus one.
     */
    public static final int ic_activity_tag_new = 0x7f0f0061;
    /**
     * Takes 0x62, one below ic_add_999_20 at 0x63, because a name that is a prefix of another
     * sorts first. The trailing digits are compared as plain characters. They play no arithmetic
     * part in the ID.
     */
    public static final int ic_add_999 = 0x7f0f0062;
    public static final int ic_add_999_20 = 0x7f0f0063;
    public static final int ic_add_black = 0x7f0f0064;
    public static final int ic_add_e5e5e5 = 0x7f0f0065;
    public static final int ic_add_grey = 0x7f0f0066;
    public static final int ic_add_photo = 0x7f0f0067;
    public static final int ic_add_quick_reply = 0x7f0f0068;
    public static final int ic_add_white = 0x7f0f0069;
    public static final int ic_advisor_content_tag = 0x7f0f006a;
    public static final int ic_advisor_homepage_follow = 0x7f0f006b;
    public static final int ic_advisor_homepage_follow_dark = 0x7f0f006c;
    public static final int ic_advisor_homepage_notification = 0x7f0f006d;
    public static final int ic_advisor_homepage_notification_dark = 0x7f0f006e;
    public static final int ic_advisor_homepage_unfollow = 0x7f0f006f;
    public static final int ic_advisor_language_tag = 0x7f0f0070;
    public static final int ic_advisor_rate_can_not_seen = 0x7f0f0071;
    public static final int ic_advisor_rate_can_seen = 0x7f0f0072;
    public static final int ic_advisor_rate_order_details = 0x7f0f0073;
    public static final int ic_advisor_rate_page_filter = 0x7f0f0074;
    public static final int ic_advisor_rate_reply = 0x7f0f0075;
    public static final int ic_advisor_rate_report = 0x7f0f0076;
    public static final int ic_advisor_rate_score = 0x7f0f0077;
    public static final int ic_advisor_rate_top_normal = 0x7f0f0078;
    public static final int ic_advisor_rate_top_select = 0x7f0f0079;
    public static final int ic_advisor_service_banner_type1 = 0x7f0f007a;
    public static final int ic_advisor_service_banner_type2 = 0x7f0f007b;
    public static final int ic_advisor_service_banner_type3 = 0x7f0f007c;
    public static final int ic_advisor_today_data_help_999 = 0x7f0f007d;
    public static final int ic_advisor_tool_tag = 0x7f0f007e;
    public static final int ic_answer_white = 0x7f0f007f;
    public static final int ic_arrow_black_bottom = 0x7f0f0080;
    public static final int ic_arrow_down_999 = 0x7f0f0081;
    public static final int ic_arrow_down_pink = 0x7f0f0082;
    public static final int ic_arrow_left_white = 0x7f0f0083;
    public static final int ic_arrow_right_gray_18 = 0x7f0f0084;
    public static final int ic_arrow_stroke_5aac90 = 0x7f0f0085;
    /**
     * The ic_arrow_stroke_ suffixes sort character by character. 5aac90 and 5c8aff come first,
     * then 999, then ff9917 and yellow, giving indices 0x85 through 0x89. Digits sort below
     * lowercase letters in ASCII, which puts the suffixes starting with 5 and 9 ahead of those
     * starting with f and y.
     */
    public static final int ic_arrow_stroke_5c8aff = 0x7f0f0086;
    public static final int ic_arrow_stroke_999 = 0x7f0f0087;
    public static final int ic_arrow_stroke_ff9917 = 0x7f0f0088;
    public static final int ic_arrow_stroke_yellow = 0x7f0f0089;
    public static final int ic_arrow_up_999 = 0x7f0f008a;
    public static final int ic_audio_e5 = 0x7f0f008b;
    public static final int ic_back_pink_right = 0x7f0f008c;
    public static final int ic_background_set_white = 0x7f0f008d;
    /**
     * The seven badge names run from lv_0 at 0x8e to lv_6 at 0x94, so ic_badge_lv_n has index 0x8e
     * + n. For example, lv_4 is 0x8e + 4 = 0x92. Arithmetic like this works only while the seven
     * names stay consecutive in this table. They are a separate set from the ic_lv names further
     * down.
     */
    public static final int ic_badge_lv_0 = 0x7f0f008e;
    public static final int ic_badge_lv_1 = 0x7f0f008f;
    public static final int ic_badge_lv_2 = 0x7f0f0090;
    public static final int ic_badge_lv_3 = 0x7f0f0091;
    public static final int ic_badge_lv_4 = 0x7f0f0092;
    public static final int ic_badge_lv_5 = 0x7f0f0093;
    public static final int ic_badge_lv_6 = 0x7f0f0094;
    public static final int ic_beauty_white = 0x7f0f0095;
    public static final int ic_beverage = 0x7f0f0096;
    public static final int ic_bind_email_equity = 0x7f0f0097;
    public static final int ic_bind_email_free = 0x7f0f0098;
    public static final int ic_bind_email_top = 0x7f0f0099;
    public static final int ic_blocked_tips = 0x7f0f009a;
    public static final int ic_book = 0x7f0f009b;
    public static final int ic_busy_advisor_home_page = 0x7f0f009c;
    public static final int ic_busy_square = 0x7f0f009d;
    public static final int ic_camera = 0x7f0f009e;
    public static final int ic_camera_off_white = 0x7f0f009f;
    public static final int ic_camera_on_white = 0x7f0f00a0;
    public static final int ic_candle = 0x7f0f00a1;
    public static final int ic_candle_dialog_close = 0x7f0f00a2;
    public static final int ic_candle_page_history = 0x7f0f00a3;
    public static final int ic_candle_page_information = 0x7f0f00a4;
    public static final int ic_candle_page_lock = 0x7f0f00a5;
    public static final int ic_candle_page_voice_off = 0x7f0f00a6;
    public static final int ic_candle_page_voice_on = 0x7f0f00a7;
    public static final int ic_candle_store_crystals_box = 0x7f0f00a8;
    public static final int ic_candle_white = 0x7f0f00a9;
    public static final int ic_celebrate_active = 0x7f0f00aa;
    public static final int ic_celebrate_normal = 0x7f0f00ab;
    public static final int ic_ceremony_333 = 0x7f0f00ac;
    public static final int ic_ceremony_e5 = 0x7f0f00ad;
    public static final int ic_certificate = 0x7f0f00ae;
    public static final int ic_chat_contact_us = 0x7f0f00af;
    public static final int ic_chat_e5 = 0x7f0f00b0;
    public static final int ic_chat_fill_fff = 0x7f0f00b1;
    public static final int ic_chat_im_contact = 0x7f0f00b2;
    public static final int ic_chat_im_contact1 = 0x7f0f00b3;
    public static final int ic_chat_now = 0x7f0f00b4;
    public static final int ic_chat_white_16 = 0x7f0f00b5;
    public static final int ic_check_active = 0x7f0f00b6;
    public static final int ic_check_box_normal_style_1 = 0x7f0f00b7;
    public static final int ic_check_box_select_style_1 = 0x7f0f00b8;
    public static final int ic_check_choose_selected = 0x7f0f00b9;
    public static final int ic_check_normal = 0x7f0f00ba;
    public static final int ic_check_pink = 0x7f0f00bb;
    /**
     * Comes after ic_check_pink and the other ic_check_ names, although it is the shorter name. It
     * is not a prefix of them: at the sixth character the underscore (0x5F) meets e (0x65), and
     * the underscore sorts lower. So all four ic_check_ names take 0xb6 through 0xbb, and
     * ic_checked takes 0xbc.
     */
    public static final int ic_checked = 0x7f0f00bc;
    public static final int ic_clap_active = 0x7f0f00bd;
    public static final int ic_clap_normal = 0x7f0f00be;
    public static final int ic_close_666 = 0x7f0f00bf;
    public static final int ic_close_999 = 0x7f0f00c0;
    public static final int ic_close_circle = 0x7f0f00c1;
    public static final int ic_close_circle_whisper_welcome = 0x7f0f00c2;
    public static final int ic_close_feedback_circle = 0x7f0f00c3;
    public static final int ic_close_style_1 = 0x7f0f00c4;
    public static final int ic_close_white_16 = 0x7f0f00c5;
    public static final int ic_close_with_cover = 0x7f0f00c6;
    public static final int ic_coin = 0x7f0f00c7;
    public static final int ic_collect_normal = 0x7f0f00c8;
    public static final int ic_collect_normal_333 = 0x7f0f00c9;
    public static final int ic_collect_select = 0x7f0f00ca;
    public static final int ic_color = 0x7f0f00cb;
    public static final int ic_common_back_black = 0x7f0f00cc;
    public static final int ic_common_back_white = 0x7f0f00cd;
    public static final int ic_common_confirm_close_999 = 0x7f0f00ce;
    public static final int ic_copy_999 = 0x7f0f00cf;
    public static final int ic_copy_grey = 0x7f0f00d0;
    public static final int ic_coupon_pink = 0x7f0f00d1;
    public static final int ic_crystal = 0x7f0f00d2;
    public static final int ic_crystal_36 = 0x7f0f00d3;
    public static final int ic_crystal_grey = 0x7f0f00d4;
    public static final int ic_data_earned = 0x7f0f00d5;
    public static final int ic_data_online_time = 0x7f0f00d6;
    public static final int ic_data_order_count = 0x7f0f00d7;
    public static final int ic_data_paid_order_rate = 0x7f0f00d8;
    public static final int ic_deal = 0x7f0f00d9;
    public static final int ic_default_user_avatar = 0x7f0f00da;
    public static final int ic_delete_666 = 0x7f0f00db;
    public static final int ic_delete_grey = 0x7f0f00dc;
    public static final int ic_dessert = 0x7f0f00dd;
    public static final int ic_dialog_profile_avatar_guidance_demo = 0x7f0f00de;
    public static final int ic_discount = 0x7f0f00df;
    public static final int ic_discount_100_off = 0x7f0f00e0;
    public static final int ic_discount_10_fixed = 0x7f0f00e1;
    public static final int ic_discount_tag = 0x7f0f00e2;
    public static final int ic_divination_tools = 0x7f0f00e3;
    public static final int ic_edit_666 = 0x7f0f00e4;
    public static final int ic_edit_999 = 0x7f0f00e5;
    public static final int ic_edit_white = 0x7f0f00e6;
    public static final int ic_eyes_111 = 0x7f0f00e7;
    public static final int ic_favorite_normal = 0x7f0f00e8;
    public static final int ic_favorite_normal_black = 0x7f0f00e9;
    public static final int ic_favorite_select = 0x7f0f00ea;
    public static final int ic_feed_publish = 0x7f0f00eb;
    public static final int ic_filter_active = 0x7f0f00ec;
    public static final int ic_filter_grey = 0x7f0f00ed;
    public static final int ic_filter_main = 0x7f0f00ee;
    public static final int ic_flip_white = 0x7f0f00ef;
    public static final int ic_folder_arrow = 0x7f0f00f0;
    public static final int ic_folder_arrow_up = 0x7f0f00f1;
    public static final int ic_folder_selected = 0x7f0f00f2;
    public static final int ic_gender_female = 0x7f0f00f3;
    public static final int ic_gender_male = 0x7f0f00f4;
    public static final int ic_gender_other = 0x7f0f00f5;
    public static final int ic_hangup_white = 0x7f0f00f6;
    public static final int ic_help = 0x7f0f00f7;
    public static final int ic_home_enter_coupon = 0x7f0f00f8;
    public static final int ic_home_enter_crystals = 0x7f0f00f9;
    public static final int ic_horn_notice_fff = 0x7f0f00fa;
    public static final int ic_hug_active = 0x7f0f00fb;
    public static final int ic_hug_normal = 0x7f0f00fc;
    public static final int ic_im_activity_blocking = 0x7f0f00fd;
    public static final int ic_im_activity_busy = 0x7f0f00fe;
    public static final int ic_im_activity_like = 0x7f0f00ff;
    public static final int ic_im_activity_not_blocking = 0x7f0f0100;
    public static final int ic_im_activity_not_like = 0x7f0f0101;
    public static final int ic_im_activity_offline = 0x7f0f0102;
    public static final int ic_im_activity_online = 0x7f0f0103;
    public static final int ic_im_chat_review_arraw = 0x7f0f0104;
    public static final int ic_im_more = 0x7f0f0105;
    public static final int ic_im_more_ope_not_like = 0x7f0f0106;
    public static final int ic_im_online = 0x7f0f0107;
    public static final int ic_im_order_type_enter_speed_up = 0x7f0f0108;
    /**
     * The three placeholder sizes sit at 0x109, 0x10a and 0x10b. Their text order matches numeric
     * order here only because 200, 400 and 600 all have three digits. The free15min and free3min
     * names above show the opposite outcome when the lengths differ.
     */
    public static final int ic_image_placeholder_200 = 0x7f0f0109;
    public static final int ic_image_placeholder_400 = 0x7f0f010a;
    public static final int ic_image_placeholder_600 = 0x7f0f010b;
    public static final int ic_language = 0x7f0f010c;
    public static final int ic_language_cn = 0x7f0f010d;
    public static final int ic_language_en = 0x7f0f010e;
    public static final int ic_launcher = 0x7f0f010f;
    public static final int ic_line_style_1 = 0x7f0f0110;
    public static final int ic_live_audio_333 = 0x7f0f0111;
    public static final int ic_live_text_333 = 0x7f0f0112;
    public static final int ic_live_video_333 = 0x7f0f0113;
    public static final int ic_location = 0x7f0f0114;
    public static final int ic_logo_login = 0x7f0f0115;
    public static final int ic_love_special_list = 0x7f0f0116;
    /**
     * ic_lv0 through ic_lv7 are eight consecutive entries from 0x117 to 0x11e, so ic_lvN has index
     * 0x117 + N. For example, ic_lv7 is 0x117 + 7 = 0x11e, which is 286 in decimal. They sort
     * after ic_love_special_list because o comes before v.
     */
    public static final int ic_lv0 = 0x7f0f0117;
    public static final int ic_lv1 = 0x7f0f0118;
    public static final int ic_lv2 = 0x7f0f0119;
    public static final int ic_lv3 = 0x7f0f011a;
    public static final int ic_lv4 = 0x7f0f011b;
    public static final int ic_lv5 = 0x7f0f011c;
    public static final int ic_lv6 = 0x7f0f011d;
    public static final int ic_lv7 = 0x7f0f011e;
    public static final int ic_me_chat = 0x7f0f011f;
    public static final int ic_me_fragment_discount = 0x7f0f0120;
    public static final int ic_message_astroecho = 0x7f0f0121;
    public static final int ic_message_events = 0x7f0f0122;
    public static final int ic_message_fragment_help = 0x7f0f0123;
    public static final int ic_message_notice = 0x7f0f0124;
    public static final int ic_message_orders = 0x7f0f0125;
    public static final int ic_mic_grey = 0x7f0f0126;
    public static final int ic_mic_off_white = 0x7f0f0127;
    public static final int ic_mic_on_white = 0x7f0f0128;
    public static final int ic_mine_about_me = 0x7f0f0129;
    public static final int ic_mine_activity = 0x7f0f012a;
    public static final int ic_mine_bind_email = 0x7f0f012b;
    public static final int ic_mine_free_credits = 0x7f0f012c;
    public static final int ic_mine_help_center = 0x7f0f012d;
    public static final int ic_mine_my_coupon = 0x7f0f012e;
    public static final int ic_mine_my_favorites = 0x7f0f012f;
    public static final int ic_mine_my_rate = 0x7f0f0130;
    public static final int ic_mine_my_vip_center = 0x7f0f0131;
    public static final int ic_mine_orders = 0x7f0f0132;
    public static final int ic_mine_premium_service_setting = 0x7f0f0133;
    public static final int ic_mine_profile_edit = 0x7f0f0134;
    public static final int ic_mine_quick_reply = 0x7f0f0135;
    public static final int ic_mine_reading_live_setting = 0x7f0f0136;
    public static final int ic_mine_settings = 0x7f0f0137;
    public static final int ic_mine_transactions_history = 0x7f0f0138;
    public static final int ic_more_ope_block = 0x7f0f0139;
    public static final int ic_more_ope_information = 0x7f0f013a;
    public static final int ic_more_ope_not_like = 0x7f0f013b;
    public static final int ic_more_ope_notification = 0x7f0f013c;
    public static final int ic_more_ope_report = 0x7f0f013d;
    public static final int ic_my_card_item_clock = 0x7f0f013e;
    public static final int ic_new_message = 0x7f0f013f;
    public static final int ic_new_order_message = 0x7f0f0140;
    public static final int ic_normal_slider = 0x7f0f0141;
    public static final int ic_notice_grey = 0x7f0f0142;
    public static final int ic_online = 0x7f0f0143;
    public static final int ic_online_advisor_home_page = 0x7f0f0144;
    public static final int ic_online_square = 0x7f0f0145;
    public static final int ic_online_time = 0x7f0f0146;
    public static final int ic_order_amount_999 = 0x7f0f0147;
    public static final int ic_order_grey = 0x7f0f0148;
    public static final int ic_order_setting_instruction_333 = 0x7f0f0149;
    public static final int ic_page_empty = 0x7f0f014a;
    public static final int ic_paperclip = 0x7f0f014b;
    public static final int ic_paperclip_999 = 0x7f0f014c;
    public static final int ic_pause_main = 0x7f0f014d;
    public static final int ic_pause_white = 0x7f0f014e;
    public static final int ic_pay_google = 0x7f0f014f;
    public static final int ic_pay_max = 0x7f0f0150;
    public static final int ic_pay_secure = 0x7f0f0151;
    public static final int ic_period_main = 0x7f0f0152;
    public static final int ic_pic_grey = 0x7f0f0153;
    public static final int ic_pic_pink = 0x7f0f0154;
    public static final int ic_pic_white = 0x7f0f0155;
    public static final int ic_play_black = 0x7f0f0156;
    public static final int ic_play_fff = 0x7f0f0157;
    public static final int ic_play_main = 0x7f0f0158;
    public static final int ic_play_white = 0x7f0f0159;
    public static final int ic_pointer_pink = 0x7f0f015a;
    public static final int ic_pulldown_grey = 0x7f0f015b;
    public static final int ic_push_notification_close = 0x7f0f015c;
    public static final int ic_question_mark = 0x7f0f015d;
    public static final int ic_quick_reply_fff = 0x7f0f015e;
    public static final int ic_quick_reply_grey = 0x7f0f015f;
    public static final int ic_quick_reply_pink = 0x7f0f0160;
    public static final int ic_quotation_begin = 0x7f0f0161;
    public static final int ic_quotation_end = 0x7f0f0162;
    public static final int ic_radius_bottom_line_pink = 0x7f0f0163;
    public static final int ic_reading_333 = 0x7f0f0164;
    public static final int ic_reduce_999_20 = 0x7f0f0165;
    public static final int ic_refresh_grey = 0x7f0f0166;
    public static final int ic_refresh_white = 0x7f0f0167;
    public static final int ic_reply_stroke_333 = 0x7f0f0168;
    public static final int ic_reply_type_audio = 0x7f0f0169;
    public static final int ic_reply_type_text = 0x7f0f016a;
    public static final int ic_reply_type_video = 0x7f0f016b;
    public static final int ic_round_launcher = 0x7f0f016c;
    public static final int ic_score = 0x7f0f016d;
    public static final int ic_score_small = 0x7f0f016e;
    public static final int ic_secure = 0x7f0f016f;
    public static final int ic_secure_yellow = 0x7f0f0170;
    public static final int ic_select_quick_reply = 0x7f0f0171;
    public static final int ic_selected = 0x7f0f0172;
    public static final int ic_send_e5 = 0x7f0f0173;
    public static final int ic_send_pink = 0x7f0f0174;
    public static final int ic_send_white = 0x7f0f0175;
    public static final int ic_session_list_filter = 0x7f0f0176;
    public static final int ic_session_list_filter_check = 0x7f0f0177;
    public static final int ic_session_list_sort = 0x7f0f0178;
    public static final int ic_setting_instruction_333 = 0x7f0f0179;
    public static final int ic_share_333 = 0x7f0f017a;
    public static final int ic_share_black_24 = 0x7f0f017b;
    public static final int ic_share_white_24 = 0x7f0f017c;
    public static final int ic_soul_active = 0x7f0f017d;
    public static final int ic_soul_normal = 0x7f0f017e;
    public static final int ic_speaker_off_white = 0x7f0f017f;
    public static final int ic_speaker_on_white = 0x7f0f0180;
    public static final int ic_specific_question_delete = 0x7f0f0181;
    public static final int ic_speed_left_top = 0x7f0f0182;
    public static final int ic_speed_right_bottom = 0x7f0f0183;
    public static final int ic_speed_submit_btn = 0x7f0f0184;
    public static final int ic_star_grey = 0x7f0f0185;
    public static final int ic_star_normal = 0x7f0f0186;
    public static final int ic_star_select = 0x7f0f0187;
    public static final int ic_step_3 = 0x7f0f0188;
    public static final int ic_step_4 = 0x7f0f0189;
    public static final int ic_surprise_active = 0x7f0f018a;
    public static final int ic_surprise_normal = 0x7f0f018b;
    public static final int ic_switch_off = 0x7f0f018c;
    public static final int ic_switch_on = 0x7f0f018d;
    /**
     * Six entries from 0x18e to 0x193. Within each gender, the plain name precedes its _select
     * variant by the prefix rule. The genders themselves appear as female, male, then other, in
     * plain alphabetical order.
     */
    public static final int ic_sync_profile_and_order_gender_female = 0x7f0f018e;
    public static final int ic_sync_profile_and_order_gender_female_select = 0x7f0f018f;
    public static final int ic_sync_profile_and_order_gender_male = 0x7f0f0190;
    public static final int ic_sync_profile_and_order_gender_male_select = 0x7f0f0191;
    public static final int ic_sync_profile_and_order_gender_other = 0x7f0f0192;
    public static final int ic_sync_profile_and_order_gender_other_select = 0x7f0f0193;
    public static final int ic_tag_free = 0x7f0f0194;
    public static final int ic_tag_no_premium = 0x7f0f0195;
    public static final int ic_tag_on_premium = 0x7f0f0196;
    public static final int ic_text_e5 = 0x7f0f0197;
    public static final int ic_time_am = 0x7f0f0198;
    public static final int ic_time_pm = 0x7f0f0199;
    public static final int ic_tips = 0x7f0f019a;
    public static final int ic_today_tarot_reversed = 0x7f0f019b;
    public static final int ic_top_tag = 0x7f0f019c;
    public static final int ic_touch_active = 0x7f0f019d;
    public static final int ic_touch_normal = 0x7f0f019e;
    public static final int ic_tourists = 0x7f0f019f;
    public static final int ic_transactions_add = 0x7f0f01a0;
    public static final int ic_transactions_reduce = 0x7f0f01a1;
    public static final int ic_trash_999 = 0x7f0f01a2;
    /**
     * Ten entries from 0x1a3 to 0x1ac, in pairs for audio, chat, premium, reading and video.
     * Within each pair the 333 variant precedes the 999 variant, because the character 3 sorts
     * below 9.
     */
    public static final int ic_type_audio_stroke_333 = 0x7f0f01a3;
    public static final int ic_type_audio_stroke_999 = 0x7f0f01a4;
    public static final int ic_type_chat_stroke_333 = 0x7f0f01a5;
    public static final int ic_type_chat_stroke_999 = 0x7f0f01a6;
    public static final int ic_type_premium_stroke_333 = 0x7f0f01a7;
    public static final int ic_type_premium_stroke_999 = 0x7f0f01a8;
    public static final int ic_type_reading_stroke_333 = 0x7f0f01a9;
    public static final int ic_type_reading_stroke_999 = 0x7f0f01aa;
    public static final int ic_type_video_stroke_333 = 0x7f0f01ab;
    public static final int ic_type_video_stroke_999 = 0x7f0f01ac;
    public static final int ic_unchecked = 0x7f0f01ad;
    public static final int ic_unselect = 0x7f0f01ae;
    public static final int ic_user_add_999 = 0x7f0f01af;
    public static final int ic_user_card_pulldown_fff = 0x7f0f01b0;
    public static final int ic_user_card_pullup_fff = 0x7f0f01b1;
    public static final int ic_user_information_card_collect = 0x7f0f01b2;
    public static final int ic_user_information_card_un_collect = 0x7f0f01b3;
    public static final int ic_userplus_grey = 0x7f0f01b4;
    public static final int ic_video_e5 = 0x7f0f01b5;
    public static final int ic_video_fullscreen = 0x7f0f01b6;
    public static final int ic_video_loading = 0x7f0f01b7;
    public static final int ic_video_seek_thumb = 0x7f0f01b8;
    public static final int ic_video_unfullscreen = 0x7f0f01b9;
    public static final int ic_view_your_orders_here = 0x7f0f01ba;
    public static final int ic_warning_red = 0x7f0f01bb;
    public static final int ic_watch_ad = 0x7f0f01bc;
    /**
     * The four image_placeholder names take 0x1bd through 0x1c0. They sit between the ic_ and img_
     * runs because ima sorts after ic and before img. They are separate from the three sized
     * ic_image_placeholder entries earlier in the table.
     */
    public static final int image_placeholder = 0x7f0f01bd;
    public static final int image_placeholder_banner = 0x7f0f01be;
    public static final int image_placeholder_landscape = 0x7f0f01bf;
    public static final int image_placeholder_portrait = 0x7f0f01c0;
    /**
     * Opens the img_ run, which spans 0x1c1 through 0x210, that is 449 through 528: 80 consecutive
     * entries. Past this run the remaining names no longer share a common prefix, and each simply
     * takes the next free index in sort order.
     */
    public static final int img_3_min_free = 0x7f0f01c1;
    public static final int img_advisor_income = 0x7f0f01c2;
    public static final int img_advisor_today_data_explain = 0x7f0f01c3;
    public static final int img_already_subscribed = 0x7f0f01c4;
    public static final int img_automatic_live_chat_greetings_guide = 0x7f0f01c5;
    public static final int img_avatar_bottom_cover = 0x7f0f01c6;
    public static final int img_btn_ignite = 0x7f0f01c7;
    public static final int img_btn_star = 0x7f0f01c8;
    public static final int img_candle_guide_arrow = 0x7f0f01c9;
    public static final int img_candle_page_btn = 0x7f0f01ca;
    public static final int img_candle_page_left_arrow = 0x7f0f01cb;
    public static final int img_candle_page_right_arrow = 0x7f0f01cc;
    public static final int img_candles_home_page_empty = 0x7f0f01cd;
    public static final int img_card_package_premium = 0x7f0f01ce;
    public static final int img_charge_premium_coupon_activity = 0x7f0f01cf;
    public static final int img_check_vip_benefits_here = 0x7f0f01d0;
    public static final int img_create_account_female = 0x7f0f01d1;
    public static final int img_create_account_male = 0x7f0f01d2;
    public static final int img_create_account_other = 0x7f0f01d3;
    public static final int img_draw_lots = 0x7f0f01d4;
    public static final int img_earnings_and_level_information = 0x7f0f01d5;
    public static final int img_enter_chat = 0x7f0f01d6;
    public static final int img_frame = 0x7f0f01d7;
    public static final int img_free_3_min_advisor_detail_plane = 0x7f0f01d8;
    public static final int img_free_3_min_advisor_online = 0x7f0f01d9;
    public static final int img_free_3_min_tips = 0x7f0f01da;
    public static final int img_free_3_min_title = 0x7f0f01db;
    public static final int img_free_3_start_free_reading = 0x7f0f01dc;
    public static final int img_free_chat = 0x7f0f01dd;
    public static final int img_green_vertical_line = 0x7f0f01de;
    public static final int img_home_page_lucky_spin = 0x7f0f01df;
    public static final int img_im_enter_audio = 0x7f0f01e0;
    public static final int img_im_enter_chat = 0x7f0f01e1;
    public static final int img_im_enter_listener_audio = 0x7f0f01e2;
    public static final int img_im_enter_reading = 0x7f0f01e3;
    public static final int img_im_enter_video = 0x7f0f01e4;
    public static final int img_insuffcient_credits = 0x7f0f01e5;
    public static final int img_intro_guide = 0x7f0f01e6;
    public static final int img_listener_advisor_busy = 0x7f0f01e7;
    public static final int img_listener_advisor_offline = 0x7f0f01e8;
    public static final int img_listener_advisor_online = 0x7f0f01e9;
    public static final int img_me_fragment_enter_premium = 0x7f0f01ea;
    public static final int img_message_summary_recommend_tips = 0x7f0f01eb;
    public static final int img_my_card_item_default = 0x7f0f01ec;
    public static final int img_my_card_item_free = 0x7f0f01ed;
    public static final int img_onlineaudio = 0x7f0f01ee;
    public static final int img_onlinetext = 0x7f0f01ef;
    public static final int img_order = 0x7f0f01f0;
    public static final int img_order_detail_arrow = 0x7f0f01f1;
    public static final int img_order_detail_premium_enter = 0x7f0f01f2;
    public static final int img_payment_gift_pack_item = 0x7f0f01f3;
    public static final int img_prediction_answer_book = 0x7f0f01f4;
    public static final int img_prediction_astro_dice = 0x7f0f01f5;
    public static final int img_prediction_draw_lots = 0x7f0f01f6;
    public static final int img_prediction_today_tarot = 0x7f0f01f7;
    public static final int img_premium_top_icon = 0x7f0f01f8;
    public static final int img_push_notification_tips = 0x7f0f01f9;
    public static final int img_qidongye = 0x7f0f01fa;
    public static final int img_reading_instruction_guide = 0x7f0f01fb;
    public static final int img_reading_order_speed_up_tips = 0x7f0f01fc;
    public static final int img_red_dot = 0x7f0f01fd;
    public static final int img_service_status_reminder = 0x7f0f01fe;
    public static final int img_share_card_advisors = 0x7f0f01ff;
    public static final int img_share_card_ceremony = 0x7f0f0200;
    public static final int img_share_card_ceremony_frame = 0x7f0f0201;
    public static final int img_share_card_today_tarot = 0x7f0f0202;
    public static final int img_special_price = 0x7f0f0203;
    public static final int img_subscribe_again = 0x7f0f0204;
    public static final int img_subscribe_success = 0x7f0f0205;
    public static final int img_subscription_premium_discount = 0x7f0f0206;
    public static final int img_suggested_package = 0x7f0f0207;
    public static final int img_supply_free_3_min_advisor_detail_plane = 0x7f0f0208;
    public static final int img_supply_free_3_min_advisor_online = 0x7f0f0209;
    public static final int img_supply_free_3_min_title = 0x7f0f020a;
    public static final int img_text_call_bottom = 0x7f0f020b;
    public static final int img_text_call_secure_connect = 0x7f0f020c;
    public static final int img_top_home = 0x7f0f020d;
    public static final int img_update_top = 0x7f0f020e;
    public static final int img_user_card_information_tips = 0x7f0f020f;
    public static final int img_user_crystal = 0x7f0f0210;
    public static final int loading_icon = 0x7f0f0211;
    public static final int login_icon_email = 0x7f0f0212;
    public static final int login_icon_google = 0x7f0f0213;
    public static final int logo_gray = 0x7f0f0214;
    public static final int message_icon_normal = 0x7f0f0215;
    public static final int message_icon_selected = 0x7f0f0216;
    public static final int mine_icon_normal = 0x7f0f0217;
    public static final int mine_icon_selected = 0x7f0f0218;
    public static final int mine_publish_history = 0x7f0f0219;
    /**
     * A single-word name with no prefix. Plain sort order places it between mine_publish_history
     * at 0x219 and off_2_tag at 0x21b, so it receives 0x21a.
     */
    public static final int nature = 0x7f0f021a;
    public static final int off_2_tag = 0x7f0f021b;
    public static final int open_float_window_header = 0x7f0f021c;
    public static final int order_icon_normal = 0x7f0f021d;
    public static final int order_icon_selected = 0x7f0f021e;
    public static final int page_error_icon = 0x7f0f021f;
    public static final int play_volume_icon = 0x7f0f0220;
    public static final int rate_star_gray = 0x7f0f0221;
    public static final int rate_star_light = 0x7f0f0222;
    public static final int shou_bi_diselected = 0x7f0f0223;
    public static final int shou_bi_selected = 0x7f0f0224;
    public static final int shou_lian_diselected = 0x7f0f0225;
    public static final int shou_lian_selected = 0x7f0f0226;
    public static final int silence_volume_icon = 0x7f0f0227;
    public static final int stream_icon_normal = 0x7f0f0228;
    public static final int stream_icon_selected = 0x7f0f0229;
    /**
     * The three level tags are consecutive from 0x22a to 0x22c, so tag_levelN has index 0x229 + N.
     * For example, tag_level2 is 0x22b. tag_listener and tag_premium follow because li and p both
     * sort after le.
     */
    public static final int tag_level1 = 0x7f0f022a;
    public static final int tag_level2 = 0x7f0f022b;
    public static final int tag_level3 = 0x7f0f022c;
    public static final int tag_listener = 0x7f0f022d;
    public static final int tag_premium = 0x7f0f022e;
    public static final int talk_icon_normal = 0x7f0f022f;
    public static final int talk_icon_selected = 0x7f0f0230;
    public static final int video_chat_beauty_icon = 0x7f0f0231;
    public static final int vip_avatar_frame = 0x7f0f0232;
    public static final int volume_controller_bg = 0x7f0f0233;
    public static final int xia_ba_diselected = 0x7f0f0234;
    public static final int xia_ba_selected = 0x7f0f0235;
    public static final int zui_xing_diselected = 0x7f0f0236;
    /**
     * The last field, at index 0x237, which is 567. The table therefore holds 568 entries,
     * numbered 0 through 567, with none skipped and none repeated; each name maps to one ID and
     * each ID to one name. Its decimal value is 2131689472 + 567 = 2131690039, the largest ID in
     * the class.
     */
    public static final int zui_xing_selected = 0x7f0f0237;

    /**
     * Private and empty, so no code outside this class can create an instance. Because the class
     * is also final, nothing can extend it to reach this constructor. All use goes through the
     * static fields.
     */
    private R$mipmap() {
    }
}
