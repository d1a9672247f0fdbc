package com.rennevan.wellness;

public final class R {
  private R() {}

  public static final class color {
    public static int accent = 0x7f050019;
    public static int background = 0x7f05001e;
    public static int black = 0x7f050023;
    public static int divider = 0x7f05005a;
    public static int purple_200 = 0x7f0502f9;
    public static int purple_500 = 0x7f0502fa;
    public static int purple_700 = 0x7f0502fb;
    public static int teal_200 = 0x7f050308;
    public static int teal_700 = 0x7f050309;
    public static int text_primary = 0x7f05030a;
    public static int text_secondary = 0x7f05030b;
    public static int white = 0x7f05030e;

    private color() {}
  }

  public static final class drawable {
    public static int bg_app_gradient = 0x7f07007a;
    public static int bg_time_slot_chip = 0x7f07007b;
    public static int ic_audio_play = 0x7f07008a;
    public static int ic_audio_stop = 0x7f07008b;
    public static int ic_launcher_background = 0x7f07008f;
    public static int ic_launcher_foreground = 0x7f070090;
    public static int ic_nav_favorites = 0x7f070098;
    public static int ic_nav_home = 0x7f070099;
    public static int ic_nav_profile = 0x7f07009a;
    public static int ic_nav_search = 0x7f07009b;
    public static int ic_notification = 0x7f07009c;
    public static int logo = 0x7f07009e;
    public static int logo512x512 = 0x7f07009f;
    public static int logo_new = 0x7f0700a0;
    public static int logo_new_inset = 0x7f0700a1;
    public static int logo_sswd = 0x7f0700a2;

    private drawable() {}
  }

  public static final class id {
    public static int bottom_nav = 0x7f08005e;
    public static int btn_about = 0x7f080063;
    public static int btn_agree = 0x7f080064;
    public static int btn_check_update = 0x7f080065;
    public static int btn_clear_profile = 0x7f080066;
    public static int btn_decline = 0x7f080067;
    public static int btn_edit_profile = 0x7f080068;
    public static int btn_enter = 0x7f080069;
    public static int btn_favorite = 0x7f08006a;
    public static int btn_full_sync = 0x7f08006b;
    public static int btn_logout = 0x7f08006c;
    public static int btn_notification_settings = 0x7f08006d;
    public static int btn_oaid_login = 0x7f08006e;
    public static int btn_play_original = 0x7f08006f;
    public static int btn_play_summary = 0x7f080070;
    public static int btn_play_translation = 0x7f080071;
    public static int btn_privacy = 0x7f080072;
    public static int btn_save = 0x7f080073;
    public static int btn_search = 0x7f080074;
    public static int btn_share = 0x7f080075;
    public static int btn_skip = 0x7f080076;
    public static int btn_test_notification = 0x7f080077;
    public static int btn_user_agreement = 0x7f080078;
    public static int btn_wechat_login = 0x7f080079;
    public static int cb_habit_betel = 0x7f08007f;
    public static int cb_habit_beverage = 0x7f080080;
    public static int cb_habit_cold_food = 0x7f080081;
    public static int cb_habit_drink = 0x7f080082;
    public static int cb_habit_eye = 0x7f080083;
    public static int cb_habit_inactive = 0x7f080084;
    public static int cb_habit_late = 0x7f080085;
    public static int cb_habit_other = 0x7f080086;
    public static int cb_habit_smoke = 0x7f080087;
    public static int cb_habit_spicy = 0x7f080088;
    public static int cb_habit_strong_tea = 0x7f080089;
    public static int cb_health_digest = 0x7f08008a;
    public static int cb_health_immunity = 0x7f08008b;
    public static int cb_health_other = 0x7f08008c;
    public static int cb_health_sleep = 0x7f08008d;
    public static int cb_health_spine = 0x7f08008e;
    public static int cb_health_stress = 0x7f08008f;
    public static int cb_occ_closed = 0x7f080090;
    public static int cb_occ_cold = 0x7f080091;
    public static int cb_occ_dust = 0x7f080092;
    public static int cb_occ_heat = 0x7f080093;
    public static int cb_occ_labor = 0x7f080094;
    public static int cb_occ_late = 0x7f080095;
    public static int cb_occ_sedentary = 0x7f080096;
    public static int cb_occ_social = 0x7f080097;
    public static int cb_occ_stress = 0x7f080098;
    public static int cb_occ_uv = 0x7f080099;
    public static int cb_occupation_other = 0x7f08009a;
    public static int cb_privacy = 0x7f08009b;
    public static int cb_topic_diet = 0x7f08009c;
    public static int cb_topic_emotion = 0x7f08009d;
    public static int cb_topic_exercise = 0x7f08009e;
    public static int cb_topic_other = 0x7f08009f;
    public static int cb_topic_prevention = 0x7f0800a0;
    public static int cb_topic_routine = 0x7f0800a1;
    public static int cb_topic_seasons = 0x7f0800a2;
    public static int divider_left = 0x7f0800d9;
    public static int divider_right = 0x7f0800da;
    public static int et_habit_other = 0x7f0800f1;
    public static int et_health_other = 0x7f0800f2;
    public static int et_occupation_other = 0x7f0800f3;
    public static int et_search = 0x7f0800f4;
    public static int et_topic_other = 0x7f0800f5;
    public static int fragment_container = 0x7f080107;
    public static int header_bar = 0x7f080114;
    public static int iv_background = 0x7f08012a;
    public static int iv_logo = 0x7f08012b;
    public static int iv_user_avatar = 0x7f08012c;
    public static int layout_original_audio = 0x7f080131;
    public static int layout_page_buttons = 0x7f080132;
    public static int layout_push_config = 0x7f080133;
    public static int layout_summary = 0x7f080134;
    public static int layout_summary_audio = 0x7f080135;
    public static int layout_translation_audio = 0x7f080136;
    public static int layout_wellness = 0x7f080137;
    public static int nav_favorites = 0x7f08017c;
    public static int nav_home = 0x7f08017d;
    public static int nav_profile = 0x7f08017e;
    public static int nav_search = 0x7f08017f;
    public static int page_scroll = 0x7f0801a7;
    public static int rb_age_18_25 = 0x7f0801bb;
    public static int rb_age_26_35 = 0x7f0801bc;
    public static int rb_age_36_45 = 0x7f0801bd;
    public static int rb_age_46_60 = 0x7f0801be;
    public static int rb_age_neutral = 0x7f0801bf;
    public static int rb_age_over_60 = 0x7f0801c0;
    public static int rb_age_under_18 = 0x7f0801c1;
    public static int rb_female = 0x7f0801c2;
    public static int rb_gender_neutral = 0x7f0801c3;
    public static int rb_male = 0x7f0801c4;
    public static int rg_age_row1 = 0x7f0801c8;
    public static int rg_age_row2 = 0x7f0801c9;
    public static int rg_age_row3 = 0x7f0801ca;
    public static int rg_age_row4 = 0x7f0801cb;
    public static int rg_gender = 0x7f0801cc;
    public static int row_push_settings = 0x7f0801d3;
    public static int row_time_1 = 0x7f0801d4;
    public static int row_time_2 = 0x7f0801d5;
    public static int row_time_3 = 0x7f0801d6;
    public static int row_time_4 = 0x7f0801d7;
    public static int rv_favorites = 0x7f0801d8;
    public static int rv_pushed_classics = 0x7f0801d9;
    public static int rv_recommendations = 0x7f0801da;
    public static int rv_related = 0x7f0801db;
    public static int rv_search_results = 0x7f0801dc;
    public static int section_logged_in = 0x7f0801f1;
    public static int spinner_frequency = 0x7f080206;
    public static int swipe_refresh = 0x7f08021c;
    public static int switch_push_enabled = 0x7f08021d;
    public static int toolbar = 0x7f080241;
    public static int toolbar_about = 0x7f080242;
    public static int tv_about = 0x7f08024e;
    public static int tv_empty = 0x7f08024f;
    public static int tv_label_original = 0x7f080250;
    public static int tv_label_translation = 0x7f080251;
    public static int tv_label_wellness = 0x7f080252;
    public static int tv_login_time = 0x7f080253;
    public static int tv_matched_column = 0x7f080254;
    public static int tv_matched_text = 0x7f080255;
    public static int tv_network_error = 0x7f080256;
    public static int tv_original = 0x7f080257;
    public static int tv_original_text = 0x7f080258;
    public static int tv_privacy_link = 0x7f080259;
    public static int tv_profile_summary = 0x7f08025a;
    public static int tv_push_diagnostics = 0x7f08025b;
    public static int tv_push_toggle_hint = 0x7f08025c;
    public static int tv_push_toggle_title = 0x7f08025d;
    public static int tv_pushed_empty = 0x7f08025e;
    public static int tv_pushed_section_label = 0x7f08025f;
    public static int tv_recommendations_empty = 0x7f080260;
    public static int tv_related_source = 0x7f080261;
    public static int tv_related_text = 0x7f080262;
    public static int tv_search_empty = 0x7f080263;
    public static int tv_skip = 0x7f080264;
    public static int tv_solar_term = 0x7f080265;
    public static int tv_source = 0x7f080266;
    public static int tv_summary = 0x7f080267;
    public static int tv_tags = 0x7f080268;
    public static int tv_time_1 = 0x7f080269;
    public static int tv_time_2 = 0x7f08026a;
    public static int tv_time_3 = 0x7f08026b;
    public static int tv_time_4 = 0x7f08026c;
    public static int tv_time_period = 0x7f08026d;
    public static int tv_time_slot = 0x7f08026e;
    public static int tv_toolbar_title = 0x7f08026f;
    public static int tv_translation = 0x7f080270;
    public static int tv_update_status = 0x7f080271;
    public static int tv_wellness_advice = 0x7f080272;
    public static int v_bg_scrim = 0x7f080278;

    private id() {}
  }

  public static final class layout {
    public static int activity_detail = 0x7f0b001c;
    public static int activity_main = 0x7f0b001e;
    public static int activity_onboarding = 0x7f0b001f;
    public static int activity_privacy = 0x7f0b0020;
    public static int activity_push_settings = 0x7f0b0021;
    public static int activity_splash = 0x7f0b0022;
    public static int activity_welcome = 0x7f0b0023;
    public static int fragment_about = 0x7f0b0034;
    public static int fragment_favorites = 0x7f0b0035;
    public static int fragment_home = 0x7f0b0036;
    public static int fragment_profile = 0x7f0b0037;
    public static int fragment_search = 0x7f0b0038;
    public static int item_classic = 0x7f0b0039;
    public static int item_related = 0x7f0b003a;
    public static int item_search_result = 0x7f0b003b;

    private layout() {}
  }

  public static final class menu {
    public static int bottom_nav_menu = 0x7f0d0000;

    private menu() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0e0000;
    public static int ic_launcher_round = 0x7f0e0001;

    private mipmap() {}
  }

  public static final class string {
    public static int about_text = 0x7f10001b;
    public static int app_name = 0x7f10001d;
    public static int app_version = 0x7f10001e;
    public static int privacy_policy_content = 0x7f1000ac;
    public static int privacy_policy_title = 0x7f1000ad;
    public static int user_agreement_content = 0x7f1000b5;

    private string() {}
  }

  public static final class style {
    public static int Theme_TCMWellnessApp = 0x7f110272;
    public static int Theme_TCMWellnessApp_NoActionBar = 0x7f110273;
    public static int Theme_TCMWellnessApp_Privacy = 0x7f110274;

    private style() {}
  }

  public static final class xml {
    public static int network_security_config = 0x7f130000;

    private xml() {}
  }
}
