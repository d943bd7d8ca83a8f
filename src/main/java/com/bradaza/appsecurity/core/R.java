package com.bradaza.appsecurity.core;

public final class R {
    public static final class anim {

        public static final int auth_disappearing = 2131034122;

        public static final int appear = 0x7f04000a;
    }

    public static final class array {

        public static final int exclude_apps_list = 2131623937;

        public static final int featured_apps = 2131623938;
    }

    public static final class attr {

        public static final int PinPadHintStyle = 2130771968;

        public static final int PinPadNumberStyle = 2130771969;

        public static final int SuggestCoverNowButtonStyle = 2130771970;

        public static final int SuggestNotNowButtonStyle = 2130771971;

        public static final int SuggestSubTitleStyle = 2130771972;

        public static final int SuggestTitleStyle = 2130771973;

        public static final int backspaceImage = 2130771974;

        public static final int circleColor = 2130772269;

        public static final int displayAlpha = 2130771976;

        public static final int dotActiveOverlay = 2130772278;

        public static final int dotBackground = 2130772279;

        public static final int dotDefault = 2130772275;

        public static final int dotError = 2130772276;

        public static final int dotSelected = 2130772277;

        public static final int gridSize = 2130772270;

        public static final int maxSize = 2130772268;

        public static final int padHorizontalSpacing = 2130772272;

        public static final int padVerticalSpacing = 2130772273;

        public static final int pathColor = 2130772271;

        public static final int pathWidth = 2130772274;

        public static final int patternDotDefault = 2130771981;

        public static final int patternDotError = 2130771982;

        public static final int patternDotSelected = 2130771983;

        public static final int patternPathColor = 2130771984;

        public static final int patternPathErrorColor = 2130771985;

        public static final int patternViewStyle = 2130772267;

        public static final int pinPadDot = 2130771986;

        public static final int pinPadDotError = 2130771987;

        public static final int pinPadDotFilled = 2130771988;

        public static final int rb_color = 2130772288;

        public static final int rb_duration = 2130772291;

        public static final int rb_radius = 2130772290;

        public static final int rb_rippleAmount = 2130772292;

        public static final int rb_scale = 2130772293;

        public static final int rb_strokeWidth = 2130772289;

        public static final int rb_type = 2130772294;

        public static final int adSize = 0x7f01002b;

        public static final int adSizes = 0x7f01002c;

        public static final int adUnitId = 0x7f01002d;

        public static final int circleCrop = 0x7f010086;

        public static final int imageAspectRatio = 0x7f010085;

        public static final int imageAspectRatioAdjust = 0x7f010084;
    }

    public static final class color {

        public static final int black = 2131558412;

        public static final int block_ui_dim = 2131558413;

        public static final int blue = 2131558414;

        public static final int dark = 2131558445;

        public static final int dark_blue = 2131558446;

        public static final int darkest = 2131558447;

        public static final int grid_app_label = 2131558484;

        public static final int lock_logo_text = 2131558491;

        public static final int lock_logo_text_app = 2131558492;

        public static final int path_blue = 2131558511;

        public static final int path_challenge = 2131558512;

        public static final int path_color = 2131558513;

        public static final int path_error = 2131558514;

        public static final int pin_pad_circle = 2131558515;

        public static final int pin_pad_circle_error = 2131558516;

        public static final int pin_pad_circle_filled = 2131558517;

        public static final int red = 2131558533;

        public static final int rippelColor = 2131558535;

        public static final int section_settings_label = 2131558542;

        public static final int speak_blue = 2131558546;

        public static final int speak_red = 2131558547;

        public static final int suggest_text_color = 2131558548;

        public static final int suggest_title_color = 2131558549;

        public static final int text_dark = 2131558557;

        public static final int text_light = 2131558558;

        public static final int view_apps_installed_recommended = 2131558561;

        public static final int view_apps_installed_with_privacy_risks = 2131558562;

        public static final int white = 2131558571;

        public static final int common_action_bar_splitter = 0x7f0d001b;
    }

    public static final class dimen {

        public static final int ads_viewpager_height = 2131230821;

        public static final int ads_viewpager_padding = 2131230822;

        public static final int app_icon_shadow_direction_y = 2131230823;

        public static final int app_icon_shadow_radius = 2131230824;

        public static final int auth_back_margin_left = 2131230825;

        public static final int auth_back_margin_top = 2131230826;

        public static final int auth_pin_number_bottom_padding = 2131230831;

        public static final int auth_pin_number_top_margin = 2131230832;

        public static final int auth_pin_number_top_padding = 2131230833;

        public static final int block_icon_size = 2131230837;

        public static final int block_icon_width = 2131230838;

        public static final int default_path_width = 2131230853;

        public static final int lock_logo_text = 2131230911;

        public static final int lock_logo_text_left_margin = 2131230912;

        public static final int lock_menu_gift_box_height = 2131230913;

        public static final int lock_menu_gift_box_width = 2131230914;

        public static final int lock_menu_margin = 2131230915;

        public static final int number_min_width = 2131230931;

        public static final int pad_dot_size = 2131230933;

        public static final int pad_path_radius = 2131230934;

        public static final int pad_spacing_horizontal = 2131230935;

        public static final int pad_spacing_vertical = 2131230936;

        public static final int pads_padding_when_ads = 2131230937;

        public static final int path_size = 2131230939;

        public static final int pin_number_height = 2131230941;

        public static final int pin_number_width = 2131230942;

        public static final int pin_pad_width = 2131230943;

        public static final int pin_pins_padding = 2131230944;

        public static final int pin_pins_width = 2131230945;

        public static final int pins_height = 2131230946;

        public static final int pins_padding_when_ads = 2131230947;

        public static final int rippleRadius = 2131230950;

        public static final int rippleStrokeWidth = 2131230951;

        public static final int status_text_padding_horizontal = 2131230957;

        public static final int suggest_top_margin = 2131230958;

        public static final int pad_spacing = 0x7f0900a1;
    }

    public static final class drawable {

        public static final int ads_background = 2130837589;

        public static final int backspace = 2130837598;

        public static final int btn_big_blue = 2130837599;

        public static final int cover_error_dialog_bg = 2130837667;

        public static final int cover_fingerprint_background = 2130837668;

        public static final int cover_fingerprint_dot = 2130837669;

        public static final int cover_fingerprint_ring = 2130837670;

        public static final int cover_fingerprint_subrings = 2130837671;

        public static final int cover_fingerprint_thumb = 2130837672;

        public static final int cover_tutorial_hint = 2130837674;

        public static final int default_theme = 2130837680;

        public static final int delete_35_x_35 = 2130837682;

        public static final int dropdown_item_bg = 2130837692;

        public static final int error_hint_gradient = 2130837694;

        public static final int hover_circle_drawable = 2130837709;

        public static final int hover_circle_drawable_clear = 2130837710;

        public static final int hover_circle_drawable_default_theme = 2130837711;

        public static final int hover_oval = 2130837712;

        public static final int hover_oval_clear = 2130837713;

        public static final int hover_oval_default_theme = 2130837714;

        public static final int ic_arrow_back_black_48dp = 2130837716;

        public static final int ic_dialpad_black_24px = 2130837737;

        public static final int ic_fingerprint = 2130837741;

        public static final int ic_fingerprint_24dp = 2130837742;

        public static final int ic_mic_off_black_24px = 2130837751;

        public static final int ic_pause_black_24px = 2130837759;

        public static final int ic_phone_forwarded_black_24px = 2130837761;

        public static final int ic_phone_respond = 2130837762;

        public static final int ic_phone_respond_hint = 2130837763;

        public static final int ic_rateapp = 2130837765;

        public static final int ic_theme_icon = 2130837769;

        public static final int ic_tutorial_swiperight = 2130837772;

        public static final int ic_tutorial_swipeup = 2130837773;

        public static final int ic_tutorial_tap = 2130837774;

        public static final int ic_volume_up_black_24px = 2130837776;

        public static final int img_tutorial_horizontalswipe = 2130837781;

        public static final int img_tutorial_verticalswipe = 2130837782;

        public static final int lock_popup_bg = 2130837787;

        public static final int lock_pw_logo_40_x_40 = 2130837788;

        public static final int logo_26_x_26 = 2130837789;

        public static final int logo_56_x_56_mdpi = 2130837790;

        public static final int more = 2130837796;

        public static final int more_24px = 2130837797;

        public static final int pattern_active_overlay = 2130837812;

        public static final int pattern_btn_touched = 2130837815;

        public static final int pattern_button_untouched = 2130837816;

        public static final int pattern_circle_active = 2130837817;

        public static final int pattern_circle_blue = 2130837818;

        public static final int pattern_circle_error = 2130837819;

        public static final int pattern_circle_green = 2130837820;

        public static final int pattern_circle_white = 2130837821;

        public static final int pattern_default = 2130837822;

        public static final int pattern_dot_background = 2130837823;

        public static final int pin_pad_circle = 2130837825;

        public static final int pin_pad_circle_error = 2130837828;

        public static final int pin_pad_circle_filled = 2130837829;

        public static final int pin_pad_holder = 2130837830;

        public static final int pin_pad_holder_default_theme = 2130837831;

        public static final int pw_badge_unread = 2130837832;

        public static final int pw_gift_white_24_x_24 = 2130837841;

        public static final int pw_lock_gift_24_x_24 = 2130837858;

        public static final int rectangle_616 = 2130837890;

        public static final int theme_icon_normal = 2130837902;

        public static final int theme_icon_selected = 2130837903;

        public static final int toast_frame = 2130837905;

        public static final int view_got_apply_button = 2130837911;

        public static final int view_got_cancel_button = 2130837912;

        public static final int ic_theme_icon_normal = 0x7f020116;

        public static final int ic_theme_icon_selected = 0x7f020117;

        public static final int ic_backspace_transparent = 0x7f0200e1;

        public static final int gift_box_item_bg = 0x7f0200d3;

        public static final int common_full_open_on_phone = 0x7f02008d;

        public static final int common_ic_googleplayservices = 0x7f0200a2;

        public static final int more_12_x_24 = 0x7f020132;

        public static final int more_white_12_x_24 = 0x7f020133;
    }

    public static final class id {

        public static final int ad_unit = 2131689757;

        public static final int ads_holder = 2131689839;

        public static final int ads_pager = 2131689840;

        public static final int app_icon_background = 2131689846;

        public static final int app_icon_holder = 2131689845;

        public static final int app_icon_wrapper = 2131689844;

        public static final int auth_bg = 2131689833;

        public static final int auth_menu_giftbox = 2131689476;

        public static final int backspace = 2131689882;

        public static final int backspace_image = 2131689883;

        public static final int btn_more = 2131689677;

        public static final int circle_one = 2131689852;

        public static final int circle_three = 2131689854;

        public static final int circle_two = 2131689853;

        public static final int circle_zero = 2131689851;

        public static final int cover_menu_cover_more = 2131689680;

        public static final int cover_menu_forgot = 2131689681;

        public static final int cover_menu_themes = 2131689682;

        public static final int dismiss_menu = 2131689678;

        public static final int dots_holder = 2131689850;

        public static final int dots_padding_holder = 2131689849;

        public static final int fillRipple = 2131689540;

        public static final int fingerprint_image = 2131689835;

        public static final int forgot = 2131689478;

        public static final int hint_0 = 2131689857;

        public static final int hint_1 = 2131689859;

        public static final int hint_2 = 2131689861;

        public static final int hint_3 = 2131689864;

        public static final int hint_4 = 2131689866;

        public static final int hint_5 = 2131689868;

        public static final int hint_6 = 2131689872;

        public static final int hint_7 = 2131689875;

        public static final int hint_8 = 2131689878;

        public static final int icon = 2131689567;

        public static final int icon_overflow = 2131689847;

        public static final int image = 2131689564;

        public static final int lock_forgot_password = 2131689683;

        public static final int lock_logo = 2131689837;

        public static final int lock_logo_title = 2131689838;

        public static final int lock_menu_cover_more = 2131689909;

        public static final int lock_menu_forgot_password = 2131689910;

        public static final int lock_menu_themes = 2131689911;

        public static final int menu = 2131689679;

        public static final int menu_holder = 2131689676;

        public static final int menu_icon = 2131689761;

        public static final int menu_root = 2131689675;

        public static final int message = 2131689789;

        public static final int num_0 = 2131689880;

        public static final int num_1 = 2131689743;

        public static final int num_2 = 2131689744;

        public static final int num_3 = 2131689746;

        public static final int num_4 = 2131689748;

        public static final int num_5 = 2131689750;

        public static final int num_6 = 2131689752;

        public static final int num_7 = 2131689870;

        public static final int num_8 = 2131689873;

        public static final int num_9 = 2131689876;

        public static final int number_0 = 2131689881;

        public static final int number_1 = 2131689856;

        public static final int number_2 = 2131689858;

        public static final int number_3 = 2131689860;

        public static final int number_4 = 2131689863;

        public static final int number_5 = 2131689865;

        public static final int number_6 = 2131689867;

        public static final int number_7 = 2131689871;

        public static final int number_8 = 2131689874;

        public static final int number_9 = 2131689877;

        public static final int numbers_row_2 = 2131689862;

        public static final int numbers_row_3 = 2131689869;

        public static final int numbers_row_4 = 2131689879;

        public static final int pattern_view = 2131689656;

        public static final int pattern_view_input = 2131689834;

        public static final int pattern_view_wrapper = 2131689841;

        public static final int pin_holder = 2131689855;

        public static final int pin_input = 2131689848;

        public static final int pw_auth_bg = 2131689832;

        public static final int pw_lock_logo = 2131689836;

        public static final int ripple = 2131689614;

        public static final int status_text = 2131689843;

        public static final int status_text_wrapper = 2131689842;

        public static final int strokeRipple = 2131689541;

        public static final int sub_title = 2131689758;

        public static final int title = 2131689568;

        public static final int unread_badge = 2131689762;

        public static final int none = 0x7f0e0014;

        public static final int adjust_width = 0x7f0e0038;

        public static final int adjust_height = 0x7f0e0037;

        public static final int cover_menu_share_fb = 0x7f0e00c5;
    }

    public static final class layout {

        public static final int block_ui_view = 2130968624;

        public static final int cover_ui_menu = 2130968634;

        public static final int item_lock_ads = 2130968677;

        public static final int lock_menu_gift_box = 2130968679;

        public static final int toast_no_lock_screen_show = 2130968705;

        public static final int view_pattern_app_locked = 2130968723;

        public static final int view_pattern_pad_input = 2130968724;

        public static final int view_pin_app_locked = 2130968725;

        public static final int view_pin_keyboard_input = 2130968726;
    }

    public static final class menu {

        public static final int lock_menu = 2131820546;
    }

    public static final class string {

        public static final int app_disabled_title = 2131296340;

        public static final int connect_4_dots = 2131296360;

        public static final int cover_app = 2131296366;

        public static final int cover_wallpaper_description = 2131296374;

        public static final int cover_wallpaper_name = 2131296375;

        public static final int default_theme_description = 2131296385;

        public static final int default_theme_name = 2131296386;

        public static final int dismiss = 2131296396;

        public static final int enter_digit_passcode = 2131296414;

        public static final int error_cover_description = 2131296415;

        public static final int error_message_cover_name = 2131296419;

        public static final int fingerprint_cover_description = 2131296423;

        public static final int fingerprint_cover_name = 2131296424;

        public static final int flappy_bird_cover_description = 2131296428;

        public static final int flappy_bird_cover_name = 2131296429;

        public static final int forgot_passcode = 2131296430;

        public static final int lift_to_begin = 2131296470;

        public static final int lock_logo_text = 2131296472;

        public static final int lock_menu_cover_more = 2131296473;

        public static final int lock_menu_forgot_password = 2131296474;

        public static final int lock_menu_themes = 2131296475;

        public static final int no_cover = 2131296494;

        public static final int no_cover_description = 2131296495;

        public static final int not_now = 2131296497;

        public static final int notification_no_lock_screen_show = 2131296499;

        public static final int notification_no_lock_screen_show_permissive = 2131296500;

        public static final int passcode_nomatch = 2131296508;

        public static final int pattern_nomatch = 2131296516;

        public static final int protect = 2131296523;

        public static final int recommend_cover_text = 2131296559;

        public static final int reenter_passcode = 2131296562;

        public static final int reenter_pattern = 2131296563;

        public static final int suggest_dialog_title_old = 2131296602;

        public static final int try_again_1_minute = 2131296613;

        public static final int unknown_caller_cover_description = 2131296621;

        public static final int unknown_caller_cover_name = 2131296622;

        public static final int voice_cover_description = 2131296632;

        public static final int voice_cover_name = 2131296633;

        public static final int wrong_fingerprint = 2131296638;

        public static final int wrong_passcode = 2131296639;

        public static final int wrong_pattern = 2131296640;

        public static final int you_have_just_installed_app = 2131296642;

        public static final int auth_google_play_services_client_facebook_display_name = 0x7f07004b;

        public static final int auth_google_play_services_client_google_display_name = 0x7f07004c;

        public static final int common_google_play_services_api_unavailable_text = 0x7f070013;

        public static final int common_google_play_services_enable_button = 0x7f070014;

        public static final int common_google_play_services_enable_text = 0x7f070015;

        public static final int common_google_play_services_enable_title = 0x7f070016;

        public static final int common_google_play_services_install_button = 0x7f070017;

        public static final int common_google_play_services_install_text_phone = 0x7f070018;

        public static final int common_google_play_services_install_text_tablet = 0x7f070019;

        public static final int common_google_play_services_install_title = 0x7f07001a;

        public static final int common_google_play_services_invalid_account_text = 0x7f07001b;

        public static final int common_google_play_services_invalid_account_title = 0x7f07001c;

        public static final int common_google_play_services_network_error_text = 0x7f07001d;

        public static final int common_google_play_services_network_error_title = 0x7f07001e;

        public static final int common_google_play_services_notification_ticker = 0x7f07001f;

        public static final int common_google_play_services_sign_in_failed_text = 0x7f070022;

        public static final int common_google_play_services_sign_in_failed_title = 0x7f070023;

        public static final int common_google_play_services_unknown_issue = 0x7f070024;

        public static final int common_google_play_services_unsupported_text = 0x7f070025;

        public static final int common_google_play_services_unsupported_title = 0x7f070026;

        public static final int common_google_play_services_update_button = 0x7f070027;

        public static final int common_google_play_services_update_text = 0x7f070028;

        public static final int common_google_play_services_update_title = 0x7f070029;

        public static final int common_google_play_services_updating_text = 0x7f07002a;

        public static final int common_google_play_services_updating_title = 0x7f07002b;

        public static final int common_open_on_phone = 0x7f07002d;

        public static final int common_signin_button_text = 0x7f07002e;

        public static final int common_signin_button_text_long = 0x7f07002f;

        public static final int accept = 0x7f07003e;

        public static final int decline = 0x7f07006d;

        public static final int share_on_facebook = 0x7f0700eb;

        public static final int store_picture_title = 0x7f0700fb;

        public static final int store_picture_message = 0x7f0700fa;

        public static final int create_calendar_title = 0x7f07006b;

        public static final int create_calendar_message = 0x7f07006a;
    }

    public static final class style {

        public static final int BigBlueButton = 2131362030;

        public static final int DefaultPatternPadInputStyle = 2131362041;

        public static final int DefaultPatternViewStyle = 2131362042;

        public static final int LockLogoImg = 2131362048;

        public static final int LockLogoText = 2131362049;

        public static final int PadStatusTextAppearance = 2131362054;

        public static final int PinDigitTextAppearance = 2131362059;

        public static final int PinHintTextAppearance = 2131362060;

        public static final int PinKeyboardInputStyle = 2131362061;

        public static final int SettingsSectionItem = 2131362073;

        public static final int menu_labels_style = 2131362269;

        public static final int Theme_IAPTheme = 0x7f0a0123;
    }

    public static final class styleable {

        public static final int[] PatternPadInput = { 2130772267 };

        public static final int PatternPadInput_patternViewStyle = 0;

        public static final int[] PatternView = { 2130772268, 2130772269, 2130772270, 2130772271, 2130772272, 2130772273, 2130772274, 2130772275, 2130772276, 2130772277, 2130772278, 2130772279 };

        public static final int PatternView_circleColor = 1;

        public static final int PatternView_dotActiveOverlay = 10;

        public static final int PatternView_dotBackground = 11;

        public static final int PatternView_dotDefault = 7;

        public static final int PatternView_dotError = 8;

        public static final int PatternView_dotSelected = 9;

        public static final int PatternView_gridSize = 2;

        public static final int PatternView_maxSize = 0;

        public static final int PatternView_padHorizontalSpacing = 4;

        public static final int PatternView_padVerticalSpacing = 5;

        public static final int PatternView_pathColor = 3;

        public static final int PatternView_pathWidth = 6;

        public static final int[] PinKeyboardInput = { 2130771974, 2130771976, 2130771986, 2130771987, 2130771988 };

        public static final int PinKeyboardInput_backspaceImage = 0;

        public static final int PinKeyboardInput_displayAlpha = 1;

        public static final int PinKeyboardInput_pinPadDot = 2;

        public static final int PinKeyboardInput_pinPadDotError = 3;

        public static final int PinKeyboardInput_pinPadDotFilled = 4;

        public static final int[] RippleBackground = { 2130772288, 2130772289, 2130772290, 2130772291, 2130772292, 2130772293, 2130772294 };

        public static final int RippleBackground_rb_color = 0;

        public static final int RippleBackground_rb_duration = 3;

        public static final int RippleBackground_rb_radius = 2;

        public static final int RippleBackground_rb_rippleAmount = 4;

        public static final int RippleBackground_rb_scale = 5;

        public static final int RippleBackground_rb_strokeWidth = 1;

        public static final int RippleBackground_rb_type = 6;

        public static final int[] LoadingImageView = new int[] { 0x7f010084, 0x7f010085, 0x7f010086 };

        public static final int LoadingImageView_circleCrop = 2;

        public static final int LoadingImageView_imageAspectRatio = 1;

        public static final int LoadingImageView_imageAspectRatioAdjust = 0;

        public static final int[] AdsAttrs = new int[] { 0x7f01002b, 0x7f01002c, 0x7f01002d };

        public static final int AdsAttrs_adSize = 0;

        public static final int AdsAttrs_adSizes = 1;

        public static final int AdsAttrs_adUnitId = 2;
    }

    public static final class integer {

        public static final int google_play_services_version = 0x7f0b000c;
    }

    public static final class raw {

        public static final int gtm_analytics = 0x7f060000;
    }
}
