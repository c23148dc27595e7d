/*
 * Sealed root of constant values, so when-expressions over its subclasses can be exhaustive.
 */
package descriptors

sealed class ConstantValue
