/*
 * Holds integer ids for attribute names, one public static final int per name, with no instances
 * and no methods. Each initializer is a compile-time constant, so Java copies the number into
 * every class that reads it, and a changed value reaches those readers only when they are
 * recompiled. Names are declared in ascending character order and the values rise strictly with
 * them, so no two fields share a value.
 */
package com.pritario.xiaoqi;

public final class R$attr {
  /**
   * Every value in this class begins with 0x7f04, which keeps it apart from the 0x7f06 color ids
   * and 0x7f08 drawable ids in this package; all are positive and none is zero.
   */
  public static final int animAlphaStart = 0x7f040031;

  public static final int animDuration = 0x7f040032;

  /**
   * The jump from 0x7f040032 to 0x7f04009d shows the values are not consecutive, so an id cannot
   * be found by adding an offset to a neighbour's.
   */
  public static final int boxAnimEnable = 0x7f04009d;

  public static final int boxCount = 0x7f0400a5;

  public static final int boxFocusDrawable = 0x7f0400a6;

  public static final int boxHeight = 0x7f0400a7;

  public static final int boxNormalDrawable = 0x7f0400a8;

  public static final int boxSpace = 0x7f0400a9;

  public static final int boxTextSize = 0x7f0400ae;

  public static final int boxWidth = 0x7f0400af;

  public static final int collapseIndicator = 0x7f040112;

  public static final int color = 0x7f04011c;

  public static final int dashGap = 0x7f040184;

  public static final int dashWidth = 0x7f040185;

  public static final int expandCollapseToggleId = 0x7f040210;

  public static final int expandIndicator = 0x7f040211;

  public static final int expandToggleOnTextClick = 0x7f040212;

  public static final int expandToggleType = 0x7f040213;

  public static final int expandableTextId = 0x7f040214;

  /**
   * The ksw-prefixed entries from here to kswTintColor take consecutive values, 0x7f0402c6 through
   * 0x7f0402db.
   */
  public static final int kswAnimationDuration = 0x7f0402c6;

  public static final int kswBackColor = 0x7f0402c7;

  public static final int kswBackDrawable = 0x7f0402c8;

  public static final int kswBackRadius = 0x7f0402c9;

  public static final int kswFadeBack = 0x7f0402ca;

  public static final int kswTextAdjust = 0x7f0402cb;

  public static final int kswTextExtra = 0x7f0402cc;

  public static final int kswTextOff = 0x7f0402cd;

  public static final int kswTextOn = 0x7f0402ce;

  public static final int kswTextThumbInset = 0x7f0402cf;

  public static final int kswThumbColor = 0x7f0402d0;

  public static final int kswThumbDrawable = 0x7f0402d1;

  public static final int kswThumbHeight = 0x7f0402d2;

  public static final int kswThumbMargin = 0x7f0402d3;

  public static final int kswThumbMarginBottom = 0x7f0402d4;

  public static final int kswThumbMarginLeft = 0x7f0402d5;

  public static final int kswThumbMarginRight = 0x7f0402d6;

  public static final int kswThumbMarginTop = 0x7f0402d7;

  public static final int kswThumbRadius = 0x7f0402d8;

  public static final int kswThumbRangeRatio = 0x7f0402d9;

  public static final int kswThumbWidth = 0x7f0402da;

  public static final int kswTintColor = 0x7f0402db;

  public static final int line_orientation = 0x7f04033f;

  /**
   * maxCollapsedLines sorts ahead of max_line because the uppercase C has a lower character code
   * than the underscore.
   */
  public static final int maxCollapsedLines = 0x7f040390;

  public static final int max_line = 0x7f040397;

  public static final int max_select = 0x7f040398;

  public static final int per_line_num = 0x7f0403ef;

  public static final int tag_gravity = 0x7f0404e5;

  public static final int wheelCyclic = 0x7f0405a0;

  public static final int wheelDividerColor = 0x7f0405a1;

  public static final int wheelEntries = 0x7f0405a2;

  public static final int wheelHighlightColor = 0x7f0405a3;

  public static final int wheelItemCount = 0x7f0405a4;

  public static final int wheelItemHeight = 0x7f0405a5;

  public static final int wheelItemWidth = 0x7f0405a6;

  public static final int wheelSelectedTextBold = 0x7f0405a7;

  public static final int wheelSelectedTextColor = 0x7f0405a8;

  public static final int wheelTextColor = 0x7f0405a9;

  public static final int wheelTextSize = 0x7f0405aa;

  /**
   * The private constructor on a final class means no instance or subclass can exist, so only the
   * static fields are used.
   */
  private R$attr() {}
}
