/*
 * Holds mutable nullable content text alongside a read-only nullable integer category.
 */
package app.model

class TaggedContent(var content: String?, val category: Int?)
