/*
 * Base class that takes an AreaView but keeps no reference to it.
 */
package app.presenter

abstract class BasePresenter2(view: AreaView)
