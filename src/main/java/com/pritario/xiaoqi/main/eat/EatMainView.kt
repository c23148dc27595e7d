package com.pritario.xiaoqi.main.eat

/**
 * Screen callbacks for the meal pick: its result or a failure.
 */
interface EatMainView {
    fun showEatMain(eatMainBean: EatMainBean)

    fun onLoadFailed()
}
