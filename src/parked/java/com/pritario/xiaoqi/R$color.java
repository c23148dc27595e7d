/*
 * Maps color names to integer ids, each a public static final int that Java inlines into callers
 * as a compile-time constant. Declarations follow ascending character order of the names and the
 * values rise strictly with them, so every id is distinct and any of them can serve together as
 * case labels in one switch statement. Every value starts with 0x7f06 and is positive, so none
 * equals zero.
 */
package com.pritario.xiaoqi;

public final class R$color {
  /**
   * black stands apart at 0x7f060024; the next id is 0x7f060034, so neighbouring names need not
   * hold neighbouring values.
   */
  public static final int black = 0x7f060024;

  /**
   * The color_100_ names run without a skipped number from 0x7f060034 up to color_100_FFFFFF at
   * 0x7f06005d.
   */
  public static final int color_100_000000 = 0x7f060034;

  public static final int color_100_020001 = 0x7f060035;

  public static final int color_100_084242 = 0x7f060036;

  public static final int color_100_185454 = 0x7f060037;

  public static final int color_100_2B8282 = 0x7f060038;

  public static final int color_100_333333 = 0x7f060039;

  public static final int color_100_39D9CD = 0x7f06003a;

  public static final int color_100_444444 = 0x7f06003b;

  public static final int color_100_4984FF = 0x7f06003c;

  public static final int color_100_5083ED = 0x7f06003d;

  public static final int color_100_528AEB = 0x7f06003e;

  public static final int color_100_555555 = 0x7f06003f;

  public static final int color_100_666666 = 0x7f060040;

  public static final int color_100_7491C3 = 0x7f060041;

  public static final int color_100_74DFCD = 0x7f060042;

  public static final int color_100_777777 = 0x7f060043;

  public static final int color_100_888888 = 0x7f060044;

  public static final int color_100_999999 = 0x7f060045;

  public static final int color_100_9BFDF6 = 0x7f060046;

  public static final int color_100_A3AFAE = 0x7f060047;

  public static final int color_100_A4BCBC = 0x7f060048;

  public static final int color_100_A6B7E8 = 0x7f060049;

  public static final int color_100_BB9F80 = 0x7f06004a;

  public static final int color_100_BBBBBB = 0x7f06004b;

  public static final int color_100_DDDDDD = 0x7f06004c;

  public static final int color_100_E6EFFF = 0x7f06004d;

  public static final int color_100_EAEAEA = 0x7f06004e;

  public static final int color_100_EB3D3D = 0x7f06004f;

  public static final int color_100_EB833D = 0x7f060050;

  public static final int color_100_EBBB3D = 0x7f060051;

  public static final int color_100_EEEEEE = 0x7f060052;

  public static final int color_100_F44B4B = 0x7f060053;

  public static final int color_100_F4AB3A = 0x7f060054;

  public static final int color_100_F6F7FA = 0x7f060055;

  public static final int color_100_F8EB44 = 0x7f060056;

  public static final int color_100_FAEB32 = 0x7f060057;

  public static final int color_100_FDF376 = 0x7f060058;

  public static final int color_100_FF8300 = 0x7f060059;

  public static final int color_100_FFBE79 = 0x7f06005a;

  public static final int color_100_FFDB8F = 0x7f06005b;

  public static final int color_100_FFF7D7 = 0x7f06005c;

  public static final int color_100_FFFFFF = 0x7f06005d;

  /**
   * color_10_000000 follows color_100_FFFFFF because the digit 0 has a lower character code than
   * the underscore, so every color_100_ name sorts ahead of the color_10_ names.
   */
  public static final int color_10_000000 = 0x7f06005f;

  public static final int color_10_FFFFFF = 0x7f060060;

  public static final int color_14_FFFFFF = 0x7f060062;

  public static final int color_15_000000 = 0x7f060063;

  public static final int color_15_FFFFFF = 0x7f060064;

  public static final int color_20_000000 = 0x7f060065;

  public static final int color_20_FFFFFF = 0x7f060066;

  /**
   * color_2_000000 comes after the color_20_ names and before color_30_ for the same reason, and
   * its value 0x7f060068 is two above color_20_FFFFFF at 0x7f060066.
   */
  public static final int color_2_000000 = 0x7f060068;

  public static final int color_30_000000 = 0x7f060069;

  public static final int color_30_FFFFFF = 0x7f06006a;

  public static final int color_3_000000 = 0x7f06006d;

  public static final int color_40_000000 = 0x7f06006f;

  public static final int color_40_FFFFFF = 0x7f060070;

  public static final int color_44_FFFFFF = 0x7f060071;

  public static final int color_49_000000 = 0x7f060072;

  /**
   * color_50_000000 at 0x7f060075 follows color_49_000000 at 0x7f060072, so adjacent names can
   * differ by three or more.
   */
  public static final int color_50_000000 = 0x7f060075;

  public static final int color_50_FF8300 = 0x7f060076;

  public static final int color_50_FFFFFF = 0x7f060077;

  public static final int color_5_000000 = 0x7f06007b;

  public static final int color_5_FFFFFF = 0x7f06007c;

  public static final int color_60_000000 = 0x7f06007e;

  public static final int color_60_FFFFFF = 0x7f06007f;

  public static final int color_6_000000 = 0x7f060082;

  public static final int color_70_000000 = 0x7f060083;

  public static final int color_70_FFFFFF = 0x7f060084;

  public static final int color_80_000000 = 0x7f060086;

  public static final int color_80_FFFFFF = 0x7f060087;

  public static final int color_85_000000 = 0x7f060089;

  public static final int color_8_FFFFFF = 0x7f06008a;

  public static final int color_90_000000 = 0x7f06008c;

  public static final int color_90_FFFFFF = 0x7f06008d;

  /**
   * purple_200 jumps to 0x7f060322 from 0x7f06008d, the largest step between neighbours in this
   * class.
   */
  public static final int purple_200 = 0x7f060322;

  public static final int purple_500 = 0x7f060323;

  public static final int purple_700 = 0x7f060324;

  /**
   * The selector_color_ names hold consecutive values, 0x7f06032e through 0x7f060337.
   */
  public static final int selector_color_666666_185454 = 0x7f06032e;

  public static final int selector_color_666666_2b8282 = 0x7f06032f;

  public static final int selector_color_666666_333333 = 0x7f060330;

  public static final int selector_color_666666_ff8300 = 0x7f060331;

  public static final int selector_color_999999_333333 = 0x7f060332;

  public static final int selector_color_f6f7fa_39d9cd = 0x7f060333;

  public static final int selector_color_ff8300_f6f7fa = 0x7f060334;

  public static final int selector_color_ffffff_333333 = 0x7f060335;

  public static final int selector_color_ffffff_666666 = 0x7f060336;

  public static final int selector_color_publish_private = 0x7f060337;

  public static final int teal_200 = 0x7f06034e;

  public static final int teal_700 = 0x7f06034f;

  public static final int transparent = 0x7f060356;

  /**
   * white, at 0x7f06040e, holds the largest value here and is the last declaration.
   */
  public static final int white = 0x7f06040e;

  /**
   * The private constructor on a final class leaves the static fields as the only way to use it.
   */
  private R$color() {}
}
