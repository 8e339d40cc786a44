package com.fenraren;

public final class R {
	public static final class styleable {
		
		public static final int CirclePageIndicator[] = { 2130771974, 2130771975, 2130771976,
				2130771977, 2130771978, 2130771979, 2130771980,
				2130771981, 2130771982 };

		public static final int CirclePageIndicator_centered = 0;
		public static final int CirclePageIndicator_fillColor = 1;
		public static final int CirclePageIndicator_pageColor = 2;
		
		public static final int CirclePageIndicator_orientation = 3;
		
		public static final int CirclePageIndicator_radius = 4;
		
		public static final int CirclePageIndicator_snap = 5;
		
		public static final int CirclePageIndicator_strokeColor = 6;
		public static final int CirclePageIndicator_defaultBg = 7;
		public static final int CirclePageIndicator_currentBg = 8;

		public static final int EmptyDataView[] = { 2130771970, 2130771973 };
		public static final int EmptyDataView_img = 0;
		public static final int EmptyDataView_title = 1;

		public static final int[] FlowPB = { 2130771997, 2130771998, 2130771999, 2130772000 };
		public static final int FlowPB_totle = 0;	
		public static final int FlowPB_pb = 1;
		public static final int FlowPB_firstcolor = 2;
		public static final int FlowPB_itemsize = 3;
		
		public static final int[] ImageTextView = { 2130771970, 2130771973 };
		public static final int ImageTextView_img = 0;  
		public static final int ImageTextView_title = 1;
		
		public static final int[] MultipleFlow = { 2130772031, 2130772032, 2130772033, 2130772034, 2130772035,
				2130772036, 2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042 };
		public static final int MultipleFlow_title_pbcTop = 0;
		public static final int MultipleFlow_odd_pbcTop = 1;
		public static final int MultipleFlow_total_pbcTop = 2;
		public static final int MultipleFlow_title_pbcMiddle = 3;
		public static final int MultipleFlow_odd_pbcMiddle = 4;
		public static final int MultipleFlow_total_pbcMiddle = 5;
		public static final int MultipleFlow_title_pbcBottom = 6;
		public static final int MultipleFlow_odd_pbcBottom = 7;

		public static final int MultipleFlow_total_pbcBottom = 8;
		public static final int MultipleFlow_title_pbcRight = 9;
		public static final int MultipleFlow_odd_pbcRight = 10;
		public static final int MultipleFlow_total_pbcRight = 11;

		public static final int ParallaxScrollView[] = { 2130772043 };
		public static final int ParallaxScrollView_parallexOffset = 0;
		public static final int servicearea[] = { 2130771973 };
		public static final int servicearea_title = 0;

		public static final int HorizontalNormalBG[] = { 2130772002 };
		public static final int HorizontalNormalBG_normal_bg = 0;

		public static final int[] TabTitleBar = {2130772045, 2130772046, 2130772047, 2130772048};
		public static final int TabTitleBar_type = 2;
		public static final int TabTitleBar_data = 3;
		public static final int TabTitleBar_style=0;
		public static final int TabTitleBar_item_style=1;
		
		public static final int[] GeneralDetailTable = {2130771972, 2130771973};
		public static final int GeneralDetailTable_size = 0;
		public static final int GeneralDetailTable_title = 1;

		public static final int[] GridLineInput = { 2130772000 };
		public static final int GridLineInput_itemsize = 0;
		
		public static final int[] HistogramView = { 2130772001 };
		public static final int HistogramView_height = 0;
		
		public static final int[] ImgTxtLineLayout = {2130771970, 2130771971, 2130771973, 2130772003};
		public static final int ImgTxtLineLayout_img_fail = 3;
		public static final int ImgTxtLineLayout_show = 1;
		public static final int ImgTxtLineLayout_img = 0;
		public static final int ImgTxtLineLayout_title = 2;

		public static final int[] titlewithbar = { 2130771971, 2130771973 };
		public static final int titlewithbar_show = 0;
		public static final int titlewithbar_title = 1;

		public static final int[] MessageLin = { 2130772028, 2130772029 };
		public static final int MessageLin_title_name = 0;
		public static final int MessageLin_index_id = 1;

		public static final int[] ExternalProgressBar = {
			2130771983,2130771984,2130771985,
			2130771986,2130771987,2130771988,
			2130771989,2130771990,2130771991,
			2130771992,2130771993
		};
		public static final int ExternalProgressBar_currPb = 1;
		public static final int ExternalProgressBar_max = 0;	
		public static final int ExternalProgressBar_defaultPbColor = 2;
		public static final int ExternalProgressBar_currPbColor = 3;
		public static final int ExternalProgressBar_outPbColor = 4;
		public static final int ExternalProgressBar_progressIsOut = 5;
		public static final int ExternalProgressBar_strokeWidth = 6;
		public static final int ExternalProgressBar_pbRadius = 7;
		public static final int ExternalProgressBar_innerLeft = 8;
		public static final int ExternalProgressBar_innerTop = 9;
		public static final int ExternalProgressBar_interval = 10;

		public static final int[] LiuLinagLin = { 2130772026, 2130772027 };
		public static final int LiuLinagLin_tra_img = 1;
		public static final int LiuLinagLin_tra_title = 0;   

		
		public static final int[] ViewPagerIndicator = {
			2130772049,
			2130772050,
			2130772051,
			2130772052 
		};
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 1;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 2;
		public static final int ViewPagerIndicator_vpiTabTextStyle = 3;
		
		public static final int[] FanChartView = {
			2130771994,
			2130771995,
			2130771996
		};
		public static final int FanChartView_gravity = 0;
		public static final int FanChartView_centre_radius = 1;
		public static final int FanChartView_lableTextSize = 2;
		public static final int ProgressBarCircle[] = { 2130772044};
		public static final int ProgressBarCircle_isSmall = 0;
		
		public static final int MultipleCheckCalendar[] = { 2130772030};
		public static final int MultipleCheckCalendar_date = 0;

		public static final int[] InnerRoundProgressBar = {
			2130772004,
			2130772005,
			2130772006,
			2130772007,
			2130772008,
			2130772009,
			2130772010,
			2130772011,
			2130772012,
			2130772013,
			2130772014,
			2130772015,
			2130772016,
			2130772017,
			2130772018,
			2130772019,
			2130772020,
			2130772021,
			2130772022,
			2130772023,
			2130772024,
			2130772025,
		};
		public static final int InnerRoundProgressBar_progressIsDisplay = 21;
		public static final int InnerRoundProgressBar_textSizeBottomRightUnit = 20;
		public static final int InnerRoundProgressBar_textSizeBottomRight = 19;
		public static final int InnerRoundProgressBar_textSizeBottomLeft = 18;
		public static final int InnerRoundProgressBar_textSizeMiddleUnit = 17;
		public static final int InnerRoundProgressBar_textSizeMiddle = 16;
		public static final int InnerRoundProgressBar_textSizeTop = 15;
		public static final int InnerRoundProgressBar_progressBarOutColor = 14;
		public static final int InnerRoundProgressBar_textColorBottomRight = 13;
		public static final int InnerRoundProgressBar_textColorBottomLeft = 12;
		public static final int InnerRoundProgressBar_textColorMiddle = 11;
		public static final int InnerRoundProgressBar_textColorTop = 10;
		public static final int InnerRoundProgressBar_progress = 9;
		public static final int InnerRoundProgressBar_textUnitBottomRight = 8;
		public static final int InnerRoundProgressBar_textBottomRight = 7;
		public static final int InnerRoundProgressBar_textBottomLeft = 6;
		public static final int InnerRoundProgressBar_textUnitMiddle = 5;
		public static final int InnerRoundProgressBar_textMiddle = 4;
		public static final int InnerRoundProgressBar_roundWidth = 2;
		public static final int InnerRoundProgressBar_textTop = 3;
		public static final int InnerRoundProgressBar_roundProgressBarColor = 1;
		public static final int InnerRoundProgressBar_roundColor = 0;
	};
	public static final class xml {
	    public static final int widget_provider=0x7f050000;
	};
	public static final class style{
		public static final int AppBaseTheme = 0x7f090000;
		public static final int BaseChangeTheme = 0x7f090003;
		public static final int BaseTheme = 0x7f090004;
		public static final int MonthDividerItemIVStyle=0x7f090006;
		public static final int WarningTheme=0x7f090012;
		public static final int AnimationPreview=0x7f090001;
		public static final int PopupActivity=0x7f090008;
		public static final int PopupActivity2=0x7f090009;
		public static final int PopupAnimation=0x7f09000a;
		public static final int RatingBarStyle=0x7f09000b;
		public static final int RechargeHistoryItemIVStyle=0x7f09000c;
		public static final int RechargeHistoryItemTVStyle=0x7f09000d;
		public static final int RechargeHistoryTitleStyle=0x7f09000e;
		public static final int Transparent=0x7f090011;
		public static final int noAnimation=0x7f090048;
		public static final int OnlyTransparent=0x7f090007;
		public static final int leftBehindMenuScroll=0x7f090043;
		public static final int Theme_UPPay= 0x7f090010;
		public static final int Theme= 0x7f09000f;
		public static final int IWRatingBar= 0x7f090005;
		public static final int AppTheme= 0x7f090002;
		public static final int bar_item=0x7f090013;
		public static final int behindMenuItemLabel=0x7f090014;
		public static final int behindMenuItemTitle=0x7f090015;
		public static final int behindMenuScrollContent=0x7f090016;
		public static final int block_title_style=0x7f090017;
		public static final int btn_back_style=0x7f090018;
		public static final int btn_blank_h_80=0x7f090019;
		public static final int btn_cancel_unable=0x7f09001a;
		public static final int btn_fe90_blank_h_80_txt_28=0x7f09001b;
		public static final int btn_fe90_white_h_80_txt_28=0x7f09001c;
		public static final int btn_grey_h_80_txt_28=0x7f09001d;
		public static final int btn_orange_h_80_txt_36=0x7f09001e;
		public static final int btn_submit_h_80=0x7f09001f;
		public static final int btn_submit_h_80_unable=0x7f090020;
		public static final int btn_submit_unable=0x7f090021;
		public static final int customer_progress_dialog=0x7f090022;
		public static final int dialog=0x7f090023;
		public static final int dialog_all=0x7f090024;
		public static final int dialog_barbtn=0x7f090025;
		public static final int dialog_btn_cancel=0x7f090026;
		public static final int dialog_btn_cancel_all=0x7f090027;
		public static final int dialog_btn_submit=0x7f090028;
		public static final int dialog_btn_submit_all=0x7f090029;
		public static final int dialog_checkboxtext=0x7f09002a;
		public static final int dialog_contecnt=0x7f09002b;
		public static final int dialog_main=0x7f09002c;
		public static final int dialog_padding=0x7f09002d;
		public static final int dialog_share_item=0x7f09002e;
		public static final int dialog_title=0x7f09002f;
		public static final int dialog_title_small=0x7f090030;
		public static final int edge_shadow_down=0x7f090031;
		public static final int edge_shadow_down_bottom=0x7f090032;
		public static final int grey_1=0x7f090033;
		public static final int grey_10=0x7f090034;
		public static final int grey_11=0x7f090035;
		public static final int grey_2=0x7f090036;
		public static final int grey_3=0x7f090037;
		public static final int grey_4=0x7f090038;
		public static final int grey_5=0x7f090039;
		public static final int grey_6=0x7f09003a;
		public static final int grey_7=0x7f09003b;
		public static final int grey_8=0x7f09003c;
		public static final int grey_9=0x7f09003d;
		public static final int grey_line=0x7f09003e;
		public static final int grey_line_light=0x7f09003f;
		public static final int gridview_default=0x7f090040;
		public static final int head_title_style=0x7f090041;
		public static final int head_title_style_scroll=0x7f090042;
		public static final int listview_default=0x7f090044;
		public static final int login_input=0x7f090045;
		public static final int login_input_phone=0x7f090046;
		public static final int middle_radiobutton=0x7f090047;
		public static final int opera_gridview=0x7f090049;
		public static final int opera_gridview_home=0x7f09004a;
		public static final int orange_1=0x7f09004b;
		public static final int orange_2=0x7f09004c;
		public static final int orange_3=0x7f09004d;
		public static final int orange_4=0x7f09004e;
		public static final int orange_5=0x7f09004f;
		public static final int orange_6=0x7f090050;
		public static final int orange_7=0x7f090051;
		public static final int scrollview_default=0x7f090052;
		public static final int theme_customer_progress_dialog=0x7f090053;
		public static final int txtSingleLineScroll=0x7f090054;
		public static final int txt_green_7E_20=0x7f090055;
		public static final int txt_green_7E_24=0x7f090056;
		public static final int txt_green_7E_28=0x7f090057;
		public static final int txt_grey21_24=0x7f090058;
		public static final int txt_grey21_28=0x7f090059;
		public static final int txt_grey21_30=0x7f09005a;
		public static final int txt_grey21_32=0x7f09005b;
		public static final int txt_grey21_36=0x7f09005c;
		public static final int txt_grey7F_20=0x7f09005d;
		public static final int txt_grey7F_22=0x7f09005e;
		public static final int txt_grey7F_24=0x7f09005f;
		public static final int txt_grey7F_28=0x7f090060;
		public static final int txt_greyC2_20=0x7f090061;
		public static final int txt_greyC2_22=0x7f090062;
		public static final int txt_greyC2_28=0x7f090063;
		public static final int txt_oranFE_20=0x7f090064;
		public static final int txt_oranFE_22=0x7f090065;
		public static final int txt_oranFE_24=0x7f090066;
		public static final int txt_oranFE_28=0x7f090067;
		public static final int txt_oranFE_34=0x7f090068;
		public static final int txt_oranFE_36=0x7f090069;
		public static final int txt_red_E7_24=0x7f09006a;
		public static final int txt_red_FF_28=0x7f09006b;
		public static final int txt_white_28=0x7f09006c;
		public static final int white_1=0x7f09006d;
		public static final int white_2=0x7f09006e;
		public static final int white_3=0x7f09006f;
		public static final int white_4=0x7f090070;
		public static final int white_5=0x7f090071;
		public static final int yellow_1=0x7f090072;
	}
}
