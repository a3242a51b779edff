/*
 * Gives the two touch-tracking callbacks empty bodies, so subclasses override only
 * onProgressChanged.
 */
package com.client.tarot.android.module.rtc.beauty

import android.widget.SeekBar

abstract class SimpleSeekBarListener:SeekBar.OnSeekBarChangeListener {

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
