package com.ixsatro.streamingplayer;

public final class R {
    public static final class color {
        public static final int black=0x7f0b0001;
        public static final int brown=0x7f0b0004;
        public static final int client_bgcolor=0x7f0b0008;
        public static final int dark_black=0x7f0b0046;
        public static final int dark_brown=0x7f0b0047;
        public static final int dark_gray=0x7f0b0048;
        public static final int dropmenu_selected=0x7f0b0056;
        public static final int filter_bg=0x7f0b005b;
        public static final int gray=0x7f0b005d;
        public static final int highligt_text=0x7f0b0062;
        public static final int light_gray=0x7f0b0069;
        public static final int list_bgcolor=0x7f0b006d;
        public static final int orange=0x7f0b0077;
        public static final int red=0x7f0b007c;
        public static final int transparent=0x7f0b0088;
        public static final int white=0x7f0b00a2;
        public static final int yellow=0x7f0b00a7;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060001;
        public static final int activity_vertical_margin=0x7f060002;
    }
    public static final class drawable {
        public static final int btn_cut=0x7f020032;
        public static final int btn_playerpause=0x7f020043;
        public static final int btn_playerpause_off=0x7f020044;
        public static final int btn_playerpause_on=0x7f020045;
        public static final int btn_playerplay=0x7f020046;
        public static final int btn_playerplay_off=0x7f020047;
        public static final int btn_playerplay_on=0x7f020048;
        public static final int ic_crop_circle_normal=0x7f020115;
        public static final int ic_crop_circle_pressed=0x7f020116;
        public static final int ic_launcher=0x7f02011d;
    }
    public static final class id {
        public static final int bottomPannel=0x7f0c03b0;
        public static final int btnLive=0x7f0c03b7;
        public static final int btnPlay=0x7f0c03b1;
        public static final int btnVod=0x7f0c03b8;
        public static final int imgBg=0x7f0c03b5;
        public static final int seekBar=0x7f0c03b3;
        public static final int txtAllTime=0x7f0c03b4;
        public static final int txtInfo=0x7f0c03af;
        public static final int txtcurTime=0x7f0c03b2;
        public static final int urlEditText=0x7f0c03b6;
        public static final int videoFrameLayout=0x7f0c03ae;
    }
    public static final class layout {
        public static final int activity_main=0x7f03001c;
        public static final int main_player=0x7f0300d8;
    }
    public static final class string {
        public static final int action_settings=0x7f080014;
        public static final int app_name=0x7f080029;
        public static final int buffering=0x7f08003c;
        public static final int connect_url_fail=0x7f0800da;
        public static final int connect_url_timeout=0x7f0800db;
        public static final int connected=0x7f0800dc;
        public static final int connecting=0x7f0800dd;
        public static final int default_url=0x7f0800e7;
        public static final int error=0x7f080117;
        public static final int finish=0x7f080127;
        public static final int hello_world=0x7f08014e;
        public static final int live_btn_txt=0x7f080178;
        public static final int none=0x7f0801d8;
        public static final int paused=0x7f0801f9;
        public static final int playing=0x7f08022c;
        public static final int stop=0x7f0802d7;
        public static final int vod_btn_txt=0x7f080372;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070003;
    }
}
