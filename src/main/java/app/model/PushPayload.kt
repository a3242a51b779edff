/*
 * Holds one read-only, nullable push payload string set at construction.
 */
package app.model

class PushPayload(val pushPayload: String?)
