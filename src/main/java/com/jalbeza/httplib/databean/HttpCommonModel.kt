package com.jalbeza.httplib.databean

/**
 * The envelope of every server reply: status 200 carries the data, any other status an error
 * message.
 */
class HttpCommonModel<T>(
    val status: Int,
    val message: String?,
    val data: T
)
