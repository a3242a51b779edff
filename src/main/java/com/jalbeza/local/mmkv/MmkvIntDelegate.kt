/*
 * Property delegate that keeps an Int under the key name in the given MMKV, or the default one,
 * through MmkvStore.instance; a missing key reads as defaultValue, and assigning null deletes it.
 */
package com.jalbeza.local.mmkv

import com.tencent.mmkv.MMKV
import kotlin.reflect.KProperty

class MmkvIntDelegate(
    private val name: String,
    private val defaultValue: Int = 0,
    private val kv: MMKV = MmkvStore.defaultMmkv
) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Int {
        return defaultValue.let { MmkvStore.instance.getInt(name, it,kv) }
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Int?) {
        if (value == null) {
            MmkvStore.instance.remove(name,kv )
        } else {
            MmkvStore.instance.putValue(name, value,kv)
        }
    }
}
