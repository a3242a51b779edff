/*
 * Orders popup items by ascending type; a negative result puts item1 first.
 */
package com.client.tarot.android.utils

// 按类型升序比较
fun compareByPopupItem(item1: PopupItem, item2: PopupItem): Int {
    return (item1.type - item2.type)
}
