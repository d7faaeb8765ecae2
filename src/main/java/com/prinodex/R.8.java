package com.prinodex;

public final class R {
    public static final class array {
        public static final int snooze_dismiss_descriptions = 0x7f0c0001;
        public static final int snooze_dismiss_direction_descriptions = 0x7f0c0002;
        public static final int snooze_dismiss_drawables = 0x7f0c0003;
        public static final int language_list = 0x7f0c0000;
    }
    public static final class attr {
        /** snap-to-target
	       set snap - how much to allow scaling before "snapping" to a target
	     */
        public static final int snapMargin = 0x7f010060;
        public static final int directionDescriptions = 0x7f010058;
        public static final int feedbackCount = 0x7f010061;
        /** snap-to-target
set longer vibration duration when snapping to a target
	     */
        public static final int vibrationDuration = 0x7f01005f;
        public static final int glowRadius = 0x7f01005e;
        /** whether the handle tracks the touch without snapping to a target on release
	     */
        public static final int alwaysTrackFinger = 0x7f010062;
        public static final int handleDrawable = 0x7f010059;
        public static final int outerRingDrawable = 0x7f01005a;
        public static final int pointDrawable = 0x7f01005b;
        public static final int innerRadius = 0x7f01005c;
        public static final int it_drawableidp = 0x7f010065;
        public static final int it_drawableidup = 0x7f010066;
        public static final int it_drawableid = 0x7f010064;
        public static final int outerRadius = 0x7f01005d;
        public static final int textid = 0x7f01004b;
        public static final int it_orientation = 0x7f010063;
        public static final int drawableidp = 0x7f01004a;
        public static final int targetDescriptions = 0x7f010057;
        public static final int targetDrawables = 0x7f010056;
        public static final int orientation = 0x7f010048;
        public static final int textcolorp = 0x7f01004d;
        public static final int textcolor = 0x7f01004c;
        public static final int drawableid = 0x7f010049;
	    public static final int it_textcolorp = 0x7f010069;  
	    public static final int it_textcolorup = 0x7f01006a;  	
	    public static final int it_textcolor = 0x7f010068;    
	    public static final int it_textid = 0x7f010067;
        public static final int ptrAdapterViewBackground = 0x7f01008f;
        public static final int ptrAnimationStyle = 0x7f01008b;
        public static final int ptrDrawable = 0x7f010085;
        public static final int ptrDrawableBottom = 0x7f010091;
        public static final int ptrDrawableEnd = 0x7f010087;
        public static final int ptrDrawableStart = 0x7f010086;
        public static final int ptrDrawableTop = 0x7f010090;
        public static final int ptrHeaderBackground = 0x7f010080;
        public static final int ptrHeaderSubTextColor = 0x7f010082;
        public static final int ptrHeaderTextAppearance = 0x7f010089;
        public static final int ptrHeaderTextColor = 0x7f010081;
        public static final int ptrListViewExtrasEnabled = 0x7f01008d;
        public static final int ptrMode = 0x7f010083;
        public static final int ptrOverScroll = 0x7f010088;
        public static final int ptrRefreshableViewBackground = 0x7f01007f;
        public static final int ptrRotateDrawableWhilePulling = 0x7f01008e;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01008c;
        public static final int ptrShowIndicator = 0x7f010084;
        public static final int ptrSubHeaderTextAppearance = 0x7f01008a;
        public static final int roundHeight = 0x7f010093;
        public static final int roundWidth = 0x7f010092;
    }
    public static final class anim {
	public final static int gd_rack= 0x7f05001c;
        public static final int slide_in_bottom = 0x7f050035;
        public static final int slide_in_right = 0x7f05003a;
        public static final int slide_out_left = 0x7f05003e;
        public static final int slide_out_right = 0x7f050040;
	
        public static final int call_out = 0x7f05000e;
        public static final int call_in = 0x7f05000d;
        public static final int scale_out = 0x7f050034;
        public static final int scale_in=0x7f050032;
        public static final int slide_out_top = 0x7f050044;
        public static final int scale_amplify = 0x7f050031;
        public static final int ipc_item_down = 0x7f050023;
        public static final int slide_out_to_top = 0x7f050043;
	
        public static final int monitor = 0x7f050026;
        public static final int scale_narrow = 0x7f050033;
        public static final int slide_out_to_bottom = 0x7f050042;
        public static final int slide_in_from_bottom = 0x7f050036;
        public static final int slide_in_from_top = 0x7f050037;
	
		
        public static final int alarm_doorbell_left_right = 0x7f05000a;
        public static final int alarm_doorbelling = 0x7f05000b;
        public static final int allarming=0x7f05000c;
	
	
	
        public static final int progress_black = 0x7f05002a;
        public static final int progress_white = 0x7f05002b;

        public static final int slide_in_left = 0x7f050038;

        public static final int slide_in_left_100 = 0x7f050039;

        public static final int slide_in_right_100 = 0x7f05003b;
	
        public static final int dialog_right_to_left = 0x7f050013;
        public static final int fade_in = 0x7f050014;
        public static final int fade_out = 0x7f050015;
        public static final int gd_grow_from_bottom = 0x7f050016;
        public static final int gd_grow_from_bottomleft_to_topright = 0x7f050017;

        public static final int gd_grow_from_bottomright_to_topleft = 0x7f050018;
        public static final int gd_grow_from_top = 0x7f050019;
        public static final int gd_grow_from_topleft_to_bottomright = 0x7f05001a;
        public static final int gd_grow_from_topright_to_bottomleft = 0x7f05001b;
        public static final int gd_shrink_from_bottom = 0x7f05001d;
        public static final int gd_shrink_from_bottomleft_to_topright = 0x7f05001e;

        public static final int gd_shrink_from_bottomright_to_topleft = 0x7f05001f;
        public static final int gd_shrink_from_top = 0x7f050020;
        public static final int gd_shrink_from_topleft_to_bottomright = 0x7f050021;
        public static final int gd_shrink_from_topright_to_bottomleft = 0x7f050022;

        public static final int load_record_anim = 0x7f050024;
        public static final int loading_rotate = 0x7f050025;

        public static final int popwindow_down_anim = 0x7f050027;
        public static final int popwindow_up_anim = 0x7f050028;
        public static final int progress_arrow = 0x7f050029;
        public static final int radar7 = 0x7f05002c;
        public static final int radar7_left = 0x7f05002d;
        public static final int rotate = 0x7f05002e;
        public static final int rotate_left = 0x7f05002f;
        public static final int rotate_right = 0x7f050030;
        public static final int slide_in_top = 0x7f05003c;
        public static final int slide_out_bottom = 0x7f05003d;
        public static final int slide_out_left_100 = 0x7f05003f;
        public static final int slide_out_right_100 = 0x7f050041;
        public static final int voice_state = 0x7f050045;
    }
    public static final class color {
public static final int activity_color=0x7f0d0007;
        public static final int add_more_background=0x7f0d0008;
        public static final int black=0x7f0d0015;
        public static final int blue=0x7f0d0016;
        public static final int bg_color=0x7f0d000f;
        public static final int bg_infrared=0x7f0d0013;
        public static final int bg_infrared_p=0x7f0d0014;
        public static final int gray=0x7f0d0032;
        public static final int green=0x7f0d0035;
        public static final int light_blue=0x7f0d0042;
        public static final int reseda=0x7f0d0067;
        public static final int pass_gray=0x7f0d0055;
        public static final int pass_green=0x7f0d0056;
        public static final int pass_red=0x7f0d0057;
        public static final int pass_yellow=0x7f0d0058;
        //播放按键
        public static final int playback_btn=0x7f0d0059;
        public static final int playback_btn_p=0x7f0d005a;
        public static final int menu_checked_color=0x7f0d0052;
        public static final int menu_unchecked_color=0x7f0d0053;
        public static final int merchant_name_color=0x7f0d0054;
        public static final int transparent=0x7f0d0085;
        public static final int keyboard_user_name=0x7f0d0041;
        public static final int dialog_back_color=0x7f0d0026;
        public static final int dialog_title_color=0x7f0d0028;
        public static final int color_gray=0x7f0d0024;
        public static final int btn_highlight=0x7f0d001f;
        public static final int home_bg_color=0x7f0d003b;
        //dialog
        public static final int alpha=0x7f0d0009;
        public static final int exitcolor=0x7f0d002e;
        public static final int tar_bar=0x7f0d0076;
        public static final int btn_top=0x7f0d0020;
        public static final int btn_bottom=0x7f0d001d;
        public static final int btn_cen=0x7f0d001e;
        public static final int dialog_title=0x7f0d0027;
        public static final int color_local_device_bar= 0x7f0d0025;
		public final static int viewfinder_mask = 0x7f0d0088;
		public final static int result_view = 0x7f0d0068;
		public final static int possible_result_points = 0x7f0d005b;
		public final static int text_normal=0x7f0d0083;
		public final static int text_gray=0x7f0d0081;
		public final static int text_gray_p=0x7f0d0082;
		public final static int text_press=0x7f0d0084;
		public final static int text_color=0x7f0d0077;
		public final static int text_color_light=0x7f0d007c;
		public final static int text_color_green=0x7f0d007b;
		public final static int text_color_white=0x7f0d0080;
		public final static int text_color_blue=0x7f0d0079;
		public final static int line_gray=0x7f0d0043;
		public final static int text_color_gray = 0x7f0d007a;
		public final static int font_color = 0x7f0d002f;
		public final static int half_alpha=0x7f0d0036;
		public final static int alpha_blue=0x7f0d000a;
		public final static int text_color_red=0x7f0d007d;
		public final static int listview_foucs=0x7f0d0044;
		public final static int unpress_gray = 0x7f0d0087;
		public final static int profile_bg = 0x7f0d0064;
		 public final static int match_user=0x7f0d0045;
		public final static int profile_button_color = 0x7f0d0065;
		public final static int text_color_black=0x7f0d0078;
		public final static int radar_blue= 0x7f0d0066;
		public final static int edit_mask = 0x7f0d002d;
		public final static int white = 0x7f0d0089;
    }

}
