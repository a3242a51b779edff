/*
 * Five-star rating row: each star's tap stores its 1-based position in rate and calls updateStars,
 * which reports the value to the single listener and marks that many stars as selected. rate
 * starts at 0 with no refresh in init, and getRate reads the last value set.
 */
package com.client.tarot.android.module.tarot.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.rx.clicks
import com.client.tarot.android.R
import java.util.concurrent.TimeUnit

class RateStarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private val rootView: View = LayoutInflater.from(context)
        .inflate(R.layout.view_rate_star_layout, this, true)
    private val firstStar: ImageView = rootView.findViewById(R.id.iv_star_1)
    private val secondStar: ImageView = rootView.findViewById(R.id.iv_star_2)
    private val thirdStar: ImageView = rootView.findViewById(R.id.iv_star_3)
    private val fourthStar: ImageView = rootView.findViewById(R.id.iv_star_4)
    private val fifthStar: ImageView = rootView.findViewById(R.id.iv_star_5)

    /**
     * Only the star taps change this; 0 means no star chosen.
     */
    private var rate = 0;
    private var onRateChangeListener: ((Int) -> Unit)? = null

    /**
     * Click handlers are bound once here, so each star keeps its own subscription for the life of
     * the view.
     */
    init {
        orientation = HORIZONTAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER_HORIZONTAL
        bindStarClicks()
    }

    private fun bindStarClicks() {
        // Each star throttles separately: within 500 ms a second tap on the same star is dropped,
        // but a tap on another star still counts.
        firstStar.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            rate = 1
            updateStars()
        }

        secondStar.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            rate = 2
            updateStars()
        }

        thirdStar.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            rate = 3
            updateStars()
        }

        fourthStar.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            rate = 4
            updateStars()
        }

        fifthStar.clicks().throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            rate = 5
            updateStars()
        }
    }

    /**
     * The listener hears the rate before the stars are redrawn, and hears it on every accepted
     * tap, even when the same star is tapped again and the value is unchanged.
     */
    fun updateStars() {
        onRateChangeListener?.invoke(rate)

        // Selects stars 1 through rate and clears the rest; for rate 3 the first three are
        // selected and the fourth and fifth cleared. A value outside 0..5 leaves the stars as they
        // were.
        when (rate) {
            0 -> {
                firstStar?.isSelected = false
                secondStar?.isSelected = false
                thirdStar?.isSelected = false
                fourthStar?.isSelected = false
                fifthStar?.isSelected = false
            }
            1 -> {
                firstStar?.isSelected = true
                secondStar?.isSelected = false
                thirdStar?.isSelected = false
                fourthStar?.isSelected = false
                fifthStar?.isSelected = false
            }
            2 -> {
                firstStar?.isSelected = true
                secondStar?.isSelected = true
                thirdStar?.isSelected = false
                fourthStar?.isSelected = false
                fifthStar?.isSelected = false
            }
            3 -> {
                firstStar?.isSelected = true
                secondStar?.isSelected = true
                thirdStar?.isSelected = true
                fourthStar?.isSelected = false
                fifthStar?.isSelected = false
            }
            4 -> {
                firstStar?.isSelected = true
                secondStar?.isSelected = true
                thirdStar?.isSelected = true
                fourthStar?.isSelected = true
                fifthStar?.isSelected = false
            }
            5 -> {
                firstStar?.isSelected = true
                secondStar?.isSelected = true
                thirdStar?.isSelected = true
                fourthStar?.isSelected = true
                fifthStar?.isSelected = true
            }
        };
    }

    fun getRate(): Int = rate

    /**
     * Replaces any earlier listener; it is not called on registration, only from updateStars.
     */
    fun setOnRateChangeListener(rateChangeListener: (Int) -> Unit) {
        onRateChangeListener = rateChangeListener
    }

}
