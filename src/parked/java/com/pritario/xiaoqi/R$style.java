/*
 * Maps theme and style names to the integer IDs Android uses to find them, for passing to
 * setTheme, a Dialog constructor or a window animation setter. Only static final int constants and
 * a private constructor appear, so there is no state and no order of calls. IDs rise with the
 * names in character-code order, so the names that begin with capitals come before the lowercase
 * ones.
 */
package com.pritario.xiaoqi;

public final class R$style {
    public static final int AppTheme = 2131886089;
    public static final int AppThemeHome = 2131886090;
    public static final int AppThemeSlide = 2131886091;
    public static final int AppThemeSplash = 2131886092;
    public static final int AppThemeTranslate = 2131886093;
    public static final int BaseAppTheme = 2131886360;
    public static final int ChatTheme = 2131886369;
    public static final int Dialog_Style_Fullscreen_Transparent = 2131886372;
    public static final int Dialog_Style_Transparent = 2131886373;
    public static final int Dialog_Transparent_Common = 2131886374;
    public static final int FullscreenAppTheme = 2131886376;
    public static final int NoAnimation = 2131886399;
    public static final int PayTranslucent = 2131886400;
    public static final int SlideRightAnimation = 2131886483;
    public static final int VideoCutTheme = 2131886823;
    public static final int anim_activity = 2131887173;
    public static final int animation_translucent_translate = 2131887174;
    public static final int bottomSheetDialogStyle = 2131887175;
    public static final int common_base_dialog = 2131887177;
    /**
     * The trailing 1 makes this a separate style with its own ID, so nothing links it to
     * common_base_dialog through this constant.
     */
    public static final int common_base_dialog1 = 2131887178;
    public static final int commons_base_loading_dialog = 2131887179;
    public static final int commons_base_style_dialog_transparent = 2131887180;
    public static final int dialog_bg = 2131887182;
    public static final int editBottomSheetDialogStyle = 2131887183;
    public static final int non_activity = 2131887185;
    public static final int title_center_text = 2131887186;
    public static final int title_left_back = 2131887187;
    public static final int ugcImputAnimation = 2131887194;

    /**
     * No instances are needed, because every member is a static constant.
     */
    private R$style() {
    }
}
