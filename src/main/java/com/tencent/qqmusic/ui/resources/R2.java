/*
 * Holds Android resource IDs as compile-time int constants, grouped into nested holder classes,
 * plus two styleable int arrays with index constants that locate each attribute inside them. No
 * code runs here: every value is a literal, and javac copies such constants into the classes that
 * read them, so a changed value reaches a caller only after that caller is recompiled. The
 * Styleable arrays hold the same numbers as several Attr constants, so an Attr value and its array
 * entry must change together.
 */
package com.tencent.qqmusic.ui.resources;

public final class R2 {
    /**
     * Private constructors here and in each nested class keep these holders from being
     * instantiated outside R2; they carry only static members.
     */
    private R2() {}

    /**
     * Each fontProvider* value also appears in Styleable.FontFamily, and font, fontStyle and
     * fontWeight appear in Styleable.FontFamilyFont; for example fontWeight 0x7f0400c6 sits at
     * FontFamilyFont index 8.
     */
    public static final class Attr {
        public static final int font = 0x7f0400bc;
        public static final int fontProviderAuthority = 0x7f0400be;
        public static final int fontProviderCerts = 0x7f0400bf;
        public static final int fontProviderFetchStrategy = 0x7f0400c0;
        public static final int fontProviderFetchTimeout = 0x7f0400c1;
        public static final int fontProviderPackage = 0x7f0400c2;
        public static final int fontProviderQuery = 0x7f0400c3;
        public static final int fontStyle = 0x7f0400c4;
        public static final int fontWeight = 0x7f0400c6;
        private Attr() {}
    }

    /**
     * The single member is an int ID, not a boolean, so code wanting the flag value cannot read it
     * from here directly.
     */
    public static final class Bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;
        private Bool() {}
    }

    /**
     * Seven int IDs rather than color values; both are plain ints to the compiler, so passing one
     * where a color is expected compiles without error.
     */
    public static final class Color2 {
        public static final int notification_action_color_filter = 0x7f06006f;
        public static final int notification_icon_bg_color = 0x7f060070;
        public static final int notification_material_background_media_default_color = 0x7f060071;
        public static final int primary_text_default_material_dark = 0x7f060078;
        public static final int ripple_material_light = 0x7f060080;
        public static final int secondary_text_default_material_dark = 0x7f060081;
        public static final int secondary_text_default_material_light = 0x7f060082;
        private Color2() {}
    }

    /**
     * Twenty int IDs; they are identifiers, not dimension values, so no arithmetic on them yields
     * a size.
     */
    public static final class Dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f070062;
        public static final int compat_button_inset_vertical_material = 0x7f070063;
        public static final int compat_button_padding_horizontal_material = 0x7f070064;
        public static final int compat_button_padding_vertical_material = 0x7f070065;
        public static final int compat_control_corner_material = 0x7f070066;
        public static final int notification_action_icon_size = 0x7f0700a2;
        public static final int notification_action_text_size = 0x7f0700a3;
        public static final int notification_big_circle_margin = 0x7f0700a4;
        public static final int notification_content_margin_start = 0x7f0700a5;
        public static final int notification_large_icon_height = 0x7f0700a6;
        public static final int notification_large_icon_width = 0x7f0700a7;
        public static final int notification_main_column_padding_top = 0x7f0700a8;
        public static final int notification_media_narrow_margin = 0x7f0700a9;
        public static final int notification_right_icon_size = 0x7f0700aa;
        public static final int notification_right_side_padding_top = 0x7f0700ab;
        public static final int notification_small_icon_background_padding = 0x7f0700ac;
        public static final int notification_small_icon_size_as_large = 0x7f0700ad;
        public static final int notification_subtext_size = 0x7f0700ae;
        public static final int notification_top_pad = 0x7f0700af;
        public static final int notification_top_pad_large_text = 0x7f0700b0;
        private Dimen() {}
    }

    public static final class Drawable2 {
        public static final int notification_action_background = 0x7f080071;
        public static final int notification_bg = 0x7f080072;
        public static final int notification_bg_low = 0x7f080073;
        public static final int notification_bg_low_normal = 0x7f080074;
        public static final int notification_bg_low_pressed = 0x7f080075;
        public static final int notification_bg_normal = 0x7f080076;
        public static final int notification_bg_normal_pressed = 0x7f080077;
        public static final int notification_icon_background = 0x7f080078;
        public static final int notification_template_icon_bg = 0x7f080079;
        public static final int notification_template_icon_low_bg = 0x7f08007a;
        public static final int notification_tile_bg = 0x7f08007b;
        public static final int notify_panel_notification_icon_bg = 0x7f08007c;
        private Drawable2() {}
    }

    /**
     * Thirty compile-time constants with distinct values, so they can serve as switch case labels
     * without two labels colliding.
     */
    public static final class Id {
        public static final int action0 = 0x7f0a0006;
        public static final int action_container = 0x7f0a000e;
        public static final int action_divider = 0x7f0a0010;
        public static final int action_image = 0x7f0a0011;
        public static final int action_text = 0x7f0a0017;
        public static final int actions = 0x7f0a0018;
        public static final int async = 0x7f0a0020;
        public static final int blocking = 0x7f0a0023;
        public static final int cancel_action = 0x7f0a002e;
        public static final int chronometer = 0x7f0a0034;
        public static final int end_padder = 0x7f0a0048;
        public static final int forever = 0x7f0a0050;
        public static final int icon = 0x7f0a0057;
        public static final int icon_group = 0x7f0a0058;
        public static final int info = 0x7f0a005d;
        public static final int italic = 0x7f0a005f;
        public static final int line1 = 0x7f0a0070;
        public static final int line3 = 0x7f0a0071;
        public static final int media_actions = 0x7f0a0087;
        public static final int normal = 0x7f0a0091;
        public static final int notification_background = 0x7f0a0092;
        public static final int notification_main_column = 0x7f0a0093;
        public static final int notification_main_column_container = 0x7f0a0094;
        public static final int right_icon = 0x7f0a00a8;
        public static final int right_side = 0x7f0a00a9;
        public static final int status_bar_latest_event_content = 0x7f0a00d8;
        public static final int text = 0x7f0a00e0;
        public static final int text2 = 0x7f0a00e1;
        public static final int time = 0x7f0a00e4;
        public static final int title = 0x7f0a00e5;
        private Id() {}
    }

    /**
     * This nested Integer shadows java.lang.Integer everywhere inside R2, so code added to R2 must
     * write java.lang.Integer to reach the standard class; its members are IDs, not the numbers
     * their names suggest.
     */
    public static final class Integer {
        public static final int cancel_button_image_alpha = 0x7f0b0006;
        public static final int status_bar_notification_info_maxnum = 0x7f0b000a;
        private Integer() {}
    }

    public static final class Layout {
        public static final int notification_action = 0x7f0d0040;
        public static final int notification_action_tombstone = 0x7f0d0041;
        public static final int notification_media_action = 0x7f0d0042;
        public static final int notification_media_cancel_action = 0x7f0d0043;
        public static final int notification_template_big_media = 0x7f0d0044;
        public static final int notification_template_big_media_custom = 0x7f0d0045;
        public static final int notification_template_big_media_narrow = 0x7f0d0046;
        public static final int notification_template_big_media_narrow_custom = 0x7f0d0047;
        public static final int notification_template_custom_big = 0x7f0d0048;
        public static final int notification_template_icon_group = 0x7f0d0049;
        public static final int notification_template_lines_media = 0x7f0d004a;
        public static final int notification_template_media = 0x7f0d004b;
        public static final int notification_template_media_custom = 0x7f0d004c;
        public static final int notification_template_part_chronometer = 0x7f0d004d;
        public static final int notification_template_part_time = 0x7f0d004e;
        private Layout() {}
    }

    /**
     * Inside R2 the simple name String means this nested class, not java.lang.String; a text-typed
     * member added to R2 would need the full name java.lang.String to compile.
     */
    public static final class String {

        public static final int app_name = 0x7f10002c;
        public static final int status_bar_notification_info_overflow = 0x7f100086;
        private String() {}
    }

    public static final class Style {

        public static final int TextAppearance_Compat_Notification = 0x7f1100fb;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f1100fc;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f1100fd;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f1100fe;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f1100ff;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f110100;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f110101;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f110102;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f110103;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f110104;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f110180;
        public static final int Widget_Compat_NotificationActionText = 0x7f110181;
        private Style() {}
    }

    public static final class Styleable {
        /**
         * Six IDs equal to Attr.fontProviderAuthority through Attr.fontProviderQuery in that
         * order; the FontFamily_* constants below are positions in this array, not IDs.
         */
        public static final int[] FontFamily = {
            0x7f0400be, 0x7f0400bf, 0x7f0400c0, 0x7f0400c1,
            0x7f0400c2, 0x7f0400c3
        };
        /**
         * Ten IDs in ascending order, as Android requires for an attribute array passed to
         * obtainStyledAttributes; a new ID must go in at its sorted place, and every
         * FontFamilyFont_* index after it must shift by one.
         */
        public static final int[] FontFamilyFont = {
            0x01010532, 0x01010533, 0x0101053f,
            0x0101056f, 0x01010570,
            0x7f0400bc, 0x7f0400c4, 0x7f0400c5, 0x7f0400c6, 0x7f0401d1
        };
        /**
         * Index constants are listed by name, not by position: android_font 0, android_fontWeight
         * 1, android_fontStyle 2, android_ttcIndex 3 and android_fontVariationSettings 4 cover the
         * first five array entries.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        /**
         * Index 5 reads 0x7f0400bc, the same value as Attr.font; indices 6 and 8 likewise match
         * Attr.fontStyle and Attr.fontWeight.
         */
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        /**
         * Index 7 reads 0x7f0400c5 and index 9 reads 0x7f0401d1; neither value has an Attr
         * constant in R2.
         */
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        /**
         * Written in hex yet equal to 0 through 5; FontFamily_fontProviderQuery 5 reads
         * 0x7f0400c3, matching Attr.fontProviderQuery.
         */
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;
        private Styleable() {}
    }
}
