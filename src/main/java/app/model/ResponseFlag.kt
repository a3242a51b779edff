/*
 * Stores a private needResponse flag that defaults to true when omitted.
 */
package app.model

class ResponseFlag(private var needResponse: Boolean =true)
