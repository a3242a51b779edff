/*
 * Declares two top-level integer values, 1 and 2, for this package.
 */
package com.client.tarot.android.module.tarot.dialog

val secondValue = 2
val firstValue = 1
