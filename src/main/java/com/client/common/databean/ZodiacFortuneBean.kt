/*
 * Immutable fortune record: three nullable integer scores plus nullable text fields, image
 * included.
 */
package com.client.common.databean

data class ZodiacFortuneBean(
    val charm: Int?,
    val energy: Int?,
    val lucky: Int?,
    val beverage: String?,
    val color: String?,
    val dessert: String?,
    val location: String?,
    val zodiacImage: String?,
    val zodiacSign: String?
)
