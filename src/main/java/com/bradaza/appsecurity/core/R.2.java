package com.bradaza.appsecurity.core;

public final class R {
	public static final class anim {
		public static final int appear = 0x7f04000a;

		public anim() {
		}
	}

	public static final class array {
		public static final int exclude_apps_list = 0x7f0c0001;
		public static final int featured_apps = 0x7f0c0002;

		public array() {
		}
	}

	public static final class attr {
		public static final int PinPadHintStyle = 0x7f010000;
		public static final int PinPadNumberStyle = 0x7f010001;
		public static final int SuggestCoverNowButtonStyle = 0x7f010002;
		public static final int SuggestNotNowButtonStyle = 0x7f010003;
		public static final int SuggestSubTitleStyle = 0x7f010004;
		public static final int SuggestTitleStyle = 0x7f010005;
		public static final int adSize = 0x7f01002b;
		public static final int adSizes = 0x7f01002c;
		public static final int adUnitId = 0x7f01002d;
		public static final int circleColor = 0x7f0100aa;
		public static final int circleCrop = 0x7f010086;
		public static final int dotActiveOverlay = 0x7f0100b3;
		public static final int dotDefault = 0x7f0100b0;
		public static final int dotError = 0x7f0100b1;
		public static final int dotSelected = 0x7f0100b2;
		public static final int gridSize = 0x7f0100ab;
		public static final int imageAspectRatio = 0x7f010085;
		public static final int imageAspectRatioAdjust = 0x7f010084;
		public static final int maxSize = 0x7f0100a9;
		public static final int padHorizontalSpacing = 0x7f0100ad;
		public static final int padVerticalSpacing = 0x7f0100ae;
		public static final int pathColor = 0x7f0100ac;
		public static final int pathWidth = 0x7f0100af;

		public attr() {
		}
	}

	public static final class color {
		public static final int black = 0x7f0d000c;
		public static final int blue = 0x7f0d000e;
		public static final int red = 0x7f0d0078;
		public static final int path_blue = 0x7f0d006a;
		public static final int dark = 0x7f0d0031;
		public static final int dark_blue = 0x7f0d0032;
		public static final int darkest = 0x7f0d0033;
		public static final int white = 0x7f0d0095;
		public static final int lock_logo_text_app = 0x7f0d005b;
		public static final int lock_logo_text = 0x7f0d005a;
		public static final int block_ui_dim = 0x7f0d000d;
		public static final int common_action_bar_splitter = 0x7f0d001b;
		public static final int grid_app_label = 0x7f0d0053;
		public static final int section_settings_label = 0x7f0d007f;
		public static final int speak_blue = 0x7f0d0082;
		public static final int speak_red = 0x7f0d0083;
		public static final int suggest_text_color = 0x7f0d0084;
		public static final int suggest_title_color = 0x7f0d0085;
		public static final int text_dark = 0x7f0d008a;
		public static final int text_light = 0x7f0d008b;

		public color() {
		}
	}

	public static final class dimen {
		public static final int pad_path_radius = 0x7f0900a0;
		public static final int path_size = 0x7f0900a4;
		public static final int default_path_width = 0x7f090064;
		public static final int pins_height = 0x7f0900a6;
		public static final int pads_padding_when_ads = 0x7f0900a2;
		public static final int pins_padding_when_ads = 0x7f0900a7;
		public static final int ads_viewpager_padding = 0x7f09004f;
		public static final int ads_viewpager_height = 0x7f09004e;
		public static final int pad_spacing = 0x7f0900a1;
		public static final int suggest_top_margin = 0x7f0900ad;
		public static final int lock_menu_margin = 0x7f090096;
		public static final int auth_back_margin_left = 0x7f090050;
		public static final int auth_back_margin_top = 0x7f090051;
		public static final int lock_logo_text = 0x7f090094;
		public static final int lock_logo_text_left_margin = 0x7f090095;
		public static final int block_icon_size = 0x7f090059;
		public static final int number_min_width = 0x7f09009e;

		public dimen() {
		}
	}

	public static final class drawable {
		public static final int default_theme = 0x7f0200c4;
		public static final int rectangle_616 = 0x7f020158;
		public static final int hover_circle_drawable = 0x7f0200da;
		public static final int hover_circle_drawable_clear = 0x7f0200db;
		public static final int hover_oval = 0x7f0200dc;
		public static final int hover_oval_clear = 0x7f0200dd;
		public static final int pattern_button_untouched = 0x7f02013e;
		public static final int pattern_circle_active = 0x7f02013f;
		public static final int ic_pause_black_24px = 0x7f020109;
		public static final int ic_mic_off_black_24px = 0x7f020106;
		public static final int ic_dialpad_black_24px = 0x7f0200f8;
		public static final int ic_volume_up_black_24px = 0x7f02011e;
		public static final int ic_rateapp = 0x7f020110;
		public static final int lock_popup_bg = 0x7f02012b;
		public static final int logo_56_x_56_mdpi = 0x7f02012d;
		public static final int ic_tutorial_swipeup = 0x7f02011b;
		public static final int ic_tutorial_swiperight = 0x7f02011a;
		public static final int ic_tutorial_tap = 0x7f02011c;
		public static final int ic_theme_icon = 0x7f020115;
		public static final int ic_theme_icon_normal = 0x7f020116;
		public static final int ic_theme_icon_selected = 0x7f020117;
		public static final int error_hint_gradient = 0x7f0200ca;
		public static final int cover_error_dialog_bg = 0x7f0200b8;
		public static final int view_got_apply_button = 0x7f020166;
		public static final int view_got_cancel_button = 0x7f020167;
		public static final int cover_fingerprint_thumb = 0x7f0200bd;
		public static final int cover_fingerprint_subrings = 0x7f0200bc;
		public static final int cover_fingerprint_ring = 0x7f0200bb;
		public static final int cover_fingerprint_dot = 0x7f0200ba;
		public static final int cover_tutorial_hint = 0x7f0200be;
		public static final int cover_fingerprint_background = 0x7f0200b9;
		public static final int btn_big_blue = 0x7f020050;
		public static final int ic_backspace_transparent = 0x7f0200e1;
		public static final int img_tutorial_verticalswipe = 0x7f020125;
		public static final int img_tutorial_horizontalswipe = 0x7f020124;
		public static final int dropdown_item_bg = 0x7f0200c8;
		public static final int gift_box_item_bg = 0x7f0200d3;
		public static final int common_full_open_on_phone = 0x7f02008d;
		public static final int common_ic_googleplayservices = 0x7f0200a2;
		public static final int pin_pad_circle = 0x7f020145;
		public static final int pin_pad_circle_filled = 0x7f020146;
		public static final int pin_pad_holder = 0x7f020147;
		public static final int pw_lock_gift_24_x_24 = 0x7f020150;
		public static final int pw_gift_white_24_x_24 = 0x7f02014c;
		public static final int more_12_x_24 = 0x7f020132;
		public static final int more_white_12_x_24 = 0x7f020133;
		public static final int lock_pw_logo_40_x_40 = 0x7f02012c;
		public static final int pw_badge_unread = 0x7f02014b;
		public static final int ic_phone_forwarded_black_24px = 0x7f02010b;
		public static final int ic_phone_respond = 0x7f02010c;
		public static final int ic_phone_respond_hint = 0x7f02010d;
		public static final int ic_arrow_back_black_48dp = 0x7f0200df;
		public static final int pattern_active_overlay = 0x7f02013b;

		public drawable() {
		}
	}

	public static final class id {
		public static final int none = 0x7f0e0014;
		public static final int adjust_width = 0x7f0e0038;
		public static final int adjust_height = 0x7f0e0037;
		public static final int title = 0x7f0e005a;
		public static final int image = 0x7f0e0056;
		public static final int icon = 0x7f0e0059;
		public static final int ad_unit = 0x7f0e0118;
		public static final int sub_title = 0x7f0e0119;
		public static final int menu_icon = 0x7f0e0121;
		public static final int number_1 = 0x7f0e016b;
		public static final int number_2 = 0x7f0e016d;
		public static final int number_3 = 0x7f0e016f;
		public static final int number_4 = 0x7f0e0172;
		public static final int number_5 = 0x7f0e0174;
		public static final int number_6 = 0x7f0e0176;
		public static final int dots_holder = 0x7f0e0169;
		public static final int pin_input = 0x7f0e0167;
		public static final int dots_padding_holder = 0x7f0e0168;
		public static final int pin_holder = 0x7f0e016a;
		public static final int unread_badge = 0x7f0e0122;
		public static final int icon_overflow = 0x7f0e0166;
		public static final int hint_0 = 0x7f0e016c;
		public static final int hint_1 = 0x7f0e016e;
		public static final int hint_2 = 0x7f0e0170;
		public static final int hint_3 = 0x7f0e0173;
		public static final int hint_4 = 0x7f0e0175;
		public static final int hint_5 = 0x7f0e0177;
		public static final int hint_6 = 0x7f0e017b;
		public static final int hint_7 = 0x7f0e017e;
		public static final int hint_8 = 0x7f0e0181;
		public static final int numbers_row_2 = 0x7f0e0171;
		public static final int num_1 = 0x7f0e010b;
		public static final int num_2 = 0x7f0e010c;
		public static final int num_3 = 0x7f0e010e;
		public static final int num_4 = 0x7f0e0110;
		public static final int num_5 = 0x7f0e0112;
		public static final int num_6 = 0x7f0e0114;
		public static final int num_7 = 0x7f0e0179;
		public static final int num_8 = 0x7f0e017c;
		public static final int num_9 = 0x7f0e017f;
		public static final int numbers_row_3 = 0x7f0e0178;
		public static final int numbers_row_4 = 0x7f0e0182;
		public static final int number_7 = 0x7f0e017a;
		public static final int number_8 = 0x7f0e017d;
		public static final int number_9 = 0x7f0e0180;
		public static final int num_0 = 0x7f0e0183;
		public static final int number_0 = 0x7f0e0184;
		public static final int backspace_image = 0x7f0e0186;
		public static final int backspace = 0x7f0e0185;
		public static final int forgot = 0x7f0e0007;
		public static final int menu_root = 0x7f0e00bd;
		public static final int menu_holder = 0x7f0e00be;
		public static final int btn_more = 0x7f0e00bf;
		public static final int dismiss_menu = 0x7f0e00c0;
		public static final int cover_menu_share_fb = 0x7f0e00c5;
		public static final int cover_menu_cover_more = 0x7f0e00c2;
		public static final int cover_menu_themes = 0x7f0e00c4;
		public static final int cover_menu_forgot = 0x7f0e00c3;
		public static final int lock_forgot_password = 0x7f0e00c6;
		public static final int pw_auth_bg = 0x7f0e0158;
		public static final int auth_bg = 0x7f0e0159;
		public static final int pw_lock_logo = 0x7f0e015b;
		public static final int pattern_view_input = 0x7f0e015a;
		public static final int circle_zero = 0x7f0e00a7;
		public static final int circle_one = 0x7f0e00a8;
		public static final int circle_two = 0x7f0e00a9;
		public static final int circle_three = 0x7f0e00aa;
		public static final int pattern_view = 0x7f0e00ab;
		public static final int pattern_view_wrapper = 0x7f0e0160;
		public static final int status_text_wrapper = 0x7f0e0161;
		public static final int status_text = 0x7f0e0162;
		public static final int app_icon_wrapper = 0x7f0e0163;
		public static final int app_icon_holder = 0x7f0e0164;
		public static final int app_icon_background = 0x7f0e0165;
		public static final int menu = 0x7f0e00c1;
		public static final int lock_logo = 0x7f0e015c;
		public static final int lock_logo_title = 0x7f0e015d;
		public static final int ads_holder = 0x7f0e015e;
		public static final int ads_pager = 0x7f0e015f;
		public static final int lock_menu_cover_more = 0x7f0e01a4;
		public static final int lock_menu_themes = 0x7f0e01a6;
		public static final int lock_menu_forgot_password = 0x7f0e01a5;

		public id() {
		}
	}

	public static final class integer {
		public static final int google_play_services_version = 0x7f0b000c;

		public integer() {
		}
	}

	public static final class layout {
		public static final int block_ui_view = 0x7f030029;
		public static final int cover_ui_menu = 0x7f030033;
		public static final int item_lock_ads = 0x7f03005d;
		public static final int lock_menu_gift_box = 0x7f030060;
		public static final int view_pin_app_locked = 0x7f030084;
		public static final int view_pin_keyboard_input = 0x7f030085;
		public static final int view_pattern_pad_input = 0x7f030083;
		public static final int view_pattern_app_locked = 0x7f030082;

		public layout() {
		}
	}

	public static final class menu {
		public static final int lock_menu = 0x7f100002;

		public menu() {
		}
	}

	public static final class raw {
		public static final int gtm_analytics = 0x7f060000;

		public raw() {
		}
	}

	public static final class string {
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
		public static final int app_disabled_title = 0x7f070045;
		public static final int connect_4_dots = 0x7f070058;
		public static final int cover_app = 0x7f07005b;
		public static final int cover_wallpaper_description = 0x7f070061;
		public static final int cover_wallpaper_name = 0x7f070062;
		public static final int enter_digit_passcode = 0x7f070085;
		public static final int error_cover_description = 0x7f070086;
		public static final int wrong_passcode = 0x7f070118;
		public static final int passcode_nomatch = 0x7f0700bf;
		public static final int pattern_nomatch = 0x7f0700c1;
		public static final int forgot_passcode = 0x7f070090;
		public static final int no_cover_description = 0x7f0700b9;
		public static final int reenter_passcode = 0x7f0700d8;
		public static final int reenter_pattern = 0x7f0700d9;
		public static final int error_message_cover_name = 0x7f07008a;
		public static final int fingerprint_cover_description = 0x7f07008d;
		public static final int fingerprint_cover_name = 0x7f07008e;
		public static final int unknown_caller_cover_description = 0x7f070108;
		public static final int unknown_caller_cover_name = 0x7f070109;
		public static final int wrong_pattern = 0x7f070119;
		public static final int lock_logo_text = 0x7f0700ac;
		public static final int lift_to_begin = 0x7f0700aa;
		public static final int voice_cover_description = 0x7f070112;
		public static final int voice_cover_name = 0x7f070113;
		public static final int default_theme_description = 0x7f07006e;
		public static final int default_theme_name = 0x7f07006f;
		public static final int no_cover = 0x7f0700b8;
		public static final int try_again_1_minute = 0x7f070102;
		public static final int accept = 0x7f07003e;
		public static final int decline = 0x7f07006d;
		public static final int suggest_dialog_title_old = 0x7f0700fc;
		public static final int recommend_cover_text = 0x7f0700d6;
		public static final int dismiss = 0x7f070077;
		public static final int not_now = 0x7f0700ba;
		public static final int protect = 0x7f0700c6;
		public static final int share_on_facebook = 0x7f0700eb;
		public static final int lock_menu_themes = 0x7f0700af;
		public static final int lock_menu_forgot_password = 0x7f0700ae;
		public static final int lock_menu_cover_more = 0x7f0700ad;
		public static final int store_picture_title = 0x7f0700fb;
		public static final int store_picture_message = 0x7f0700fa;
		public static final int you_have_just_installed_app = 0x7f07011b;
		public static final int create_calendar_title = 0x7f07006b;
		public static final int create_calendar_message = 0x7f07006a;

		public string() {
		}
	}

	public static final class style {
		public static final int LockLogoText = 0x7f0a00ca;
		public static final int BigBlueButton = 0x7f0a00be;
		public static final int Theme_IAPTheme = 0x7f0a0123;
		public static final int menu_labels_style = 0x7f0a017d;
		public static final int LockLogoImg = 0x7f0a00c9;
		public static final int SettingsSectionItem = 0x7f0a00d7;

		public style() {
		}
	}

	public static final class styleable {
		public static final int[] LoadingImageView = new int[] { 0x7f010084, 0x7f010085, 0x7f010086 };
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int[] AdsAttrs = new int[] { 0x7f01002b, 0x7f01002c, 0x7f01002d };
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;
		public static final int[] PatternView = new int[] { 0x7f0100a9, 0x7f0100aa, 0x7f0100ab,
				0x7f0100ac, 0x7f0100ad, 0x7f0100ae, 0x7f0100af, 0x7f0100b0, 0x7f0100b1,
				0x7f0100b2, 0x7f0100b3 };
		public static final int PatternView_padVerticalSpacing = 5;
		public static final int PatternView_padHorizontalSpacing = 4;
		public static final int PatternView_pathColor = 3;
		public static final int PatternView_gridSize = 2;
		public static final int PatternView_circleColor = 1;
		public static final int PatternView_maxSize = 0;
		public static final int PatternView_dotSelected = 9;
		public static final int PatternView_dotError = 8;
		public static final int PatternView_dotDefault = 7;
		public static final int PatternView_pathWidth = 6;
		public static final int PatternView_dotActiveOverlay = 10;

		public styleable() {
		}
	}
}
