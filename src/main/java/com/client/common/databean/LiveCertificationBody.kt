/*
 * Carries an avatar value and an image value together.
 */
package com.client.common.databean

class LiveCertificationBody(
    val avatar: String?,
    val image: String?
)
