/*
 * Holds one mutable, nullable avatar string with no other behavior.
 */
package app.model

class Avatar(var avatar: String?)
