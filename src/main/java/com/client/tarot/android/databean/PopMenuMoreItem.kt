/*
 * Mutable popup menu entry: id, label text and a left drawable resource defaulting to 0.
 */
package com.client.tarot.android.databean

class PopMenuMoreItem(var id: Int, var text: String, var leftDrawableRes: Int = 0)
