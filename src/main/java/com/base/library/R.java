package com.base.library;

public final class R {
    public static final class anim {
        public static final int myprogress=0x7f04000e;
    }
    public static final class attr {
        public static final int iBtnBackVisibility=0x7f010001;
        public static final int iBtnRightSrc=0x7f010002;
        public static final int iBtnLeftSrc=0x7f010003;
        public static final int btnRightText=0x7f010005;
        /**  通用控件
         */
        public static final int background=0x7f010006;
        /**  CircleImageView
         */
        public static final int border_width=0x7f010007;
        public static final int border_color=0x7f010008;
        public static final int btnRightBg=0x7f010004;
        public static final int titleName=0x7f010000;
    }
    public static final class bool {
        public static final int api11=0x7f060000;
    }
    public static final class color {
        public static final int deepthingrey=0x7f070005;
        public static final int pos_resume=0x7f070027;
        public static final int postextclo1=0x7f07001b;
        public static final int info_menu_text_selected=0x7f070033;
        public static final int orange_top=0x7f070012;
        public static final int sz=0x7f070018;
        public static final int white=0x7f070000;
        public static final int bpqz=0x7f070014;
        public static final int maybelike_line_color=0x7f070020;
        public static final int viewfinder_mask=0x7f07002d;
        public static final int info_menu_text=0x7f070032;
        public static final int dialogcom2=0x7f070023;
        public static final int thingrey=0x7f070004;
        public static final int muti_data_list_bg=0x7f070007;
        public static final int postextclo=0x7f07001a;
        public static final int red=0x7f070002;
        public static final int user_help_image_bg=0x7f07000b;
        public static final int transparence=0x7f070031;
        public static final int resume_chkbg=0x7f070024;
        public static final int dialogcom1=0x7f070022;
        public static final int hdxx=0x7f070017;
        public static final int postextcol2=0x7f07001e;
        public static final int postextcol3=0x7f07001f;
        public static final int common_input_clean_focus_bg=0x7f07000c;
        public static final int resume_applyposborder=0x7f070026;
        public static final int mqzph=0x7f070015;
        public static final int resume_noChkbg=0x7f070025;
        public static final int nonecolor=0x7f070011;
        public static final int orange_money=0x7f07002f;
        public static final int gvPositionBg=0x7f070030;
        public static final int deepblue=0x7f070006;
        public static final int posbgframe=0x7f07001c;
        public static final int pos_infoerror=0x7f070028;
        public static final int lpqz=0x7f070013;
        public static final int wyzp=0x7f070016;
        public static final int common_input_edittext_bg=0x7f07000a;
        public static final int blue=0x7f07000d;
        public static final int possible_result_points=0x7f07002e;
        public static final int back_color=0x7f070021;
        public static final int abouttext=0x7f07002a;
        public static final int gray=0x7f07000f;
        public static final int azure=0x7f07000e;
        public static final int result_view=0x7f07002c;
        public static final int black=0x7f070001;
        public static final int gray_search=0x7f07002b;
        public static final int light_gray=0x7f070029;
        public static final int fans_top_title_normal_color=0x7f070008;
        public static final int posbgframe1=0x7f07001d;
        public static final int fans_tab_title_focus_color=0x7f070009;
        public static final int posinfobg=0x7f070019;
        public static final int orange_FF=0x7f070010;
        public static final int orange=0x7f070003;
    }
    public static final class dimen {
        public static final int commBtnActivityTitle=0x7f080005;
        public static final int commTextActivityTitle=0x7f080004;
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
        public static final int activityTitleHeight=0x7f080002;
        public static final int btnTitleWidth=0x7f080003;
    }
    public static final class drawable {
        public static final int dialog_body_bg=0x7f0200cc;
        public static final int info_box=0x7f02016b;
        public static final int common_list_middle=0x7f0200c0;
        public static final int title_btn_left=0x7f02022c;
        public static final int comm_radius_line=0x7f0200bc;
        public static final int ico_arrow_right=0x7f02012e;
        public static final int zz_dial_line=0x7f0202e0;
        public static final int dialog_btn_left=0x7f0200d1;
        public static final int dialog_btn_right2=0x7f0200d9;
        public static final int default_ptr_flip=0x7f0200ca;
        public static final int dialog_progress=0x7f0200db;
        public static final int dialog_tiltehead_bg=0x7f0200dc;
        public static final int common_alert_nothing=0x7f0200be;
        public static final int pb_loding=0x7f0201c6;
        public static final int title_btn_left1=0x7f02022d;
        public static final int title_btn_left2=0x7f02022e;
        public static final int common_list_bottom_pressed2=0x7f0200bf;
        public static final int dialog_bottom_bg=0x7f0200cd;
        public static final int common_list_middle_pressed2=0x7f0200c1;
        public static final int dialog_btn_right1=0x7f0200d8;
        public static final int dialog_btn_center2=0x7f0200d0;
        public static final int loading2_s=0x7f02019c;
        public static final int dialog_btn_center=0x7f0200ce;
        public static final int dialog_btn_center1=0x7f0200cf;
        public static final int comm_title_bg=0x7f0200bd;
        public static final int ico_arrow_left=0x7f02012d;
        public static final int dialog_btn_right=0x7f0200d7;
        public static final int transparence=0x7f0202e1;
        public static final int comm_line=0x7f0200bb;
        public static final int dialog_btn_middle1=0x7f0200d5;
        public static final int dialog_btn_left1=0x7f0200d2;
        public static final int dialog_btn_left2=0x7f0200d3;
        public static final int dialog_btn_middle=0x7f0200d4;
        public static final int dialog_btn_middle2=0x7f0200d6;
    }
    public static final class id {
        public static final int layout_DlogMsg=0x7f0d005b;
        public static final int iv_IconTitle=0x7f0d0056;
        public static final int rbtnSelecte=0x7f0d0066;
        public static final int iBtnTitleRight=0x7f0d010a;
        public static final int iBtn_Close=0x7f0d0058;
        public static final int title_template=0x7f0d0055;
        public static final int tvToast=0x7f0d024c;
        public static final int cb_Dlog=0x7f0d005d;
        public static final int btnTitleRight=0x7f0d010b;
        public static final int progressBar=0x7f0d0067;
        public static final int iBtnLineRight=0x7f0d0109;
        public static final int layoutTypes=0x7f0d01c0;
        public static final int btn_DlogLeft=0x7f0d0060;
        public static final int viewLine=0x7f0d006a;
        public static final int vpInfo=0x7f0d01c6;
        public static final int iBtnLineLeft=0x7f0d0108;
        public static final int tvMessage=0x7f0d0068;
        public static final int hsGallery=0x7f0d01c2;
        public static final int dialogEt=0x7f0d005e;
        public static final int layoutType=0x7f0d01c5;
        public static final int tvSingleItem=0x7f0d0065;
        public static final int tv_DlogMsg=0x7f0d005c;
        public static final int ivEnd=0x7f0d01c3;
        public static final int fgaType=0x7f0d01c4;
        public static final int layout_BtnRight=0x7f0d0063;
        public static final int layout_Boby=0x7f0d0059;
        public static final int layout_BtnMiddle=0x7f0d0061;
        public static final int ivBegin=0x7f0d01c1;
        public static final int tv_DlogTitle=0x7f0d0057;
        public static final int tvDialogItem=0x7f0d0069;
        public static final int btn_DlogRight=0x7f0d0064;
        public static final int layoutTitleBg=0x7f0d0105;
        public static final int layout_Btn=0x7f0d005f;
        public static final int layout_AddView=0x7f0d005a;
        public static final int btn_DlogMiddle=0x7f0d0062;
    }
    public static final class layout {
        public static final int fling_gallery_arrows=0x7f030095;
        public static final int dialog_common_single=0x7f030013;
        public static final int fling_gallery=0x7f030094;
        public static final int dialog_common=0x7f030012;
        public static final int toast_view=0x7f0300c7;
        public static final int view_layout_title=0x7f0300ec;
        public static final int dialog_loading_progress=0x7f030014;
        public static final int fling_gallery_arrows_viewpage=0x7f030096;
        public static final int activity_main=0x7f030004;
        public static final int dialog_tv_item=0x7f030015;
    }
    public static final class string {
        public static final int mate_loading=0x7f090009;
        public static final int toast_error_nonet_again=0x7f090003;
        public static final int toast_req_exception=0x7f090005;
        public static final int action_settings=0x7f090001;
        public static final int app_name=0x7f090000;
        public static final int pro_loading=0x7f090008;
        public static final int hello_world=0x7f090002;
        public static final int toast_req_timeout=0x7f090004;
        public static final int pro_base_loading=0x7f090006;
        public static final int pro_base_submiting=0x7f090007;
    }
    public static final class style {
        public static final int cb_net=0x7f0a0003;
        public static final int commIvLineFullFillVertical=0x7f0a0009;
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int commTextMarquee=0x7f0a000b;
        public static final int commDialogFull=0x7f0a0005;
        public static final int AppTheme=0x7f0a0001;
        public static final int TipDialogStyle=0x7f0a000d;
        public static final int commIvLineFull=0x7f0a0007;
        public static final int commIvLineFullFillNoTop=0x7f0a000a;
        public static final int zzCustomDialog=0x7f0a0004;
        public static final int CustomProgressBarStyle=0x7f0a000c;
        public static final int tv_DlogBtn=0x7f0a0002;
        public static final int commIvLineLightGray=0x7f0a0006;
        public static final int commIvLineFullFill=0x7f0a0008;
    }
    public static final class styleable {
        public static final int[] LayoutTitle={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006
        };
        public static final int LayoutTitle_btnRightText=5;
        /**  通用控件
         */
        public static final int LayoutTitle_background=6;
        /**  CircleImageView
         */
        public static final int[] CircleImageView={
            0x7f010007, 0x7f010008
        };
        public static final int CircleImageView_border_width=0;
        public static final int CircleImageView_border_color=1;
        public static final int LayoutTitle_btnRightBg=4;
        public static final int LayoutTitle_titleName=0;
        public static final int LayoutTitle_iBtnBackVisibility=1;
        public static final int LayoutTitle_iBtnRightSrc=2;
        public static final int LayoutTitle_iBtnLeftSrc=3;
    }
}
