package com.weltarex.uch;

public final class R {
    private R() {}

    public static final class array {
        public static int age_array = 2130903040;

        private array() {}
    }

    public static final class color {
        public static int Orange_100 = 2131099648;
        public static int Orange_200 = 2131099649;
        public static int Orange_50 = 2131099650;
        public static int Orange_500 = 2131099651;
        public static int Orange_700 = 2131099652;
        public static int black = 2131099686;
        public static int ic_launcher_background = 2131099762;
        public static int light_gray = 2131099763;
        public static int light_green = 2131099764;
        public static int light_yellow = 2131099765;
        public static int purple_200 = 2131100471;
        public static int purple_500 = 2131100472;
        public static int purple_700 = 2131100473;
        public static int teal_200 = 2131100486;
        public static int teal_700 = 2131100487;
        public static int white = 2131100517;

        private color() {}
    }

    public static final class drawable {
        public static int baseline_qr_code_2_24 = 2131230842;
        public static int baseline_qr_code_scanner_24 = 2131230843;
        public static int baseline_qr_code_scanner_48 = 2131230844;
        public static int blank_prescription = 2131230845;
        public static int female_doctor = 2131230878;
        public static int ic_baseline_access_time_24 = 2131230882;
        public static int ic_baseline_calendar_today_24 = 2131230883;
        public static int ic_baseline_clear_all_24 = 2131230884;
        public static int ic_baseline_close_24 = 2131230885;
        public static int ic_baseline_dashboard_24 = 2131230886;
        public static int ic_baseline_edit_24 = 2131230887;
        public static int ic_baseline_history_24 = 2131230888;
        public static int ic_baseline_home_24 = 2131230889;
        public static int ic_baseline_image_24 = 2131230890;
        public static int ic_baseline_keyboard_arrow_down_24 = 2131230891;
        public static int ic_baseline_location_on_24 = 2131230892;
        public static int ic_baseline_notifications_24 = 2131230893;
        public static int ic_baseline_notifications_24_w = 2131230894;
        public static int ic_baseline_person_24 = 2131230895;
        public static int ic_baseline_save_24 = 2131230896;
        public static int ic_baseline_search_24 = 2131230897;
        public static int ic_baseline_vpn_key_24 = 2131230898;
        public static int ic_hospital_o = 2131230907;
        public static int ic_hospital_w = 2131230908;
        public static int ic_launcher_background = 2131230910;
        public static int ic_launcher_foreground = 2131230911;
        public static int logo = 2131230924;
        public static int male_doctor = 2131230936;

        private drawable() {}
    }

    public static final class id {
        public static int SearchCust = 2131361804;
        public static int SearchDoctor = 2131361805;
        public static int about = 2131361808;
        public static int aboutMe = 2131361809;
        public static int aboutMeRV = 2131361810;
        public static int age_spinner = 2131361870;
        public static int app_id = 2131361881;
        public static int app_title = 2131361882;
        public static int bottom_app_bar = 2131361897;
        public static int bottom_navigation = 2131361898;
        public static int btnRequestOTP = 2131361903;
        public static int btnVerifyOTP = 2131361904;
        public static int btn_clear = 2131361905;
        public static int btn_close = 2131361906;
        public static int btn_login = 2131361907;
        public static int btn_next = 2131361908;
        public static int btn_otp_check = 2131361909;
        public static int btn_save = 2131361910;
        public static int btn_scan_Dr_code = 2131361911;
        public static int btn_seach_doctor = 2131361912;
        public static int company = 2131361935;
        public static int company_title = 2131361936;
        public static int countdown_timer = 2131361951;
        public static int cvHistoryItem = 2131361958;
        public static int cvItem = 2131361959;
        public static int cv_DrInfo = 2131361960;
        public static int cv_PatientInfo = 2131361961;
        public static int cv_category = 2131361962;
        public static int cv_drTitle = 2131361963;
        public static int cv_msg_form = 2131361964;
        public static int cv_notice = 2131361965;
        public static int cv_patient_card = 2131361966;
        public static int dd_drMob = 2131361969;
        public static int dd_dr_Name = 2131361970;
        public static int dd_dr_chamber = 2131361971;
        public static int dd_dr_chamber_address = 2131361972;
        public static int dd_dr_code = 2131361973;
        public static int dd_dr_code2 = 2131361974;
        public static int dd_dr_image = 2131361975;
        public static int dd_dr_image3 = 2131361976;
        public static int dd_dr_specility = 2131361977;
        public static int dp_DOB = 2131361997;
        public static int dp_gender = 2131361998;
        public static int dp_mobile = 2131361999;
        public static int dr_pass_form_layout = 2131362000;
        public static int dr_top = 2131362001;
        public static int editTextMobile = 2131362016;
        public static int editTextOTP = 2131362017;
        public static int edit_number = 2131362018;
        public static int et_age = 2131362028;
        public static int et_age_day = 2131362029;
        public static int et_age_month = 2131362030;
        public static int et_age_year = 2131362031;
        public static int et_appointment_date = 2131362032;
        public static int et_birth_date = 2131362033;
        public static int et_birth_date_n = 2131362034;
        public static int et_confirm_password = 2131362035;
        public static int et_current_password = 2131362036;
        public static int et_dr_code = 2131362037;
        public static int et_message = 2131362038;
        public static int et_new_password = 2131362039;
        public static int et_patient_name = 2131362040;
        public static int et_remarks = 2131362041;
        public static int et_title = 2131362042;
        public static int fabDrQrScan = 2131362046;
        public static int fab_NextPage = 2131362047;
        public static int fab_QRScan = 2131362048;
        public static int fab_TakeAppoint = 2131362049;
        public static int form_layout = 2131362064;
        public static int h_logo_layout = 2131362077;
        public static int hd_recyclerview = 2131362078;
        public static int hd_searchview = 2131362079;
        public static int hd_title = 2131362080;
        public static int hisotry_page = 2131362085;
        public static int history = 2131362086;
        public static int ib_Remove_Item = 2131362091;
        public static int ib_calendar_image = 2131362092;
        public static int ib_calendar_image2 = 2131362093;
        public static int ib_dr_qr_scan = 2131362094;
        public static int ib_patient_history = 2131362095;
        public static int ib_take_appointment = 2131362096;
        public static int img_popup_layout = 2131362109;
        public static int imgbtn_clear = 2131362110;
        public static int imgbtn_save = 2131362111;
        public static int ivPopup = 2131362122;
        public static int ivPopup2 = 2131362123;
        public static int iv_dr_img = 2131362124;
        public static int iv_dr_pic = 2131362125;
        public static int iv_prescription = 2131362126;
        public static int iv_prescription_touch = 2131362127;
        public static int lbl_dd_drMob = 2131362135;
        public static int lbl_dd_dr_Name = 2131362136;
        public static int lbl_dd_dr_chamber = 2131362137;
        public static int lbl_dd_dr_chamber_address = 2131362138;
        public static int lbl_dd_dr_specility = 2131362139;
        public static int lbl_msg = 2131362140;
        public static int lbl_patient_list = 2131362141;
        public static int ll_address = 2131362152;
        public static int ll_age = 2131362153;
        public static int ll_appoint = 2131362154;
        public static int ll_appoint_date = 2131362155;
        public static int ll_daily_practice = 2131362156;
        public static int ll_date = 2131362157;
        public static int ll_dob = 2131362158;
        public static int logo_layout = 2131362159;
        public static int menu_btn_change_password = 2131362218;
        public static int menu_btn_clear = 2131362219;
        public static int menu_btn_home = 2131362220;
        public static int menu_btn_notification = 2131362221;
        public static int menu_btn_save = 2131362222;
        public static int menu_change_password = 2131362223;
        public static int menu_notification = 2131362226;
        public static int message = 2131362227;
        public static int navigation = 2131362261;
        public static int navigation_brawse = 2131362268;
        public static int navigation_dashboard = 2131362269;
        public static int notice = 2131362279;
        public static int notice_lbl = 2131362280;
        public static int notification = 2131362281;
        public static int notification_title = 2131362285;
        public static int otp_field_1 = 2131362302;
        public static int otp_field_2 = 2131362303;
        public static int otp_field_3 = 2131362304;
        public static int otp_field_4 = 2131362305;
        public static int otp_form_layout = 2131362306;
        public static int patient_Mob = 2131362319;
        public static int patient_age = 2131362320;
        public static int patient_details_btn = 2131362321;
        public static int patient_gender = 2131362322;
        public static int patient_name = 2131362323;
        public static int patient_qr_image = 2131362324;
        public static int patient_regno = 2131362325;
        public static int pd_AppNo = 2131362326;
        public static int pd_PatientName = 2131362327;
        public static int pd_code = 2131362328;
        public static int progressbarId = 2131362338;
        public static int radio_age = 2131362340;
        public static int radio_dob = 2131362341;
        public static int rdo_for_all = 2131362343;
        public static int rdo_for_date = 2131362344;
        public static int rg_age = 2131362348;
        public static int rvPatinetNotification = 2131362356;
        public static int rv_category = 2131362357;
        public static int rv_doctor = 2131362358;
        public static int rv_doctor_list = 2131362359;
        public static int rv_notifications = 2131362360;
        public static int rv_patient = 2131362361;
        public static int rv_patient_card = 2131362362;
        public static int rv_patient_history = 2131362363;
        public static int rv_user_history = 2131362364;
        public static int scrollView2 = 2131362375;
        public static int seperator = 2131362391;
        public static int sp_gender = 2131362407;
        public static int tiet_pop_dr_code = 2131362469;
        public static int tl_chamber_time = 2131362474;
        public static int tvSMSDesc = 2131362492;
        public static int tv_DrMessage = 2131362493;
        public static int tv_about = 2131362494;
        public static int tv_about_title = 2131362495;
        public static int tv_age_show = 2131362496;
        public static int tv_app_no = 2131362497;
        public static int tv_category = 2131362498;
        public static int tv_category_doctor = 2131362499;
        public static int tv_cotegories = 2131362500;
        public static int tv_dept = 2131362501;
        public static int tv_doctor_list_title = 2131362502;
        public static int tv_doctors = 2131362503;
        public static int tv_drName = 2131362504;
        public static int tv_drSpecialist = 2131362505;
        public static int tv_dr_Name = 2131362506;
        public static int tv_dr_address = 2131362507;
        public static int tv_dr_education = 2131362508;
        public static int tv_dr_name = 2131362509;
        public static int tv_h_appoint_date = 2131362510;
        public static int tv_lbl_serial = 2131362511;
        public static int tv_message = 2131362512;
        public static int tv_p_doc_date = 2131362513;
        public static int tv_p_doc_dr = 2131362514;
        public static int tv_p_doc_id = 2131362515;
        public static int tv_p_doc_type = 2131362516;
        public static int tv_patient_dob = 2131362517;
        public static int tv_patient_name = 2131362518;
        public static int tv_send_date = 2131362519;
        public static int tv_sender = 2131362520;
        public static int tv_specilist = 2131362521;
        public static int tv_title = 2131362522;
        public static int tv_total_patient = 2131362523;
        public static int tv_user_id = 2131362524;
        public static int user_mobile = 2131362533;
        public static int user_password = 2131362534;

        private id() {}
    }

    public static final class layout {
        public static int activity_about_me = 2131558428;
        public static int activity_booking_request = 2131558429;
        public static int activity_doctor_search = 2131558430;
        public static int activity_dr_dashboard = 2131558431;
        public static int activity_dr_detail = 2131558432;
        public static int activity_dr_notification = 2131558433;
        public static int activity_history = 2131558434;
        public static int activity_login = 2131558435;
        public static int activity_main = 2131558436;
        public static int activity_otp_login = 2131558437;
        public static int activity_patient_dashboard = 2131558438;
        public static int activity_patient_history = 2131558439;
        public static int activity_patient_notification = 2131558440;
        public static int activity_splash = 2131558441;
        public static int category_detail = 2131558442;
        public static int doctor_detail = 2131558461;
        public static int fragment_about = 2131558462;
        public static int helper_dialog_layout = 2131558463;
        public static int history_item = 2131558464;
        public static int img_popup_layout = 2131558467;
        public static int password_change_layout = 2131558542;
        public static int patient_card = 2131558543;
        public static int patient_detail = 2131558544;
        public static int patinet_doc_item = 2131558545;
        public static int patinet_history_item = 2131558546;
        public static int patinet_notification_item = 2131558547;
        public static int test = 2131558552;

        private layout() {}
    }

    public static final class menu {
        public static int booking_bottom_nav = 2131689472;
        public static int bottom_nav_main_menu = 2131689473;
        public static int dr_dashboard_bottom_nav = 2131689474;
        public static int dr_dashboard_menu = 2131689475;
        public static int main_menu = 2131689476;
        public static int patient_history_nav = 2131689477;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_foreground = 2131755009;
        public static int ic_launcher_round = 2131755010;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131951645;
        public static int base_url = 2131951648;
        public static int choose_sim = 2131951665;
        public static int ok = 2131951916;
        public static int sms_delivered = 2131951933;
        public static int sms_not_delivered = 2131951934;
        public static int title_activity_about = 2131951939;

        private string() {}
    }

    public static final class style {
        public static int Dialog_popup = 2132017445;
        public static int Theme_UttaraCrecentHospital = 2132017787;
        public static int myDatePicker = 2132018294;
        public static int myDatePickerStyle = 2132018295;
        public static int mySpinnerDatePicker = 2132018296;
        public static int mySpinnerDatePickerStyle = 2132018297;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148225;
        public static int network_security_config = 2132148227;

        private xml() {}
    }
}
