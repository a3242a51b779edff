/*
 * Maps color resource names to the int IDs the Android resource system uses to look those colors
 * up. The class holds 866 public static final int fields and a private constructor, with no
 * methods or mutable state, so there is no call order to respect. All IDs share the upper half
 * 0x7f06. Their lower 16 bits run without gaps from 0x0000 to 0x0361 in the character-code order
 * of the field names. A field's value is a lookup key to be resolved through the platform's
 * resources, not a color value.
 */
package com.client.tarot.android;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated; every use is a static read such as R$color.white. Each field is a compile-time
 * constant, so javac copies its value into any class that reads it, and such a value can also
 * appear in a switch case label. A class compiled against an older copy of this file keeps the
 * older numbers until it is recompiled. A change to any value here is therefore only consistent if
 * everything that reads it is rebuilt at the same time.
 */
public final class R$color {
  /**
   * Index 0. Names are ordered by raw character code, and 'T' (0x54) sorts below both '_' (0x5F)
   * and every lowercase letter, so this name comes first. Java identifiers are case-sensitive, so
   * the lowercase field transparent is a separate field at 0x7f060332, index 818. Writing one name
   * in place of the other still compiles and resolves a different entry, so the compiler will not
   * catch a casing slip.
   */
  public static final int Transparent = 0x7f060000;

  /**
   * This starts a run of 26 names that begin with an underscore, at indexes 0x001 through 0x01a.
   * They follow Transparent and come before every lowercase name because '_' (0x5F) sits between
   * 'T' and 'a'. Inside the run, comparison is by single characters: digits (0x30–0x39) sort
   * before uppercase letters, which sort before lowercase letters.
   */
  public static final int _01c6d1 = 0x7f060001;

  public static final int _02c2d4 = 0x7f060002;

  public static final int _212121 = 0x7f060003;

  public static final int _270D4B = 0x7f060004;

  public static final int _48e6b6 = 0x7f060005;

  /**
   * The character-code rule shows up here: _6E5DFF gets index 0x006 and _6e81ff gets 0x007,
   * because 'E' (0x45) is less than 'e' (0x65) at the second character after the underscore. The
   * field c6e5dff, further down at 0x07b, has the same letters as this name when case is ignored,
   * but it is a separate entry with its own ID. No code ties the two together.
   */
  public static final int _6E5DFF = 0x7f060006;

  public static final int _6e81ff = 0x7f060007;

  public static final int _8599d9 = 0x7f060008;

  public static final int _876A95 = 0x7f060009;

  public static final int _909eae = 0x7f06000a;

  public static final int _a94f18 = 0x7f06000b;

  public static final int _b0112b = 0x7f06000c;

  public static final int _cdcdcd = 0x7f06000d;

  public static final int _d90a2c = 0x7f06000e;

  public static final int _e42155 = 0x7f06000f;

  /**
   * Underscore-prefixed names and bare names that share the rest of their characters are distinct
   * fields. This one is index 0x010 (16), while e6e6e6 is index 0x0f5 (245). If a maintainer drops
   * or adds the underscore by mistake, the code still compiles and resolves a different entry.
   */
  public static final int _e6e6e6 = 0x7f060010;

  public static final int _e8edff = 0x7f060011;

  public static final int _ededed = 0x7f060012;

  public static final int _f9faff = 0x7f060013;

  public static final int _fd9d49 = 0x7f060014;

  public static final int _ff5291 = 0x7f060015;

  public static final int _ff90e9 = 0x7f060016;

  public static final int _ff9a57 = 0x7f060017;

  public static final int _ff9af8 = 0x7f060018;

  public static final int _ffaf87 = 0x7f060019;

  public static final int _fffc9d = 0x7f06001a;

  /**
   * Index 0x01b (27), the first of the names that begin with a lowercase letter. Both a45eff and
   * a5a5a5 come before the abc_ block because their second characters, '4' and '5', have lower
   * codes than 'b'.
   */
  public static final int a45eff = 0x7f06001b;

  public static final int a5a5a5 = 0x7f06001c;

  /**
   * Twenty-five fields share the abc_ prefix, at indexes 0x1d through 0x35 (29 to 53). Because
   * ordering is purely by characters, the related forms stay together: the _dark form sorts before
   * the _light form, and a bare name such as abc_search_url_text (0x2a) comes just before its
   * suffixed forms _normal, _pressed and _selected (0x2b to 0x2d).
   */
  public static final int abc_background_cache_hint_selector_material_dark = 0x7f06001d;

  public static final int abc_background_cache_hint_selector_material_light = 0x7f06001e;

  public static final int abc_btn_colored_borderless_text_material = 0x7f06001f;

  public static final int abc_btn_colored_text_material = 0x7f060020;

  public static final int abc_color_highlight_material = 0x7f060021;

  public static final int abc_decor_view_status_guard = 0x7f060022;

  public static final int abc_decor_view_status_guard_light = 0x7f060023;

  public static final int abc_hint_foreground_material_dark = 0x7f060024;

  public static final int abc_hint_foreground_material_light = 0x7f060025;

  public static final int abc_primary_text_disable_only_material_dark = 0x7f060026;

  public static final int abc_primary_text_disable_only_material_light = 0x7f060027;

  public static final int abc_primary_text_material_dark = 0x7f060028;

  public static final int abc_primary_text_material_light = 0x7f060029;

  public static final int abc_search_url_text = 0x7f06002a;

  public static final int abc_search_url_text_normal = 0x7f06002b;

  public static final int abc_search_url_text_pressed = 0x7f06002c;

  public static final int abc_search_url_text_selected = 0x7f06002d;

  public static final int abc_secondary_text_material_dark = 0x7f06002e;

  public static final int abc_secondary_text_material_light = 0x7f06002f;

  public static final int abc_tint_btn_checkable = 0x7f060030;

  public static final int abc_tint_default = 0x7f060031;

  public static final int abc_tint_edittext = 0x7f060032;

  public static final int abc_tint_seek_thumb = 0x7f060033;

  public static final int abc_tint_spinner = 0x7f060034;

  public static final int abc_tint_switch_track = 0x7f060035;

  public static final int accent_material_dark = 0x7f060036;

  public static final int accent_material_light = 0x7f060037;

  /**
   * Thirteen album fields sit at indexes 0x38 through 0x44 (56 to 68). The capital letters inside
   * the names take part in the ordering: albumColorPrimary comes before albumFontDark because 'C'
   * is less than 'F'. albumColorPrimary is a strict prefix of albumColorPrimaryBlack and
   * albumColorPrimaryDark, so it sorts ahead of both. albumTransparent is last because 'T' is the
   * highest capital letter in the group.
   */
  public static final int albumColorPrimary = 0x7f060038;

  public static final int albumColorPrimaryBlack = 0x7f060039;

  public static final int albumColorPrimaryDark = 0x7f06003a;

  public static final int albumFontDark = 0x7f06003b;

  public static final int albumFontHint = 0x7f06003c;

  public static final int albumFontLight = 0x7f06003d;

  public static final int albumIconDark = 0x7f06003e;

  public static final int albumLoadingDark = 0x7f06003f;

  public static final int albumPageLight = 0x7f060040;

  public static final int albumSelectorNormal = 0x7f060041;

  public static final int albumSheetBottom = 0x7f060042;

  public static final int albumSheetLayer = 0x7f060043;

  public static final int albumTransparent = 0x7f060044;

  public static final int androidx_core_ripple_material_light = 0x7f060045;

  public static final int androidx_core_secondary_text_default_material_light = 0x7f060046;

  public static final int b8b8b8 = 0x7f060047;

  /**
   * The background_ run takes four slots, 0x48 through 0x4b. Each _floating pair sorts before the
   * plain pair because "background_f" is less than "background_m". Within each pair the _dark form
   * comes before the _light form. This dark-then-light pattern repeats throughout the file
   * wherever a name exists in both forms.
   */
  public static final int background_floating_material_dark = 0x7f060048;

  public static final int background_floating_material_light = 0x7f060049;

  public static final int background_material_dark = 0x7f06004a;

  public static final int background_material_light = 0x7f06004b;

  public static final int beauty_control_bottom_radio_color = 0x7f06004c;

  /**
   * Index 0x4d (77). This name is a strict prefix of the ten names black10 through black90, so it
   * sorts ahead of them. Those ten take 0x4e through 0x57. black_dialog_text comes next at 0x58
   * because every digit sorts below '_'.
   */
  public static final int black = 0x7f06004d;

  /**
   * Numeric suffixes are compared as text, not as numbers. Here that matches numeric order only
   * because every suffix in the run has two digits: black10 at 0x4e, then black12 at 0x4f, then
   * black20 at 0x50. In runs that mix one-, two- and three-digit suffixes, as in the palette
   * blocks further down, text order and numeric order differ.
   */
  public static final int black10 = 0x7f06004e;

  public static final int black12 = 0x7f06004f;

  public static final int black20 = 0x7f060050;

  public static final int black30 = 0x7f060051;

  public static final int black40 = 0x7f060052;

  public static final int black50 = 0x7f060053;

  public static final int black60 = 0x7f060054;

  public static final int black70 = 0x7f060055;

  public static final int black80 = 0x7f060056;

  public static final int black90 = 0x7f060057;

  public static final int black_dialog_text = 0x7f060058;

  public static final int bottom_container_bg = 0x7f060059;

  /**
   * Six bright_foreground_ fields fill 0x5a through 0x5f. The _disabled pair comes first, then the
   * _inverse pair, then the bare pair, because the character after "foreground_" is 'd', 'i' and
   * 'm' respectively. This shows that a name's position depends on its full character sequence,
   * not on any grouping by meaning.
   */
  public static final int bright_foreground_disabled_material_dark = 0x7f06005a;

  public static final int bright_foreground_disabled_material_light = 0x7f06005b;

  public static final int bright_foreground_inverse_material_dark = 0x7f06005c;

  public static final int bright_foreground_inverse_material_light = 0x7f06005d;

  public static final int bright_foreground_material_dark = 0x7f06005e;

  public static final int bright_foreground_material_light = 0x7f06005f;

  public static final int browser_actions_bg_grey = 0x7f060060;

  public static final int browser_actions_divider_color = 0x7f060061;

  public static final int browser_actions_text_color = 0x7f060062;

  public static final int browser_actions_title_color = 0x7f060063;

  /**
   * btn_live_photo_text is index 0x64 (100), while live_photo_button_disable is index 0x116 (278).
   * Names that look related are placed only by their first differing character, so they can sit
   * far apart. Searching by index neighbourhood will not find related entries; search by name
   * fragment instead.
   */
  public static final int btn_live_photo_text = 0x7f060064;

  public static final int button_material_dark = 0x7f060065;

  public static final int button_material_light = 0x7f060066;

  /**
   * A run of 36 names beginning with c and a hex-like tail takes indexes 0x67 through 0x8a. The
   * cardview_ fields, 0x8b through 0x8e, fall between cad5adc and cccccc. That is because 'a' is
   * less than 'c' at the second character, and 'd' is less than 'r' at the third. The sort does
   * not separate such names from word-like names.
   */
  public static final int c00dcd4 = 0x7f060067;

  public static final int c0ddda7 = 0x7f060068;

  public static final int c111111 = 0x7f060069;

  public static final int c17003c = 0x7f06006a;

  public static final int c200531 = 0x7f06006b;

  public static final int c232323 = 0x7f06006c;

  public static final int c323232 = 0x7f06006d;

  public static final int c333333 = 0x7f06006e;

  public static final int c371ff = 0x7f06006f;

  /**
   * A suffix after an underscore counts only once the earlier characters match. c3a0391_80 (0x70)
   * comes before c3b0049 (0x71) because of 'a' versus 'b' at the third character. In contrast,
   * c858585_20 (0x82) directly follows c858585 (0x81) because the shorter name is a prefix of the
   * longer one.
   */
  public static final int c3a0391_80 = 0x7f060070;

  public static final int c3b0049 = 0x7f060071;

  public static final int c407de4 = 0x7f060072;

  public static final int c4d4d4d = 0x7f060073;

  public static final int c51016f_80 = 0x7f060074;

  public static final int c56ffe = 0x7f060075;

  public static final int c59aef6 = 0x7f060076;

  public static final int c5fc2f3 = 0x7f060077;

  public static final int c666666 = 0x7f060078;

  public static final int c69a7fd = 0x7f060079;

  public static final int c6e58ff = 0x7f06007a;

  public static final int c6e5dff = 0x7f06007b;

  public static final int c73abff_50 = 0x7f06007c;

  public static final int c7666ff = 0x7f06007d;

  public static final int c7a5eff = 0x7f06007e;

  public static final int c7ca3ff = 0x7f06007f;

  public static final int c7eaff5 = 0x7f060080;

  public static final int c858585 = 0x7f060081;

  public static final int c858585_20 = 0x7f060082;

  public static final int c8a7cff = 0x7f060083;

  public static final int c8a8a8a = 0x7f060084;

  public static final int c8d45b5 = 0x7f060085;

  public static final int c8dc4ff = 0x7f060086;

  public static final int c959595 = 0x7f060087;

  public static final int c999999 = 0x7f060088;

  public static final int c9fbf06 = 0x7f060089;

  public static final int cad5adc = 0x7f06008a;

  public static final int cardview_dark_background = 0x7f06008b;

  public static final int cardview_light_background = 0x7f06008c;

  public static final int cardview_shadow_end_color = 0x7f06008d;

  public static final int cardview_shadow_start_color = 0x7f06008e;

  public static final int cccccc = 0x7f06008f;

  public static final int cd4270d = 0x7f060090;

  public static final int cdfe4e8 = 0x7f060091;

  public static final int ce7e7ea = 0x7f060092;

  public static final int ceb53a7 = 0x7f060093;

  public static final int cf6f7f9 = 0x7f060094;

  public static final int cfcfcf = 0x7f060095;

  public static final int cff5357 = 0x7f060096;

  public static final int cffc51b = 0x7f060097;

  public static final int checkbox_themeable_attribute_color = 0x7f060098;

  /**
   * Index 0x99 (153). The capital W does not move this name ahead of com_ names: the decision
   * falls at the third character, where 'l' (0x6C) is less than 'm' (0x6D). The sixteen fields
   * sharing the next prefix run from 0x9a to 0xa9. com_smart_login_code follows at 0xaa because
   * 's' sorts after 'f' at the fifth character.
   */
  public static final int colorWhite = 0x7f060099;

  public static final int com_facebook_blue = 0x7f06009a;

  public static final int com_facebook_button_background_color = 0x7f06009b;

  public static final int com_facebook_button_background_color_disabled = 0x7f06009c;

  public static final int com_facebook_button_background_color_pressed = 0x7f06009d;

  public static final int com_facebook_button_send_background_color = 0x7f06009e;

  public static final int com_facebook_button_send_background_color_pressed = 0x7f06009f;

  public static final int com_facebook_button_text_color = 0x7f0600a0;

  public static final int com_facebook_device_auth_text = 0x7f0600a1;

  public static final int com_facebook_likeboxcountview_border_color = 0x7f0600a2;

  public static final int com_facebook_likeboxcountview_text_color = 0x7f0600a3;

  public static final int com_facebook_likeview_text_color = 0x7f0600a4;

  public static final int com_facebook_messenger_blue = 0x7f0600a5;

  public static final int com_facebook_primary_button_disabled_text_color = 0x7f0600a6;

  public static final int com_facebook_primary_button_pressed_text_color = 0x7f0600a7;

  public static final int com_facebook_primary_button_text_color = 0x7f0600a8;

  public static final int com_facebook_send_button_text_color = 0x7f0600a9;

  public static final int com_smart_login_code = 0x7f0600aa;

  /**
   * Eleven fields with a shared prefix fill 0xab through 0xb5. In each of the two groups, the bare
   * _dark or _light name comes first, followed by its _default, _disabled, _focused and _pressed
   * forms in that character order. The single _tint name ends the run at 0xb5 because 't' sorts
   * after both 'd' and 'l'.
   */
  public static final int common_google_signin_btn_text_dark = 0x7f0600ab;

  public static final int common_google_signin_btn_text_dark_default = 0x7f0600ac;

  public static final int common_google_signin_btn_text_dark_disabled = 0x7f0600ad;

  public static final int common_google_signin_btn_text_dark_focused = 0x7f0600ae;

  public static final int common_google_signin_btn_text_dark_pressed = 0x7f0600af;

  public static final int common_google_signin_btn_text_light = 0x7f0600b0;

  public static final int common_google_signin_btn_text_light_default = 0x7f0600b1;

  public static final int common_google_signin_btn_text_light_disabled = 0x7f0600b2;

  public static final int common_google_signin_btn_text_light_focused = 0x7f0600b3;

  public static final int common_google_signin_btn_text_light_pressed = 0x7f0600b4;

  public static final int common_google_signin_btn_tint = 0x7f0600b5;

  public static final int d14e8a = 0x7f0600b6;

  public static final int d1e3ff = 0x7f0600b7;

  public static final int d78fff = 0x7f0600b8;

  public static final int dadada = 0x7f0600b9;

  /**
   * The design_ block spans 38 fields, 0xba through 0xdf (186 to 223). The 13 design_dark_default_
   * fields (0xbc to 0xc8) come before the 13 design_default_ fields (0xc9 to 0xd5) because "da" is
   * less than "de". Both groups list the same suffixes in the same order, so matching names are
   * exactly 13 apart. For example, design_dark_default_color_primary is 0xc3 and
   * design_default_color_primary is 0xd0.
   */
  public static final int design_bottom_navigation_shadow_color = 0x7f0600ba;

  public static final int design_box_stroke_color = 0x7f0600bb;

  public static final int design_dark_default_color_background = 0x7f0600bc;

  public static final int design_dark_default_color_error = 0x7f0600bd;

  public static final int design_dark_default_color_on_background = 0x7f0600be;

  public static final int design_dark_default_color_on_error = 0x7f0600bf;

  public static final int design_dark_default_color_on_primary = 0x7f0600c0;

  public static final int design_dark_default_color_on_secondary = 0x7f0600c1;

  public static final int design_dark_default_color_on_surface = 0x7f0600c2;

  public static final int design_dark_default_color_primary = 0x7f0600c3;

  public static final int design_dark_default_color_primary_dark = 0x7f0600c4;

  public static final int design_dark_default_color_primary_variant = 0x7f0600c5;

  public static final int design_dark_default_color_secondary = 0x7f0600c6;

  public static final int design_dark_default_color_secondary_variant = 0x7f0600c7;

  public static final int design_dark_default_color_surface = 0x7f0600c8;

  public static final int design_default_color_background = 0x7f0600c9;

  public static final int design_default_color_error = 0x7f0600ca;

  public static final int design_default_color_on_background = 0x7f0600cb;

  public static final int design_default_color_on_error = 0x7f0600cc;

  public static final int design_default_color_on_primary = 0x7f0600cd;

  public static final int design_default_color_on_secondary = 0x7f0600ce;

  public static final int design_default_color_on_surface = 0x7f0600cf;

  public static final int design_default_color_primary = 0x7f0600d0;

  public static final int design_default_color_primary_dark = 0x7f0600d1;

  public static final int design_default_color_primary_variant = 0x7f0600d2;

  public static final int design_default_color_secondary = 0x7f0600d3;

  public static final int design_default_color_secondary_variant = 0x7f0600d4;

  public static final int design_default_color_surface = 0x7f0600d5;

  public static final int design_error = 0x7f0600d6;

  public static final int design_fab_shadow_end_color = 0x7f0600d7;

  public static final int design_fab_shadow_mid_color = 0x7f0600d8;

  public static final int design_fab_shadow_start_color = 0x7f0600d9;

  public static final int design_fab_stroke_end_inner_color = 0x7f0600da;

  public static final int design_fab_stroke_end_outer_color = 0x7f0600db;

  public static final int design_fab_stroke_top_inner_color = 0x7f0600dc;

  public static final int design_fab_stroke_top_outer_color = 0x7f0600dd;

  public static final int design_icon_tint = 0x7f0600de;

  public static final int design_snackbar_background_color = 0x7f0600df;

  /**
   * Index 0xe0 (224). It follows every design_ name because 'f' (0x66) is greater than 'e' (0x65)
   * at the second character, and it precedes dim_ because 'f' is less than 'i'.
   * divider_line_color_75 comes right after divider_line_color at 0xe6 because a prefix sorts
   * first.
   */
  public static final int dfe5f6 = 0x7f0600e0;

  public static final int dim_foreground_disabled_material_dark = 0x7f0600e1;

  public static final int dim_foreground_disabled_material_light = 0x7f0600e2;

  public static final int dim_foreground_material_dark = 0x7f0600e3;

  public static final int dim_foreground_material_light = 0x7f0600e4;

  public static final int divider_line_color = 0x7f0600e5;

  public static final int divider_line_color_75 = 0x7f0600e6;

  /**
   * Eight dsb_ fields fill 0xe7 through 0xee. Each _list name directly follows the name it
   * extends, for example dsb_progress_color at 0xe8 and dsb_progress_color_list at 0xe9. Renaming
   * either member of such a pair could separate them and shift the indexes of every name in
   * between.
   */
  public static final int dsb_disabled_color = 0x7f0600e7;

  public static final int dsb_progress_color = 0x7f0600e8;

  public static final int dsb_progress_color_list = 0x7f0600e9;

  public static final int dsb_ripple_color_focused = 0x7f0600ea;

  public static final int dsb_ripple_color_list = 0x7f0600eb;

  public static final int dsb_ripple_color_pressed = 0x7f0600ec;

  public static final int dsb_track_color = 0x7f0600ed;

  public static final int dsb_track_color_list = 0x7f0600ee;

  public static final int e142e9 = 0x7f0600ef;

  public static final int e2e2e2 = 0x7f0600f0;

  public static final int e36ffe = 0x7f0600f1;

  public static final int e36ffe_50 = 0x7f0600f2;

  /**
   * e6272727 has eight characters after the e prefix rather than six, but length plays no part in
   * ordering until one name runs out. It sorts before e6d6d6 because '2' is less than 'd' at the
   * third character, giving index 0xf3 against 0xf4.
   */
  public static final int e6272727 = 0x7f0600f3;

  public static final int e6d6d6 = 0x7f0600f4;

  public static final int e6e6e6 = 0x7f0600f5;

  public static final int e94ad3 = 0x7f0600f6;

  public static final int ea5bff = 0x7f0600f7;

  public static final int eb5b68 = 0x7f0600f8;

  public static final int ebe9ff = 0x7f0600f9;

  public static final int edebff = 0x7f0600fa;

  public static final int error_color_material_dark = 0x7f0600fb;

  public static final int error_color_material_light = 0x7f0600fc;

  /**
   * Seven exo_ fields span 0xfd through 0x103, the first place where the index moves past one
   * byte: 0x7f0600ff is followed by 0x7f060100. The entry index takes the full lower 16 bits, so
   * the carry stays inside that field and the 0x06 byte above it is unchanged. Any code that
   * splits these IDs must mask with 0xffff, not 0xff.
   */
  public static final int exo_black_opacity_60 = 0x7f0600fd;

  public static final int exo_black_opacity_70 = 0x7f0600fe;

  public static final int exo_bottom_bar_background = 0x7f0600ff;

  public static final int exo_edit_mode_background_color = 0x7f060100;

  public static final int exo_error_message_background_color = 0x7f060101;

  public static final int exo_styled_error_message_background = 0x7f060102;

  public static final int exo_white = 0x7f060103;

  public static final int exo_white_opacity_70 = 0x7f060104;

  /**
   * Thirteen f names from f4f5f6 to fffab5 take 0x105 through 0x111. The word-like
   * foreground_material_dark follows at 0x112 because 'f' (0x66) is less than 'o' (0x6f) at the
   * second character. highlighted_text_ and live_photo_button_disable then take 0x114 through
   * 0x116 before the m block begins.
   */
  public static final int f4f5f6 = 0x7f060105;

  public static final int f59147 = 0x7f060106;

  public static final int fa65bf = 0x7f060107;

  public static final int fbe9ff = 0x7f060108;

  public static final int fe91b7 = 0x7f060109;

  public static final int ff4980 = 0x7f06010a;

  public static final int ff63b0 = 0x7f06010b;

  public static final int ff6eb8 = 0x7f06010c;

  public static final int ff764d = 0x7f06010d;

  public static final int ff86a8 = 0x7f06010e;

  public static final int ffde7d = 0x7f06010f;

  public static final int ffe34b = 0x7f060110;

  public static final int fffab5 = 0x7f060111;

  public static final int foreground_material_dark = 0x7f060112;

  public static final int foreground_material_light = 0x7f060113;

  public static final int highlighted_text_material_dark = 0x7f060114;

  public static final int highlighted_text_material_light = 0x7f060115;

  public static final int live_photo_button_disable = 0x7f060116;

  /**
   * The m3_ block is the largest run, 315 fields from 0x117 to 0x251 (279 to 593). It comes before
   * main_color because the digit '3' sorts below 'a' at the second character. As a result
   * main_color is index 0x252, after every m3_ name rather than near the other ma names.
   */
  public static final int m3_appbar_overlay_color = 0x7f060117;

  public static final int m3_assist_chip_icon_tint_color = 0x7f060118;

  public static final int m3_assist_chip_stroke_color = 0x7f060119;

  public static final int m3_button_background_color_selector = 0x7f06011a;

  public static final int m3_button_foreground_color_selector = 0x7f06011b;

  public static final int m3_button_outline_color_selector = 0x7f06011c;

  public static final int m3_button_ripple_color = 0x7f06011d;

  public static final int m3_button_ripple_color_selector = 0x7f06011e;

  public static final int m3_calendar_item_disabled_text = 0x7f06011f;

  public static final int m3_calendar_item_stroke_color = 0x7f060120;

  public static final int m3_card_foreground_color = 0x7f060121;

  public static final int m3_card_ripple_color = 0x7f060122;

  public static final int m3_card_stroke_color = 0x7f060123;

  public static final int m3_chip_assist_text_color = 0x7f060124;

  public static final int m3_chip_background_color = 0x7f060125;

  public static final int m3_chip_ripple_color = 0x7f060126;

  public static final int m3_chip_stroke_color = 0x7f060127;

  public static final int m3_chip_text_color = 0x7f060128;

  public static final int m3_dark_default_color_primary_text = 0x7f060129;

  public static final int m3_dark_default_color_secondary_text = 0x7f06012a;

  public static final int m3_dark_highlighted_text = 0x7f06012b;

  public static final int m3_dark_hint_foreground = 0x7f06012c;

  public static final int m3_dark_primary_text_disable_only = 0x7f06012d;

  public static final int m3_default_color_primary_text = 0x7f06012e;

  public static final int m3_default_color_secondary_text = 0x7f06012f;

  public static final int m3_dynamic_dark_default_color_primary_text = 0x7f060130;

  public static final int m3_dynamic_dark_default_color_secondary_text = 0x7f060131;

  public static final int m3_dynamic_dark_highlighted_text = 0x7f060132;

  public static final int m3_dynamic_dark_hint_foreground = 0x7f060133;

  public static final int m3_dynamic_dark_primary_text_disable_only = 0x7f060134;

  public static final int m3_dynamic_default_color_primary_text = 0x7f060135;

  public static final int m3_dynamic_default_color_secondary_text = 0x7f060136;

  public static final int m3_dynamic_highlighted_text = 0x7f060137;

  public static final int m3_dynamic_hint_foreground = 0x7f060138;

  public static final int m3_dynamic_primary_text_disable_only = 0x7f060139;

  public static final int m3_elevated_chip_background_color = 0x7f06013a;

  public static final int m3_highlighted_text = 0x7f06013b;

  public static final int m3_hint_foreground = 0x7f06013c;

  public static final int m3_navigation_bar_item_with_indicator_icon_tint = 0x7f06013d;

  public static final int m3_navigation_bar_item_with_indicator_label_tint = 0x7f06013e;

  public static final int m3_navigation_bar_ripple_color_selector = 0x7f06013f;

  public static final int m3_navigation_item_background_color = 0x7f060140;

  public static final int m3_navigation_item_icon_tint = 0x7f060141;

  public static final int m3_navigation_item_text_color = 0x7f060142;

  public static final int m3_popupmenu_overlay_color = 0x7f060143;

  public static final int m3_primary_text_disable_only = 0x7f060144;

  public static final int m3_radiobutton_ripple_tint = 0x7f060145;

  /**
   * Each tonal set in the palette blocks has 13 names, and text order puts them as 0, 10, 100, 20,
   * 30, 40, 50, 60, 70, 80, 90, 95, 99. Here neutral0 is 0x146, neutral10 is 0x147, neutral100 is
   * 0x148 and neutral20 is 0x149. A loop that steps through IDs therefore does not visit the tones
   * in numeric order.
   */
  public static final int m3_ref_palette_dynamic_neutral0 = 0x7f060146;

  public static final int m3_ref_palette_dynamic_neutral10 = 0x7f060147;

  public static final int m3_ref_palette_dynamic_neutral100 = 0x7f060148;

  public static final int m3_ref_palette_dynamic_neutral20 = 0x7f060149;

  public static final int m3_ref_palette_dynamic_neutral30 = 0x7f06014a;

  public static final int m3_ref_palette_dynamic_neutral40 = 0x7f06014b;

  public static final int m3_ref_palette_dynamic_neutral50 = 0x7f06014c;

  public static final int m3_ref_palette_dynamic_neutral60 = 0x7f06014d;

  public static final int m3_ref_palette_dynamic_neutral70 = 0x7f06014e;

  public static final int m3_ref_palette_dynamic_neutral80 = 0x7f06014f;

  public static final int m3_ref_palette_dynamic_neutral90 = 0x7f060150;

  public static final int m3_ref_palette_dynamic_neutral95 = 0x7f060151;

  public static final int m3_ref_palette_dynamic_neutral99 = 0x7f060152;

  /**
   * neutral_variant sets sort after neutral99 because '9' (0x39) is less than '_' (0x5F). The
   * plain neutral set therefore fills 0x146 through 0x152 and the variant set fills 0x153 through
   * 0x15f. Each later set follows the same 13-tone order, so the position of a given tone within
   * its set is fixed.
   */
  public static final int m3_ref_palette_dynamic_neutral_variant0 = 0x7f060153;

  public static final int m3_ref_palette_dynamic_neutral_variant10 = 0x7f060154;

  public static final int m3_ref_palette_dynamic_neutral_variant100 = 0x7f060155;

  public static final int m3_ref_palette_dynamic_neutral_variant20 = 0x7f060156;

  public static final int m3_ref_palette_dynamic_neutral_variant30 = 0x7f060157;

  public static final int m3_ref_palette_dynamic_neutral_variant40 = 0x7f060158;

  public static final int m3_ref_palette_dynamic_neutral_variant50 = 0x7f060159;

  public static final int m3_ref_palette_dynamic_neutral_variant60 = 0x7f06015a;

  public static final int m3_ref_palette_dynamic_neutral_variant70 = 0x7f06015b;

  public static final int m3_ref_palette_dynamic_neutral_variant80 = 0x7f06015c;

  public static final int m3_ref_palette_dynamic_neutral_variant90 = 0x7f06015d;

  public static final int m3_ref_palette_dynamic_neutral_variant95 = 0x7f06015e;

  public static final int m3_ref_palette_dynamic_neutral_variant99 = 0x7f06015f;

  /**
   * Five dynamic tonal sets in total, 65 fields from 0x146 to 0x186: neutral, neutral_variant,
   * primary, secondary and tertiary. The set's position gives the ID of any tone. For instance,
   * primary50 is the seventh name in its set, so 0x160 + 6 = 0x166, which matches
   * m3_ref_palette_dynamic_primary50.
   */
  public static final int m3_ref_palette_dynamic_primary0 = 0x7f060160;

  public static final int m3_ref_palette_dynamic_primary10 = 0x7f060161;

  public static final int m3_ref_palette_dynamic_primary100 = 0x7f060162;

  public static final int m3_ref_palette_dynamic_primary20 = 0x7f060163;

  public static final int m3_ref_palette_dynamic_primary30 = 0x7f060164;

  public static final int m3_ref_palette_dynamic_primary40 = 0x7f060165;

  public static final int m3_ref_palette_dynamic_primary50 = 0x7f060166;

  public static final int m3_ref_palette_dynamic_primary60 = 0x7f060167;

  public static final int m3_ref_palette_dynamic_primary70 = 0x7f060168;

  public static final int m3_ref_palette_dynamic_primary80 = 0x7f060169;

  public static final int m3_ref_palette_dynamic_primary90 = 0x7f06016a;

  public static final int m3_ref_palette_dynamic_primary95 = 0x7f06016b;

  public static final int m3_ref_palette_dynamic_primary99 = 0x7f06016c;

  public static final int m3_ref_palette_dynamic_secondary0 = 0x7f06016d;

  public static final int m3_ref_palette_dynamic_secondary10 = 0x7f06016e;

  public static final int m3_ref_palette_dynamic_secondary100 = 0x7f06016f;

  public static final int m3_ref_palette_dynamic_secondary20 = 0x7f060170;

  public static final int m3_ref_palette_dynamic_secondary30 = 0x7f060171;

  public static final int m3_ref_palette_dynamic_secondary40 = 0x7f060172;

  public static final int m3_ref_palette_dynamic_secondary50 = 0x7f060173;

  public static final int m3_ref_palette_dynamic_secondary60 = 0x7f060174;

  public static final int m3_ref_palette_dynamic_secondary70 = 0x7f060175;

  public static final int m3_ref_palette_dynamic_secondary80 = 0x7f060176;

  public static final int m3_ref_palette_dynamic_secondary90 = 0x7f060177;

  public static final int m3_ref_palette_dynamic_secondary95 = 0x7f060178;

  public static final int m3_ref_palette_dynamic_secondary99 = 0x7f060179;

  public static final int m3_ref_palette_dynamic_tertiary0 = 0x7f06017a;

  public static final int m3_ref_palette_dynamic_tertiary10 = 0x7f06017b;

  public static final int m3_ref_palette_dynamic_tertiary100 = 0x7f06017c;

  public static final int m3_ref_palette_dynamic_tertiary20 = 0x7f06017d;

  public static final int m3_ref_palette_dynamic_tertiary30 = 0x7f06017e;

  public static final int m3_ref_palette_dynamic_tertiary40 = 0x7f06017f;

  public static final int m3_ref_palette_dynamic_tertiary50 = 0x7f060180;

  public static final int m3_ref_palette_dynamic_tertiary60 = 0x7f060181;

  public static final int m3_ref_palette_dynamic_tertiary70 = 0x7f060182;

  public static final int m3_ref_palette_dynamic_tertiary80 = 0x7f060183;

  public static final int m3_ref_palette_dynamic_tertiary90 = 0x7f060184;

  public static final int m3_ref_palette_dynamic_tertiary95 = 0x7f060185;

  public static final int m3_ref_palette_dynamic_tertiary99 = 0x7f060186;

  /**
   * The non-dynamic palette begins here at 0x187 (391), after every dynamic name because "dy" is
   * less than "er". It has six tonal sets instead of five, adding the error set, for 78 fields
   * that end at 0x1d4 (468). The same tone in the two palettes is therefore not a fixed distance
   * apart.
   */
  public static final int m3_ref_palette_error0 = 0x7f060187;

  public static final int m3_ref_palette_error10 = 0x7f060188;

  public static final int m3_ref_palette_error100 = 0x7f060189;

  public static final int m3_ref_palette_error20 = 0x7f06018a;

  public static final int m3_ref_palette_error30 = 0x7f06018b;

  public static final int m3_ref_palette_error40 = 0x7f06018c;

  public static final int m3_ref_palette_error50 = 0x7f06018d;

  public static final int m3_ref_palette_error60 = 0x7f06018e;

  public static final int m3_ref_palette_error70 = 0x7f06018f;

  public static final int m3_ref_palette_error80 = 0x7f060190;

  public static final int m3_ref_palette_error90 = 0x7f060191;

  public static final int m3_ref_palette_error95 = 0x7f060192;

  public static final int m3_ref_palette_error99 = 0x7f060193;

  public static final int m3_ref_palette_neutral0 = 0x7f060194;

  public static final int m3_ref_palette_neutral10 = 0x7f060195;

  public static final int m3_ref_palette_neutral100 = 0x7f060196;

  public static final int m3_ref_palette_neutral20 = 0x7f060197;

  public static final int m3_ref_palette_neutral30 = 0x7f060198;

  public static final int m3_ref_palette_neutral40 = 0x7f060199;

  public static final int m3_ref_palette_neutral50 = 0x7f06019a;

  public static final int m3_ref_palette_neutral60 = 0x7f06019b;

  public static final int m3_ref_palette_neutral70 = 0x7f06019c;

  public static final int m3_ref_palette_neutral80 = 0x7f06019d;

  public static final int m3_ref_palette_neutral90 = 0x7f06019e;

  public static final int m3_ref_palette_neutral95 = 0x7f06019f;

  public static final int m3_ref_palette_neutral99 = 0x7f0601a0;

  public static final int m3_ref_palette_neutral_variant0 = 0x7f0601a1;

  public static final int m3_ref_palette_neutral_variant10 = 0x7f0601a2;

  public static final int m3_ref_palette_neutral_variant100 = 0x7f0601a3;

  public static final int m3_ref_palette_neutral_variant20 = 0x7f0601a4;

  public static final int m3_ref_palette_neutral_variant30 = 0x7f0601a5;

  public static final int m3_ref_palette_neutral_variant40 = 0x7f0601a6;

  public static final int m3_ref_palette_neutral_variant50 = 0x7f0601a7;

  public static final int m3_ref_palette_neutral_variant60 = 0x7f0601a8;

  public static final int m3_ref_palette_neutral_variant70 = 0x7f0601a9;

  public static final int m3_ref_palette_neutral_variant80 = 0x7f0601aa;

  public static final int m3_ref_palette_neutral_variant90 = 0x7f0601ab;

  public static final int m3_ref_palette_neutral_variant95 = 0x7f0601ac;

  public static final int m3_ref_palette_neutral_variant99 = 0x7f0601ad;

  public static final int m3_ref_palette_primary0 = 0x7f0601ae;

  public static final int m3_ref_palette_primary10 = 0x7f0601af;

  public static final int m3_ref_palette_primary100 = 0x7f0601b0;

  public static final int m3_ref_palette_primary20 = 0x7f0601b1;

  public static final int m3_ref_palette_primary30 = 0x7f0601b2;

  public static final int m3_ref_palette_primary40 = 0x7f0601b3;

  public static final int m3_ref_palette_primary50 = 0x7f0601b4;

  public static final int m3_ref_palette_primary60 = 0x7f0601b5;

  public static final int m3_ref_palette_primary70 = 0x7f0601b6;

  public static final int m3_ref_palette_primary80 = 0x7f0601b7;

  public static final int m3_ref_palette_primary90 = 0x7f0601b8;

  public static final int m3_ref_palette_primary95 = 0x7f0601b9;

  public static final int m3_ref_palette_primary99 = 0x7f0601ba;

  public static final int m3_ref_palette_secondary0 = 0x7f0601bb;

  public static final int m3_ref_palette_secondary10 = 0x7f0601bc;

  public static final int m3_ref_palette_secondary100 = 0x7f0601bd;

  public static final int m3_ref_palette_secondary20 = 0x7f0601be;

  public static final int m3_ref_palette_secondary30 = 0x7f0601bf;

  public static final int m3_ref_palette_secondary40 = 0x7f0601c0;

  public static final int m3_ref_palette_secondary50 = 0x7f0601c1;

  public static final int m3_ref_palette_secondary60 = 0x7f0601c2;

  public static final int m3_ref_palette_secondary70 = 0x7f0601c3;

  public static final int m3_ref_palette_secondary80 = 0x7f0601c4;

  public static final int m3_ref_palette_secondary90 = 0x7f0601c5;

  public static final int m3_ref_palette_secondary95 = 0x7f0601c6;

  public static final int m3_ref_palette_secondary99 = 0x7f0601c7;

  public static final int m3_ref_palette_tertiary0 = 0x7f0601c8;

  public static final int m3_ref_palette_tertiary10 = 0x7f0601c9;

  public static final int m3_ref_palette_tertiary100 = 0x7f0601ca;

  public static final int m3_ref_palette_tertiary20 = 0x7f0601cb;

  public static final int m3_ref_palette_tertiary30 = 0x7f0601cc;

  public static final int m3_ref_palette_tertiary40 = 0x7f0601cd;

  public static final int m3_ref_palette_tertiary50 = 0x7f0601ce;

  public static final int m3_ref_palette_tertiary60 = 0x7f0601cf;

  public static final int m3_ref_palette_tertiary70 = 0x7f0601d0;

  public static final int m3_ref_palette_tertiary80 = 0x7f0601d1;

  public static final int m3_ref_palette_tertiary90 = 0x7f0601d2;

  public static final int m3_ref_palette_tertiary95 = 0x7f0601d3;

  public static final int m3_ref_palette_tertiary99 = 0x7f0601d4;

  public static final int m3_selection_control_button_tint = 0x7f0601d5;

  public static final int m3_selection_control_ripple_color_selector = 0x7f0601d6;

  public static final int m3_slider_active_track_color = 0x7f0601d7;

  public static final int m3_slider_halo_color = 0x7f0601d8;

  public static final int m3_slider_inactive_track_color = 0x7f0601d9;

  public static final int m3_slider_thumb_color = 0x7f0601da;

  public static final int m3_switch_thumb_tint = 0x7f0601db;

  public static final int m3_switch_track_tint = 0x7f0601dc;

  /**
   * The sys_color names form four groups: dark at 0x1dd to 0x1f6 (26), dynamic_dark at 0x1f7 to
   * 0x20c (22), dynamic_light at 0x20d to 0x222 (22) and light at 0x223 to 0x23c (26). The dynamic
   * groups have none of the four error names, so offsets drift between groups. For example,
   * dark_primary is 18 places into its group, while dynamic_dark_primary is only 14.
   */
  public static final int m3_sys_color_dark_background = 0x7f0601dd;

  public static final int m3_sys_color_dark_error = 0x7f0601de;

  public static final int m3_sys_color_dark_error_container = 0x7f0601df;

  public static final int m3_sys_color_dark_inverse_on_surface = 0x7f0601e0;

  public static final int m3_sys_color_dark_inverse_primary = 0x7f0601e1;

  public static final int m3_sys_color_dark_inverse_surface = 0x7f0601e2;

  public static final int m3_sys_color_dark_on_background = 0x7f0601e3;

  public static final int m3_sys_color_dark_on_error = 0x7f0601e4;

  public static final int m3_sys_color_dark_on_error_container = 0x7f0601e5;

  public static final int m3_sys_color_dark_on_primary = 0x7f0601e6;

  public static final int m3_sys_color_dark_on_primary_container = 0x7f0601e7;

  public static final int m3_sys_color_dark_on_secondary = 0x7f0601e8;

  public static final int m3_sys_color_dark_on_secondary_container = 0x7f0601e9;

  public static final int m3_sys_color_dark_on_surface = 0x7f0601ea;

  public static final int m3_sys_color_dark_on_surface_variant = 0x7f0601eb;

  public static final int m3_sys_color_dark_on_tertiary = 0x7f0601ec;

  public static final int m3_sys_color_dark_on_tertiary_container = 0x7f0601ed;

  public static final int m3_sys_color_dark_outline = 0x7f0601ee;

  public static final int m3_sys_color_dark_primary = 0x7f0601ef;

  public static final int m3_sys_color_dark_primary_container = 0x7f0601f0;

  public static final int m3_sys_color_dark_secondary = 0x7f0601f1;

  public static final int m3_sys_color_dark_secondary_container = 0x7f0601f2;

  public static final int m3_sys_color_dark_surface = 0x7f0601f3;

  public static final int m3_sys_color_dark_surface_variant = 0x7f0601f4;

  public static final int m3_sys_color_dark_tertiary = 0x7f0601f5;

  public static final int m3_sys_color_dark_tertiary_container = 0x7f0601f6;

  /**
   * The four missing names, error, error_container, on_error and on_error_container, all sort
   * before primary. That accounts for the 18 against 14 gap. Names that sort before every error
   * name, such as background and inverse_on_surface, keep the same offset in both groups:
   * background is offset 0 in each.
   */
  public static final int m3_sys_color_dynamic_dark_background = 0x7f0601f7;

  public static final int m3_sys_color_dynamic_dark_inverse_on_surface = 0x7f0601f8;

  public static final int m3_sys_color_dynamic_dark_inverse_primary = 0x7f0601f9;

  public static final int m3_sys_color_dynamic_dark_inverse_surface = 0x7f0601fa;

  public static final int m3_sys_color_dynamic_dark_on_background = 0x7f0601fb;

  public static final int m3_sys_color_dynamic_dark_on_primary = 0x7f0601fc;

  public static final int m3_sys_color_dynamic_dark_on_primary_container = 0x7f0601fd;

  public static final int m3_sys_color_dynamic_dark_on_secondary = 0x7f0601fe;

  public static final int m3_sys_color_dynamic_dark_on_secondary_container = 0x7f0601ff;

  public static final int m3_sys_color_dynamic_dark_on_surface = 0x7f060200;

  public static final int m3_sys_color_dynamic_dark_on_surface_variant = 0x7f060201;

  public static final int m3_sys_color_dynamic_dark_on_tertiary = 0x7f060202;

  public static final int m3_sys_color_dynamic_dark_on_tertiary_container = 0x7f060203;

  public static final int m3_sys_color_dynamic_dark_outline = 0x7f060204;

  public static final int m3_sys_color_dynamic_dark_primary = 0x7f060205;

  public static final int m3_sys_color_dynamic_dark_primary_container = 0x7f060206;

  public static final int m3_sys_color_dynamic_dark_secondary = 0x7f060207;

  public static final int m3_sys_color_dynamic_dark_secondary_container = 0x7f060208;

  public static final int m3_sys_color_dynamic_dark_surface = 0x7f060209;

  public static final int m3_sys_color_dynamic_dark_surface_variant = 0x7f06020a;

  public static final int m3_sys_color_dynamic_dark_tertiary = 0x7f06020b;

  public static final int m3_sys_color_dynamic_dark_tertiary_container = 0x7f06020c;

  public static final int m3_sys_color_dynamic_light_background = 0x7f06020d;

  public static final int m3_sys_color_dynamic_light_inverse_on_surface = 0x7f06020e;

  public static final int m3_sys_color_dynamic_light_inverse_primary = 0x7f06020f;

  public static final int m3_sys_color_dynamic_light_inverse_surface = 0x7f060210;

  public static final int m3_sys_color_dynamic_light_on_background = 0x7f060211;

  public static final int m3_sys_color_dynamic_light_on_primary = 0x7f060212;

  public static final int m3_sys_color_dynamic_light_on_primary_container = 0x7f060213;

  public static final int m3_sys_color_dynamic_light_on_secondary = 0x7f060214;

  public static final int m3_sys_color_dynamic_light_on_secondary_container = 0x7f060215;

  public static final int m3_sys_color_dynamic_light_on_surface = 0x7f060216;

  public static final int m3_sys_color_dynamic_light_on_surface_variant = 0x7f060217;

  public static final int m3_sys_color_dynamic_light_on_tertiary = 0x7f060218;

  public static final int m3_sys_color_dynamic_light_on_tertiary_container = 0x7f060219;

  public static final int m3_sys_color_dynamic_light_outline = 0x7f06021a;

  public static final int m3_sys_color_dynamic_light_primary = 0x7f06021b;

  public static final int m3_sys_color_dynamic_light_primary_container = 0x7f06021c;

  public static final int m3_sys_color_dynamic_light_secondary = 0x7f06021d;

  public static final int m3_sys_color_dynamic_light_secondary_container = 0x7f06021e;

  public static final int m3_sys_color_dynamic_light_surface = 0x7f06021f;

  public static final int m3_sys_color_dynamic_light_surface_variant = 0x7f060220;

  public static final int m3_sys_color_dynamic_light_tertiary = 0x7f060221;

  public static final int m3_sys_color_dynamic_light_tertiary_container = 0x7f060222;

  /**
   * Like the dark group, the light group has all 26 names, including the four error names, so its
   * offsets match the dark group one for one. For example, light_primary is 0x235, which is 0x223
   * + 18, the same offset as dark_primary at 0x1dd + 18.
   */
  public static final int m3_sys_color_light_background = 0x7f060223;

  public static final int m3_sys_color_light_error = 0x7f060224;

  public static final int m3_sys_color_light_error_container = 0x7f060225;

  public static final int m3_sys_color_light_inverse_on_surface = 0x7f060226;

  public static final int m3_sys_color_light_inverse_primary = 0x7f060227;

  public static final int m3_sys_color_light_inverse_surface = 0x7f060228;

  public static final int m3_sys_color_light_on_background = 0x7f060229;

  public static final int m3_sys_color_light_on_error = 0x7f06022a;

  public static final int m3_sys_color_light_on_error_container = 0x7f06022b;

  public static final int m3_sys_color_light_on_primary = 0x7f06022c;

  public static final int m3_sys_color_light_on_primary_container = 0x7f06022d;

  public static final int m3_sys_color_light_on_secondary = 0x7f06022e;

  public static final int m3_sys_color_light_on_secondary_container = 0x7f06022f;

  public static final int m3_sys_color_light_on_surface = 0x7f060230;

  public static final int m3_sys_color_light_on_surface_variant = 0x7f060231;

  public static final int m3_sys_color_light_on_tertiary = 0x7f060232;

  public static final int m3_sys_color_light_on_tertiary_container = 0x7f060233;

  public static final int m3_sys_color_light_outline = 0x7f060234;

  public static final int m3_sys_color_light_primary = 0x7f060235;

  public static final int m3_sys_color_light_primary_container = 0x7f060236;

  public static final int m3_sys_color_light_secondary = 0x7f060237;

  public static final int m3_sys_color_light_secondary_container = 0x7f060238;

  public static final int m3_sys_color_light_surface = 0x7f060239;

  public static final int m3_sys_color_light_surface_variant = 0x7f06023a;

  public static final int m3_sys_color_light_tertiary = 0x7f06023b;

  public static final int m3_sys_color_light_tertiary_container = 0x7f06023c;

  /**
   * The tabs, text_button, textfield, timepicker and tonal names close the m3_ block, from 0x23d
   * to 0x251. They follow every sys_color name because 't' is greater than 's'. Within them, "te"
   * sorts before "ti" and "ti" before "to", which fixes the order of the text, time and tonal
   * runs.
   */
  public static final int m3_tabs_icon_color = 0x7f06023d;

  public static final int m3_tabs_ripple_color = 0x7f06023e;

  public static final int m3_text_button_background_color_selector = 0x7f06023f;

  public static final int m3_text_button_foreground_color_selector = 0x7f060240;

  public static final int m3_text_button_ripple_color_selector = 0x7f060241;

  public static final int m3_textfield_filled_background_color = 0x7f060242;

  public static final int m3_textfield_indicator_text_color = 0x7f060243;

  public static final int m3_textfield_input_text_color = 0x7f060244;

  public static final int m3_textfield_label_color = 0x7f060245;

  public static final int m3_textfield_stroke_color = 0x7f060246;

  public static final int m3_timepicker_button_background_color = 0x7f060247;

  public static final int m3_timepicker_button_ripple_color = 0x7f060248;

  public static final int m3_timepicker_button_text_color = 0x7f060249;

  public static final int m3_timepicker_clock_text_color = 0x7f06024a;

  public static final int m3_timepicker_display_background_color = 0x7f06024b;

  public static final int m3_timepicker_display_ripple_color = 0x7f06024c;

  public static final int m3_timepicker_display_stroke_color = 0x7f06024d;

  public static final int m3_timepicker_display_text_color = 0x7f06024e;

  public static final int m3_timepicker_secondary_text_button_ripple_color = 0x7f06024f;

  public static final int m3_timepicker_secondary_text_button_text_color = 0x7f060250;

  public static final int m3_tonal_button_ripple_color_selector = 0x7f060251;

  /**
   * Index 0x252 (594). main_color_c5c5c5 and main_color_gray follow at 0x253 and 0x254 because the
   * shorter name is a prefix of both, and 'c' is less than 'g'. The material_ block starts right
   * after at 0x255.
   */
  public static final int main_color = 0x7f060252;

  public static final int main_color_c5c5c5 = 0x7f060253;

  public static final int main_color_gray = 0x7f060254;

  /**
   * The material_ block covers exactly 100 fields, 0x255 through 0x2b8 (597 to 696). Its dynamic
   * tonal sets at 0x25c through 0x29c repeat the 13-tone text order of the m3_ palettes: five sets
   * of 13, or 65 fields. This block has no separate error set.
   */
  public static final int material_blue_grey_800 = 0x7f060255;

  public static final int material_blue_grey_900 = 0x7f060256;

  public static final int material_blue_grey_950 = 0x7f060257;

  public static final int material_cursor_color = 0x7f060258;

  public static final int material_deep_teal_200 = 0x7f060259;

  public static final int material_deep_teal_500 = 0x7f06025a;

  public static final int material_divider_color = 0x7f06025b;

  public static final int material_dynamic_neutral0 = 0x7f06025c;

  public static final int material_dynamic_neutral10 = 0x7f06025d;

  public static final int material_dynamic_neutral100 = 0x7f06025e;

  public static final int material_dynamic_neutral20 = 0x7f06025f;

  public static final int material_dynamic_neutral30 = 0x7f060260;

  public static final int material_dynamic_neutral40 = 0x7f060261;

  public static final int material_dynamic_neutral50 = 0x7f060262;

  public static final int material_dynamic_neutral60 = 0x7f060263;

  public static final int material_dynamic_neutral70 = 0x7f060264;

  public static final int material_dynamic_neutral80 = 0x7f060265;

  public static final int material_dynamic_neutral90 = 0x7f060266;

  public static final int material_dynamic_neutral95 = 0x7f060267;

  public static final int material_dynamic_neutral99 = 0x7f060268;

  public static final int material_dynamic_neutral_variant0 = 0x7f060269;

  public static final int material_dynamic_neutral_variant10 = 0x7f06026a;

  public static final int material_dynamic_neutral_variant100 = 0x7f06026b;

  public static final int material_dynamic_neutral_variant20 = 0x7f06026c;

  public static final int material_dynamic_neutral_variant30 = 0x7f06026d;

  public static final int material_dynamic_neutral_variant40 = 0x7f06026e;

  public static final int material_dynamic_neutral_variant50 = 0x7f06026f;

  public static final int material_dynamic_neutral_variant60 = 0x7f060270;

  public static final int material_dynamic_neutral_variant70 = 0x7f060271;

  public static final int material_dynamic_neutral_variant80 = 0x7f060272;

  public static final int material_dynamic_neutral_variant90 = 0x7f060273;

  public static final int material_dynamic_neutral_variant95 = 0x7f060274;

  public static final int material_dynamic_neutral_variant99 = 0x7f060275;

  public static final int material_dynamic_primary0 = 0x7f060276;

  public static final int material_dynamic_primary10 = 0x7f060277;

  public static final int material_dynamic_primary100 = 0x7f060278;

  public static final int material_dynamic_primary20 = 0x7f060279;

  public static final int material_dynamic_primary30 = 0x7f06027a;

  public static final int material_dynamic_primary40 = 0x7f06027b;

  public static final int material_dynamic_primary50 = 0x7f06027c;

  public static final int material_dynamic_primary60 = 0x7f06027d;

  public static final int material_dynamic_primary70 = 0x7f06027e;

  public static final int material_dynamic_primary80 = 0x7f06027f;

  public static final int material_dynamic_primary90 = 0x7f060280;

  public static final int material_dynamic_primary95 = 0x7f060281;

  public static final int material_dynamic_primary99 = 0x7f060282;

  public static final int material_dynamic_secondary0 = 0x7f060283;

  public static final int material_dynamic_secondary10 = 0x7f060284;

  public static final int material_dynamic_secondary100 = 0x7f060285;

  public static final int material_dynamic_secondary20 = 0x7f060286;

  public static final int material_dynamic_secondary30 = 0x7f060287;

  public static final int material_dynamic_secondary40 = 0x7f060288;

  public static final int material_dynamic_secondary50 = 0x7f060289;

  public static final int material_dynamic_secondary60 = 0x7f06028a;

  public static final int material_dynamic_secondary70 = 0x7f06028b;

  public static final int material_dynamic_secondary80 = 0x7f06028c;

  public static final int material_dynamic_secondary90 = 0x7f06028d;

  public static final int material_dynamic_secondary95 = 0x7f06028e;

  public static final int material_dynamic_secondary99 = 0x7f06028f;

  public static final int material_dynamic_tertiary0 = 0x7f060290;

  public static final int material_dynamic_tertiary10 = 0x7f060291;

  public static final int material_dynamic_tertiary100 = 0x7f060292;

  public static final int material_dynamic_tertiary20 = 0x7f060293;

  public static final int material_dynamic_tertiary30 = 0x7f060294;

  public static final int material_dynamic_tertiary40 = 0x7f060295;

  public static final int material_dynamic_tertiary50 = 0x7f060296;

  public static final int material_dynamic_tertiary60 = 0x7f060297;

  public static final int material_dynamic_tertiary70 = 0x7f060298;

  public static final int material_dynamic_tertiary80 = 0x7f060299;

  public static final int material_dynamic_tertiary90 = 0x7f06029a;

  public static final int material_dynamic_tertiary95 = 0x7f06029b;

  public static final int material_dynamic_tertiary99 = 0x7f06029c;

  /**
   * Grey suffixes also follow text order: 100, 300, 50, 600, 800, 850, 900. material_grey_50
   * therefore sits at 0x29f, after grey_300 at 0x29e, because '3' is less than '5'. Code that
   * expects the lightest tone first in ID order would get grey_100 instead.
   */
  public static final int material_grey_100 = 0x7f06029d;

  public static final int material_grey_300 = 0x7f06029e;

  public static final int material_grey_50 = 0x7f06029f;

  public static final int material_grey_600 = 0x7f0602a0;

  public static final int material_grey_800 = 0x7f0602a1;

  public static final int material_grey_850 = 0x7f0602a2;

  public static final int material_grey_900 = 0x7f0602a3;

  public static final int material_on_background_disabled = 0x7f0602a4;

  public static final int material_on_background_emphasis_high_type = 0x7f0602a5;

  public static final int material_on_background_emphasis_medium = 0x7f0602a6;

  public static final int material_on_primary_disabled = 0x7f0602a7;

  public static final int material_on_primary_emphasis_high_type = 0x7f0602a8;

  public static final int material_on_primary_emphasis_medium = 0x7f0602a9;

  public static final int material_on_surface_disabled = 0x7f0602aa;

  public static final int material_on_surface_emphasis_high_type = 0x7f0602ab;

  public static final int material_on_surface_emphasis_medium = 0x7f0602ac;

  public static final int material_on_surface_stroke = 0x7f0602ad;

  public static final int material_slider_active_tick_marks_color = 0x7f0602ae;

  public static final int material_slider_active_track_color = 0x7f0602af;

  public static final int material_slider_halo_color = 0x7f0602b0;

  public static final int material_slider_inactive_tick_marks_color = 0x7f0602b1;

  public static final int material_slider_inactive_track_color = 0x7f0602b2;

  public static final int material_slider_thumb_color = 0x7f0602b3;

  public static final int material_timepicker_button_background = 0x7f0602b4;

  public static final int material_timepicker_button_stroke = 0x7f0602b5;

  public static final int material_timepicker_clock_text_color = 0x7f0602b6;

  public static final int material_timepicker_clockface = 0x7f0602b7;

  public static final int material_timepicker_modebutton_tint = 0x7f0602b8;

  /**
   * Seven md_ fields, 0x2b9 to 0x2bf, fall between material_ and mtrl_ because 'a' is less than
   * 'd', which is less than 't' at the second character. The 51 mtrl_ fields that follow span
   * 0x2c0 through 0x2f2 (704 to 754).
   */
  public static final int md_btn_selected = 0x7f0602b9;

  public static final int md_btn_selected_dark = 0x7f0602ba;

  public static final int md_divider_black = 0x7f0602bb;

  public static final int md_divider_white = 0x7f0602bc;

  public static final int md_edittext_error = 0x7f0602bd;

  public static final int md_material_blue_600 = 0x7f0602be;

  public static final int md_material_blue_800 = 0x7f0602bf;

  public static final int mtrl_btn_bg_color_selector = 0x7f0602c0;

  public static final int mtrl_btn_ripple_color = 0x7f0602c1;

  public static final int mtrl_btn_stroke_color_selector = 0x7f0602c2;

  public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f0602c3;

  public static final int mtrl_btn_text_btn_ripple_color = 0x7f0602c4;

  public static final int mtrl_btn_text_color_disabled = 0x7f0602c5;

  public static final int mtrl_btn_text_color_selector = 0x7f0602c6;

  public static final int mtrl_btn_transparent_bg_color = 0x7f0602c7;

  public static final int mtrl_calendar_item_stroke_color = 0x7f0602c8;

  public static final int mtrl_calendar_selected_range = 0x7f0602c9;

  public static final int mtrl_card_view_foreground = 0x7f0602ca;

  public static final int mtrl_card_view_ripple = 0x7f0602cb;

  public static final int mtrl_chip_background_color = 0x7f0602cc;

  public static final int mtrl_chip_close_icon_tint = 0x7f0602cd;

  public static final int mtrl_chip_surface_color = 0x7f0602ce;

  public static final int mtrl_chip_text_color = 0x7f0602cf;

  public static final int mtrl_choice_chip_background_color = 0x7f0602d0;

  public static final int mtrl_choice_chip_ripple_color = 0x7f0602d1;

  public static final int mtrl_choice_chip_text_color = 0x7f0602d2;

  public static final int mtrl_error = 0x7f0602d3;

  public static final int mtrl_fab_bg_color_selector = 0x7f0602d4;

  public static final int mtrl_fab_icon_text_color_selector = 0x7f0602d5;

  public static final int mtrl_fab_ripple_color = 0x7f0602d6;

  public static final int mtrl_filled_background_color = 0x7f0602d7;

  public static final int mtrl_filled_icon_tint = 0x7f0602d8;

  public static final int mtrl_filled_stroke_color = 0x7f0602d9;

  public static final int mtrl_indicator_text_color = 0x7f0602da;

  public static final int mtrl_navigation_bar_colored_item_tint = 0x7f0602db;

  public static final int mtrl_navigation_bar_colored_ripple_color = 0x7f0602dc;

  public static final int mtrl_navigation_bar_item_tint = 0x7f0602dd;

  public static final int mtrl_navigation_bar_ripple_color = 0x7f0602de;

  public static final int mtrl_navigation_item_background_color = 0x7f0602df;

  public static final int mtrl_navigation_item_icon_tint = 0x7f0602e0;

  public static final int mtrl_navigation_item_text_color = 0x7f0602e1;

  public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f0602e2;

  public static final int mtrl_on_surface_ripple_color = 0x7f0602e3;

  public static final int mtrl_outlined_icon_tint = 0x7f0602e4;

  public static final int mtrl_outlined_stroke_color = 0x7f0602e5;

  public static final int mtrl_popupmenu_overlay_color = 0x7f0602e6;

  public static final int mtrl_scrim_color = 0x7f0602e7;

  public static final int mtrl_tabs_colored_ripple_color = 0x7f0602e8;

  public static final int mtrl_tabs_icon_color_selector = 0x7f0602e9;

  public static final int mtrl_tabs_icon_color_selector_colored = 0x7f0602ea;

  public static final int mtrl_tabs_legacy_text_color_selector = 0x7f0602eb;

  public static final int mtrl_tabs_ripple_color = 0x7f0602ec;

  public static final int mtrl_text_btn_text_color_selector = 0x7f0602ed;

  public static final int mtrl_textinput_default_box_stroke_color = 0x7f0602ee;

  public static final int mtrl_textinput_disabled_color = 0x7f0602ef;

  public static final int mtrl_textinput_filled_box_default_background_color = 0x7f0602f0;

  public static final int mtrl_textinput_focused_box_stroke_color = 0x7f0602f1;

  public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f0602f2;

  public static final int notification_action_color_filter = 0x7f0602f3;

  public static final int notification_icon_bg_color = 0x7f0602f4;

  public static final int notification_material_background_media_default_color = 0x7f0602f5;

  /**
   * Five percentNNtranslucentBlack fields take 0x2f6 through 0x2fa. Their suffixes are 15, 30, 40,
   * 50 and 60, with no 20, so a lookup built from a missing percentage would not compile. The
   * pickerview_bgColor_ names then sort before pickerview_bg_topbar because 'C' (0x43) is less
   * than '_'.
   */
  public static final int percent15translucentBlack = 0x7f0602f6;

  public static final int percent30translucentBlack = 0x7f0602f7;

  public static final int percent40translucentBlack = 0x7f0602f8;

  public static final int percent50translucentBlack = 0x7f0602f9;

  public static final int percent60translucentBlack = 0x7f0602fa;

  public static final int pickerview_bgColor_default = 0x7f0602fb;

  public static final int pickerview_bgColor_overlay = 0x7f0602fc;

  public static final int pickerview_bg_topbar = 0x7f0602fd;

  public static final int pickerview_timebtn_nor = 0x7f0602fe;

  public static final int pickerview_timebtn_pre = 0x7f0602ff;

  public static final int pickerview_topbar_title = 0x7f060300;

  public static final int pickerview_wheelview_textcolor_center = 0x7f060301;

  public static final int pickerview_wheelview_textcolor_divider = 0x7f060302;

  public static final int pickerview_wheelview_textcolor_out = 0x7f060303;

  /**
   * Eleven primary_ fields fill 0x304 through 0x30e. primary_background and
   * primary_background_dark come first, followed by primary_dark_material_*, primary_material_*,
   * primary_status_bar_background and the primary_text_ names. The ordering follows the characters
   * after "primary_": 'b', 'd', 'm', 's' and 't'.
   */
  public static final int primary_background = 0x7f060304;

  public static final int primary_background_dark = 0x7f060305;

  public static final int primary_dark_material_dark = 0x7f060306;

  public static final int primary_dark_material_light = 0x7f060307;

  public static final int primary_material_dark = 0x7f060308;

  public static final int primary_material_light = 0x7f060309;

  public static final int primary_status_bar_background = 0x7f06030a;

  public static final int primary_text_default_material_dark = 0x7f06030b;

  public static final int primary_text_default_material_light = 0x7f06030c;

  public static final int primary_text_disabled_material_dark = 0x7f06030d;

  public static final int primary_text_disabled_material_light = 0x7f06030e;

  public static final int purple_200 = 0x7f06030f;

  public static final int purple_500 = 0x7f060310;

  public static final int purple_700 = 0x7f060311;

  public static final int radiobutton_themeable_attribute_color = 0x7f060312;

  /**
   * Index 0x313 (787). This short name stands alone between radiobutton_themeable_attribute_color
   * and ripple_material_dark. The placement follows from its second character: 'e' is greater than
   * 'a' and less than 'i'.
   */
  public static final int red = 0x7f060313;

  public static final int ripple_material_dark = 0x7f060314;

  public static final int ripple_material_light = 0x7f060315;

  public static final int secondary_text_default_material_dark = 0x7f060316;

  public static final int secondary_text_default_material_light = 0x7f060317;

  public static final int secondary_text_disabled_material_dark = 0x7f060318;

  public static final int secondary_text_disabled_material_light = 0x7f060319;

  /**
   * Nine selector_ fields run from 0x31a to 0x322. They are ordered by the character after
   * "selector_": two beauty names, then feed, then two feedback names, then main, resend and two
   * submit names. selector_feed_publish_submit_btn_text_color comes before
   * selector_feedback_reason_color because '_' is less than 'b'.
   */
  public static final int selector_beauty_item_txt_color = 0x7f06031a;

  public static final int selector_beauty_tab_color = 0x7f06031b;

  public static final int selector_feed_publish_submit_btn_text_color = 0x7f06031c;

  public static final int selector_feedback_reason_color = 0x7f06031d;

  public static final int selector_feedback_submit_btn_color = 0x7f06031e;

  public static final int selector_main_tab_text_color = 0x7f06031f;

  public static final int selector_resend_code_color = 0x7f060320;

  public static final int selector_submit_btn_stroke_text_color = 0x7f060321;

  public static final int selector_submit_btn_text_color = 0x7f060322;

  public static final int style_color = 0x7f060323;

  public static final int switch_thumb_disabled_material_dark = 0x7f060324;

  public static final int switch_thumb_disabled_material_light = 0x7f060325;

  public static final int switch_thumb_material_dark = 0x7f060326;

  public static final int switch_thumb_material_light = 0x7f060327;

  public static final int switch_thumb_normal_material_dark = 0x7f060328;

  public static final int switch_thumb_normal_material_light = 0x7f060329;

  public static final int teal_200 = 0x7f06032a;

  public static final int teal_700 = 0x7f06032b;

  /**
   * test_color and the two test_mtrl_calendar_day names take 0x32c through 0x32e.
   * test_mtrl_calendar_day is a prefix of test_mtrl_calendar_day_selected, so it comes first.
   * text_media_picker_selector follows at 0x32f because "tes" is less than "tex".
   */
  public static final int test_color = 0x7f06032c;

  public static final int test_mtrl_calendar_day = 0x7f06032d;

  public static final int test_mtrl_calendar_day_selected = 0x7f06032e;

  public static final int text_media_picker_selector = 0x7f06032f;

  public static final int tooltip_background_dark = 0x7f060330;

  public static final int tooltip_background_light = 0x7f060331;

  /**
   * Index 0x332 (818), separate from Transparent at index 0. The seven transparent_ numbered names
   * that follow use suffixes 10, 20, 30, 40, 50, 60 and 80, with no 70, at 0x333 through 0x339.
   * transparent_background closes the run at 0x33a because every digit sorts below 'b'.
   */
  public static final int transparent = 0x7f060332;

  public static final int transparent_10 = 0x7f060333;

  public static final int transparent_20 = 0x7f060334;

  public static final int transparent_30 = 0x7f060335;

  public static final int transparent_40 = 0x7f060336;

  public static final int transparent_50 = 0x7f060337;

  public static final int transparent_60 = 0x7f060338;

  public static final int transparent_80 = 0x7f060339;

  public static final int transparent_background = 0x7f06033a;

  /**
   * Twenty-five ucrop_ fields span 0x33b through 0x353 (827 to 851). All but one share
   * ucrop_color_. ucrop_scale_text_view_selector is last because 's' is greater than 'c' after
   * "ucrop_". The white run begins directly after at 0x354.
   */
  public static final int ucrop_color_active_aspect_ratio = 0x7f06033b;

  public static final int ucrop_color_active_controls_color = 0x7f06033c;

  public static final int ucrop_color_black = 0x7f06033d;

  public static final int ucrop_color_blaze_orange = 0x7f06033e;

  public static final int ucrop_color_crop_background = 0x7f06033f;

  public static final int ucrop_color_default_crop_frame = 0x7f060340;

  public static final int ucrop_color_default_crop_grid = 0x7f060341;

  public static final int ucrop_color_default_dimmed = 0x7f060342;

  public static final int ucrop_color_default_logo = 0x7f060343;

  public static final int ucrop_color_ebony_clay = 0x7f060344;

  public static final int ucrop_color_heather = 0x7f060345;

  public static final int ucrop_color_inactive_aspect_ratio = 0x7f060346;

  public static final int ucrop_color_inactive_controls_color = 0x7f060347;

  public static final int ucrop_color_progress_wheel_line = 0x7f060348;

  public static final int ucrop_color_statusbar = 0x7f060349;

  public static final int ucrop_color_toolbar = 0x7f06034a;

  public static final int ucrop_color_toolbar_widget = 0x7f06034b;

  public static final int ucrop_color_white = 0x7f06034c;

  public static final int ucrop_color_widget = 0x7f06034d;

  public static final int ucrop_color_widget_active = 0x7f06034e;

  public static final int ucrop_color_widget_background = 0x7f06034f;

  public static final int ucrop_color_widget_rotate_angle = 0x7f060350;

  public static final int ucrop_color_widget_rotate_mid_line = 0x7f060351;

  public static final int ucrop_color_widget_text = 0x7f060352;

  public static final int ucrop_scale_text_view_selector = 0x7f060353;

  /**
   * Index 0x354 (852). The value is an ID, not a packed color: used directly as an ARGB int,
   * 0x7f060354 would be read with alpha 0x7f. It has to go through a resource lookup to produce
   * the color it names. white0 through white90 follow at 0x355 onward.
   */
  public static final int white = 0x7f060354;

  /**
   * The suffixes here include zero-padded forms, so white0, white03, white06 and white08 come
   * before white10. white0 is a prefix of white03, which places it first at 0x355. The 13 white
   * names therefore run 0x355 through 0x361 in a sequence that matches numeric order only because
   * of that padding.
   */
  public static final int white0 = 0x7f060355;

  public static final int white03 = 0x7f060356;

  public static final int white06 = 0x7f060357;

  public static final int white08 = 0x7f060358;

  public static final int white10 = 0x7f060359;

  public static final int white20 = 0x7f06035a;

  public static final int white30 = 0x7f06035b;

  public static final int white40 = 0x7f06035c;

  public static final int white50 = 0x7f06035d;

  public static final int white60 = 0x7f06035e;

  public static final int white70 = 0x7f06035f;

  public static final int white80 = 0x7f060360;

  /**
   * Index 0x361 (865), the highest in the class. This matches 866 fields numbered from 0 without
   * gaps. A new name that sorts after white90 would take 0x362. A name sorting anywhere earlier
   * would need every later index to move up by one, changing values that compiled readers have
   * already copied.
   */
  public static final int white90 = 0x7f060361;

  /**
   * Declaring this constructor private stops the compiler from generating a public default one, so
   * code outside the class cannot construct an instance.
   */
  private R$color() {}
}
