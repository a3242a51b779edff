/*
 * Property delegate that keeps a nullable String under the key name via MmkvStore.instance; reads
 * return defaultValue when the key is absent, which may be null, and assigning null removes the
 * key.
 */
package com.jalbeza.local.mmkv

import com.tencent.mmkv.MMKV
import kotlin.reflect.KProperty

class MmkvStringDelegate @JvmOverloads constructor(
    private val name: String,
    private val defaultValue: String? = null,
    private val kv: MMKV = MmkvStore.defaultMmkv
) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): String? {
        return defaultValue.let { MmkvStore.instance.getString(name, it,kv) }
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
        if (value == null) {
            MmkvStore.instance.remove(name, kv)
        } else {
            MmkvStore.instance.putValue(name, value, kv)
        }
    }
}
