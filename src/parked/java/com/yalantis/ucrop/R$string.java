/*
 * Maps string names to fixed int identifiers; the class has no state or behavior beyond static
 * final fields that other code reads by name.
 */
package com.yalantis.ucrop;

/**
 * Being final with only static members, the class serves purely as a namespace for these
 * constants.
 */
public final class R$string {
    /**
     * Each field is a static final int set from a literal, so it is a compile-time constant that
     * Java copies into any class that reads it; editing a value here does not change
     * already-compiled callers until they are recompiled too.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    public static final int abc_prepend_shortcut_label = 2131820561;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    public static final int abc_toolbar_collapse_description = 2131820570;
    /**
     * The values are not one dense range: the previous entry is 2131820570 and this one is
     * 2131821287, so code should not derive an identifier by offset from another.
     */
    public static final int search_menu_title = 2131821287;
    public static final int status_bar_notification_info_overflow = 2131821292;
    /**
     * The ten ucrop entries do run consecutively, from 2131821373 through 2131821382.
     */
    public static final int ucrop_crop = 2131821373;
    public static final int ucrop_error_input_data_is_absent = 2131821374;
    public static final int ucrop_gif_tag = 2131821375;
    public static final int ucrop_label_edit_photo = 2131821376;
    public static final int ucrop_label_original = 2131821377;
    public static final int ucrop_menu_crop = 2131821378;
    public static final int ucrop_mutate_exception_hint = 2131821379;
    public static final int ucrop_not_crop = 2131821380;
    public static final int ucrop_rotate = 2131821381;
    public static final int ucrop_scale = 2131821382;

    /**
     * The private constructor, together with the final class, stops any instance from being made.
     */
    private R$string() {}
}
