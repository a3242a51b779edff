/*
 * Maps type names to the string codes that bind matches against Module.type: type1 gives "2",
 * type2 gives "4" and type4 gives "1", while type3, type5 and type6 give their own digits.
 */
package com.client.tarot.android.module.home.widget

object HomeModuleType {
    private const val TYPE_1 = "1"
    private const val TYPE_2 = "2"
    private const val TYPE_3 = "3"
    private const val TYPE_4 = "4"
    private const val TYPE_5 = "5"
    private const val TYPE_6 = "6"

    val type1 get() = TYPE_2
    val type2 get() = TYPE_4
    val type3 get() = TYPE_3
    val type4 get() = TYPE_1
    val type5 get() = TYPE_5
    val type6 get() = TYPE_6

}
