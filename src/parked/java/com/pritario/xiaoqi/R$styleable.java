/*
 * Lists the custom attributes that each custom view reads from XML. Every int[] holds attribute
 * IDs, and each int constant named View_attr is that attribute's position in its view's array. A
 * view passes the array to obtainStyledAttributes and then reads the returned TypedArray by those
 * positions, so the index constants must stay in step with the order of the array. The arrays and
 * indexes are static and are set once when the class loads.
 */
package com.pritario.xiaoqi;

public final class R$styleable {
    /**
     * Nine attribute IDs in ascending order: ExpandableTextView_animAlphaStart = 0 picks
     * 2130968625, and ExpandableTextView_maxCollapsedLines = 8 picks the last one, 2130969488.
     */
    public static final int[] ExpandableTextView = {2130968625, 2130968626, 2130968850, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969488};
    public static final int ExpandableTextView_animAlphaStart = 0;
    public static final int ExpandableTextView_animDuration = 1;
    public static final int ExpandableTextView_collapseIndicator = 2;
    public static final int ExpandableTextView_expandCollapseToggleId = 3;
    public static final int ExpandableTextView_expandIndicator = 4;
    public static final int ExpandableTextView_expandToggleOnTextClick = 5;
    public static final int ExpandableTextView_expandToggleType = 6;
    public static final int ExpandableTextView_expandableTextId = 7;
    public static final int ExpandableTextView_maxCollapsedLines = 8;
    /**
     * This array has four entries, so the valid positions for this view are 0 to 3, which match
     * the four index constants below.
     */
    public static final int[] LineDashView = {2130968860, 2130968964, 2130968965, 2130969407};
    public static final int LineDashView_color = 0;
    public static final int LineDashView_dashGap = 1;
    public static final int LineDashView_dashWidth = 2;
    public static final int LineDashView_line_orientation = 3;
    /**
     * Twenty-two IDs with no breaks from 2130969286 to 2130969307, so here each index equals its
     * ID minus 2130969286; for example, SwitchButton_kswTintColor = 21 gives 2130969307.
     */
    public static final int[] SwitchButton = {2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307};
    public static final int SwitchButton_kswAnimationDuration = 0;
    public static final int SwitchButton_kswBackColor = 1;
    public static final int SwitchButton_kswBackDrawable = 2;
    public static final int SwitchButton_kswBackRadius = 3;
    public static final int SwitchButton_kswFadeBack = 4;
    public static final int SwitchButton_kswTextAdjust = 5;
    public static final int SwitchButton_kswTextExtra = 6;
    public static final int SwitchButton_kswTextOff = 7;
    public static final int SwitchButton_kswTextOn = 8;
    public static final int SwitchButton_kswTextThumbInset = 9;
    public static final int SwitchButton_kswThumbColor = 10;
    public static final int SwitchButton_kswThumbDrawable = 11;
    public static final int SwitchButton_kswThumbHeight = 12;
    public static final int SwitchButton_kswThumbMargin = 13;
    public static final int SwitchButton_kswThumbMarginBottom = 14;
    public static final int SwitchButton_kswThumbMarginLeft = 15;
    public static final int SwitchButton_kswThumbMarginRight = 16;
    public static final int SwitchButton_kswThumbMarginTop = 17;
    public static final int SwitchButton_kswThumbRadius = 18;
    public static final int SwitchButton_kswThumbRangeRatio = 19;
    public static final int SwitchButton_kswThumbWidth = 20;
    public static final int SwitchButton_kswTintColor = 21;
    /**
     * TagFlowLayout_tag_gravity = 3 selects 2130969829, the highest of the four IDs.
     */
    public static final int[] TagFlowLayout = {2130969495, 2130969496, 2130969583, 2130969829};
    public static final int TagFlowLayout_max_line = 0;
    public static final int TagFlowLayout_max_select = 1;
    public static final int TagFlowLayout_per_line_num = 2;
    public static final int TagFlowLayout_tag_gravity = 3;
    /**
     * Eight entries; VerificationCodeView_boxTextSize = 6 selects 2130968750, which does not
     * follow 2130968745 at index 5, so only the array, not arithmetic, maps an index to its ID.
     */
    public static final int[] VerificationCodeView = {2130968733, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968750, 2130968751};
    public static final int VerificationCodeView_boxAnimEnable = 0;
    public static final int VerificationCodeView_boxCount = 1;
    public static final int VerificationCodeView_boxFocusDrawable = 2;
    public static final int VerificationCodeView_boxHeight = 3;
    public static final int VerificationCodeView_boxNormalDrawable = 4;
    public static final int VerificationCodeView_boxSpace = 5;
    public static final int VerificationCodeView_boxTextSize = 6;
    public static final int VerificationCodeView_boxWidth = 7;
    /**
     * Eleven IDs in a row, 2130970016 through 2130970026, and WheelNormalView_wheelTextSize = 10
     * selects the last of them.
     */
    public static final int[] WheelNormalView = {2130970016, 2130970017, 2130970018, 2130970019, 2130970020, 2130970021, 2130970022, 2130970023, 2130970024, 2130970025, 2130970026};
    public static final int WheelNormalView_wheelCyclic = 0;
    public static final int WheelNormalView_wheelDividerColor = 1;
    public static final int WheelNormalView_wheelEntries = 2;
    public static final int WheelNormalView_wheelHighlightColor = 3;
    public static final int WheelNormalView_wheelItemCount = 4;
    public static final int WheelNormalView_wheelItemHeight = 5;
    public static final int WheelNormalView_wheelItemWidth = 6;
    public static final int WheelNormalView_wheelSelectedTextBold = 7;
    public static final int WheelNormalView_wheelSelectedTextColor = 8;
    public static final int WheelNormalView_wheelTextColor = 9;
    public static final int WheelNormalView_wheelTextSize = 10;

    /**
     * The private constructor leaves the class usable only through its static arrays and indexes.
     */
    private R$styleable() {
    }
}
