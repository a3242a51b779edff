/*
 * Pairs a required email with a type string; neither may be null.
 */
package com.client.common.databean

class EmailReq(

    val email: String,

    val type: String
)
