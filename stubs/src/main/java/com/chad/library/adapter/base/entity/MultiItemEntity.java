/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which isn't served by the
 * registries reachable here: the item of a BaseMultiItemQuickAdapter.
 */
package com.chad.library.adapter.base.entity;

/**
 * An item that tells a BaseMultiItemQuickAdapter its view type.
 *
 * <p>The app's Kotlin items implement this as a property ({@code override val itemType: Int}).
 * Kotlin only lets a property override a property, and a plain Java interface method is a
 * function to it, so this interface also carries the Kotlin metadata of
 *
 * <pre>
 * package com.chad.library.adapter.base.entity
 * interface MultiItemEntity { val itemType: Int }
 * </pre>
 *
 * (what kotlinc 1.7.22 writes for that declaration, copied from its class file). Kotlin code then
 * sees the property {@code itemType}; Java code and the JVM see the method {@code getItemType()},
 * which is what that property compiles to. To regenerate: compile the two lines above with kotlinc
 * and copy the {@code kotlin.Metadata} values from the class (d1 with every character outside
 * printable ASCII written as a Java escape). Compiling this file needs kotlin-stdlib on the class
 * path, for the annotation.
 */
@kotlin.Metadata(
        mv = {1, 7, 1},
        k = 1,
        xi = 48,
        d1 = {"\u0000\u0012\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u0008\n\u0002\u0008\u0002\u0008f\u0018\u00002\u00020\u0001R\u0012\u0010\u0002\u001a\u00020\u0003X\u00a6\u0004\u00a2\u0006\u0006\u001a\u0004\u0008\u0004\u0010\u0005"},
        d2 = {"Lcom/chad/library/adapter/base/entity/MultiItemEntity;", "", "itemType", "", "getItemType", "()I"})
public interface MultiItemEntity {

    /** The view type of this item; BaseMultiItemQuickAdapter picks the row layout from it. */
    int getItemType();
}
