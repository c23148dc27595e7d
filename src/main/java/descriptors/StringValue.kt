/*
 * Constant value that wraps one string; equality stays by reference.
 */
package descriptors

class StringValue(val value: String) : ConstantValue()
