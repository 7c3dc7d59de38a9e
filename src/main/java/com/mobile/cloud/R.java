package com.mobile.cloud;

public final class R {
    private R() {}

    public static final class color {
        public static final int all_title_line_color = 2131099714;
        public static final int colorTitleBar = 2131099867;
        public static final int colorTitleBar_bordercolor = 2131099868;
        public static final int colorTitleBar_bordertextcolor = 2131099869;
        public static final int colorTitleBar_bordertextreversalcolor = 2131099870;
        public static final int colorTitleBar_fillcolor = 2131099871;
        public static final int colorTitleBar_textcolor = 2131099872;

        private color() {}
    }

    public static final class drawable {
        public static final int icon_guide_dot_normal = 2131232013;
        public static final int icon_guide_dot_selected = 2131232014;
        public static final int shape_guidemap_btnline_white = 2131233116;

        private drawable() {}
    }

    public static final class mipmap {
        public static final int banner01 = 2131558428;
        public static final int guidemapfour = 2131558558;
        public static final int guidemapone = 2131558559;
        public static final int guidemapthree = 2131558560;
        public static final int guidemaptwo = 2131558561;
        public static final int home_page = 2131558572;
        public static final int home_page1 = 2131558573;
        public static final int ic_launcher_cloudcubic = 2131558592;
        public static final int icon_all_add = 2131558661;
        public static final int icon_all_analysis_description_nor = 2131558663;
        public static final int icon_all_attendance_set = 2131558665;
        public static final int icon_all_back = 2131558666;
        public static final int icon_all_brodr = 2131558667;
        public static final int icon_all_card_other_nor = 2131558668;
        public static final int icon_all_close_notice = 2131558670;
        public static final int icon_all_collection_nor = 2131558671;
        public static final int icon_all_collection_sel = 2131558672;
        public static final int icon_all_delete = 2131558673;
        public static final int icon_all_group = 2131558674;
        public static final int icon_all_open_notice = 2131558679;
        public static final int icon_all_owner_sweep = 2131558680;
        public static final int icon_all_owner_time = 2131558681;
        public static final int icon_all_people = 2131558682;
        public static final int icon_all_screen = 2131558684;
        public static final int icon_all_search_sel = 2131558687;
        public static final int icon_all_share = 2131558689;
        public static final int icon_all_xm = 2131558693;
        public static final int icon_all_xrj = 2131558694;
        public static final int icon_attendan_search = 2131558708;
        public static final int icon_attendan_set = 2131558710;
        public static final int icon_attendan_statistics = 2131558712;
        public static final int icon_company_code_nor = 2131558820;
        public static final int icon_company_information_nor = 2131558823;
        public static final int icon_design_progress_edit_nor = 2131558893;
        public static final int icon_horizontal_screen = 2131558986;
        public static final int icon_membership_application_list_nor = 2131559035;
        public static final int icon_project_communication_nor = 2131559149;
        public static final int icon_send_sms = 2131559243;
        public static final int icon_trace_log = 2131559293;
        public static final int pd_home_icon = 2131559396;
        public static final int topbannerpics = 2131559472;
        public static final int topbannerpics2 = 2131559473;
        public static final int topbannerpics3 = 2131559474;

        private mipmap() {}
    }

    public static final class string {
        public static final int activity_name = 2131755338;
        public static final int app_name_cloudcubic = 2131755466;
        public static final int circleone_text1 = 2131755610;
        public static final int cloud1 = 2131755629;
        public static final int cloud_str = 2131755648;
        public static final int commiss_str = 2131755652;
        public static final int free_enterprise_createcompany_tx = 2131755886;
        public static final int free_enterprise_createcompany_tx1 = 2131755887;
        public static final int free_enterprise_zcode_tx = 2131755888;
        public static final int home_customer_add_tx = 2131756030;
        public static final int home_customer_add_tx1 = 2131756031;
        public static final int home_ipmobile_myclient_tx = 2131756033;
        public static final int home_push_decoration_commissionnote_tx = 2131756034;
        public static final int home_push_decoration_commissionnote_tx1 = 2131756035;
        public static final int home_push_decoration_scorerule_tx = 2131756036;
        public static final int home_push_decoration_singleratescription_tx = 2131756037;
        public static final int login_main_tx = 2131756180;
        public static final int mainfest_ronghost = 2131756188;
        public static final int mainfest_scheme = 2131756189;
        public static final int mine_prizedetas_tx = 2131756226;
        public static final int mine_scorerule_tx = 2131756227;
        public static final int mine_singleratedescription_tx = 2131756228;
        public static final int one_text = 2131756382;
        public static final int one_text1 = 2131756383;
        public static final int processthree_str = 2131756451;
        public static final int scoreruleto_str = 2131756596;
        public static final int scoreruletwo_str = 2131756598;
        public static final int singlecoreruleto_str = 2131756681;
        public static final int three_text = 2131756745;

        private string() {}
    }
}
