/*
 * Declares an empty abstract base class with no members or constructor parameters.
 */
package com.pritario.xiaoqi.circle.widget

abstract class CircleBaseView
