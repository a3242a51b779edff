/*
 * Event carrying an optional countdown, gift popup data and best-offer flag.
 */
package com.client.tarot.android.databean.event

import com.client.common.databean.GiftPopupDataBean

class ShowGiftBagFloatEvent(val countDown: Long?, val gift: GiftPopupDataBean?, val showBestOffer: Boolean? = null)
