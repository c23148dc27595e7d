/*
 * Constant value with no payload, shared as a single instance.
 */
package descriptors

object UnitValue : ConstantValue()
