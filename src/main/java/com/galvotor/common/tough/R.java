package com.galvotor.common.tough;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int ArcColor = 2130837504;
        public static final int ArcLevel = 2130837505;
        public static final int TBRippleBackground = 2130837506;
        public static final int TBRippleColor = 2130837507;
        public static final int TBRippleCornerRadius = 2130837508;
        public static final int angle = 2130837553;
        public static final int auto_start = 2130837562;
        public static final int base_alpha = 2130837569;
        public static final int dropoff = 2130837627;
        public static final int duration = 2130837628;
        public static final int fixed_height = 2130837640;
        public static final int fixed_width = 2130837641;
        public static final int intensity = 2130837668;
        public static final int relative_height = 2130837722;
        public static final int relative_width = 2130837723;
        public static final int repeat_count = 2130837724;
        public static final int repeat_delay = 2130837725;
        public static final int repeat_mode = 2130837726;
        public static final int shape = 2130837735;
        public static final int tilt = 2130837780;
    }

    public static final class color {
        private color() {
        }

        public static final int dl_is_bg_color = 2130968654;
        public static final int dl_vd_btn_color = 2130968655;
        public static final int dl_vd_title_color = 2130968656;
        public static final int exit_text_color_white = 2130968659;
        public static final int exit_translucent_bg = 2130968660;
        public static final int fi_offer_wall2_bg_color = 2130968661;
        public static final int fi_pool_loading_des_text_color = 2130968662;
        public static final int fi_pool_loading_mask_color = 2130968663;
        public static final int interstitial_content_translucent_bg = 2130968668;
        public static final int interstitial_port_screen_bg = 2130968669;
        public static final int interstitial_text_color_black = 2130968670;
        public static final int interstitial_text_color_grey = 2130968671;
        public static final int interstitial_text_color_white = 2130968672;
        public static final int interstitial_translucent_bg = 2130968673;
        public static final int translucent = 2130968710;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int dl_is_bg_padding_left_right = 2131034202;
        public static final int dl_is_bg_padding_top_bottom = 2131034203;
        public static final int dl_is_btn_close_margin_right = 2131034204;
        public static final int dl_is_btn_close_width = 2131034205;
        public static final int dl_is_btn_height = 2131034206;
        public static final int dl_is_btn_margin_bottom = 2131034207;
        public static final int dl_is_btn_width = 2131034208;
        public static final int dl_vd_btn_padding_bottom = 2131034209;
        public static final int dl_vd_btn_padding_left = 2131034210;
        public static final int dl_vd_btn_padding_right = 2131034211;
        public static final int dl_vd_btn_padding_top = 2131034212;
        public static final int dl_vd_btn_size = 2131034213;
        public static final int dl_vd_linear_padding_left = 2131034214;
        public static final int dl_vd_linear_padding_right = 2131034215;
        public static final int dl_vd_parent_height = 2131034216;
        public static final int dl_vd_parent_padding_top = 2131034217;
        public static final int dl_vd_parent_width = 2131034218;
        public static final int dl_vd_sf_margin_left = 2131034219;
        public static final int dl_vd_title_size = 2131034220;
        public static final int dl_vd_width = 2131034221;
        public static final int exit_btn_height = 2131034222;
        public static final int exit_btn_width = 2131034223;
        public static final int exit_close_size = 2131034224;
        public static final int exit_image_width = 2131034225;
        public static final int exit_layout_margin = 2131034226;
        public static final int exit_more_game_btn_width = 2131034227;
        public static final int exit_text_size_btn = 2131034228;
        public static final int exit_title_text_size = 2131034229;
        public static final int fi_zc_loading_des_text_size = 2131034233;
        public static final int interstitial_action_height_big = 2131034241;
        public static final int interstitial_action_height_normal = 2131034242;
        public static final int interstitial_close_size = 2131034243;
        public static final int interstitial_land_media_content_height = 2131034244;
        public static final int interstitial_normal_card_x_line_length = 2131034245;
        public static final int interstitial_normal_land_card_btn_margin = 2131034246;
        public static final int interstitial_normal_land_card_btn_max_width = 2131034247;
        public static final int interstitial_normal_land_card_content_height = 2131034248;
        public static final int interstitial_normal_land_card_land_margin = 2131034249;
        public static final int interstitial_normal_land_card_land_margin_negative = 2131034250;
        public static final int interstitial_normal_land_card_min_width = 2131034251;
        public static final int interstitial_normal_land_card_port_margin = 2131034252;
        public static final int interstitial_normal_land_card_x_line_margin_top = 2131034253;
        public static final int interstitial_normal_land_card_x_margin_top = 2131034254;
        public static final int interstitial_normal_port_card_content_margin = 2131034255;
        public static final int interstitial_normal_port_card_icon_size = 2131034256;
        public static final int interstitial_normal_port_card_margin = 2131034257;
        public static final int interstitial_normal_port_card_padding = 2131034258;
        public static final int interstitial_normal_port_card_x_line_margin_end = 2131034259;
        public static final int interstitial_normal_port_card_x_margin_end = 2131034260;
        public static final int interstitial_screen_land_btn_max_width = 2131034261;
        public static final int interstitial_screen_land_btn_padding = 2131034262;
        public static final int interstitial_screen_land_close_margin = 2131034263;
        public static final int interstitial_screen_land_content_height = 2131034264;
        public static final int interstitial_screen_land_content_padding = 2131034265;
        public static final int interstitial_screen_land_icon_margin = 2131034266;
        public static final int interstitial_screen_land_icon_size = 2131034267;
        public static final int interstitial_screen_port_content_margin = 2131034268;
        public static final int interstitial_screen_port_icon_size = 2131034269;
        public static final int interstitial_screen_port_star_margin = 2131034270;
        public static final int interstitial_screen_port_star_size = 2131034271;
        public static final int interstitial_text_size_btn = 2131034272;
        public static final int interstitial_text_size_desc = 2131034273;
        public static final int interstitial_text_size_title = 2131034274;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int apprater_board = 2131099776;
        public static final int apprater_button_yellow = 2131099777;
        public static final int bool_dots_1 = 2131099778;
        public static final int bool_dots_10 = 2131099779;
        public static final int bool_dots_2 = 2131099780;
        public static final int bool_dots_3 = 2131099781;
        public static final int bool_dots_4 = 2131099782;
        public static final int bool_dots_5 = 2131099783;
        public static final int bool_dots_6 = 2131099784;
        public static final int bool_dots_7 = 2131099785;
        public static final int bool_dots_8 = 2131099786;
        public static final int bool_dots_9 = 2131099787;
        public static final int btn_dl_close = 2131099788;
        public static final int close_dark = 2131099789;
        public static final int close_light = 2131099790;
        public static final int defualt_notification_icon = 2131099810;
        public static final int exit_btn_bg = 2131099811;
        public static final int exit_btn_more_games_bg = 2131099812;
        public static final int exit_close_n = 2131099813;
        public static final int exit_close_p = 2131099814;
        public static final int exit_close_selector = 2131099815;
        public static final int fi_icon_bg = 2131099816;
        public static final int fi_image_bg = 2131099817;
        public static final int grade_button = 2131099820;
        public static final int grade_close = 2131099821;
        public static final int grade_hand = 2131099822;
        public static final int grade_ratingstars = 2131099823;
        public static final int grade_shape_corner = 2131099824;
        public static final int grade_star_empty = 2131099825;
        public static final int grade_star_full = 2131099826;
        public static final int icon_carry_sf = 2131099828;
        public static final int interstitial_callaction_bg = 2131099829;
        public static final int interstitial_callaction_normal_bg = 2131099830;
        public static final int interstitial_callaction_pressed_bg = 2131099831;
        public static final int interstitial_callaction_rect_bg = 2131099832;
        public static final int interstitial_callaction_rect_normal_bg = 2131099833;
        public static final int interstitial_callaction_rect_pressed_bg = 2131099834;
        public static final int interstitial_container_bg = 2131099835;
        public static final int main_interstitial_image_border_bg = 2131099836;
        public static final int pool_dots = 2131099850;
        public static final int promo_video_bg = 2131099851;
        public static final int promo_video_button_bg = 2131099852;
        public static final int red_point = 2131099853;
        public static final int sf = 2131099855;
        public static final int star_empty = 2131099857;
        public static final int star_full = 2131099858;
        public static final int star_half = 2131099859;
        public static final int toast_bg = 2131099860;
    }

    public static final class id {
        private id() {
        }

        public static final int ad_corner_image = 2131165209;
        public static final int ad_desc = 2131165210;
        public static final int ad_icon = 2131165211;
        public static final int ad_title = 2131165212;
        public static final int blur_bg = 2131165235;
        public static final int btn_send = 2131165242;
        public static final int button = 2131165243;
        public static final int cancel = 2131165245;
        public static final int close = 2131165254;
        public static final int container = 2131165256;
        public static final int content_layout = 2131165259;
        public static final int cw_0 = 2131165262;
        public static final int cw_180 = 2131165263;
        public static final int cw_270 = 2131165264;
        public static final int cw_90 = 2131165265;
        public static final int desc = 2131165269;
        public static final int dl_relative_layout = 2131165272;
        public static final int edit_content = 2131165273;
        public static final int edit_email = 2131165274;
        public static final int edit_name = 2131165275;
        public static final int encourage_button = 2131165277;
        public static final int exit = 2131165279;
        public static final int exit_close = 2131165280;
        public static final int frame_container = 2131165287;
        public static final int hand_image = 2131165289;
        public static final int icon = 2131165292;
        public static final int image = 2131165296;
        public static final int img_close = 2131165298;
        public static final int iv_ad = 2131165302;
        public static final int iv_close = 2131165303;
        public static final int iv_is_action = 2131165304;
        public static final int iv_is_bg = 2131165305;
        public static final int linear = 2131165310;
        public static final int main_container = 2131165314;
        public static final int media_layout = 2131165315;
        public static final int media_view = 2131165316;
        public static final int more_games = 2131165319;
        public static final int pool_loading_des = 2131165328;
        public static final int pool_loading_dots = 2131165329;
        public static final int radial = 2131165332;
        public static final int ratingBar = 2131165334;
        public static final int ratingBar_animation_yellow = 2131165335;
        public static final int ratingbar_content = 2131165336;
        public static final int restart = 2131165338;
        public static final int reverse = 2131165339;
        public static final int rl_btn_line = 2131165343;
        public static final int rl_parent = 2131165344;
        public static final int star1 = 2131165371;
        public static final int star2 = 2131165372;
        public static final int star3 = 2131165373;
        public static final int star4 = 2131165374;
        public static final int star5 = 2131165375;
        public static final int star_layout = 2131165376;
        public static final int textview1 = 2131165388;
        public static final int textview2 = 2131165389;
        public static final int title = 2131165391;
        public static final int toast_message = 2131165394;
        public static final int tv_action = 2131165538;
        public static final int tv_des = 2131165539;
        public static final int tv_title = 2131165540;
        public static final int x_line = 2131165547;
    }

    public static final class layout {
        private layout() {
        }

        public static final int bool_loadingdialog = 2131296285;
        public static final int exit_scene_ad = 2131296288;
        public static final int feed_dialog = 2131296289;
        public static final int grade_dialog = 2131296290;
        public static final int grade_dialog_new = 2131296291;
        public static final int interstitial_normal_l = 2131296292;
        public static final int interstitial_normal_l_native = 2131296293;
        public static final int interstitial_normal_p = 2131296294;
        public static final int interstitial_normal_p_native = 2131296295;
        public static final int interstitial_screen_l = 2131296296;
        public static final int interstitial_screen_l_native = 2131296297;
        public static final int interstitial_screen_p = 2131296298;
        public static final int interstitial_screen_p_native = 2131296299;
        public static final int promo_interstitial_activity = 2131296311;
        public static final int promo_video_layout = 2131296312;
        public static final int sf_notification = 2131296316;
        public static final int sf_notification_image = 2131296317;
        public static final int toast_layout = 2131296319;
    }

    public static final class string {
        private string() {
        }

        public static final int apprater_button_text = 2131427409;
        public static final int apprater_rate_us = 2131427410;
        public static final int apprater_textview1_after = 2131427411;
        public static final int apprater_textview1_before = 2131427412;
        public static final int apprater_textview2 = 2131427413;
        public static final int exit_cancel = 2131427433;
        public static final int exit_more_games = 2131427434;
        public static final int exit_title = 2131427435;
        public static final int exit_yes = 2131427436;
        public static final int fi_no_browser_play = 2131427437;
    }

    public static final class style {
        private style() {
        }

        public static final int Dialog = 2131493026;
        public static final int Dialog_Fullscreen = 2131493027;
        public static final int fulltranspatent = 2131493226;
        public static final int myRatingBar = 2131493227;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] Arc = {2130837504, 2130837505};
        public static final int Arc_ArcColor = 0;
        public static final int Arc_ArcLevel = 1;
        public static final int[] ShimmerLJYFrameLayout = {2130837553, 2130837562, 2130837569, 2130837627, 2130837628, 2130837640, 2130837641, 2130837668, 2130837722, 2130837723, 2130837724, 2130837725, 2130837726, 2130837735, 2130837780};
        public static final int ShimmerLJYFrameLayout_angle = 0;
        public static final int ShimmerLJYFrameLayout_auto_start = 1;
        public static final int ShimmerLJYFrameLayout_base_alpha = 2;
        public static final int ShimmerLJYFrameLayout_dropoff = 3;
        public static final int ShimmerLJYFrameLayout_duration = 4;
        public static final int ShimmerLJYFrameLayout_fixed_height = 5;
        public static final int ShimmerLJYFrameLayout_fixed_width = 6;
        public static final int ShimmerLJYFrameLayout_intensity = 7;
        public static final int ShimmerLJYFrameLayout_relative_height = 8;
        public static final int ShimmerLJYFrameLayout_relative_width = 9;
        public static final int ShimmerLJYFrameLayout_repeat_count = 10;
        public static final int ShimmerLJYFrameLayout_repeat_delay = 11;
        public static final int ShimmerLJYFrameLayout_repeat_mode = 12;
        public static final int ShimmerLJYFrameLayout_shape = 13;
        public static final int ShimmerLJYFrameLayout_tilt = 14;
        public static final int[] TBRipple = {2130837506, 2130837507, 2130837508};
        public static final int TBRipple_TBRippleBackground = 0;
        public static final int TBRipple_TBRippleColor = 1;
        public static final int TBRipple_TBRippleCornerRadius = 2;
    }

    public static final class xml {
        private xml() {
        }

        public static final int file_paths = 2131623936;
        public static final int mtg_provider_paths = 2131623937;
        public static final int network_security_config = 2131623938;
        public static final int share_provider_paths = 2131623939;
    }
}
