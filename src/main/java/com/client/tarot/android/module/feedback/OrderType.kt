/*
 * Holds seven private integer type codes, 1 through 7, and exposes each through a read-only getter
 * so callers can read the codes but never reassign them.
 */
package com.client.tarot.android.module.feedback

object OrderType {
private const val TYPE_1 = 1
private const val TYPE_2 = 2
private const val TYPE_3 = 3
private const val TYPE_4 = 4
private const val TYPE_5 = 5
private const val TYPE_6 = 6
private const val TYPE_7 = 7

/**
 * Read-only accessors for the private codes.
 */
val type1: Int get() = TYPE_1
val type2: Int get() = TYPE_2
val type3: Int get() = TYPE_3
val type4: Int get() = TYPE_4
val type5: Int get() = TYPE_5
val type6: Int get() = TYPE_6
val type7: Int get() = TYPE_7
}
