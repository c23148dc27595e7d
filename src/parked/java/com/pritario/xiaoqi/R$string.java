/*
 * Integer IDs of three string resources, passed to Context.getString.
 */
package com.pritario.xiaoqi;

public final class R$string {
    public static final int app_name = 2131820601;
    public static final int expand_text_collapse = 2131820997;
    public static final int expand_text_expand = 2131820998;

    private R$string() {
    }
}
