package com.rentevo.ast.global;

public final class R {
    public static final class anim {
        public static final int alpha=0x7f040000;
        public static final int slide_down=0x7f040001;
        public static final int slide_up=0x7f040002;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int base_text_size=0x7f070000;
    }
    public static final class drawable {
        public static final int auth_bg=0x7f020000;
        public static final int auth_ci=0x7f020001;
        public static final int auth_tit=0x7f020002;
        public static final int back_b=0x7f020003;
        public static final int back_button=0x7f020004;
        public static final int back_clicked=0x7f020005;
        public static final int banner=0x7f020006;
        public static final int bar=0x7f020007;
        public static final int btt_disable=0x7f020008;
        public static final int btt_normal=0x7f020009;
        public static final int btt_touch=0x7f02000a;
        public static final int certi_button=0x7f02000b;
        public static final int default_loading=0x7f02000c;
        public static final int frame=0x7f02000d;
        public static final int rentevo_live=0x7f02000e;
        public static final int rentevo_live_1=0x7f02000f;
        public static final int rentevo_live_button=0x7f020010;
        public static final int home_b=0x7f020011;
        public static final int home_button=0x7f020012;
        public static final int home_clicked=0x7f020013;
        public static final int icon=0x7f020014;
        public static final int inputback=0x7f020015;
        public static final int loading=0x7f020016;
        public static final int news=0x7f020017;
        public static final int title=0x7f020018;
    }
    public static final class id {
        public static final int CertifiYes=0x7f090007;
        public static final int CertifiYes1=0x7f090008;
        public static final int CertificationFrame=0x7f090001;
        public static final int ConfirmOk=0x7f090013;
        public static final int FrameNews=0x7f090016;
        public static final int SV=0x7f090015;
        public static final int SmsCancel=0x7f090010;
        public static final int SmsYes=0x7f09000f;
        public static final int button_back=0x7f09001d;
        public static final int button_cancle=0x7f090019;
        public static final int button_close=0x7f09001e;
        public static final int button_go=0x7f090017;
        public static final int button_news=0x7f090018;
        public static final int certiTop=0x7f090003;
        public static final int certifiConfirmLayout=0x7f090011;
        public static final int certifiConfirmText=0x7f090012;
        public static final int certifiSelectLayout=0x7f090002;
        public static final int certificationText=0x7f09000e;
        public static final int check1=0x7f090006;
        public static final int closeCancel=0x7f09000c;
        public static final int closeYes=0x7f09000b;
        public static final int drmFrame=0x7f090000;
        public static final int drm_progress=0x01010000;
        public static final int flayout=0x7f090014;
        public static final int gameCloseLayout=0x7f090009;
        public static final int gameCloseText=0x7f09000a;
        public static final int rentevoLive=0x7f09001b;
        public static final int progressBar1=0x7f09001a;
        public static final int progress_small=0x01010001;
        public static final int smsSelectLayout=0x7f09000d;
        public static final int term=0x7f090004;
        public static final int webView=0x7f09001c;
        public static final int web_progress=0x01010002;
        public static final int wv1=0x7f090005;
    }
    public static final class layout {
        public static final int drmview=0x7f030000;
        public static final int main=0x7f030001;
        public static final int wait=0x7f030002;
        public static final int webview_1=0x7f030003;
    }
    public static final class raw {
        public static final int snd0=0x7f060000;
        public static final int snd1=0x7f060001;
        public static final int snd10=0x7f060002;
        public static final int snd100=0x7f060003;
        public static final int snd101=0x7f060004;
        public static final int snd102=0x7f060005;
        public static final int snd103=0x7f060006;
        public static final int snd104=0x7f060007;
        public static final int snd105=0x7f060008;
        public static final int snd106=0x7f060009;
        public static final int snd107=0x7f06000a;
        public static final int snd109=0x7f06000b;
        public static final int snd11=0x7f06000c;
        public static final int snd110=0x7f06000d;
        public static final int snd111=0x7f06000e;
        public static final int snd114=0x7f06000f;
        public static final int snd12=0x7f060010;
        public static final int snd120=0x7f060011;
        public static final int snd121=0x7f060012;
        public static final int snd122=0x7f060013;
        public static final int snd13=0x7f060014;
        public static final int snd14=0x7f060015;
        public static final int snd15=0x7f060016;
        public static final int snd16=0x7f060017;
        public static final int snd17=0x7f060018;
        public static final int snd18=0x7f060019;
        public static final int snd19=0x7f06001a;
        public static final int snd2=0x7f06001b;
        public static final int snd20=0x7f06001c;
        public static final int snd21=0x7f06001d;
        public static final int snd22=0x7f06001e;
        public static final int snd23=0x7f06001f;
        public static final int snd24=0x7f060020;
        public static final int snd25=0x7f060021;
        public static final int snd26=0x7f060022;
        public static final int snd27=0x7f060023;
        public static final int snd28=0x7f060024;
        public static final int snd29=0x7f060025;
        public static final int snd3=0x7f060026;
        public static final int snd30=0x7f060027;
        public static final int snd31=0x7f060028;
        public static final int snd32=0x7f060029;
        public static final int snd33=0x7f06002a;
        public static final int snd34=0x7f06002b;
        public static final int snd35=0x7f06002c;
        public static final int snd36=0x7f06002d;
        public static final int snd37=0x7f06002e;
        public static final int snd38=0x7f06002f;
        public static final int snd39=0x7f060030;
        public static final int snd4=0x7f060031;
        public static final int snd40=0x7f060032;
        public static final int snd41=0x7f060033;
        public static final int snd42=0x7f060034;
        public static final int snd43=0x7f060035;
        public static final int snd44=0x7f060036;
        public static final int snd45=0x7f060037;
        public static final int snd46=0x7f060038;
        public static final int snd47=0x7f060039;
        public static final int snd48=0x7f06003a;
        public static final int snd49=0x7f06003b;
        public static final int snd5=0x7f06003c;
        public static final int snd50=0x7f06003d;
        public static final int snd6=0x7f06003e;
        public static final int snd60=0x7f06003f;
        public static final int snd61=0x7f060040;
        public static final int snd7=0x7f060041;
        public static final int snd8=0x7f060042;
        public static final int snd9=0x7f060043;
    }
    public static final class string {
        public static final int app_label=0x7f080003;
        public static final int app_label_kt=0x7f080004;
        public static final int app_label_lgu=0x7f080005;
        public static final int app_name=0x7f080000;
        public static final int app_name_kt=0x7f080001;
        public static final int app_name_lgu=0x7f080002;
        public static final int base_text=0x7f080026;
        public static final int billing_not_supported_message=0x7f080013;
        public static final int billing_not_supported_title=0x7f080012;
        public static final int buy=0x7f080019;
        public static final int cannot_connect_message=0x7f080015;
        public static final int cannot_connect_title=0x7f080014;
        public static final int gc_cancel=0x7f080009;
        public static final int gc_certification=0x7f08000a;
        public static final int gc_close=0x7f08000d;
        public static final int gc_no=0x7f080006;
        public static final int gc_ok=0x7f080008;
        public static final int gc_sms=0x7f08000c;
        public static final int gc_start=0x7f08000b;
        public static final int gc_yes=0x7f080007;
        public static final int help_url=0x7f080018;
        public static final int learn_more=0x7f080017;
        public static final int perchase_complete=0x7f08001b;
        public static final int perchase_complete_title=0x7f08001a;
        public static final int restoring_transactions=0x7f080016;
        public static final int terms_confirm=0x7f080010;
        public static final int terms_continue=0x7f080011;
        public static final int terms_info=0x7f08000e;
        public static final int terms_label=0x7f08000f;
        public static final int txt_confirm=0x7f080022;
        public static final int txt_info=0x7f080021;
        public static final int txt_info_error=0x7f08001f;
        public static final int txt_info_net=0x7f08001d;
        public static final int txt_label=0x7f080020;
        public static final int txt_label_error=0x7f08001e;
        public static final int txt_label_net=0x7f08001c;
        public static final int txt_retry=0x7f080023;
        public static final int txt_sim_error=0x7f080025;
        public static final int txt_sim_error_label=0x7f080024;
    }
    public static final class xml {
        public static final int task_check=0x7f050000;
        public static final int update_state=0x7f050001;
    }
}
