/*
 * Base class for list items that decide their own identity and content equality.
 */
package com.jalbeza.baselibrary.utils.ext

/**
 * 供 DiffCallback 比较的列表项
 *
 */
abstract class DiffItem {
    abstract fun areItemsTheSame(another: DiffItem): Boolean
    abstract fun areContentsTheSame(another: DiffItem): Boolean
}
