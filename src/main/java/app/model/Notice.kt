/*
 * Holds an immutable title and content pair, either of which may be null.
 */
package app.model

class Notice(val title: String?, val content: String?)
