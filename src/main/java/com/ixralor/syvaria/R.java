package com.ixralor.syvaria;

public final class R {
  public static final class anim {
    public static final int drop_list_in = 0x7f01000e;
    public static final int drop_list_out = 0x7f01000f;
    public static final int drop_view_arrow_rotate_back = 0x7f010010;
    public static final int drop_view_arrow_rotate_down = 0x7f010011;

    private anim() {}
  }
  public static final class array {
    public static final int audio_file_suffix = 0x7f030000;
    public static final int image_file_suffix = 0x7f030001;
    public static final int video_file_suffix = 0x7f030002;

    private array() {}
  }
  public static final class attr {
    public static final int aspect = 0x7f04002c;
    public static final int background = 0x7f040033;
    public static final int behindOffset = 0x7f04003e;
    public static final int behindScrollScale = 0x7f04003f;
    public static final int behindWidth = 0x7f040040;
    public static final int buttonSize = 0x7f04004c;
    public static final int cbd_animDuration = 0x7f040059;
    public static final int cbd_boxSize = 0x7f04005a;
    public static final int cbd_checkColor = 0x7f04005b;
    public static final int cbd_cornerRadius = 0x7f04005c;
    public static final int cbd_height = 0x7f04005d;
    public static final int cbd_parentColor = 0x7f04005e;
    public static final int cbd_radius = 0x7f04005f;
    public static final int cbd_strokeColor = 0x7f040060;
    public static final int cbd_strokeSize = 0x7f040061;
    public static final int cbd_tickColor = 0x7f040062;
    public static final int cbd_type = 0x7f040063;
    public static final int cbd_unCheckColor = 0x7f040064;
    public static final int cbd_width = 0x7f040065;
    public static final int cellCountX = 0x7f040066;
    public static final int cellCountY = 0x7f040067;
    public static final int cellHeight = 0x7f040068;
    public static final int cellWidth = 0x7f040069;
    public static final int checkableAttr = 0x7f04006a;
    public static final int circleCrop = 0x7f04006d;
    public static final int colorControlActivated = 0x7f040078;
    public static final int colorControlHighlight = 0x7f040079;
    public static final int colorControlNormal = 0x7f04007a;
    public static final int colorScheme = 0x7f04007e;
    public static final int cpbStyle = 0x7f040093;
    public static final int cpb_color = 0x7f040094;
    public static final int cpb_colors = 0x7f040095;
    public static final int cpb_max_sweep_angle = 0x7f040096;
    public static final int cpb_min_sweep_angle = 0x7f040097;
    public static final int cpb_rotation_speed = 0x7f040098;
    public static final int cpb_stroke_width = 0x7f040099;
    public static final int cpb_sweep_speed = 0x7f04009a;
    public static final int cpd_inAnimDuration = 0x7f04009b;
    public static final int cpd_inStepColors = 0x7f04009c;
    public static final int cpd_inStepPercent = 0x7f04009d;
    public static final int cpd_initialAngle = 0x7f04009e;
    public static final int cpd_keepDuration = 0x7f04009f;
    public static final int cpd_maxSweepAngle = 0x7f0400a0;
    public static final int cpd_minSweepAngle = 0x7f0400a1;
    public static final int cpd_outAnimDuration = 0x7f0400a2;
    public static final int cpd_padding = 0x7f0400a3;
    public static final int cpd_reverse = 0x7f0400a4;
    public static final int cpd_rotateDuration = 0x7f0400a5;
    public static final int cpd_strokeColor = 0x7f0400a6;
    public static final int cpd_strokeColors = 0x7f0400a7;
    public static final int cpd_strokeSecondaryColor = 0x7f0400a8;
    public static final int cpd_strokeSize = 0x7f0400a9;
    public static final int cpd_transformDuration = 0x7f0400aa;
    public static final int cpd_transformInterpolator = 0x7f0400ab;
    public static final int customShadows = 0x7f0400ad;
    public static final int defaultScreen = 0x7f0400af;
    public static final int deferShadowGeneration = 0x7f0400b0;
    public static final int digit = 0x7f0400b3;
    public static final int drawableLeft = 0x7f0400b9;
    public static final int drawableRight = 0x7f0400ba;
    public static final int editView = 0x7f0400c6;
    public static final int errorColor = 0x7f0400c8;
    public static final int ex_animDuration = 0x7f0400cb;
    public static final int ex_backColor = 0x7f0400cc;
    public static final int ex_height = 0x7f0400cd;
    public static final int ex_radius = 0x7f0400ce;
    public static final int ex_style = 0x7f0400cf;
    public static final int ex_width = 0x7f0400d0;
    public static final int fadeDegree = 0x7f0400db;
    public static final int fadeEnabled = 0x7f0400dc;
    public static final int filterString = 0x7f0400e2;
    public static final int fixedText = 0x7f0400e3;
    public static final int fixedTextColor = 0x7f0400e4;
    public static final int fixedTextSize = 0x7f0400e5;
    public static final int fixedTextWidth = 0x7f0400e6;
    public static final int folderItems = 0x7f0400e7;
    public static final int gif = 0x7f0400f6;
    public static final int gifViewStyle = 0x7f0400f7;
    public static final int heightGap = 0x7f0400fb;
    public static final int hintBalloonTextColor = 0x7f0400fe;
    public static final int hintString = 0x7f040100;
    public static final int hintTextBold = 0x7f040102;
    public static final int hintTextSize = 0x7f040103;
    public static final int iconDisplay = 0x7f040108;
    public static final int iconSizeOverride = 0x7f040109;
    public static final int imageAspectRatio = 0x7f04010d;
    public static final int imageAspectRatioAdjust = 0x7f04010e;
    public static final int indicatorSize = 0x7f040113;
    public static final int inputHintText = 0x7f040115;
    public static final int inputMaxLength = 0x7f040116;
    public static final int inputText = 0x7f040117;
    public static final int inputTextColor = 0x7f040118;
    public static final int inputTextSize = 0x7f040119;
    public static final int inputTextWidth = 0x7f04011a;
    public static final int key = 0x7f040122;
    public static final int layout = 0x7f040124;
    public static final int layoutHorizontal = 0x7f040125;
    public static final int layout_ignoreInsets = 0x7f04012f;
    public static final int linkType = 0x7f04013c;
    public static final int listItemBackground = 0x7f04013f;
    public static final int listItemView = 0x7f040141;
    public static final int lpd_inAnimDuration = 0x7f04014c;
    public static final int lpd_keepDuration = 0x7f04014d;
    public static final int lpd_maxLineWidth = 0x7f04014e;
    public static final int lpd_minLineWidth = 0x7f04014f;
    public static final int lpd_outAnimDuration = 0x7f040150;
    public static final int lpd_reverse = 0x7f040151;
    public static final int lpd_strokeColor = 0x7f040152;
    public static final int lpd_strokeColors = 0x7f040153;
    public static final int lpd_strokeSecondaryColor = 0x7f040154;
    public static final int lpd_strokeSize = 0x7f040155;
    public static final int lpd_transformDuration = 0x7f040156;
    public static final int lpd_transformInterpolator = 0x7f040157;
    public static final int lpd_travelDuration = 0x7f040158;
    public static final int lpd_verticalAlign = 0x7f040159;
    public static final int majorWeight = 0x7f040164;
    public static final int maxGap = 0x7f040167;
    public static final int minorWeight = 0x7f04016e;
    public static final int mode = 0x7f04016f;
    public static final int needHint = 0x7f040180;
    public static final int paddingLeftAndRight = 0x7f040185;
    public static final int pageIndicator = 0x7f040188;
    public static final int pageLayoutHeightGap = 0x7f040189;
    public static final int pageLayoutWidthGap = 0x7f04018a;
    public static final int pathColor = 0x7f040195;
    public static final int pathColors = 0x7f040196;
    public static final int pathWidth = 0x7f040197;
    public static final int paused = 0x7f040198;
    public static final int progress_Indeterminate = 0x7f0401a5;
    public static final int progress_barColor = 0x7f0401a6;
    public static final int progress_barSpinCycleTime = 0x7f0401a7;
    public static final int progress_barWidth = 0x7f0401a8;
    public static final int progress_circleRadius = 0x7f0401a9;
    public static final int progress_fillRadius = 0x7f0401aa;
    public static final int progress_linearProgress = 0x7f0401ab;
    public static final int progress_rimColor = 0x7f0401ac;
    public static final int progress_rimWidth = 0x7f0401ad;
    public static final int progress_spinSpeed = 0x7f0401ae;
    public static final int pv_autostart = 0x7f0401af;
    public static final int pv_circular = 0x7f0401b0;
    public static final int pv_progress = 0x7f0401b1;
    public static final int pv_progressMode = 0x7f0401b2;
    public static final int pv_progressStyle = 0x7f0401b3;
    public static final int pv_secondaryProgress = 0x7f0401b4;
    public static final int rbd_animDuration = 0x7f0401bb;
    public static final int rbd_checkColor = 0x7f0401bc;
    public static final int rbd_height = 0x7f0401bd;
    public static final int rbd_innerRadius = 0x7f0401be;
    public static final int rbd_radius = 0x7f0401bf;
    public static final int rbd_strokeColor = 0x7f0401c0;
    public static final int rbd_strokeSize = 0x7f0401c1;
    public static final int rbd_unCheckColor = 0x7f0401c2;
    public static final int rbd_width = 0x7f0401c3;
    public static final int rd_backgroundAnimDuration = 0x7f0401c4;
    public static final int rd_backgroundColor = 0x7f0401c5;
    public static final int rd_bottomLeftCornerRadius = 0x7f0401c6;
    public static final int rd_bottomPadding = 0x7f0401c7;
    public static final int rd_bottomRightCornerRadius = 0x7f0401c8;
    public static final int rd_cornerRadius = 0x7f0401c9;
    public static final int rd_delayClick = 0x7f0401ca;
    public static final int rd_inInterpolator = 0x7f0401cb;
    public static final int rd_leftPadding = 0x7f0401cc;
    public static final int rd_maskType = 0x7f0401cd;
    public static final int rd_maxRippleRadius = 0x7f0401ce;
    public static final int rd_outInterpolator = 0x7f0401cf;
    public static final int rd_padding = 0x7f0401d0;
    public static final int rd_rightPadding = 0x7f0401d1;
    public static final int rd_rippleAnimDuration = 0x7f0401d2;
    public static final int rd_rippleColor = 0x7f0401d3;
    public static final int rd_rippleType = 0x7f0401d4;
    public static final int rd_topLeftCornerRadius = 0x7f0401d5;
    public static final int rd_topPadding = 0x7f0401d6;
    public static final int rd_topRightCornerRadius = 0x7f0401d7;
    public static final int regularColor = 0x7f0401d9;
    public static final int ringOutset = 0x7f0401db;
    public static final int rows = 0x7f0401dd;
    public static final int scopeUris = 0x7f0401de;
    public static final int selectorDrawable = 0x7f0401e7;
    public static final int selectorEnabled = 0x7f0401e8;
    public static final int setBackground = 0x7f0401e9;
    public static final int shadowDrawable = 0x7f0401ea;
    public static final int shadowWidth = 0x7f0401eb;
    public static final int sl_circleColor = 0x7f0401f2;
    public static final int sl_interpolator = 0x7f0401f3;
    public static final int sl_leftLineColor = 0x7f0401f4;
    public static final int sl_maxValue = 0x7f0401f5;
    public static final int sl_minValue = 0x7f0401f6;
    public static final int sl_rightLineColor = 0x7f0401f7;
    public static final int sl_stepValue = 0x7f0401f8;
    public static final int sl_thumbBorderSize = 0x7f0401f9;
    public static final int sl_thumbFocusRadius = 0x7f0401fa;
    public static final int sl_thumbRadius = 0x7f0401fb;
    public static final int sl_trackSize = 0x7f0401fc;
    public static final int sl_transformAnimDuration = 0x7f0401fd;
    public static final int sl_travelAnimDuration = 0x7f0401fe;
    public static final int sl_type = 0x7f0401ff;
    public static final int sl_value = 0x7f040200;
    public static final int successColor = 0x7f040213;
    public static final int svg = 0x7f040215;
    public static final int sw_animDuration = 0x7f040216;
    public static final int sw_boxSize = 0x7f040217;
    public static final int sw_checkColor = 0x7f040218;
    public static final int sw_cornerRadius = 0x7f040219;
    public static final int sw_frameColor = 0x7f04021a;
    public static final int sw_height = 0x7f04021b;
    public static final int sw_strokeSize = 0x7f04021c;
    public static final int sw_unCheckColor = 0x7f04021d;
    public static final int sw_width = 0x7f04021e;
    public static final int textColorPrimary = 0x7f04023f;
    public static final int textColorSecondary = 0x7f040241;
    public static final int textView = 0x7f040242;
    public static final int touchModeAbove = 0x7f04025e;
    public static final int touchModeBehind = 0x7f04025f;
    public static final int useLargestChild = 0x7f040264;
    public static final int value = 0x7f040265;
    public static final int viewAbove = 0x7f040266;
    public static final int viewBehind = 0x7f040267;
    public static final int widthGap = 0x7f040269;
    public static final int windowBackground = 0x7f04026d;
    public static final int windowSize = 0x7f040275;
    public static final int workspace = 0x7f040276;

    private attr() {}
  }
  public static final class color {
    public static final int black = 0x7f060021;
    public static final int bottom_bar_bg_color = 0x7f060022;
    public static final int bottom_bar_bg_stroke_color = 0x7f060023;
    public static final int bottom_bar_text_textColor = 0x7f060024;
    public static final int button_text_color = 0x7f06002d;
    public static final int common_action_bar_splitter = 0x7f060036;
    public static final int common_google_signin_btn_text_dark = 0x7f060037;
    public static final int common_google_signin_btn_text_dark_default = 0x7f060038;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f060039;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f06003a;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f06003b;
    public static final int common_google_signin_btn_text_light = 0x7f06003c;
    public static final int common_google_signin_btn_text_light_default = 0x7f06003d;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f06003e;
    public static final int common_google_signin_btn_text_light_focused = 0x7f06003f;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f060040;
    public static final int common_plus_signin_btn_text_dark = 0x7f060041;
    public static final int common_plus_signin_btn_text_dark_default = 0x7f060042;
    public static final int common_plus_signin_btn_text_dark_disabled = 0x7f060043;
    public static final int common_plus_signin_btn_text_dark_focused = 0x7f060044;
    public static final int common_plus_signin_btn_text_dark_pressed = 0x7f060045;
    public static final int common_plus_signin_btn_text_light = 0x7f060046;
    public static final int common_plus_signin_btn_text_light_default = 0x7f060047;
    public static final int common_plus_signin_btn_text_light_disabled = 0x7f060048;
    public static final int common_plus_signin_btn_text_light_focused = 0x7f060049;
    public static final int common_plus_signin_btn_text_light_pressed = 0x7f06004a;
    public static final int default_photo_color = 0x7f06004b;
    public static final int diliver_line_color = 0x7f06005b;
    public static final int drop_button_text_color = 0x7f060060;
    public static final int drop_button_text_default_color = 0x7f060061;
    public static final int drop_button_text_disable_color = 0x7f060062;
    public static final int dropview_divider_color = 0x7f060063;
    public static final int font_color_B = 0x7f060065;
    public static final int font_color_F = 0x7f060066;
    public static final int font_color_M = 0x7f060067;
    public static final int menu_item_text_color = 0x7f060078;
    public static final int people_detail_background_color_eight = 0x7f06007c;
    public static final int people_detail_background_color_five = 0x7f06007d;
    public static final int people_detail_background_color_four = 0x7f06007e;
    public static final int people_detail_background_color_nine = 0x7f06007f;
    public static final int people_detail_background_color_one = 0x7f060080;
    public static final int people_detail_background_color_seven = 0x7f060081;
    public static final int people_detail_background_color_six = 0x7f060082;
    public static final int people_detail_background_color_three = 0x7f060083;
    public static final int people_detail_background_color_two = 0x7f060084;
    public static final int ps_body_background = 0x7f06008d;
    public static final int ps_bottombtn_disabletextcolor = 0x7f06008e;
    public static final int ps_bottombtn_textcolor = 0x7f06008f;
    public static final int ps_item_background = 0x7f060090;
    public static final int ps_item_subtitle_color = 0x7f060091;
    public static final int ps_item_title_color = 0x7f060092;
    public static final int ps_label_background = 0x7f060093;
    public static final int ps_nophoto_color = 0x7f060094;
    public static final int ps_title_background_lite = 0x7f060095;
    public static final int restore_path_look_text_color = 0x7f060096;
    public static final int ripple_color = 0x7f060097;
    public static final int topbar_button_bg_color = 0x7f0600a9;
    public static final int topbar_search_edit_text_color = 0x7f0600aa;
    public static final int topbar_subtitle_text_color = 0x7f0600ab;
    public static final int topbar_textcolor = 0x7f0600ac;
    public static final int topbar_title_text_color = 0x7f0600ad;
    public static final int transparent = 0x7f0600ae;
    public static final int unchecked_background_color = 0x7f0600af;
    public static final int white = 0x7f0600b0;

    private color() {}
  }
  public static final class dimen {
    public static final int BASIC_FONT_SIZE_A = 0x7f070000;
    public static final int BASIC_FONT_SIZE_B = 0x7f070001;
    public static final int BASIC_FONT_SIZE_C = 0x7f070002;
    public static final int BASIC_FONT_SIZE_D = 0x7f070003;
    public static final int BASIC_FONT_SIZE_E = 0x7f070004;
    public static final int BASIC_FONT_SIZE_F = 0x7f070005;
    public static final int BASIC_FONT_SIZE_FIXED_B = 0x7f070006;
    public static final int BASIC_FONT_SIZE_FIXED_E = 0x7f070007;
    public static final int alert_dialog_list_checkmark_margin_content = 0x7f070052;
    public static final int alertdialog_list_item_min_height = 0x7f070053;
    public static final int bottom_bar_layout_height = 0x7f070056;
    public static final int bottom_bar_marginEnd_bigger = 0x7f070057;
    public static final int bottom_bar_marginEnd_normal = 0x7f070058;
    public static final int bottom_bar_marginStart_bigger = 0x7f070059;
    public static final int bottom_bar_marginStart_normal = 0x7f07005a;
    public static final int bottom_bar_text_textSize = 0x7f07005b;
    public static final int bottom_text_size = 0x7f07005c;
    public static final int common_statusbar_height = 0x7f070063;
    public static final int drop_button_text_size = 0x7f070099;
    public static final int item_multiple_height = 0x7f0700aa;
    public static final int item_subtitle_size = 0x7f0700ab;
    public static final int item_title_size = 0x7f0700ac;
    public static final int list_item_min_height = 0x7f0700b0;
    public static final int photo_top_lefttextview = 0x7f0700c7;
    public static final int topbar_button_padding_left = 0x7f0700de;
    public static final int topbar_button_padding_right = 0x7f0700df;
    public static final int topbar_hastab_height = 0x7f0700e0;
    public static final int topbar_menu_padding_left = 0x7f0700e1;
    public static final int topbar_menu_padding_right = 0x7f0700e2;
    public static final int topbar_menu_width = 0x7f0700e3;
    public static final int topbar_mini_tab_height = 0x7f0700e4;
    public static final int topbar_notab_height = 0x7f0700e5;
    public static final int topbar_search_dropview_width1 = 0x7f0700e6;
    public static final int topbar_search_dropview_width2 = 0x7f0700e7;
    public static final int topbar_search_dropview_width3 = 0x7f0700e8;
    public static final int topbar_title_panel_padding_left = 0x7f0700e9;
    public static final int topbar_title_panel_padding_right = 0x7f0700ea;

    private dimen() {}
  }
  public static final class drawable {
    public static final int add_in_privacyspace = 0x7f080059;
    public static final int alert_dialog_icon = 0x7f08005a;
    public static final int btn_privacy_check_off = 0x7f08005f;
    public static final int btn_privacy_check_on = 0x7f080060;
    public static final int button_bg_normal = 0x7f080061;
    public static final int buttonbar_add = 0x7f080064;
    public static final int buttonbar_delete = 0x7f080065;
    public static final int buttonbar_edit = 0x7f080066;
    public static final int buttonbar_move = 0x7f080067;
    public static final int buttonbar_remove = 0x7f080068;
    public static final int buttonbar_rename = 0x7f080069;
    public static final int checkbox_background_selector = 0x7f08006a;
    public static final int checked_background = 0x7f08006d;
    public static final int circle = 0x7f08006e;
    public static final int common_actionbar_background_blue = 0x7f08006f;
    public static final int common_actionbar_background_green = 0x7f080070;
    public static final int common_actionbar_background_yellow = 0x7f080071;
    public static final int common_full_open_on_phone = 0x7f080072;
    public static final int common_google_signin_btn_icon_dark = 0x7f080073;
    public static final int common_google_signin_btn_icon_dark_disabled = 0x7f080074;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f080075;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f080076;
    public static final int common_google_signin_btn_icon_dark_pressed = 0x7f080077;
    public static final int common_google_signin_btn_icon_light = 0x7f080078;
    public static final int common_google_signin_btn_icon_light_disabled = 0x7f080079;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f08007a;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f08007b;
    public static final int common_google_signin_btn_icon_light_pressed = 0x7f08007c;
    public static final int common_google_signin_btn_text_dark = 0x7f08007d;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f08007e;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f08007f;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f080080;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f080081;
    public static final int common_google_signin_btn_text_light = 0x7f080082;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f080083;
    public static final int common_google_signin_btn_text_light_focused = 0x7f080084;
    public static final int common_google_signin_btn_text_light_normal = 0x7f080085;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f080086;
    public static final int common_ic_googleplayservices = 0x7f080087;
    public static final int common_menu_bg = 0x7f080088;
    public static final int common_plus_signin_btn_icon_dark = 0x7f080089;
    public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f08008a;
    public static final int common_plus_signin_btn_icon_dark_focused = 0x7f08008b;
    public static final int common_plus_signin_btn_icon_dark_normal = 0x7f08008c;
    public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f08008d;
    public static final int common_plus_signin_btn_icon_light = 0x7f08008e;
    public static final int common_plus_signin_btn_icon_light_disabled = 0x7f08008f;
    public static final int common_plus_signin_btn_icon_light_focused = 0x7f080090;
    public static final int common_plus_signin_btn_icon_light_normal = 0x7f080091;
    public static final int common_plus_signin_btn_icon_light_pressed = 0x7f080092;
    public static final int common_plus_signin_btn_text_dark = 0x7f080093;
    public static final int common_plus_signin_btn_text_dark_disabled = 0x7f080094;
    public static final int common_plus_signin_btn_text_dark_focused = 0x7f080095;
    public static final int common_plus_signin_btn_text_dark_normal = 0x7f080096;
    public static final int common_plus_signin_btn_text_dark_pressed = 0x7f080097;
    public static final int common_plus_signin_btn_text_light = 0x7f080098;
    public static final int common_plus_signin_btn_text_light_disabled = 0x7f080099;
    public static final int common_plus_signin_btn_text_light_focused = 0x7f08009a;
    public static final int common_plus_signin_btn_text_light_normal = 0x7f08009b;
    public static final int common_plus_signin_btn_text_light_pressed = 0x7f08009c;
    public static final int common_radio_button = 0x7f08009d;
    public static final int default_dot = 0x7f08009f;
    public static final int droplistbutton_arrow_normal = 0x7f0800a6;
    public static final int droplistbutton_arrow_pressed = 0x7f0800a7;
    public static final int edittext_clear_drawable = 0x7f0800a8;
    public static final int edittext_close_normal = 0x7f0800a9;
    public static final int edittext_close_pressed = 0x7f0800aa;
    public static final int file_apk = 0x7f0800ac;
    public static final int file_flash = 0x7f0800ad;
    public static final int file_html = 0x7f0800ae;
    public static final int file_list_indicator = 0x7f0800af;
    public static final int file_other = 0x7f0800b0;
    public static final int file_pdf = 0x7f0800b1;
    public static final int file_ppt = 0x7f0800b2;
    public static final int file_psd = 0x7f0800b3;
    public static final int file_smg = 0x7f0800b4;
    public static final int file_txt = 0x7f0800b5;
    public static final int file_vcf = 0x7f0800b6;
    public static final int file_vmg = 0x7f0800b7;
    public static final int file_word = 0x7f0800b8;
    public static final int file_xls = 0x7f0800b9;
    public static final int file_zip = 0x7f0800ba;
    public static final int filename_description_vertical_bar = 0x7f0800bb;
    public static final int ic_launcher = 0x7f0800c3;
    public static final int indicator_code_lock_point_area_default_holo = 0x7f0800cf;
    public static final int indicator_code_lock_point_area_green_holo = 0x7f0800d0;
    public static final int indicator_code_lock_point_area_red_holo = 0x7f0800d1;
    public static final int list_selector_background = 0x7f0800d2;
    public static final int list_selector_background_focus = 0x7f0800d3;
    public static final int list_selector_background_longpress = 0x7f0800d4;
    public static final int list_selector_background_normal = 0x7f0800d5;
    public static final int list_selector_background_press = 0x7f0800d6;
    public static final int list_selector_background_transition = 0x7f0800d7;
    public static final int main_item_selector = 0x7f0800db;
    public static final int num_circle_0 = 0x7f0800e9;
    public static final int num_circle_1 = 0x7f0800ea;
    public static final int num_circle_2 = 0x7f0800eb;
    public static final int num_circle_3 = 0x7f0800ec;
    public static final int num_circle_4 = 0x7f0800ed;
    public static final int num_circle_5 = 0x7f0800ee;
    public static final int num_circle_6 = 0x7f0800ef;
    public static final int num_circle_7 = 0x7f0800f0;
    public static final int num_circle_8 = 0x7f0800f1;
    public static final int num_circle_9 = 0x7f0800f2;
    public static final int people_common_checkbox = 0x7f0800f3;
    public static final int people_common_checked_background = 0x7f0800f4;
    public static final int people_common_list_selector_background_press = 0x7f0800f5;
    public static final int photo_arrows = 0x7f0800f6;
    public static final int popup_association_default_mark = 0x7f0800f7;
    public static final int press_dot = 0x7f0800f8;
    public static final int private_null_photo = 0x7f0800f9;
    public static final int private_photo_plus = 0x7f0800fa;
    public static final int private_rec = 0x7f0800fb;
    public static final int qk_alert_dialog_bottom_holo_dark = 0x7f0800fc;
    public static final int qk_alert_dialog_full_holo_light = 0x7f0800fd;
    public static final int qk_alert_dialog_middle_holo_light = 0x7f0800fe;
    public static final int qk_alert_dialog_top_holo_light = 0x7f0800ff;
    public static final int qk_bottom_bar_background = 0x7f080100;
    public static final int qk_bottom_button = 0x7f080101;
    public static final int qk_circle_shape_blue = 0x7f080102;
    public static final int qk_circle_shape_red = 0x7f080103;
    public static final int qk_common_textcolor = 0x7f080104;
    public static final int qk_edittext_shape = 0x7f080105;
    public static final int qk_ic_file_list_folder = 0x7f080106;
    public static final int qk_radio_button_on = 0x7f080108;
    public static final int qkcheckbox_checked = 0x7f080109;
    public static final int qkcheckbox_unchecked = 0x7f08010a;
    public static final int qkwidget_radio_select = 0x7f08010b;
    public static final int qkwidget_switch_select = 0x7f08010c;
    public static final int qkwidget_switch_unselect = 0x7f08010d;
    public static final int rect_circle_ripple_background = 0x7f08010e;
    public static final int reset_num_circle_0 = 0x7f08010f;
    public static final int reset_shield = 0x7f080110;
    public static final int ripple_drawable = 0x7f080111;
    public static final int setting_back_button = 0x7f080114;
    public static final int setting_background = 0x7f080115;
    public static final int shield = 0x7f080118;
    public static final int topbar_background_search_btn_clear_normal = 0x7f08011b;
    public static final int topbar_background_search_btn_clear_pressed = 0x7f08011c;
    public static final int topbar_button_bg_selector = 0x7f08011d;
    public static final int topbar_icon_close = 0x7f08011e;
    public static final int topbar_icon_save = 0x7f08011f;
    public static final int topbar_menu_item_bg_selector = 0x7f080120;
    public static final int topbar_refresh = 0x7f080121;
    public static final int topbar_search_clear_button_selector = 0x7f080122;
    public static final int topbar_search_lineview = 0x7f080123;
    public static final int topbar_text_cursor_holo_light = 0x7f080124;
    public static final int topbar_up_view = 0x7f080125;
    public static final int transfer_contact = 0x7f080126;
    public static final int type_file_music = 0x7f080127;
    public static final int type_file_picture = 0x7f080128;
    public static final int type_file_video = 0x7f080129;
    public static final int video_different = 0x7f08012b;
    public static final int widget_topbar_dropview_arrow = 0x7f08012c;
    public static final int widget_topbar_dropview_bg_selector = 0x7f08012d;

    private drawable() {}
  }
  public static final class id {
    public static final int activity_content_panel = 0x7f090021;
    public static final int activity_parent_panel = 0x7f090022;
    public static final int activity_top_panel = 0x7f090023;
    public static final int add_new_folder = 0x7f090025;
    public static final int addcontainer = 0x7f090026;
    public static final int adjust_height = 0x7f090027;
    public static final int adjust_width = 0x7f090028;
    public static final int all_apps = 0x7f09002b;
    public static final int auto = 0x7f090031;
    public static final int bartitle = 0x7f090032;
    public static final int blankview = 0x7f090035;
    public static final int bottom = 0x7f090037;
    public static final int btnAddFile = 0x7f090039;
    public static final int btnAddPhoto = 0x7f09003a;
    public static final int btnAddRecord = 0x7f09003b;
    public static final int btnAddToPrivacy = 0x7f09003c;
    public static final int btnAddVideo = 0x7f09003d;
    public static final int btnCancel = 0x7f09003e;
    public static final int btnDelPhoto = 0x7f09003f;
    public static final int btnDeleteFile = 0x7f090040;
    public static final int btnDeleteVideo = 0x7f090041;
    public static final int btnEditFile = 0x7f090042;
    public static final int btnEditPhoto = 0x7f090043;
    public static final int btnEditRecord = 0x7f090044;
    public static final int btnEditVideo = 0x7f090045;
    public static final int btnMoveOutFile = 0x7f090046;
    public static final int btnMoveOutVideo = 0x7f090047;
    public static final int btnMovePhoto = 0x7f090048;
    public static final int btnRemovePhoto = 0x7f090049;
    public static final int btnRenamePhoto = 0x7f09004a;
    public static final int btncontainer = 0x7f09004b;
    public static final int buffer = 0x7f09004c;
    public static final int buttontitle = 0x7f09004e;
    public static final int center = 0x7f090051;
    public static final int checkbox1 = 0x7f090055;
    public static final int checkstatus = 0x7f090056;
    public static final int contentshowinfo_add = 0x7f090060;
    public static final int contentshowinfo_show = 0x7f090061;
    public static final int dark = 0x7f090067;
    public static final int delmovermovecontainer = 0x7f09006d;
    public static final int delrenameremovecontainer = 0x7f09006e;
    public static final int determinate = 0x7f090075;
    public static final int dialog_item_text = 0x7f090076;
    public static final int digit_text = 0x7f090077;
    public static final int drop_button_textview = 0x7f09007a;
    public static final int editaddcontainer = 0x7f09007d;
    public static final int empty_view = 0x7f09007e;
    public static final int expand_icon = 0x7f090085;
    public static final int file_avail_space = 0x7f090087;
    public static final int file_checkbox = 0x7f090088;
    public static final int file_count = 0x7f090089;
    public static final int file_image = 0x7f09008a;
    public static final int file_image_frame = 0x7f09008b;
    public static final int file_name = 0x7f09008c;
    public static final int file_path_list = 0x7f09008d;
    public static final int file_select = 0x7f09008e;
    public static final int file_size = 0x7f09008f;
    public static final int file_used_space = 0x7f090090;
    public static final int fileshow_icon = 0x7f090091;
    public static final int first_line_textview = 0x7f090095;
    public static final int folder_icon = 0x7f090097;
    public static final int folder_name_text = 0x7f090098;
    public static final int folder_photonum = 0x7f090099;
    public static final int frame = 0x7f09009b;
    public static final int fullscreen = 0x7f09009c;
    public static final int gray = 0x7f09009e;
    public static final int gridView = 0x7f09009f;
    public static final int href_text = 0x7f0900a5;
    public static final int icon_only = 0x7f0900a8;
    public static final int imageView1 = 0x7f0900af;
    public static final int img_view = 0x7f0900b0;
    public static final int indeterminate = 0x7f0900b1;
    public static final int klondike_text = 0x7f0900bc;
    public static final int layout_add = 0x7f0900be;
    public static final int layout_container = 0x7f0900bf;
    public static final int layout_edit = 0x7f0900c0;
    public static final int left = 0x7f0900c1;
    public static final int light = 0x7f0900c2;
    public static final int listView = 0x7f0900c6;
    public static final int loading_view = 0x7f0900cc;
    public static final int margin = 0x7f0900e1;
    public static final int match_view = 0x7f0900e3;
    public static final int modified_time = 0x7f0900eb;
    public static final int msg_text = 0x7f0900ec;
    public static final int new_folder_edit = 0x7f0900f0;
    public static final int nomal = 0x7f0900f1;
    public static final int none = 0x7f0900f2;
    public static final int normal = 0x7f0900f3;
    public static final int null_data_layout = 0x7f0900f8;
    public static final int null_private_video = 0x7f0900f9;
    public static final int oval = 0x7f0900fa;
    public static final int path_bar_horizontalscrollview = 0x7f0900ff;
    public static final int path_bar_linearlayout = 0x7f090100;
    public static final int path_text = 0x7f090101;
    public static final int phone_storage_status = 0x7f090103;
    public static final int photoListView = 0x7f090104;
    public static final int photogridview = 0x7f090105;
    public static final int photoshowbottom_button = 0x7f090106;
    public static final int photoshowviewpager = 0x7f090107;
    public static final int popup_mark_item = 0x7f090109;
    public static final int private_fileinfo = 0x7f09010a;
    public static final int private_filename = 0x7f09010b;
    public static final int progress = 0x7f09010c;
    public static final int progressbarcontainer = 0x7f09010f;
    public static final int progressbarid = 0x7f090110;
    public static final int progressbartitle = 0x7f090111;
    public static final int progressrefresh = 0x7f090112;
    public static final int query = 0x7f090113;
    public static final int recordicon = 0x7f090115;
    public static final int recordname = 0x7f090116;
    public static final int recordsize = 0x7f090117;
    public static final int recordtime = 0x7f090118;
    public static final int rectangle = 0x7f090119;
    public static final int refreshcontainer = 0x7f09011a;
    public static final int refreshtext = 0x7f09011b;
    public static final int restore_path_tip = 0x7f09011c;
    public static final int right = 0x7f09011d;
    public static final int root_file_path_list = 0x7f090120;
    public static final int root_path = 0x7f090121;
    public static final int sd_not_available_page = 0x7f09012b;
    public static final int second_line_textview = 0x7f090136;
    public static final int select = 0x7f090137;
    public static final int select_icon = 0x7f09013d;
    public static final int standard = 0x7f090153;
    public static final int textAddRecord = 0x7f090160;
    public static final int textEditRecord = 0x7f090161;
    public static final int textView1 = 0x7f090164;
    public static final int textView2 = 0x7f090165;
    public static final int textView3 = 0x7f090166;
    public static final int textleftone = 0x7f09016a;
    public static final int textleftthree = 0x7f09016b;
    public static final int textlefttwo = 0x7f09016c;
    public static final int textright = 0x7f09016d;
    public static final int title = 0x7f09016f;
    public static final int top = 0x7f090174;
    public static final int topbar_batch_exit = 0x7f090177;
    public static final int topbar_batch_op = 0x7f090178;
    public static final int topbar_batch_text_exit = 0x7f090179;
    public static final int topbar_cancel = 0x7f09017a;
    public static final int topbar_close_view = 0x7f09017b;
    public static final int topbar_content_panel = 0x7f09017c;
    public static final int topbar_menu_first = 0x7f09017d;
    public static final int topbar_menu_second = 0x7f09017e;
    public static final int topbar_ok = 0x7f09017f;
    public static final int topbar_search_clear_btn = 0x7f090180;
    public static final int topbar_search_dropview = 0x7f090181;
    public static final int topbar_search_edit = 0x7f090182;
    public static final int topbar_search_up_view = 0x7f090183;
    public static final int topbar_subtitle = 0x7f090184;
    public static final int topbar_title = 0x7f090185;
    public static final int topbar_title_panel = 0x7f090186;
    public static final int topbar_up_view = 0x7f090187;
    public static final int topbarphoto_refreshbtn = 0x7f090188;
    public static final int touch = 0x7f090189;
    public static final int wave = 0x7f090196;
    public static final int wide = 0x7f090197;
    public static final int widget_section = 0x7f090198;
    public static final int widget_topbar_dropview_arrow = 0x7f090199;
    public static final int widget_topbar_dropview_subtitle = 0x7f09019a;
    public static final int widget_topbar_dropview_title = 0x7f09019b;
    public static final int workspace = 0x7f09019d;
    public static final int wrap_content = 0x7f09019e;

    private id() {}
  }
  public static final class integer {
    public static final int edittext_paddingLeftAndRight_integer = 0x7f0a0008;
    public static final int edittext_paddingTopAndBottom_integer = 0x7f0a0009;
    public static final int google_play_services_version = 0x7f0a000a;

    private integer() {}
  }
  public static final class layout {
    public static final int action_bar_drop_button_layout = 0x7f0b001b;
    public static final int activity_file_layout = 0x7f0b001d;
    public static final int activity_file_rootpath_layout = 0x7f0b001e;
    public static final int activity_framework = 0x7f0b001f;
    public static final int activity_normalrecord_item = 0x7f0b0022;
    public static final int activity_photo = 0x7f0b0024;
    public static final int activity_photoadd = 0x7f0b0025;
    public static final int activity_photoassort = 0x7f0b0026;
    public static final int activity_photoassort_item = 0x7f0b0027;
    public static final int activity_photoshow = 0x7f0b0028;
    public static final int activity_privatephotoassort = 0x7f0b0029;
    public static final int activity_privatephotoassort_item = 0x7f0b002a;
    public static final int activity_privaterecord_item = 0x7f0b002b;
    public static final int activity_record = 0x7f0b002c;
    public static final int activity_record_select_move_in = 0x7f0b002d;
    public static final int activity_video = 0x7f0b0030;
    public static final int activity_video_select_move_in = 0x7f0b0031;
    public static final int alert_dialog_new_folder = 0x7f0b0032;
    public static final int buttonbar_for_onebutton = 0x7f0b0033;
    public static final int customprogress_layout = 0x7f0b0039;
    public static final int dialog_two_line_text = 0x7f0b0048;
    public static final int file_browser_item = 0x7f0b0049;
    public static final int file_explorer_list = 0x7f0b004a;
    public static final int file_list_indicator = 0x7f0b004b;
    public static final int file_root_path_item = 0x7f0b004c;
    public static final int item_video_select_move_in_view = 0x7f0b0052;
    public static final int item_video_view = 0x7f0b0053;
    public static final int keyguard_num_pad_key = 0x7f0b0054;
    public static final int photo_gridviewitem = 0x7f0b0070;
    public static final int photoshow_topbar = 0x7f0b0071;
    public static final int popup_checked_layout = 0x7f0b0072;
    public static final int popup_multi_text_item = 0x7f0b0073;
    public static final int popup_multitext_multichoice_item = 0x7f0b0074;
    public static final int popup_two_line_text = 0x7f0b0075;
    public static final int private_filelist_item = 0x7f0b0076;
    public static final int progress_dialog_layout = 0x7f0b0077;
    public static final int restore_path_tip_layout = 0x7f0b0079;
    public static final int select_dialog_item = 0x7f0b007a;
    public static final int select_dialog_multichoice = 0x7f0b007c;
    public static final int select_dialog_singlechoice = 0x7f0b007e;
    public static final int topbar_content_batch_edit = 0x7f0b0082;
    public static final int topbar_content_has_menu = 0x7f0b0083;
    public static final int topbar_content_ok_cancel = 0x7f0b0084;
    public static final int topbar_framework = 0x7f0b0085;
    public static final int topbar_title_normal = 0x7f0b0086;
    public static final int topbar_title_search_normal = 0x7f0b0087;
    public static final int widget_topbar_dropview = 0x7f0b0088;

    private layout() {}
  }
  public static final class string {
    public static final int add_privacy_file = 0x7f0d0020;
    public static final int add_secrecy_ok = 0x7f0d0021;
    public static final int add_secrecy_photo = 0x7f0d0022;
    public static final int add_secrecy_record = 0x7f0d0023;
    public static final int add_secrecy_video = 0x7f0d0024;
    public static final int add_to_privacy_file = 0x7f0d0025;
    public static final int all_photos = 0x7f0d0026;
    public static final int app_name = 0x7f0d0027;
    public static final int auth_google_play_services_client_facebook_display_name = 0x7f0d0029;
    public static final int auth_google_play_services_client_google_display_name = 0x7f0d002a;
    public static final int cancel = 0x7f0d0031;
    public static final int category_all = 0x7f0d0032;
    public static final int category_apk = 0x7f0d0033;
    public static final int category_document = 0x7f0d0034;
    public static final int category_favorite = 0x7f0d0035;
    public static final int category_music = 0x7f0d0036;
    public static final int category_other = 0x7f0d0037;
    public static final int category_picture = 0x7f0d0038;
    public static final int category_theme = 0x7f0d0039;
    public static final int category_video = 0x7f0d003a;
    public static final int category_zip = 0x7f0d003b;
    public static final int common_google_play_services_api_unavailable_text = 0x7f0d003f;
    public static final int common_google_play_services_enable_button = 0x7f0d0040;
    public static final int common_google_play_services_enable_text = 0x7f0d0041;
    public static final int common_google_play_services_enable_title = 0x7f0d0042;
    public static final int common_google_play_services_install_button = 0x7f0d0043;
    public static final int common_google_play_services_install_text_phone = 0x7f0d0044;
    public static final int common_google_play_services_install_text_tablet = 0x7f0d0045;
    public static final int common_google_play_services_install_title = 0x7f0d0046;
    public static final int common_google_play_services_invalid_account_text = 0x7f0d0047;
    public static final int common_google_play_services_invalid_account_title = 0x7f0d0048;
    public static final int common_google_play_services_network_error_text = 0x7f0d0049;
    public static final int common_google_play_services_network_error_title = 0x7f0d004a;
    public static final int common_google_play_services_notification_ticker = 0x7f0d004b;
    public static final int common_google_play_services_restricted_profile_text = 0x7f0d004c;
    public static final int common_google_play_services_restricted_profile_title = 0x7f0d004d;
    public static final int common_google_play_services_sign_in_failed_text = 0x7f0d004e;
    public static final int common_google_play_services_sign_in_failed_title = 0x7f0d004f;
    public static final int common_google_play_services_unknown_issue = 0x7f0d0050;
    public static final int common_google_play_services_unsupported_text = 0x7f0d0051;
    public static final int common_google_play_services_unsupported_title = 0x7f0d0052;
    public static final int common_google_play_services_update_button = 0x7f0d0053;
    public static final int common_google_play_services_update_text = 0x7f0d0054;
    public static final int common_google_play_services_update_title = 0x7f0d0055;
    public static final int common_google_play_services_updating_text = 0x7f0d0056;
    public static final int common_google_play_services_updating_title = 0x7f0d0057;
    public static final int common_google_play_services_wear_update_text = 0x7f0d0058;
    public static final int common_open_on_phone = 0x7f0d0059;
    public static final int common_search_hint_text = 0x7f0d005a;
    public static final int common_signin_button_text = 0x7f0d005b;
    public static final int common_signin_button_text_long = 0x7f0d005c;
    public static final int confirm = 0x7f0d005f;
    public static final int default_primary_folder = 0x7f0d0061;
    public static final int del_secrecy_photo = 0x7f0d0062;
    public static final int del_secrecy_photo_message = 0x7f0d0063;
    public static final int del_secrecy_photo_message_num = 0x7f0d0064;
    public static final int del_secrecy_photo_title = 0x7f0d0065;
    public static final int del_secrecy_photofolder_message_num = 0x7f0d0066;
    public static final int del_secrecy_photofolder_title = 0x7f0d0067;
    public static final int delete_secrecy_ok = 0x7f0d0069;
    public static final int edit_button = 0x7f0d006a;
    public static final int enable_sd_card = 0x7f0d006b;
    public static final int error_info_cant_send_folder = 0x7f0d006d;
    public static final int external_sdcard = 0x7f0d006e;
    public static final int fail_to_create_folder = 0x7f0d0070;
    public static final int fail_to_rename = 0x7f0d0071;
    public static final int favorite_photo = 0x7f0d0072;
    public static final int favorite_ringtone = 0x7f0d0073;
    public static final int favorite_screen_cap = 0x7f0d0074;
    public static final int file_avail_space = 0x7f0d0075;
    public static final int file_not_open = 0x7f0d0076;
    public static final int file_used_space = 0x7f0d0077;
    public static final int hint = 0x7f0d0078;
    public static final int hint_question1 = 0x7f0d0079;
    public static final int internal_sdcard = 0x7f0d007a;
    public static final int invalid_folder_name = 0x7f0d007b;
    public static final int invalid_photofolder_name = 0x7f0d007c;
    public static final int list_action_mode_item = 0x7f0d0082;
    public static final int list_action_mode_items = 0x7f0d0083;
    public static final int list_action_mode_selected = 0x7f0d0084;
    public static final int list_action_mode_total = 0x7f0d0085;
    public static final int local_photos = 0x7f0d0087;
    public static final int lockscreen_access_pattern_cell_added = 0x7f0d0088;
    public static final int lockscreen_access_pattern_cleared = 0x7f0d0089;
    public static final int lockscreen_access_pattern_detected = 0x7f0d008a;
    public static final int lockscreen_access_pattern_start = 0x7f0d008b;
    public static final int multi_select_title = 0x7f0d0092;
    public static final int new_photofolder_null = 0x7f0d0093;
    public static final int new_secrecy_photofolder = 0x7f0d0094;
    public static final int no_file = 0x7f0d0096;
    public static final int no_photo_in_secrecy = 0x7f0d0097;
    public static final int no_photo_in_secrecy_info = 0x7f0d0098;
    public static final int no_photo_out_secrecy = 0x7f0d0099;
    public static final int no_privacy_file = 0x7f0d009a;
    public static final int no_privacy_file_info = 0x7f0d009b;
    public static final int no_record_in_secrecy = 0x7f0d009c;
    public static final int no_record_in_secrecy_info = 0x7f0d009d;
    public static final int no_record_out_secrecy = 0x7f0d009e;
    public static final int no_vedio_out_secrecy = 0x7f0d009f;
    public static final int null_private_video = 0x7f0d00a0;
    public static final int null_private_video_info = 0x7f0d00a1;
    public static final int ope_exception_abort = 0x7f0d00a2;
    public static final int ope_exception_cacel = 0x7f0d00a3;
    public static final int ope_exception_fail = 0x7f0d00a4;
    public static final int ope_exception_folder_exist = 0x7f0d00a5;
    public static final int ope_exception_not_enough = 0x7f0d00a6;
    public static final int ope_exception_not_found = 0x7f0d00a7;
    public static final int ope_exception_permission_denied = 0x7f0d00a8;
    public static final int ope_exception_success = 0x7f0d00a9;
    public static final int open_with = 0x7f0d00aa;
    public static final int operation_cancel_selectall = 0x7f0d00ab;
    public static final int operation_delete_confirm_message = 0x7f0d00ac;
    public static final int operation_deleting = 0x7f0d00ad;
    public static final int operation_hide_sys = 0x7f0d00ae;
    public static final int operation_moving = 0x7f0d00af;
    public static final int operation_pasting = 0x7f0d00b0;
    public static final int operation_show_sys = 0x7f0d00b1;
    public static final int photo_secrecy_moving = 0x7f0d00bf;
    public static final int pref_primary_folder = 0x7f0d00c0;
    public static final int pref_primary_folder_summary = 0x7f0d00c1;
    public static final int pref_read_root = 0x7f0d00c2;
    public static final int pref_show_real_path = 0x7f0d00c3;
    public static final int pref_show_real_path_summary = 0x7f0d00c4;
    public static final int preference_title = 0x7f0d00c5;
    public static final int privacy_app_exit_message = 0x7f0d00c6;
    public static final int private_Launcher_file = 0x7f0d00c7;
    public static final int private_delete_video = 0x7f0d00c8;
    public static final int private_photos = 0x7f0d00c9;
    public static final int private_video = 0x7f0d00ca;
    public static final int remove_app = 0x7f0d00cb;
    public static final int remove_photofolder = 0x7f0d00cd;
    public static final int remove_secrecy_ok = 0x7f0d00ce;
    public static final int remove_secrecy_photo_success = 0x7f0d00cf;
    public static final int rename_photofolder = 0x7f0d00d0;
    public static final int restore_default_path_tip_text = 0x7f0d00d1;
    public static final int restore_href_text = 0x7f0d00d2;
    public static final int restore_indicate_path_tip_text = 0x7f0d00d3;
    public static final int retore_path = 0x7f0d00d4;
    public static final int secrecy_photo = 0x7f0d00d6;
    public static final int secrecy_photo_selected = 0x7f0d00d7;
    public static final int select_all = 0x7f0d00d8;
    public static final int select_file_restore_path = 0x7f0d00d9;
    public static final int select_photofolder = 0x7f0d00db;
    public static final int str_dialog_permission_callrecords = 0x7f0d00f5;
    public static final int str_dialog_permission_camera = 0x7f0d00f6;
    public static final int str_dialog_permission_contact = 0x7f0d00f7;
    public static final int str_dialog_permission_network = 0x7f0d00f8;
    public static final int str_dialog_permission_position = 0x7f0d00f9;
    public static final int str_dialog_permission_sms = 0x7f0d00fa;
    public static final int str_dialog_permission_storage = 0x7f0d00fb;
    public static final int str_dialog_permission_telephone = 0x7f0d00fc;
    public static final int str_dialog_privacy_policy = 0x7f0d00fd;
    public static final int str_dialog_user_license = 0x7f0d00fe;
    public static final int str_express_dialog_content = 0x7f0d00ff;
    public static final int title_privacy_file = 0x7f0d0101;
    public static final int title_privacy_record = 0x7f0d0102;
    public static final int topbar_clean_all = 0x7f0d0103;
    public static final int usb_sdcard = 0x7f0d0104;
    public static final int video_photo_refresh_finish = 0x7f0d0105;
    public static final int video_photo_refreshing = 0x7f0d0106;
    public static final int video_play_error = 0x7f0d0107;
    public static final int warning = 0x7f0d0108;

    private string() {}
  }
  public static final class style {
    public static final int AppBaseTheme = 0x7f0e0007;
    public static final int CheckBoxDrawable = 0x7f0e00b0;
    public static final int DialogListItemText = 0x7f0e00b1;
    public static final int DialogMultiTextItemFirstText = 0x7f0e00b2;
    public static final int DialogMultiTextItemSecondText = 0x7f0e00b3;
    public static final int DropListAnimation = 0x7f0e00b4;
    public static final int Material = 0x7f0e00b8;
    public static final int Material_Drawable = 0x7f0e00b9;
    public static final int Material_Drawable_CheckBox = 0x7f0e00ba;
    public static final int Material_Drawable_CircularProgress = 0x7f0e00bb;
    public static final int Material_Drawable_LinearProgress = 0x7f0e00bc;
    public static final int ThemeDisablePreview = 0x7f0e0145;
    public static final int TopbarSearchAutoCompleteText = 0x7f0e014d;
    public static final int Widget_GifView = 0x7f0e01a8;
    public static final int Widget_TextView_NumPadKey = 0x7f0e01a6;
    public static final int Widget_TextView_NumPadKey_Klondike = 0x7f0e01a7;
    public static final int bottombar = 0x7f0e01a9;
    public static final int bottombar_content = 0x7f0e01aa;
    public static final int bottombar_content_margin_bigger = 0x7f0e01ab;
    public static final int bottombar_content_margin_normal = 0x7f0e01ac;
    public static final int bottombar_content_margin_xbigger2 = 0x7f0e01ad;
    public static final int bottombar_content_text = 0x7f0e01ae;
    public static final int bottombar_content_text_container = 0x7f0e01af;
    public static final int settingsTopbarStyle = 0x7f0e01b2;

    private style() {}
  }
  public static final class styleable {
    public static final int[] BubbleTextView = {
      0x7f0400ad, 0x7f0400b0, 0x7f040108, 0x7f040109,
      0x7f040125
    };
    public static final int BubbleTextView_customShadows = 0;
    public static final int BubbleTextView_deferShadowGeneration = 1;
    public static final int BubbleTextView_iconDisplay = 2;
    public static final int BubbleTextView_iconSizeOverride = 3;
    public static final int BubbleTextView_layoutHorizontal = 4;
    public static final int[] Button = {
      0x7f0400fe, 0x7f040100, 0x7f040102, 0x7f040103,
      0x7f040180
    };
    public static final int Button_hintBalloonTextColor = 0;
    public static final int Button_hintString = 1;
    public static final int Button_hintTextBold = 2;
    public static final int Button_hintTextSize = 3;
    public static final int Button_needHint = 4;
    public static final int[] CellLayout = {
      0x7f040068, 0x7f040069, 0x7f0400fb, 0x7f040167,
      0x7f040269
    };
    public static final int CellLayout_cellHeight = 0;
    public static final int CellLayout_cellWidth = 1;
    public static final int CellLayout_heightGap = 2;
    public static final int CellLayout_maxGap = 3;
    public static final int CellLayout_widthGap = 4;
    public static final int[] CheckBoxDrawable = {
      0x7f040059, 0x7f04005a, 0x7f04005b, 0x7f04005c,
      0x7f04005d, 0x7f04005e, 0x7f04005f, 0x7f040060,
      0x7f040061, 0x7f040062, 0x7f040063, 0x7f040064,
      0x7f040065
    };
    public static final int CheckBoxDrawable_cbd_animDuration = 0;
    public static final int CheckBoxDrawable_cbd_boxSize = 1;
    public static final int CheckBoxDrawable_cbd_checkColor = 2;
    public static final int CheckBoxDrawable_cbd_cornerRadius = 3;
    public static final int CheckBoxDrawable_cbd_height = 4;
    public static final int CheckBoxDrawable_cbd_parentColor = 5;
    public static final int CheckBoxDrawable_cbd_radius = 6;
    public static final int CheckBoxDrawable_cbd_strokeColor = 7;
    public static final int CheckBoxDrawable_cbd_strokeSize = 8;
    public static final int CheckBoxDrawable_cbd_tickColor = 9;
    public static final int CheckBoxDrawable_cbd_type = 10;
    public static final int CheckBoxDrawable_cbd_unCheckColor = 11;
    public static final int CheckBoxDrawable_cbd_width = 12;
    public static final int[] CircularProgressBar = {
      0x7f040093, 0x7f040094, 0x7f040095, 0x7f040096,
      0x7f040097, 0x7f040098, 0x7f040099, 0x7f04009a
    };
    public static final int CircularProgressBar_cpbStyle = 0;
    public static final int CircularProgressBar_cpb_color = 1;
    public static final int CircularProgressBar_cpb_colors = 2;
    public static final int CircularProgressBar_cpb_max_sweep_angle = 3;
    public static final int CircularProgressBar_cpb_min_sweep_angle = 4;
    public static final int CircularProgressBar_cpb_rotation_speed = 5;
    public static final int CircularProgressBar_cpb_stroke_width = 6;
    public static final int CircularProgressBar_cpb_sweep_speed = 7;
    public static final int[] CircularProgressDrawable = {
      0x7f04009b, 0x7f04009c, 0x7f04009d, 0x7f04009e,
      0x7f04009f, 0x7f0400a0, 0x7f0400a1, 0x7f0400a2,
      0x7f0400a3, 0x7f0400a4, 0x7f0400a5, 0x7f0400a6,
      0x7f0400a7, 0x7f0400a8, 0x7f0400a9, 0x7f0400aa,
      0x7f0400ab, 0x7f0401b1, 0x7f0401b2, 0x7f0401b4
    };
    public static final int CircularProgressDrawable_cpd_inAnimDuration = 0;
    public static final int CircularProgressDrawable_cpd_inStepColors = 1;
    public static final int CircularProgressDrawable_cpd_inStepPercent = 2;
    public static final int CircularProgressDrawable_cpd_initialAngle = 3;
    public static final int CircularProgressDrawable_cpd_keepDuration = 4;
    public static final int CircularProgressDrawable_cpd_maxSweepAngle = 5;
    public static final int CircularProgressDrawable_cpd_minSweepAngle = 6;
    public static final int CircularProgressDrawable_cpd_outAnimDuration = 7;
    public static final int CircularProgressDrawable_cpd_padding = 8;
    public static final int CircularProgressDrawable_cpd_reverse = 9;
    public static final int CircularProgressDrawable_cpd_rotateDuration = 10;
    public static final int CircularProgressDrawable_cpd_strokeColor = 11;
    public static final int CircularProgressDrawable_cpd_strokeColors = 12;
    public static final int CircularProgressDrawable_cpd_strokeSecondaryColor = 13;
    public static final int CircularProgressDrawable_cpd_strokeSize = 14;
    public static final int CircularProgressDrawable_cpd_transformDuration = 15;
    public static final int CircularProgressDrawable_cpd_transformInterpolator = 16;
    public static final int CircularProgressDrawable_pv_progress = 17;
    public static final int CircularProgressDrawable_pv_progressMode = 18;
    public static final int CircularProgressDrawable_pv_secondaryProgress = 19;
    public static final int[] ClearEditText = {
      0x7f040185
    };
    public static final int ClearEditText_paddingLeftAndRight=0x00000000;
    public static final int[] CompositedText = {
      0x10100af, 0x1010220, 0x1010264, 0x7f0400b9,
      0x7f0400ba, 0x7f0400e3, 0x7f0400e4, 0x7f0400e5,
      0x7f0400e6, 0x7f040115, 0x7f040116, 0x7f040117,
      0x7f040118, 0x7f040119, 0x7f04011a
    };
    public static final int CompositedText_android_gravity=0;
    public static final int CompositedText_android_inputType=1;
    public static final int CompositedText_android_imeOptions=2;
    public static final int CompositedText_drawableLeft=3;
    public static final int CompositedText_drawableRight=4;
    public static final int CompositedText_fixedText=5;
    public static final int CompositedText_fixedTextColor=6;
    public static final int CompositedText_fixedTextSize=7;
    public static final int CompositedText_fixedTextWidth=8;
    public static final int CompositedText_inputHintText=9;
    public static final int CompositedText_inputMaxLength=10;
    public static final int CompositedText_inputText=11;
    public static final int CompositedText_inputTextColor=12;
    public static final int CompositedText_inputTextSize=13;
    public static final int CompositedText_inputTextWidth=14;
    public static final int[] CustomTheme = {
      0x7f0400f7
    };
    public static final int CustomTheme_gifViewStyle = 0;
    public static final int[] ExtendDrawable = {
      0x7f0400cb, 0x7f0400cc, 0x7f0400cd, 0x7f0400ce,
      0x7f0400cf, 0x7f0400d0
    };
    public static final int ExtendDrawable_ex_animDuration = 0;
    public static final int ExtendDrawable_ex_backColor = 1;
    public static final int ExtendDrawable_ex_height = 2;
    public static final int ExtendDrawable_ex_radius = 3;
    public static final int ExtendDrawable_ex_style = 4;
    public static final int ExtendDrawable_ex_width = 5;
    public static final int[] Extra = {
      0x7f040122, 0x7f040265
    };
    public static final int Extra_key = 0;
    public static final int Extra_value = 1;
    public static final int[] GifView = {
      0x7f0400f6, 0x7f040198
    };
    public static final int GifView_gif = 0;
    public static final int GifView_paused = 1;
    public static final int[] Hotseat = {
      0x7f040066, 0x7f040067
    };
    public static final int Hotseat_cellCountX = 0;
    public static final int Hotseat_cellCountY = 1;
    public static final int[] Include = {
      0x7f0400e7, 0x7f040276
    };
    public static final int Include_folderItems = 0;
    public static final int Include_workspace = 1;
    public static final int[] InsettableFrameLayout_Layout = {
      0x7f04012f
    };
    public static final int InsettableFrameLayout_Layout_layout_ignoreInsets = 0;
    public static final int[] LinearLayout = {
      0x7f040264
    };
    public static final int LinearLayout_useLargestChild = 0;
    public static final int[] LinearProgressDrawable = {
      0x7f04014c, 0x7f04014d, 0x7f04014e, 0x7f04014f,
      0x7f040150, 0x7f040151, 0x7f040152, 0x7f040153,
      0x7f040154, 0x7f040155, 0x7f040156, 0x7f040157,
      0x7f040158, 0x7f040159, 0x7f0401b1, 0x7f0401b2,
      0x7f0401b4
    };
    public static final int LinearProgressDrawable_lpd_inAnimDuration = 0;
    public static final int LinearProgressDrawable_lpd_keepDuration = 1;
    public static final int LinearProgressDrawable_lpd_maxLineWidth = 2;
    public static final int LinearProgressDrawable_lpd_minLineWidth = 3;
    public static final int LinearProgressDrawable_lpd_outAnimDuration = 4;
    public static final int LinearProgressDrawable_lpd_reverse = 5;
    public static final int LinearProgressDrawable_lpd_strokeColor = 6;
    public static final int LinearProgressDrawable_lpd_strokeColors = 7;
    public static final int LinearProgressDrawable_lpd_strokeSecondaryColor = 8;
    public static final int LinearProgressDrawable_lpd_strokeSize = 9;
    public static final int LinearProgressDrawable_lpd_transformDuration = 10;
    public static final int LinearProgressDrawable_lpd_transformInterpolator = 11;
    public static final int LinearProgressDrawable_lpd_travelDuration = 12;
    public static final int LinearProgressDrawable_lpd_verticalAlign = 13;
    public static final int LinearProgressDrawable_pv_progress = 14;
    public static final int LinearProgressDrawable_pv_progressMode = 15;
    public static final int LinearProgressDrawable_pv_secondaryProgress = 16;
    public static final int[] ListView = {
      0x7f04013f, 0x7f040141, 0x7f0401dd, 0x7f0401e9
    };
    public static final int ListView_listItemBackground = 0;
    public static final int ListView_listItemView = 1;
    public static final int ListView_rows = 2;
    public static final int ListView_setBackground = 3;
    public static final int[] LoadingImageView = {
      0x7f04006d, 0x7f04010d, 0x7f04010e
    };
    public static final int LoadingImageView_circleCrop = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    public static final int[] LockPatternView = {
      0x7f04002c, 0x7f0400c8, 0x7f040195, 0x7f0401d9,
      0x7f040213
    };
    public static final int LockPatternView_aspect = 0;
    public static final int LockPatternView_errorColor = 1;
    public static final int LockPatternView_pathColor = 2;
    public static final int LockPatternView_regularColor = 3;
    public static final int LockPatternView_successColor = 4;
    public static final int[] NumPadKey = {
      0x7f0400b3, 0x7f0400c6, 0x7f040242
    };
    public static final int NumPadKey_digit = 0;
    public static final int NumPadKey_editView = 1;
    public static final int NumPadKey_textView = 2;
    public static final int[] PageIndicator = {
      0x7f040275
    };
    public static final int PageIndicator_windowSize = 0;
    public static final int[] PagedView = {
      0x7f040188, 0x7f040189, 0x7f04018a
    };
    public static final int PagedView_pageIndicator = 0;
    public static final int PagedView_pageLayoutHeightGap = 1;
    public static final int PagedView_pageLayoutWidthGap = 2;
    public static final int[] PathView = {
      0x7f040196, 0x7f040197, 0x7f040215
    };
    public static final int PathView_pathColors = 0;
    public static final int PathView_pathWidth = 1;
    public static final int PathView_svg = 2;
    public static final int[] PreloadIconDrawable = {
      0x7f040033, 0x7f040113, 0x7f0401db
    };
    public static final int PreloadIconDrawable_background = 0;
    public static final int PreloadIconDrawable_indicatorSize = 1;
    public static final int PreloadIconDrawable_ringOutset = 2;
    public static final int[] Progress = {
      0x7f0401a5, 0x7f0401a6, 0x7f0401a7, 0x7f0401a8,
      0x7f0401a9, 0x7f0401aa, 0x7f0401ab, 0x7f0401ac,
      0x7f0401ad, 0x7f0401ae
    };
    public static final int Progress_progress_Indeterminate = 0;
    public static final int Progress_progress_barColor = 1;
    public static final int Progress_progress_barSpinCycleTime = 2;
    public static final int Progress_progress_barWidth = 3;
    public static final int Progress_progress_circleRadius = 4;
    public static final int Progress_progress_fillRadius = 5;
    public static final int Progress_progress_linearProgress = 6;
    public static final int Progress_progress_rimColor = 7;
    public static final int Progress_progress_rimWidth = 8;
    public static final int Progress_progress_spinSpeed = 9;
    public static final int[] ProgressView = {
      0x7f0401af, 0x7f0401b0, 0x7f0401b3
    };
    public static final int ProgressView_pv_autostart = 0;
    public static final int ProgressView_pv_circular = 1;
    public static final int ProgressView_pv_progressStyle = 2;
    public static final int[] QKCheckedTextView = {
      0x7f04006a, 0x7f040124
    };
    public static final int QKCheckedTextView_checkableAttr = 0;
    public static final int QKCheckedTextView_layout = 1;
    public static final int[] RadioButtonDrawable = {
      0x7f0401bb, 0x7f0401bc, 0x7f0401bd, 0x7f0401be,
      0x7f0401bf, 0x7f0401c0, 0x7f0401c1, 0x7f0401c2,
      0x7f0401c3
    };
    public static final int RadioButtonDrawable_rbd_animDuration = 0;
    public static final int RadioButtonDrawable_rbd_checkColor = 1;
    public static final int RadioButtonDrawable_rbd_height = 2;
    public static final int RadioButtonDrawable_rbd_innerRadius = 3;
    public static final int RadioButtonDrawable_rbd_radius = 4;
    public static final int RadioButtonDrawable_rbd_strokeColor = 5;
    public static final int RadioButtonDrawable_rbd_strokeSize = 6;
    public static final int RadioButtonDrawable_rbd_unCheckColor = 7;
    public static final int RadioButtonDrawable_rbd_width = 8;
    public static final int[] RippleDrawable = {
      0x7f0401c4, 0x7f0401c5, 0x7f0401c6, 0x7f0401c7,
      0x7f0401c8, 0x7f0401c9, 0x7f0401ca, 0x7f0401cb,
      0x7f0401cc, 0x7f0401cd, 0x7f0401ce, 0x7f0401cf,
      0x7f0401d0, 0x7f0401d1, 0x7f0401d2, 0x7f0401d3,
      0x7f0401d4, 0x7f0401d5, 0x7f0401d6, 0x7f0401d7
    };
    public static final int RippleDrawable_rd_backgroundAnimDuration = 0;
    public static final int RippleDrawable_rd_backgroundColor = 1;
    public static final int RippleDrawable_rd_bottomLeftCornerRadius = 2;
    public static final int RippleDrawable_rd_bottomPadding = 3;
    public static final int RippleDrawable_rd_bottomRightCornerRadius = 4;
    public static final int RippleDrawable_rd_cornerRadius = 5;
    public static final int RippleDrawable_rd_delayClick = 6;
    public static final int RippleDrawable_rd_inInterpolator = 7;
    public static final int RippleDrawable_rd_leftPadding = 8;
    public static final int RippleDrawable_rd_maskType = 9;
    public static final int RippleDrawable_rd_maxRippleRadius = 10;
    public static final int RippleDrawable_rd_outInterpolator = 11;
    public static final int RippleDrawable_rd_padding = 12;
    public static final int RippleDrawable_rd_rightPadding = 13;
    public static final int RippleDrawable_rd_rippleAnimDuration = 14;
    public static final int RippleDrawable_rd_rippleColor = 15;
    public static final int RippleDrawable_rd_rippleType = 16;
    public static final int RippleDrawable_rd_topLeftCornerRadius = 17;
    public static final int RippleDrawable_rd_topPadding = 18;
    public static final int RippleDrawable_rd_topRightCornerRadius = 19;
    public static final int[] SignInButton = {
      0x7f04004c, 0x7f04007e, 0x7f0401de
    };
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
    public static final int[] Slider = {
      0x101000e, 0x10100af, 0x7f0401f2, 0x7f0401f3,
      0x7f0401f4, 0x7f0401f5, 0x7f0401f6, 0x7f0401f7,
      0x7f0401f8, 0x7f0401f9, 0x7f0401fa, 0x7f0401fb,
      0x7f0401fc, 0x7f0401fd, 0x7f0401fe, 0x7f0401ff,
      0x7f040200
    };
    public static final int Slider_android_enabled = 0;
    public static final int Slider_android_gravity = 1;
    public static final int Slider_sl_circleColor = 2;
    public static final int Slider_sl_interpolator = 3;
    public static final int Slider_sl_leftLineColor = 4;
    public static final int Slider_sl_maxValue = 5;
    public static final int Slider_sl_minValue = 6;
    public static final int Slider_sl_rightLineColor = 7;
    public static final int Slider_sl_stepValue = 8;
    public static final int Slider_sl_thumbBorderSize = 9;
    public static final int Slider_sl_thumbFocusRadius = 10;
    public static final int Slider_sl_thumbRadius = 11;
    public static final int Slider_sl_trackSize = 12;
    public static final int Slider_sl_transformAnimDuration = 13;
    public static final int Slider_sl_travelAnimDuration = 14;
    public static final int Slider_sl_type = 15;
    public static final int Slider_sl_value = 16;
    public static final int[] SlidingMenu = {
      0x7f04003e, 0x7f04003f, 0x7f040040, 0x7f0400db,
      0x7f0400dc, 0x7f04016f, 0x7f0401e7, 0x7f0401e8,
      0x7f0401ea, 0x7f0401eb, 0x7f04025e, 0x7f04025f,
      0x7f040266, 0x7f040267
    };
    public static final int SlidingMenu_behindOffset = 0;
    public static final int SlidingMenu_behindScrollScale = 1;
    public static final int SlidingMenu_behindWidth = 2;
    public static final int SlidingMenu_fadeDegree = 3;
    public static final int SlidingMenu_fadeEnabled = 4;
    public static final int SlidingMenu_mode = 5;
    public static final int SlidingMenu_selectorDrawable = 6;
    public static final int SlidingMenu_selectorEnabled = 7;
    public static final int SlidingMenu_shadowDrawable = 8;
    public static final int SlidingMenu_shadowWidth = 9;
    public static final int SlidingMenu_touchModeAbove = 10;
    public static final int SlidingMenu_touchModeBehind = 11;
    public static final int SlidingMenu_viewAbove = 12;
    public static final int SlidingMenu_viewBehind = 13;
    public static final int[] SwitchDrawable = {
      0x7f040216, 0x7f040217, 0x7f040218, 0x7f040219,
      0x7f04021a, 0x7f04021b, 0x7f04021c, 0x7f04021d,
      0x7f04021e
    };
    public static final int SwitchDrawable_sw_animDuration = 0;
    public static final int SwitchDrawable_sw_boxSize = 1;
    public static final int SwitchDrawable_sw_checkColor = 2;
    public static final int SwitchDrawable_sw_cornerRadius = 3;
    public static final int SwitchDrawable_sw_frameColor = 4;
    public static final int SwitchDrawable_sw_height = 5;
    public static final int SwitchDrawable_sw_strokeSize = 6;
    public static final int SwitchDrawable_sw_unCheckColor = 7;
    public static final int SwitchDrawable_sw_width = 8;
    public static final int[] TabBarStyle = {
      0x1010095, 0x1010098, 0x1010129, 0x1010140,
      0x1010142, 0x101031f, 0x101036f, 0x1010377
    };
    public static final int TabBarStyle_android_textSize = 0;
    public static final int TabBarStyle_android_textColor = 1;
    public static final int TabBarStyle_android_divider = 2;
    public static final int TabBarStyle_android_minHeight = 3;
    public static final int TabBarStyle_android_thumb = 4;
    public static final int TabBarStyle_android_alpha = 5;
    public static final int TabBarStyle_android_track = 6;
    public static final int TabBarStyle_android_columnCount = 7;
    public static final int[] TextView = {
      0x7f0400e2, 0x7f04013c
    };
    public static final int TextView_filterString = 0;
    public static final int TextView_linkType = 1;
    public static final int[] WeightedLinearLayout = {
      0x7f040164, 0x7f04016e
    };
    public static final int WeightedLinearLayout_majorWeight = 0;
    public static final int WeightedLinearLayout_minorWeight = 1;
    public static final int[] Workspace = {
      0x7f040066, 0x7f040067, 0x7f0400af
    };
    public static final int Workspace_cellCountX = 0;
    public static final int Workspace_cellCountY = 1;
    public static final int Workspace_defaultScreen = 2;

    private styleable() {}
  }
  public static final class xml {
    public static final int crypto_paths = 0x7f100000;
    public static final int preferences = 0x7f100001;

    private xml() {}
  }
}
