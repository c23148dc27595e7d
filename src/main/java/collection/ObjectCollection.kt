/*
 * Abstract base for read-only collections whose elements are typed Any.
 */
package collection

abstract class ObjectCollection : Collection<Any>
