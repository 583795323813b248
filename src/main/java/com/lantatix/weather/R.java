package com.lantatix.weather;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int transparent=0x7f070001;
        public static final int transparent_black=0x7f070000;
    }
    public static final class dimen {
        public static final int margin_1=0x7f080000;
        public static final int margin_2=0x7f080001;
        public static final int margin_3=0x7f080002;
        public static final int margin_4=0x7f080003;
        public static final int margin_5=0x7f080004;
        public static final int margin_6=0x7f080005;
    }
    public static final class drawable {
        public static final int a_0=0x7f020000;
        public static final int a_1=0x7f020001;
        public static final int a_2=0x7f020002;
        public static final int a_3=0x7f020003;
        public static final int a_4=0x7f020004;
        public static final int a_5=0x7f020005;
        public static final int a_6=0x7f020006;
        public static final int a_7=0x7f020007;
        public static final int a_8=0x7f020008;
        public static final int a_9=0x7f020009;
        public static final int a_c=0x7f02000a;
        public static final int btn_search_n=0x7f02000b;
        public static final int btn_search_s=0x7f02000c;
        public static final int c_air_quality=0x7f02000d;
        public static final int c_hum_quality=0x7f02000e;
        public static final int c_wind_quality=0x7f02000f;
        public static final int ic_launcher=0x7f020010;
        public static final int line=0x7f020011;
        public static final int nice_day_look=0x7f020012;
        public static final int nice_day_star1=0x7f020013;
        public static final int nice_day_star2=0x7f020014;
        public static final int nice_line=0x7f020015;
        public static final int niceday_bg=0x7f020016;
        public static final int previewimage4x1=0x7f020017;
        public static final int previewimage4x2=0x7f020018;
        public static final int qeek_logo=0x7f020019;
        public static final int rectangle=0x7f02001a;
        public static final int screen_blue_dot=0x7f02001b;
        public static final int screen_blue_h=0x7f02001c;
        public static final int screen_blue_line=0x7f02001d;
        public static final int screen_cloudy_d1=0x7f02001e;
        public static final int screen_cloudy_h=0x7f02001f;
        public static final int screen_fog_d1=0x7f020020;
        public static final int screen_fog_h=0x7f020021;
        public static final int screen_haze_d1=0x7f020022;
        public static final int screen_haze_h=0x7f020023;
        public static final int screen_lightning_d=0x7f020024;
        public static final int screen_lightning_h=0x7f020025;
        public static final int screen_overcast_d1=0x7f020026;
        public static final int screen_overcast_h=0x7f020027;
        public static final int screen_sleet_d1=0x7f020028;
        public static final int screen_sleet_d11=0x7f020029;
        public static final int screen_sleet_d2=0x7f02002a;
        public static final int screen_sleet_d22=0x7f02002b;
        public static final int screen_sleet_h=0x7f02002c;
        public static final int searh_bg=0x7f02002d;
        public static final int snowflake_l=0x7f02002e;
        public static final int snowflake_m=0x7f02002f;
        public static final int snowflake_s=0x7f020030;
        public static final int snowflake_xl=0x7f020031;
        public static final int snowflake_xxl=0x7f020032;
        public static final int speak_n=0x7f020033;
        public static final int speak_s1=0x7f020034;
        public static final int speak_s2=0x7f020035;
        public static final int text_cursor=0x7f020036;
        public static final int w_00=0x7f020037;
        public static final int w_01=0x7f020038;
        public static final int w_02=0x7f020039;
        public static final int w_03=0x7f02003a;
        public static final int w_04=0x7f02003b;
        public static final int w_05=0x7f02003c;
        public static final int w_06=0x7f02003d;
        public static final int w_07=0x7f02003e;
        public static final int w_08=0x7f02003f;
        public static final int w_09=0x7f020040;
        public static final int w_10=0x7f020041;
        public static final int w_11=0x7f020042;
        public static final int w_12=0x7f020043;
        public static final int w_13=0x7f020044;
        public static final int w_14=0x7f020045;
        public static final int w_15=0x7f020046;
        public static final int w_16=0x7f020047;
        public static final int w_17=0x7f020048;
        public static final int w_18=0x7f020049;
        public static final int w_19=0x7f02004a;
        public static final int w_20=0x7f02004b;
        public static final int w_21=0x7f02004c;
        public static final int w_22=0x7f02004d;
        public static final int w_23=0x7f02004e;
        public static final int w_24=0x7f02004f;
        public static final int w_25=0x7f020050;
        public static final int w_26=0x7f020051;
        public static final int w_27=0x7f020052;
        public static final int w_28=0x7f020053;
        public static final int w_29=0x7f020054;
        public static final int w_30=0x7f020055;
        public static final int w_31=0x7f020056;
        public static final int w_53=0x7f020057;
        public static final int weather_b_01=0x7f020058;
        public static final int weather_b_02=0x7f020059;
        public static final int weather_b_03=0x7f02005a;
        public static final int weather_b_04=0x7f02005b;
        public static final int weather_b_05=0x7f02005c;
        public static final int weather_m_01=0x7f02005d;
        public static final int weather_m_02=0x7f02005e;
        public static final int weather_m_03=0x7f02005f;
        public static final int weather_m_04=0x7f020060;
        public static final int weather_m_05=0x7f020061;
        public static final int weather_s_01=0x7f020062;
        public static final int weather_s_02=0x7f020063;
        public static final int weather_s_03=0x7f020064;
        public static final int weather_s_04=0x7f020065;
        public static final int weather_s_05=0x7f020066;
        public static final int wt_background_b_f=0x7f020067;
        public static final int x_cloudy_w=0x7f020068;
        public static final int x_lingth_cloudy=0x7f020069;
        public static final int x_lingthing=0x7f02006a;
        public static final int x_qeek_logo=0x7f02006b;
        public static final int x_qeek_logos=0x7f02006c;
        public static final int x_req_wea=0x7f02006d;
        public static final int x_screen_blue1=0x7f02006e;
        public static final int x_tip_1=0x7f02006f;
        public static final int x_tip_2=0x7f020070;
        public static final int x_tip_3=0x7f020071;
        public static final int x_tip_4=0x7f020072;
        public static final int x_tip_5=0x7f020073;
        public static final int x_tip_6=0x7f020074;
        public static final int x_tip_7=0x7f020075;
        public static final int x_tip_8=0x7f020076;
        public static final int x_tip_9=0x7f020077;
        public static final int x_tmp=0x7f020078;
        public static final int x_warning=0x7f020079;
        public static final int x_warning1=0x7f02007a;
        public static final int x_warning2=0x7f02007b;
        public static final int x_warning3=0x7f02007c;
        public static final int x_warning4=0x7f02007d;
        public static final int x_wt_location=0x7f02007e;
        public static final int x_wt_location_s=0x7f02007f;
        public static final int x_xscreen_blue=0x7f020080;
        public static final int x_xscreen_cloudy=0x7f020081;
        public static final int x_xscreen_fog=0x7f020082;
        public static final int x_xscreen_haze=0x7f020083;
        public static final int x_xscreen_lightning=0x7f020084;
        public static final int x_xscreen_overcast=0x7f020085;
        public static final int x_xscreen_sleet=0x7f020086;
        public static final int x_xscreen_snow=0x7f020087;
        public static final int x_xsunsine=0x7f020088;
        public static final int x_zadd=0x7f020089;
        public static final int x_zadd_u=0x7f02008a;
        public static final int x_zdown=0x7f02008b;
        public static final int x_zup=0x7f02008c;
        public static final int x_zzback_n=0x7f02008d;
        public static final int x_zzback_s=0x7f02008e;
        public static final int x_zzrefresh=0x7f02008f;
        public static final int x_zzsend_n=0x7f020090;
        public static final int x_zzsend_s=0x7f020091;
        public static final int y_tmp_l=0x7f020092;
        public static final int y_tmp_nice=0x7f020093;
        public static final int yjjc_h_a2=0x7f020094;
        public static final int yjjc_h_a3=0x7f020095;
        public static final int yjjc_h_a4=0x7f020096;
        public static final int yjjc_h_a5=0x7f020097;
        public static final int z_addcity_n=0x7f020098;
        public static final int z_addcity_s=0x7f020099;
    }
    public static final class id {
        public static final int address=0x7f0a000e;
        public static final int after_next_weekday_img=0x7f0a0014;
        public static final int after_next_weekday_text=0x7f0a0015;
        public static final int air_info=0x7f0a0017;
        public static final int am=0x7f0a0005;
        public static final int calendar=0x7f0a0008;
        public static final int calendar1=0x7f0a0011;
        public static final int date=0x7f0a0009;
        public static final int icon=0x7f0a0000;
        public static final int image=0x7f0a000f;
        public static final int lunar=0x7f0a000a;
        public static final int next_weekday_img=0x7f0a0012;
        public static final int next_weekday_text=0x7f0a0013;
        public static final int pb=0x7f0a0001;
        public static final int temperature=0x7f0a000d;
        public static final int time_hour=0x7f0a0006;
        public static final int time_minute=0x7f0a0007;
        public static final int tv_name=0x7f0a0003;
        public static final int tv_precent=0x7f0a0004;
        public static final int tv_size=0x7f0a0002;
        public static final int weather=0x7f0a0016;
        public static final int weather11=0x7f0a000c;
        public static final int week=0x7f0a000b;
        public static final int widget_4x2=0x7f0a0010;
    }
    public static final class layout {
        public static final int progress_view=0x7f030000;
        public static final int widget_layout4x1=0x7f030001;
        public static final int widget_layout4x2=0x7f030002;
    }
    public static final class raw {
        public static final int zlsu=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f090000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int NormalDialogStyle=0x7f060002;
        public static final int Dialog_NoTitle=0x7f060003;
    }
    public static final class xml {
        public static final int widget4x1=0x7f040000;
        public static final int widget4x2=0x7f040001;
    }
}
