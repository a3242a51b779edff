/*
 * Event holding an optional type and a popup flag defaulting to true.
 */
package com.client.tarot.android.databean.event

class ShowHomePageDataEvent(val type: Int? = null, val popup: Boolean? = true)
