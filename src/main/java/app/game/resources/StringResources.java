package app.game.resources;

/**
 * Holds one int constant per string, each tagged with the string name it stands for. The values
 * are consecutive and follow the alphabetical order of the names, from _only_in_pro = 2131492864
 * to you_win = 2131493177, so 2131493177 - 2131492864 + 1 = 314 constants. Every value is
 * distinct. Two names sharing a value would resolve to the same string. A switch with both as case
 * labels would also fail to compile, because Java rejects duplicate case constants.
 */
public final class StringResources {
    /**
     * @string _only_in_pro
     */
    public static final int _only_in_pro = 2131492864;
    /**
     * @string _win
     */
    public static final int _win = 2131492865;
    /**
     * @string a_draw
     */
    public static final int a_draw = 2131492866;
    /**
     * @string a_game_is_over
     */
    public static final int a_game_is_over = 2131492867;
    /**
     * @string abandon_pet_robot
     */
    public static final int abandon_pet_robot = 2131492868;
    /**
     * @string abc_action_bar_home_description
     */
    public static final int abc_action_bar_home_description = 2131492869;
    /**
     * @string abc_action_bar_up_description
     */
    public static final int abc_action_bar_up_description = 2131492870;
    /**
     * @string abc_action_menu_overflow_description
     */
    public static final int abc_action_menu_overflow_description = 2131492871;
    /**
     * @string abc_action_mode_done
     */
    public static final int abc_action_mode_done = 2131492872;
    /**
     * @string abc_activity_chooser_view_see_all
     */
    public static final int abc_activity_chooser_view_see_all = 2131492873;
    /**
     * @string abc_activitychooserview_choose_application
     */
    public static final int abc_activitychooserview_choose_application = 2131492874;
    /**
     * @string abc_capital_off
     */
    public static final int abc_capital_off = 2131492875;
    /**
     * @string abc_capital_on
     */
    public static final int abc_capital_on = 2131492876;
    /**
     * @string abc_font_family_body_1_material
     */
    public static final int abc_font_family_body_1_material = 2131492877;
    /**
     * @string abc_font_family_body_2_material
     */
    public static final int abc_font_family_body_2_material = 2131492878;
    /**
     * @string abc_font_family_button_material
     */
    public static final int abc_font_family_button_material = 2131492879;
    /**
     * @string abc_font_family_caption_material
     */
    public static final int abc_font_family_caption_material = 2131492880;
    /**
     * @string abc_font_family_display_1_material
     */
    public static final int abc_font_family_display_1_material = 2131492881;
    /**
     * @string abc_font_family_display_2_material
     */
    public static final int abc_font_family_display_2_material = 2131492882;
    /**
     * @string abc_font_family_display_3_material
     */
    public static final int abc_font_family_display_3_material = 2131492883;
    /**
     * @string abc_font_family_display_4_material
     */
    public static final int abc_font_family_display_4_material = 2131492884;
    /**
     * @string abc_font_family_headline_material
     */
    public static final int abc_font_family_headline_material = 2131492885;
    /**
     * @string abc_font_family_menu_material
     */
    public static final int abc_font_family_menu_material = 2131492886;
    /**
     * @string abc_font_family_subhead_material
     */
    public static final int abc_font_family_subhead_material = 2131492887;
    /**
     * @string abc_font_family_title_material
     */
    public static final int abc_font_family_title_material = 2131492888;
    /**
     * @string abc_menu_alt_shortcut_label
     */
    public static final int abc_menu_alt_shortcut_label = 2131492889;
    /**
     * @string abc_menu_ctrl_shortcut_label
     */
    public static final int abc_menu_ctrl_shortcut_label = 2131492890;
    /**
     * @string abc_menu_delete_shortcut_label
     */
    public static final int abc_menu_delete_shortcut_label = 2131492891;
    /**
     * @string abc_menu_enter_shortcut_label
     */
    public static final int abc_menu_enter_shortcut_label = 2131492892;
    /**
     * @string abc_menu_function_shortcut_label
     */
    public static final int abc_menu_function_shortcut_label = 2131492893;
    /**
     * @string abc_menu_meta_shortcut_label
     */
    public static final int abc_menu_meta_shortcut_label = 2131492894;
    /**
     * @string abc_menu_shift_shortcut_label
     */
    public static final int abc_menu_shift_shortcut_label = 2131492895;
    /**
     * @string abc_menu_space_shortcut_label
     */
    public static final int abc_menu_space_shortcut_label = 2131492896;
    /**
     * @string abc_menu_sym_shortcut_label
     */
    public static final int abc_menu_sym_shortcut_label = 2131492897;
    /**
     * @string abc_prepend_shortcut_label
     */
    public static final int abc_prepend_shortcut_label = 2131492898;
    /**
     * @string abc_search_hint
     */
    public static final int abc_search_hint = 2131492899;
    /**
     * @string abc_searchview_description_clear
     */
    public static final int abc_searchview_description_clear = 2131492900;
    /**
     * @string abc_searchview_description_query
     */
    public static final int abc_searchview_description_query = 2131492901;
    /**
     * @string abc_searchview_description_search
     */
    public static final int abc_searchview_description_search = 2131492902;
    /**
     * @string abc_searchview_description_submit
     */
    public static final int abc_searchview_description_submit = 2131492903;
    /**
     * @string abc_searchview_description_voice
     */
    public static final int abc_searchview_description_voice = 2131492904;
    /**
     * @string abc_shareactionprovider_share_with
     */
    public static final int abc_shareactionprovider_share_with = 2131492905;
    /**
     * @string abc_shareactionprovider_share_with_application
     */
    public static final int abc_shareactionprovider_share_with_application = 2131492906;
    /**
     * @string abc_toolbar_collapse_description
     */
    public static final int abc_toolbar_collapse_description = 2131492907;
    /**
     * @string accept
     */
    public static final int accept = 2131492908;
    /**
     * @string achievement_bronze_level_solver
     */
    public static final int achievement_bronze_level_solver = 2131492909;
    /**
     * @string achievement_conqueror_of_robot_v1
     */
    public static final int achievement_conqueror_of_robot_v1 = 2131492910;
    /**
     * @string achievement_conqueror_of_robot_v2
     */
    public static final int achievement_conqueror_of_robot_v2 = 2131492911;
    /**
     * @string achievement_conqueror_of_robot_v3
     */
    public static final int achievement_conqueror_of_robot_v3 = 2131492912;
    /**
     * @string achievement_conqueror_of_robot_v4
     */
    public static final int achievement_conqueror_of_robot_v4 = 2131492913;
    /**
     * @string achievement_conqueror_of_robot_v5
     */
    public static final int achievement_conqueror_of_robot_v5 = 2131492914;
    /**
     * @string achievement_conqueror_of_robot_v6
     */
    public static final int achievement_conqueror_of_robot_v6 = 2131492915;
    /**
     * @string achievement_golden_level_solver
     */
    public static final int achievement_golden_level_solver = 2131492916;
    /**
     * @string achievement_silver_level_solver
     */
    public static final int achievement_silver_level_solver = 2131492917;
    /**
     * @string address_label
     */
    public static final int address_label = 2131492918;
    /**
     * @string adopt_pet_robot
     */
    public static final int adopt_pet_robot = 2131492919;
    /**
     * @string adopt_pet_success
     */
    public static final int adopt_pet_success = 2131492920;
    /**
     * @string agility
     */
    public static final int agility = 2131492921;
    /**
     * @string agility_desc
     */
    public static final int agility_desc = 2131492922;
    /**
     * @string already_downloaded
     */
    public static final int already_downloaded = 2131492923;
    /**
     * @string already_saved_to_local_store
     */
    public static final int already_saved_to_local_store = 2131492924;
    /**
     * @string android_market_not_install
     */
    public static final int android_market_not_install = 2131492925;
    /**
     * @string app_id
     */
    public static final int app_id = 2131492926;
    /**
     * @string app_misconfigured
     */
    public static final int app_misconfigured = 2131492927;
    /**
     * @string app_name
     */
    public static final int app_name = 2131492928;
    /**
     * @string attributes
     */
    public static final int attributes = 2131492929;
    /**
     * @string available_in_pro
     */
    public static final int available_in_pro = 2131492930;
    /**
     * @string back_to_room
     */
    public static final int back_to_room = 2131492931;
    /**
     * @string be_client
     */
    public static final int be_client = 2131492932;
    /**
     * @string be_invited
     */
    public static final int be_invited = 2131492933;
    /**
     * @string be_server
     */
    public static final int be_server = 2131492934;
    /**
     * @string best
     */
    public static final int best = 2131492935;
    /**
     * @string best_of_five_when_free
     */
    public static final int best_of_five_when_free = 2131492936;
    /**
     * @string bluetooth
     */
    public static final int bluetooth = 2131492937;
    /**
     * @string bluetooth_is_not_enabled
     */
    public static final int bluetooth_is_not_enabled = 2131492938;
    /**
     * @string bubbleThemes_title
     */
    public static final int bubbleThemes_title = 2131492939;
    /**
     * @string button_scan
     */
    public static final int button_scan = 2131492940;
    /**
     * @string buy_license_app
     */
    public static final int buy_license_app = 2131492941;
    /**
     * @string cancel
     */
    public static final int cancel = 2131492942;
    /**
     * @string cheat_punish
     */
    public static final int cheat_punish = 2131492943;
    /**
     * @string cheat_warn
     */
    public static final int cheat_warn = 2131492944;
    /**
     * @string check_in
     */
    public static final int check_in = 2131492945;
    /**
     * @string check_leaderboard
     */
    public static final int check_leaderboard = 2131492946;
    /**
     * @string checkin_robot_grow
     */
    public static final int checkin_robot_grow = 2131492947;
    /**
     * @string checkin_template
     */
    public static final int checkin_template = 2131492948;
    /**
     * @string checkin_vs_robot
     */
    public static final int checkin_vs_robot = 2131492949;
    /**
     * @string choose_level
     */
    public static final int choose_level = 2131492950;
    /**
     * @string choose_level_orderby
     */
    public static final int choose_level_orderby = 2131492951;
    /**
     * @string collision_effect
     */
    public static final int collision_effect = 2131492952;
    /**
     * @string combo
     */
    public static final int combo = 2131492953;
    /**
     * @string combo_win
     */
    public static final int combo_win = 2131492954;
    /**
     * @string comfirm_abandon
     */
    public static final int comfirm_abandon = 2131492955;
    /**
     * @string common_google_play_services_enable_button
     */
    public static final int common_google_play_services_enable_button = 2131492956;
    /**
     * @string common_google_play_services_enable_text
     */
    public static final int common_google_play_services_enable_text = 2131492957;
    /**
     * @string common_google_play_services_enable_title
     */
    public static final int common_google_play_services_enable_title = 2131492958;
    /**
     * @string common_google_play_services_install_button
     */
    public static final int common_google_play_services_install_button = 2131492959;
    /**
     * @string common_google_play_services_install_text
     */
    public static final int common_google_play_services_install_text = 2131492960;
    /**
     * @string common_google_play_services_install_title
     */
    public static final int common_google_play_services_install_title = 2131492961;
    /**
     * @string common_google_play_services_notification_channel_name
     */
    public static final int common_google_play_services_notification_channel_name = 2131492962;
    /**
     * @string common_google_play_services_notification_ticker
     */
    public static final int common_google_play_services_notification_ticker = 2131492963;
    /**
     * @string common_google_play_services_unknown_issue
     */
    public static final int common_google_play_services_unknown_issue = 2131492964;
    /**
     * @string common_google_play_services_unsupported_text
     */
    public static final int common_google_play_services_unsupported_text = 2131492965;
    /**
     * @string common_google_play_services_update_button
     */
    public static final int common_google_play_services_update_button = 2131492966;
    /**
     * @string common_google_play_services_update_text
     */
    public static final int common_google_play_services_update_text = 2131492967;
    /**
     * @string common_google_play_services_update_title
     */
    public static final int common_google_play_services_update_title = 2131492968;
    /**
     * @string common_google_play_services_updating_text
     */
    public static final int common_google_play_services_updating_text = 2131492969;
    /**
     * @string common_google_play_services_wear_update_text
     */
    public static final int common_google_play_services_wear_update_text = 2131492970;
    /**
     * @string common_open_on_phone
     */
    public static final int common_open_on_phone = 2131492971;
    /**
     * @string common_signin_button_text
     */
    public static final int common_signin_button_text = 2131492972;
    /**
     * @string common_signin_button_text_long
     */
    public static final int common_signin_button_text_long = 2131492973;
    /**
     * @string confirm_reset
     */
    public static final int confirm_reset = 2131492974;
    /**
     * @string confirm_version_agreed
     */
    public static final int confirm_version_agreed = 2131492975;
    /**
     * @string connect
     */
    public static final int connect = 2131492976;
    /**
     * @string connection_mode
     */
    public static final int connection_mode = 2131492977;
    /**
     * @string continue_game
     */
    public static final int continue_game = 2131492978;
    /**
     * @string crazy
     */
    public static final int crazy = 2131492979;
    /**
     * @string credit_info
     */
    public static final int credit_info = 2131492980;
    /**
     * @string database_file_attached
     */
    public static final int database_file_attached = 2131492981;
    /**
     * @string default_player_name
     */
    public static final int default_player_name = 2131492982;
    /**
     * @string delete
     */
    public static final int delete = 2131492983;
    /**
     * @string determine
     */
    public static final int determine = 2131492984;
    /**
     * @string difficulty_reduced_info
     */
    public static final int difficulty_reduced_info = 2131492985;
    /**
     * @string disconnected
     */
    public static final int disconnected = 2131492986;
    /**
     * @string discoverable
     */
    public static final int discoverable = 2131492987;
    /**
     * @string dislike
     */
    public static final int dislike = 2131492988;
    /**
     * @string down_record_is_broken
     */
    public static final int down_record_is_broken = 2131492989;
    /**
     * @string drop_num
     */
    public static final int drop_num = 2131492990;
    /**
     * @string easier_for_me
     */
    public static final int easier_for_me = 2131492991;
    /**
     * @string easy
     */
    public static final int easy = 2131492992;
    /**
     * @string email
     */
    public static final int email = 2131492993;
    /**
     * @string enable_wifi
     */
    public static final int enable_wifi = 2131492994;
    /**
     * @string encourage_words
     */
    public static final int encourage_words = 2131492995;
    /**
     * @string error_retry_
     */
    public static final int error_retry_ = 2131492996;
    /**
     * @string exp_gain_
     */
    public static final int exp_gain_ = 2131492997;
    /**
     * @string extreme
     */
    public static final int extreme = 2131492998;
    /**
     * @string feedback
     */
    public static final int feedback = 2131492999;
    /**
     * @string feedback_content
     */
    public static final int feedback_content = 2131493000;
    /**
     * @string feedback_title
     */
    public static final int feedback_title = 2131493001;
    /**
     * @string finish
     */
    public static final int finish = 2131493002;
    /**
     * @string free_version_local_store_num_limit
     */
    public static final int free_version_local_store_num_limit = 2131493003;
    /**
     * @string ga_trackingId
     */
    public static final int ga_trackingId = 2131493004;
    /**
     * @string game_over
     */
    public static final int game_over = 2131493005;
    /**
     * @string game_paused
     */
    public static final int game_paused = 2131493006;
    /**
     * @string game_sound
     */
    public static final int game_sound = 2131493007;
    /**
     * @string game_ui
     */
    public static final int game_ui = 2131493008;
    /**
     * @string gamehelper_app_misconfigured
     */
    public static final int gamehelper_app_misconfigured = 2131493009;
    /**
     * @string gamehelper_license_failed
     */
    public static final int gamehelper_license_failed = 2131493010;
    /**
     * @string gamehelper_sign_in_failed
     */
    public static final int gamehelper_sign_in_failed = 2131493011;
    /**
     * @string gamehelper_unknown_error
     */
    public static final int gamehelper_unknown_error = 2131493012;
    /**
     * @string go_
     */
    public static final int go_ = 2131493013;
    /**
     * @string go_pro
     */
    public static final int go_pro = 2131493014;
    /**
     * @string god
     */
    public static final int god = 2131493015;
    /**
     * @string grade_level_loving
     */
    public static final int grade_level_loving = 2131493016;
    /**
     * @string hard
     */
    public static final int hard = 2131493017;
    /**
     * @string hint_long_click
     */
    public static final int hint_long_click = 2131493018;
    /**
     * @string hurry_
     */
    public static final int hurry_ = 2131493019;
    /**
     * @string intelligence
     */
    public static final int intelligence = 2131493020;
    /**
     * @string intelligence_desc
     */
    public static final int intelligence_desc = 2131493021;
    /**
     * @string invite
     */
    public static final int invite = 2131493022;
    /**
     * @string lan_game
     */
    public static final int lan_game = 2131493023;
    /**
     * @string later
     */
    public static final int later = 2131493024;
    /**
     * @string leaderboard
     */
    public static final int leaderboard = 2131493025;
    /**
     * @string leaderboard_survival_challenge
     */
    public static final int leaderboard_survival_challenge = 2131493026;
    /**
     * @string leaderboard_survival_level_challenge
     */
    public static final int leaderboard_survival_level_challenge = 2131493027;
    /**
     * @string left_points
     */
    public static final int left_points = 2131493028;
    /**
     * @string level_all_clear
     */
    public static final int level_all_clear = 2131493029;
    /**
     * @string level_clear
     */
    public static final int level_clear = 2131493030;
    /**
     * @string level_edit_remind
     */
    public static final int level_edit_remind = 2131493031;
    /**
     * @string level_editor
     */
    public static final int level_editor = 2131493032;
    /**
     * @string level_failed
     */
    public static final int level_failed = 2131493033;
    /**
     * @string level_no
     */
    public static final int level_no = 2131493034;
    /**
     * @string level_up_assign_points
     */
    public static final int level_up_assign_points = 2131493035;
    /**
     * @string license_failed
     */
    public static final int license_failed = 2131493036;
    /**
     * @string license_for_pro_intro
     */
    public static final int license_for_pro_intro = 2131493037;
    /**
     * @string like
     */
    public static final int like = 2131493038;
    /**
     * @string likeAndShare
     */
    public static final int likeAndShare = 2131493039;
    /**
     * @string listen_to_your_voice
     */
    public static final int listen_to_your_voice = 2131493040;
    /**
     * @string loading
     */
    public static final int loading = 2131493041;
    /**
     * @string local_store_levels
     */
    public static final int local_store_levels = 2131493042;
    /**
     * @string market_not_installed_
     */
    public static final int market_not_installed_ = 2131493043;
    /**
     * @string max_combo
     */
    public static final int max_combo = 2131493044;
    /**
     * @string more_games
     */
    public static final int more_games = 2131493045;
    /**
     * @string name_empty
     */
    public static final int name_empty = 2131493046;
    /**
     * @string name_label
     */
    public static final int name_label = 2131493047;
    /**
     * @string name_pet_robot
     */
    public static final int name_pet_robot = 2131493048;
    /**
     * @string network_error
     */
    public static final int network_error = 2131493049;
    /**
     * @string new_version_want_update_
     */
    public static final int new_version_want_update_ = 2131493050;
    /**
     * @string no
     */
    public static final int no = 2131493051;
    /**
     * @string no_bother
     */
    public static final int no_bother = 2131493052;
    /**
     * @string none_found
     */
    public static final int none_found = 2131493053;
    /**
     * @string none_paired
     */
    public static final int none_paired = 2131493054;
    /**
     * @string normal
     */
    public static final int normal = 2131493055;
    /**
     * @string ok
     */
    public static final int ok = 2131493056;
    /**
     * @string particle_effect
     */
    public static final int particle_effect = 2131493057;
    /**
     * @string patient_when_gen_cache
     */
    public static final int patient_when_gen_cache = 2131493058;
    /**
     * @string pet_robot
     */
    public static final int pet_robot = 2131493059;
    /**
     * @string pet_robot_exp
     */
    public static final int pet_robot_exp = 2131493060;
    /**
     * @string pet_robot_introduction
     */
    public static final int pet_robot_introduction = 2131493061;
    /**
     * @string pet_robot_introduction_content
     */
    public static final int pet_robot_introduction_content = 2131493062;
    /**
     * @string pet_robot_level
     */
    public static final int pet_robot_level = 2131493063;
    /**
     * @string pet_robot_levels_exceed
     */
    public static final int pet_robot_levels_exceed = 2131493064;
    /**
     * @string pet_robot_name_
     */
    public static final int pet_robot_name_ = 2131493065;
    /**
     * @string pet_robot_name_exist
     */
    public static final int pet_robot_name_exist = 2131493066;
    /**
     * @string play
     */
    public static final int play = 2131493067;
    /**
     * @string player_label
     */
    public static final int player_label = 2131493068;
    /**
     * @string player_name
     */
    public static final int player_name = 2131493069;
    /**
     * @string players_room
     */
    public static final int players_room = 2131493070;
    /**
     * @string post_message_on_forum
     */
    public static final int post_message_on_forum = 2131493071;
    /**
     * @string quit_game
     */
    public static final int quit_game = 2131493072;
    /**
     * @string ranking_no_
     */
    public static final int ranking_no_ = 2131493073;
    /**
     * @string ranking_no_is_
     */
    public static final int ranking_no_is_ = 2131493074;
    /**
     * @string rate
     */
    public static final int rate = 2131493075;
    /**
     * @string rate_it_on_market_
     */
    public static final int rate_it_on_market_ = 2131493076;
    /**
     * @string ready_
     */
    public static final int ready_ = 2131493077;
    /**
     * @string recommended_BM
     */
    public static final int recommended_BM = 2131493078;
    /**
     * @string refresh
     */
    public static final int refresh = 2131493079;
    /**
     * @string refuse
     */
    public static final int refuse = 2131493080;
    /**
     * @string require_for_feedback_content
     */
    public static final int require_for_feedback_content = 2131493081;
    /**
     * @string reset
     */
    public static final int reset = 2131493082;
    /**
     * @string reset_data
     */
    public static final int reset_data = 2131493083;
    /**
     * @string robot_grow_up
     */
    public static final int robot_grow_up = 2131493084;
    /**
     * @string robot_level_
     */
    public static final int robot_level_ = 2131493085;
    /**
     * @string robot_name_label
     */
    public static final int robot_name_label = 2131493086;
    /**
     * @string robot_take_charge
     */
    public static final int robot_take_charge = 2131493087;
    /**
     * @string rotate_it_
     */
    public static final int rotate_it_ = 2131493088;
    /**
     * @string s1
     */
    public static final int s1 = 2131493089;
    /**
     * @string s2
     */
    public static final int s2 = 2131493090;
    /**
     * @string s3
     */
    public static final int s3 = 2131493091;
    /**
     * @string s4
     */
    public static final int s4 = 2131493092;
    /**
     * @string s5
     */
    public static final int s5 = 2131493093;
    /**
     * @string s6
     */
    public static final int s6 = 2131493094;
    /**
     * @string s7
     */
    public static final int s7 = 2131493095;
    /**
     * @string save_to_local_store
     */
    public static final int save_to_local_store = 2131493096;
    /**
     * @string scanning
     */
    public static final int scanning = 2131493097;
    /**
     * @string score_hint_per_bubble
     */
    public static final int score_hint_per_bubble = 2131493098;
    /**
     * @string score_record_is_broken
     */
    public static final int score_record_is_broken = 2131493099;
    /**
     * @string search_menu_title
     */
    public static final int search_menu_title = 2131493100;
    /**
     * @string select_device
     */
    public static final int select_device = 2131493101;
    /**
     * @string select_opponent_robot
     */
    public static final int select_opponent_robot = 2131493102;
    /**
     * @string select_pet
     */
    public static final int select_pet = 2131493103;
    /**
     * @string self
     */
    public static final int self = 2131493104;
    /**
     * @string send_mail_to_author
     */
    public static final int send_mail_to_author = 2131493105;
    /**
     * @string setting
     */
    public static final int setting = 2131493106;
    /**
     * @string share_content
     */
    public static final int share_content = 2131493107;
    /**
     * @string share_game
     */
    public static final int share_game = 2131493108;
    /**
     * @string share_title
     */
    public static final int share_title = 2131493109;
    /**
     * @string shots_num
     */
    public static final int shots_num = 2131493110;
    /**
     * @string show_achievements
     */
    public static final int show_achievements = 2131493111;
    /**
     * @string show_leaderboards
     */
    public static final int show_leaderboards = 2131493112;
    /**
     * @string sign_in_failed
     */
    public static final int sign_in_failed = 2131493113;
    /**
     * @string sign_in_why
     */
    public static final int sign_in_why = 2131493114;
    /**
     * @string sign_out
     */
    public static final int sign_out = 2131493115;
    /**
     * @string signing_in
     */
    public static final int signing_in = 2131493116;
    /**
     * @string signing_out
     */
    public static final int signing_out = 2131493117;
    /**
     * @string single_campaign
     */
    public static final int single_campaign = 2131493118;
    /**
     * @string single_endless
     */
    public static final int single_endless = 2131493119;
    /**
     * @string sound_effect
     */
    public static final int sound_effect = 2131493120;
    /**
     * @string start_button
     */
    public static final int start_button = 2131493121;
    /**
     * @string statistic
     */
    public static final int statistic = 2131493122;
    /**
     * @string status_IDLE
     */
    public static final int status_IDLE = 2131493123;
    /**
     * @string status_LEFT
     */
    public static final int status_LEFT = 2131493124;
    /**
     * @string status_PLAYING
     */
    public static final int status_PLAYING = 2131493125;
    /**
     * @string status_WAIT
     */
    public static final int status_WAIT = 2131493126;
    /**
     * @string status_bar_notification_info_overflow
     */
    public static final int status_bar_notification_info_overflow = 2131493127;
    /**
     * @string status_label
     */
    public static final int status_label = 2131493128;
    /**
     * @string store_level
     */
    public static final int store_level = 2131493129;
    /**
     * @string store_level_author_
     */
    public static final int store_level_author_ = 2131493130;
    /**
     * @string store_level_difficulty_
     */
    public static final int store_level_difficulty_ = 2131493131;
    /**
     * @string store_level_download_times_
     */
    public static final int store_level_download_times_ = 2131493132;
    /**
     * @string store_level_id_
     */
    public static final int store_level_id_ = 2131493133;
    /**
     * @string store_level_name_
     */
    public static final int store_level_name_ = 2131493134;
    /**
     * @string strength
     */
    public static final int strength = 2131493135;
    /**
     * @string strength_desc
     */
    public static final int strength_desc = 2131493136;
    /**
     * @string submit
     */
    public static final int submit = 2131493137;
    /**
     * @string submit_your_level
     */
    public static final int submit_your_level = 2131493138;
    /**
     * @string submit_your_score
     */
    public static final int submit_your_score = 2131493139;
    /**
     * @string system_levels
     */
    public static final int system_levels = 2131493140;
    /**
     * @string tell_friends_
     */
    public static final int tell_friends_ = 2131493141;
    /**
     * @string temp_pro_enable
     */
    public static final int temp_pro_enable = 2131493142;
    /**
     * @string temp_pro_intro
     */
    public static final int temp_pro_intro = 2131493143;
    /**
     * @string test_edit_level
     */
    public static final int test_edit_level = 2131493144;
    /**
     * @string test_of_edit_level
     */
    public static final int test_of_edit_level = 2131493145;
    /**
     * @string time_fly
     */
    public static final int time_fly = 2131493146;
    /**
     * @string title_other_devices
     */
    public static final int title_other_devices = 2131493147;
    /**
     * @string title_paired_devices
     */
    public static final int title_paired_devices = 2131493148;
    /**
     * @string train_pet_robot
     */
    public static final int train_pet_robot = 2131493149;
    /**
     * @string try_here_
     */
    public static final int try_here_ = 2131493150;
    /**
     * @string two_players
     */
    public static final int two_players = 2131493151;
    /**
     * @string unknown_error
     */
    public static final int unknown_error = 2131493152;
    /**
     * @string unlock_it_firstly
     */
    public static final int unlock_it_firstly = 2131493153;
    /**
     * @string unlock_robot_condition
     */
    public static final int unlock_robot_condition = 2131493154;
    /**
     * @string update_now
     */
    public static final int update_now = 2131493155;
    /**
     * @string uploadLevel
     */
    public static final int uploadLevel = 2131493156;
    /**
     * @string upload_failed
     */
    public static final int upload_failed = 2131493157;
    /**
     * @string upload_level_too_simple
     */
    public static final int upload_level_too_simple = 2131493158;
    /**
     * @string upload_success
     */
    public static final int upload_success = 2131493159;
    /**
     * @string upload_times_exceed_limit_
     */
    public static final int upload_times_exceed_limit_ = 2131493160;
    /**
     * @string vs_robot
     */
    public static final int vs_robot = 2131493161;
    /**
     * @string waiting_button
     */
    public static final int waiting_button = 2131493162;
    /**
     * @string want_be_pro_
     */
    public static final int want_be_pro_ = 2131493163;
    /**
     * @string want_escape
     */
    public static final int want_escape = 2131493164;
    /**
     * @string want_try_our_new_game_
     */
    public static final int want_try_our_new_game_ = 2131493165;
    /**
     * @string warn_no_multi_touch_
     */
    public static final int warn_no_multi_touch_ = 2131493166;
    /**
     * @string web_store_levels
     */
    public static final int web_store_levels = 2131493167;
    /**
     * @string which_twoplayers_mode_
     */
    public static final int which_twoplayers_mode_ = 2131493168;
    /**
     * @string wifi
     */
    public static final int wifi = 2131493169;
    /**
     * @string wifi_is_not_enabled
     */
    public static final int wifi_is_not_enabled = 2131493170;
    /**
     * @string yes
     */
    public static final int yes = 2131493171;
    /**
     * @string you_are_not_signed_in
     */
    public static final int you_are_not_signed_in = 2131493172;
    /**
     * @string you_are_signed_in
     */
    public static final int you_are_signed_in = 2131493173;
    /**
     * @string you_beat_
     */
    public static final int you_beat_ = 2131493174;
    /**
     * @string you_lose
     */
    public static final int you_lose = 2131493175;
    /**
     * @string you_take_charge
     */
    public static final int you_take_charge = 2131493176;
    /**
     * @string you_win
     */
    public static final int you_win = 2131493177;
}
