/*
 * Property delegate that keeps a Boolean under the key name in the given MMKV, or the default one,
 * through MmkvStore.instance; reads fall back to defaultValue, and assigning null removes the key.
 */
package com.jalbeza.local.mmkv

import com.tencent.mmkv.MMKV
import kotlin.reflect.KProperty

class MmkvBooleanDelegate(
    private val name: String,
    private val defaultValue: Boolean = false,
    private val kv: MMKV = MmkvStore.defaultMmkv
) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
        return defaultValue.let { MmkvStore.instance.getBoolean(name, it,kv) }
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean?) {
        if (value == null) {
            MmkvStore.instance.remove(name,kv )
        } else {
            MmkvStore.instance.putValue(name, value,kv)
        }
    }
}
