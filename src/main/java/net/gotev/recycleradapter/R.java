package net.gotev.recycleradapter;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int fastScrollEnabled = 2130968771;
        public static final int fastScrollHorizontalThumbDrawable = 2130968772;
        public static final int fastScrollHorizontalTrackDrawable = 2130968773;
        public static final int fastScrollVerticalThumbDrawable = 2130968774;
        public static final int fastScrollVerticalTrackDrawable = 2130968775;
        public static final int font = 2130968778;
        public static final int fontProviderAuthority = 2130968780;
        public static final int fontProviderCerts = 2130968781;
        public static final int fontProviderFetchStrategy = 2130968782;
        public static final int fontProviderFetchTimeout = 2130968783;
        public static final int fontProviderPackage = 2130968784;
        public static final int fontProviderQuery = 2130968785;
        public static final int fontStyle = 2130968786;
        public static final int fontWeight = 2130968787;
        public static final int layoutManager = 2130968818;
        public static final int reverseLayout = 2130968973;
        public static final int spanCount = 2130969004;
        public static final int stackFromEnd = 2130969010;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099764;
        public static final int notification_icon_bg_color = 2131099765;
        public static final int ripple_material_light = 2131099778;
        public static final int secondary_text_default_material_light = 2131099780;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165263;
        public static final int compat_button_inset_vertical_material = 2131165264;
        public static final int compat_button_padding_horizontal_material = 2131165265;
        public static final int compat_button_padding_vertical_material = 2131165266;
        public static final int compat_control_corner_material = 2131165267;
        public static final int fastscroll_default_thickness = 2131165312;
        public static final int fastscroll_margin = 2131165313;
        public static final int fastscroll_minimum_range = 2131165314;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165324;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165325;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165326;
        public static final int notification_action_icon_size = 2131165328;
        public static final int notification_action_text_size = 2131165329;
        public static final int notification_big_circle_margin = 2131165330;
        public static final int notification_content_margin_start = 2131165331;
        public static final int notification_large_icon_height = 2131165332;
        public static final int notification_large_icon_width = 2131165333;
        public static final int notification_main_column_padding_top = 2131165334;
        public static final int notification_media_narrow_margin = 2131165335;
        public static final int notification_right_icon_size = 2131165336;
        public static final int notification_right_side_padding_top = 2131165337;
        public static final int notification_small_icon_background_padding = 2131165338;
        public static final int notification_small_icon_size_as_large = 2131165339;
        public static final int notification_subtext_size = 2131165340;
        public static final int notification_top_pad = 2131165341;
        public static final int notification_top_pad_large_text = 2131165342;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230916;
        public static final int notification_bg = 2131230917;
        public static final int notification_bg_low = 2131230918;
        public static final int notification_bg_low_normal = 2131230919;
        public static final int notification_bg_low_pressed = 2131230920;
        public static final int notification_bg_normal = 2131230921;
        public static final int notification_bg_normal_pressed = 2131230922;
        public static final int notification_icon_background = 2131230923;
        public static final int notification_template_icon_bg = 2131230924;
        public static final int notification_template_icon_low_bg = 2131230925;
        public static final int notification_tile_bg = 2131230926;
        public static final int notify_panel_notification_icon_bg = 2131230927;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131296280;
        public static final int action_divider = 2131296282;
        public static final int action_image = 2131296283;
        public static final int action_text = 2131296290;
        public static final int actions = 2131296291;
        public static final int async = 2131296300;
        public static final int blocking = 2131296304;
        public static final int chronometer = 2131296327;
        public static final int forever = 2131296387;
        public static final int icon = 2131296393;
        public static final int icon_group = 2131296394;
        public static final int info = 2131296420;
        public static final int italic = 2131296421;
        public static final int item_touch_helper_previous_elevation = 2131296423;
        public static final int line1 = 2131296430;
        public static final int line3 = 2131296431;
        public static final int normal = 2131296462;
        public static final int notification_background = 2131296463;
        public static final int notification_main_column = 2131296464;
        public static final int notification_main_column_container = 2131296465;
        public static final int right_icon = 2131296492;
        public static final int right_side = 2131296493;
        public static final int tag_transition_group = 2131296540;
        public static final int text = 2131296541;
        public static final int text2 = 2131296542;
        public static final int time = 2131296579;
        public static final int title = 2131296585;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361805;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427424;
        public static final int notification_action_tombstone = 2131427425;
        public static final int notification_template_custom_big = 2131427432;
        public static final int notification_template_icon_group = 2131427433;
        public static final int notification_template_part_chronometer = 2131427437;
        public static final int notification_template_part_time = 2131427438;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131624043;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689732;
        public static final int TextAppearance_Compat_Notification_Info = 2131689733;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689735;
        public static final int TextAppearance_Compat_Notification_Time = 2131689738;
        public static final int TextAppearance_Compat_Notification_Title = 2131689740;
        public static final int Widget_Compat_NotificationActionContainer = 2131689858;
        public static final int Widget_Compat_NotificationActionText = 2131689859;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130968771, 2130968772, 2130968773, 2130968774, 2130968775, 2130968818, 2130968973, 2130969004, 2130969010};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130968778, 2130968786, 2130968787};

        private styleable() {
        }
    }
}
