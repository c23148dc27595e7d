/*
 * Declares a final class with no fields or methods, so it cannot be extended.
 */
package com.pritario.xiaoqi.widget;

public final class WidgetUtils {
}
