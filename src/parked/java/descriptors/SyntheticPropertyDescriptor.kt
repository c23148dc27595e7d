/*
 * Builds a property descriptor from a getter, an optional setter and an overridden property. The
 * name comes from the overridden property and the visibility and source from the getter. The kind
 * is DECLARATION, and a boolean flag is set only when a setter is given.
 */
package descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.e_2
import kotlin.reflect.jvm.internal.impl.descriptors.d_2
import kotlin.reflect.jvm.internal.impl.descriptors.i0_2
import kotlin.reflect.jvm.internal.impl.descriptors.m0_2

class SyntheticPropertyDescriptor(
    ownerDescriptor: d_2,
    getterMethod: m0_2,
    setterMethod: m0_2?,
    overriddenProperty: i0_2
) : PropertyDescriptorBase(
        ownerDescriptor,
        e_2.b0.b(),
        getterMethod.p(),
        getterMethod.getVisibility(),
        setterMethod != null,
        overriddenProperty.getName(),
        getterMethod.getSource(),
        null,
        CallableMemberDescriptor.Kind.DECLARATION,
        false,
        null
)
