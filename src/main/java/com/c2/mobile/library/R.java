package com.c2.mobile.library;

public final class R {

    public static final class color {
        public static final int black = 2131099681;
        public static final int blue_0085FF = 2131099682;
        public static final int color_block = 2131099704;
        public static final int purple_200 = 2131099906;
        public static final int purple_500 = 2131099907;
        public static final int purple_700 = 2131099908;
        public static final int teal_200 = 2131099930;
        public static final int teal_700 = 2131099931;
        public static final int white = 2131099971;

        private color() {
        }
    }

    public static final class dimen {
        public static final int at_users_letter_item_height = 2131165269;
        public static final int at_users_letter_margin_left = 2131165270;
        public static final int at_users_letter_text_size = 2131165271;
        public static final int avatar_radius = 2131165272;
        public static final int bottom_button_center_min_height = 2131165273;
        public static final int bottom_button_center_normal_height = 2131165274;
        public static final int bottom_button_max_height = 2131165275;
        public static final int bottom_button_normal_height = 2131165276;
        public static final int bottom_button_progress_height = 2131165277;
        public static final int bottom_button_stroke_width = 2131165278;
        public static final int chat_avatar_margin = 2131165282;
        public static final int chat_avatar_radius = 2131165283;
        public static final int chat_avatar_size = 2131165284;
        public static final int chat_chat_recall_text_size = 2131165285;
        public static final int chat_content_horizontal_padding = 2131165286;
        public static final int chat_content_margin = 2131165287;
        public static final int chat_content_max_width = 2131165288;
        public static final int chat_content_text_size = 2131165289;
        public static final int chat_content_vertical_padding = 2131165290;
        public static final int chat_input_layout_min_height = 2131165291;
        public static final int chat_layout_space = 2131165292;
        public static final int chat_left_icon_margin_right = 2131165293;
        public static final int chat_left_icon_size = 2131165294;
        public static final int chat_nick_margin_left = 2131165295;
        public static final int chat_nick_text_size = 2131165296;
        public static final int chat_quote_content_text_size = 2131165297;
        public static final int chat_quote_margin_top = 2131165298;
        public static final int chat_receive_quote_horizontal_padding = 2131165299;
        public static final int chat_receive_quote_vertical_padding = 2131165300;
        public static final int chat_sent_quote_left_padding = 2131165301;
        public static final int chat_sent_quote_right_padding = 2131165302;
        public static final int chat_sent_quote_vertical_padding = 2131165303;
        public static final int chat_success_padding_top = 2131165304;
        public static final int chat_success_text_size = 2131165305;
        public static final int chat_time_text_size = 2131165306;
        public static final int ease_chat_ack_margin_bubble = 2131165505;
        public static final int ease_chat_avatar_margin = 2131165506;
        public static final int ease_chat_bubble_margin_avatar = 2131165507;
        public static final int ease_chat_file_bubble_min_height = 2131165508;
        public static final int ease_chat_file_icon_margin = 2131165509;
        public static final int ease_chat_file_icon_size = 2131165510;
        public static final int ease_chat_image_corner_radius = 2131165511;
        public static final int ease_chat_primary_margin_right = 2131165512;
        public static final int ease_chat_primary_menu_icon_size = 2131165513;
        public static final int ease_chat_primary_menu_send_icon_height_size = 2131165514;
        public static final int ease_common_title_bar_height = 2131165515;
        public static final int em_toolbar_title_right_size = 2131165516;
        public static final int em_toolbar_title_size = 2131165517;
        public static final int head_default_padding = 2131165521;
        public static final int height_top_bar = 2131165522;
        public static final int image_thumbnail_size = 2131165530;
        public static final int image_thumbnail_spacing = 2131165531;
        public static final int margin_10 = 2131165535;
        public static final int margin_15 = 2131165536;
        public static final int margin_20 = 2131165537;
        public static final int margin_chat_activity = 2131165538;
        public static final int size_avatar = 2131165788;
        public static final int size_big = 2131165789;
        public static final int size_normal = 2131165790;
        public static final int size_small = 2131165791;
        public static final int voice_input_layout_height = 2131165854;
        public static final int voice_input_layout_image_height = 2131165855;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_white_corner_4 = 2131230856;
        public static final int ic_launcher_background = 2131230891;
        public static final int ic_launcher_foreground = 2131230892;
        public static final int splash_bg = 2131231131;

        private drawable() {
        }
    }

    public static final class id {
        public static final int LLYinSi = 2131296261;
        public static final int activity_main_bottomTitle = 2131296330;
        public static final int btn = 2131296385;
        public static final int buttons_container = 2131296414;
        public static final int clear_button = 2131296443;
        public static final int detection_step_timeoutRel = 2131296493;
        public static final int detection_step_timeout_garden = 2131296494;
        public static final int detection_step_timeout_progressBar = 2131296495;
        public static final int downloadTheme = 2131296506;
        public static final int ivToolBack = 2131296630;
        public static final int liveness_layout_bottom_tips_head = 2131296675;
        public static final int liveness_layout_facemask = 2131296676;
        public static final int liveness_layout_first_layout = 2131296677;
        public static final int liveness_layout_head_mask = 2131296678;
        public static final int liveness_layout_progressbar = 2131296679;
        public static final int liveness_layout_promptText = 2131296680;
        public static final int liveness_layout_rootRel = 2131296681;
        public static final int liveness_layout_second_layout = 2131296682;
        public static final int liveness_layout_textureview = 2131296683;
        public static final int mButton1 = 2131296688;
        public static final int mButton2 = 2131296689;
        public static final int mButton3 = 2131296690;
        public static final int mOpenGalleryButtom = 2131296697;
        public static final int mOperateButton = 2131296698;
        public static final int mPermissionButton = 2131296699;
        public static final int mSecondText = 2131296701;
        public static final int mTestButton = 2131296704;
        public static final int mThemeChange = 2131296705;
        public static final int mTitle = 2131296706;
        public static final int mTitleBar = 2131296707;
        public static final int pdfView = 2131296826;
        public static final int save_button = 2131296915;
        public static final int signature_pad = 2131296965;
        public static final int signature_pad_container = 2131296966;
        public static final int signature_pad_description = 2131296967;
        public static final int status_view = 2131297003;
        public static final int switch1 = 2131297012;
        public static final int switch2 = 2131297013;
        public static final int test = 2131297034;
        public static final int title_bar = 2131297067;
        public static final int toolbar = 2131297072;
        public static final int tvRight = 2131297095;
        public static final int tvToolTitle = 2131297097;
        public static final int tv_action_hint = 2131297098;
        public static final int tv_agree = 2131297099;
        public static final int tv_cancel = 2131297106;
        public static final int tv_face_hint = 2131297117;
        public static final int tv_title = 2131297132;
        public static final int webView = 2131297163;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_file_test = 2131492899;
        public static final int activity_first = 2131492900;
        public static final int activity_main = 2131492902;
        public static final int activity_pdf = 2131492904;
        public static final int activity_sign_pad = 2131492909;
        public static final int activity_test = 2131492911;
        public static final int activity_theme_main = 2131492912;
        public static final int activity_verify_face = 2131492913;
        public static final int fragment_main = 2131492956;
        public static final int fragment_sample_layout = 2131492958;
        public static final int fragment_second = 2131492959;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ease_search_icon = 2131623954;
        public static final int ic_back = 2131623976;
        public static final int ic_launcher = 2131623977;
        public static final int ic_launcher_foreground = 2131623978;
        public static final int ic_launcher_round = 2131623979;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int agc_02CAC09AC82718922B7A47188A3EF7CB928CA8D0EBE456FE3A763223DC25E33E = 2131820574;
        public static final int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 2131820575;
        public static final int agc_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034 = 2131820576;
        public static final int agc_0DC3A56C1AC03D404A409264B0AED075A38F9EB082F5057704EA33D4B5B9B9C9 = 2131820577;
        public static final int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 2131820578;
        public static final int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 2131820579;
        public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 2131820580;
        public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 2131820581;
        public static final int agc_346F273384FE025F17324187A93E7E3BFB08DD081290E00F942EE066625A31DD = 2131820582;
        public static final int agc_35623988AD86DCDA34F1257D6E93F34177702C6302115D897E60D38E0816CD35 = 2131820583;
        public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 2131820584;
        public static final int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 2131820585;
        public static final int agc_3FC6CD8093B4922272D7E36E11F6576A13C3767B8DFE7E7C806E0B096B233E18 = 2131820586;
        public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 2131820587;
        public static final int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 2131820588;
        public static final int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 2131820589;
        public static final int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 2131820590;
        public static final int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 2131820591;
        public static final int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 2131820592;
        public static final int agc_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B = 2131820593;
        public static final int agc_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F = 2131820594;
        public static final int agc_5B1EF301F6E8D26793B9699E972C1FE3B4563543360C2A380F9C42CED9967B7B = 2131820595;
        public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 2131820596;
        public static final int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 2131820597;
        public static final int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 2131820598;
        public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 2131820599;
        public static final int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 2131820600;
        public static final int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 2131820601;
        public static final int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 2131820602;
        public static final int agc_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952 = 2131820603;
        public static final int agc_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD = 2131820604;
        public static final int agc_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 2131820605;
        public static final int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 2131820606;
        public static final int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 2131820607;
        public static final int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 2131820608;
        public static final int agc_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 2131820609;
        public static final int agc_921057513A7C8EA60A9AB168E9BE65F5A2A40F47A2725FF4CDDC8793353BD4D3 = 2131820610;
        public static final int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 2131820611;
        public static final int agc_9DC49C8F80976A4BBF66BAEB9E45411D48B9FF330496D999644E7835EBBC949C = 2131820612;
        public static final int agc_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19 = 2131820613;
        public static final int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 2131820614;
        public static final int agc_B27AF20A9C5C1AF5C9321B038A090D4201968080E00BC532C796B6B908962865 = 2131820615;
        public static final int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 2131820616;
        public static final int agc_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 2131820617;
        public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 2131820618;
        public static final int agc_BBDF9F0726A01601D4E4BF9E72773A433618FB3F7514B54A33FF474E7DAB506D = 2131820619;
        public static final int agc_BC901C8B36CDC03EBB04723478E129DF780D638FD72D54B370EA8D3B66E0F004 = 2131820620;
        public static final int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 2131820621;
        public static final int agc_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E = 2131820622;
        public static final int agc_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 2131820623;
        public static final int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 2131820624;
        public static final int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 2131820625;
        public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 2131820626;
        public static final int agc_E0F2A5F770721323CD9E494601CD2DD641D0544D4AD53BF2F693C48164005168 = 2131820627;
        public static final int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 2131820628;
        public static final int agc_EE001E9D3CDF6CA23C0A5C2EBFBC2CBC03C17F2BF79DC1B5241B449FE461874D = 2131820629;
        public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 2131820630;
        public static final int agc_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862 = 2131820631;
        public static final int agc_FD0DD1D94F57432D9B43A79F2E139F3DEFAF32FD2DEAB955F17285863E78F8A5 = 2131820632;
        public static final int app_name = 2131820638;

        private string() {
        }
    }

    public static final class style {
        public static final int MainActivityTheme = 2131886317;
        public static final int Theme_LibActivity = 2131886518;

        private style() {
        }
    }

    public static final class xml {
        public static final int provider_paths = 2132017166;

        private xml() {
        }
    }

    private R() {
    }
}
