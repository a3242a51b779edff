/*
 * Singleton wrapper over MMKV that reads and writes typed values, using the lazily created default
 * MMKV unless a caller passes another instance. Values that are not one of the supported primitive
 * types are stored as Gson JSON strings and read back with getObject. getMmkvById keeps per-id
 * instances in otherMmkvs so each id is opened once. MMKV requires initialize to be called with a
 * Context before defaultMmkv or any other instance is first used.
 */
package com.jalbeza.local.mmkv

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/**
 * MMKV 键值存储
 */
 class MmkvStore private constructor() {
    private val otherMmkvs: HashMap<String, MMKV> = HashMap()
    fun getLong(key: String): Long {
        return getLong(key, 0)
    }

    fun getLong(key: String, l: Long, kv: MMKV = defaultMmkv): Long {
        return kv.decodeLong(key, l)
    }

    fun getBoolean(key: String): Boolean {
        return getBoolean(key, false)
    }

    fun getBoolean(key: String, boolean: Boolean,kv: MMKV = defaultMmkv): Boolean {
        return kv.decodeBool(key, boolean)
    }

    fun getFloat(key: String, f: Float, kv: MMKV): Float {
        return  kv.decodeFloat(key, f)
    }
    fun getInt(key: String, i: Int): Int {
        return getInt(key,i, defaultMmkv)
    }
    fun getInt(key: String, i: Int, kv: MMKV): Int {
        return  kv.decodeInt(key, i)
    }


    /**
     * A missing key decodes to "", which is treated like an empty value and returns null; any
     * other string is parsed by Gson into clazz.
     */
    fun <T> getObject(key: String,clazz: Class<T>, kv: MMKV): T?{
        val s = kv.decodeString(key, "")
        return if (TextUtils.isEmpty(s)) null else Gson().fromJson(s, clazz)

    }

    fun getString(key: String,s:String?): String? {
        return getString(key,s, defaultMmkv)
    }

    /**
     * A missing key returns "" rather than null.
     */
    fun getString(key: String,kv:MMKV = defaultMmkv): String? {
        return getString(key,"",kv)
    }
    fun getString(key: String,s:String?,kv:MMKV): String? {
        return kv.decodeString(key, s)
    }


    /**
     * Strings, numbers, Booleans and byte arrays use MMKV's native encoders; anything else, such
     * as a data class, is written as JSON for getObject to read.
     */
    fun putValue(key: String, obj:Any,kv: MMKV){
        when(obj){
            is String -> kv.encode(key, obj)
            is Int -> kv.encode(key, obj )
            is Boolean-> kv.encode(key, obj)
            is Float -> kv.encode(key, obj)
            is Long -> kv.encode(key, obj)
            is Double -> kv.encode(key, obj)
            is ByteArray -> kv.encode(key, obj)
            else -> kv.encode(key,Gson().toJson(obj))
        }

    }
    fun putValue(key: String, any: Any) {
        putValue(key, any, defaultMmkv)
    }
    /**
     * The first call for an id opens it with mmkvWithID; later calls return the cached instance.
     */
    fun getMmkvById(logicId: String): MMKV {
        var mmkv: MMKV? = otherMmkvs[logicId]
        if (mmkv == null) {
            mmkv = MMKV.mmkvWithID(logicId)
        }
        otherMmkvs[logicId] = mmkv
        return otherMmkvs[logicId] !!
    }
    fun remove(key:String,kv: MMKV = defaultMmkv){
        kv.removeValueForKey(key)
    }
    companion object {
        val instance: MmkvStore by lazy { MmkvStore() }
        /**
         * Lazy, so defaultMMKV is not called until first access, which must come after initialize.
         */
        val defaultMmkv: MMKV by lazy{
            MMKV.defaultMMKV()
        }

        @JvmStatic
        fun initialize(context: Context) {
            MMKV.initialize(context)
        }
    }


}
