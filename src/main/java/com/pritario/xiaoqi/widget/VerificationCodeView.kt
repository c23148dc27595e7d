/*
 * Shows a fixed-length code as a row of card text views that mirror mEditText from the inflated
 * layout. init first reads the styled attributes and creates one card per position. It then
 * attaches a watcher that copies each character into its card and swaps backgrounds. Next it caps
 * the input length, and finally places the cards into containerView through rebuildContainer. The
 * cards must exist before the watcher or rebuildContainer runs, since both index listViews by
 * position up to codeLength. Callers feed and observe the code through setText and addTextWatcher.
 */
package com.pritario.xiaoqi.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import com.pritario.xiaoqi.R
import kotlinx.android.synthetic.main.view_verification_code.view.*

class VerificationCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    // Holds one card per code position, in display order; card i shows character i of the edit
    // text.
    var listViews = ArrayList<AppCompatTextView>()
    private var inactiveBackground: Drawable
    private var activeBackground: Drawable
    private var cardWidth: Float = 100F
    private var cardHeight: Float = 100F
    private var cardSpacing: Float = 20F
    private var codeLength = 4
    private var textSize: Float = 25F
    private var animationEnabled: Boolean = true

    companion object {
        private const val ANIMATION_DURATION = 240L
        private const val ANIMATION_MIN_SIZE = 1.1f
    }

    init {

        LayoutInflater.from(context).inflate(R.layout.view_verification_code, this)

        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.VerificationCodeView, defStyleAttr, 0
        )

        inactiveBackground = typedArray.getDrawable(R.styleable.VerificationCodeView_vcv_inactiveCardBackground)
            ?: AppCompatResources.getDrawable(context, R.drawable.shape_vcv_item_inactive_default)!!

        activeBackground = typedArray.getDrawable(R.styleable.VerificationCodeView_vcv_activeCardBackground)
            ?: AppCompatResources.getDrawable(context, R.drawable.shape_vcv_item_active_default)!!

        cardWidth = typedArray.getDimension(R.styleable.VerificationCodeView_vcv_cardWidth, 100f)

        cardHeight =
            typedArray.getDimension(R.styleable.VerificationCodeView_vcv_cardHeight, 100F)

        cardSpacing = typedArray.getDimension(R.styleable.VerificationCodeView_vcv_spaceBetweenCards, 20F)

        // codeLength sets both the number of cards and the LengthFilter cap below, so the two
        // agree.
        codeLength = typedArray.getInteger(R.styleable.VerificationCodeView_vcv_length, 4)

        textSize = typedArray.getDimension(R.styleable.VerificationCodeView_vcv_textSize, 25F)

        // The attribute defaults to false, so the pulse is off unless boxAnimEnable is set,
        // whatever the field's initial value.
        animationEnabled = typedArray.getBoolean(R.styleable.VerificationCodeView_boxAnimEnable, false)

        typedArray.recycle()

        for (position in 0 until codeLength) {

            val item = LayoutInflater.from(context).inflate(R.layout.item_verification_code, null) as AppCompatTextView
            item.textSize = textSize
            // Only the first card starts active. After the first text change, backgrounds follow
            // which positions hold a character.
            item.background = if (position != 0) inactiveBackground else activeBackground
            item.width = cardWidth.toInt()
            item.height = cardHeight.toInt()
            this.clipChildren = false
            item.tag = ""
            listViews.add(item)

        }

        /**EditText加载**/
        mEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Walks every position on each change, so cards past the typed length are emptied.
                // For example, text "12" with length 4 fills cards 0 and 1 and leaves 2 and 3
                // empty and inactive.
                for (position in 0 until codeLength) {
                    val item = listViews[position]
                    if (hasCharAt(position)) {
                        item.text = mEditText.text!![position].toString()
                        listViews[position].background = activeBackground
                        // Here tag is this view's own tag. A filled card pulses when its tag
                        // differs from it, and animatePulse then copies this view's tag onto the
                        // card. Later edits therefore do not pulse it again until clearing resets
                        // its tag.
                        if (tag != item.tag) {
                            animatePulse(item)
                        }
                    } else {
                        item.text = ""
                        item.tag = ""
                        item.setBackground(inactiveBackground)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Replaces any filters from the layout, so the edit text holds at most codeLength
        // characters and every index the watcher reads has a card.
        mEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(codeLength))

        rebuildContainer()
    }

    private fun rebuildContainer() {
        containerView.removeAllViews()

        for (i in listViews.indices) {
            val child = listViews[i]
            // Each card gets a fixed size and spacing only on its right, except the last card.
            // Four 100 px cards with 20 px spacing take 4*100 + 3*20 = 460 px.
            val params = LinearLayout.LayoutParams(cardWidth.toInt(), cardHeight.toInt())

            params.bottomMargin = 0
            params.topMargin = 0
            params.leftMargin = 0
            if (i == listViews.size - 1) {

                params.rightMargin = 0
            } else {

                params.rightMargin = cardSpacing.toInt()
            }
            params.gravity = Gravity.CENTER


            // Resetting tags here lets every card pulse on its first character after a rebuild.
            child.tag = ""

            containerView.addView(child, params)
        }
    }

    private fun animatePulse(view: View) {
        if (!animationEnabled) return
        // Scales both axes from 1 up to 1.1 and back over 240 ms with linear timing, so the card
        // ends at its original size.
        val animation1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, ANIMATION_MIN_SIZE, 1f)
        val animation2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, ANIMATION_MIN_SIZE, 1f)

        val animatorSet = AnimatorSet()
        animatorSet.duration = ANIMATION_DURATION
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.playTogether(animation1, animation2)
        animatorSet.start()

        view.setTag(tag)
    }

    private fun hasCharAt(index: Int): Boolean {
        // getOrNull returns null past the end, so positions beyond the typed length count as
        // empty.
        return mEditText.text!!.getOrNull(index) != null
    }

    // Added watchers run alongside the internal one that updates the cards.
    fun addTextWatcher(watcher: TextWatcher) {
        mEditText.addTextChangedListener(watcher)
    }

    // Setting text fires the watcher, so the cards update and newly filled ones may pulse. The
    // length filter trims longer strings.
    fun setText(text: String) {

        mEditText.setText(text)
    }
}
