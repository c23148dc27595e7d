/*
 * Abstract presenter base whose constructor takes a PayView but keeps no reference to it.
 */
package app.pay.mvp

abstract class BasePresenter2(view:PayView)
