/*
 * Holds a read-only, nullable diamond count fixed at construction time.
 */
package app.model

class DiamondBalance(val diamonds: Int?)
