/*
 * Holds a single nullable text string and adds no behaviour.
 */
package app.content

class TextContent(val content: String?)
