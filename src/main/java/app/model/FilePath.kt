/*
 * Holds one mutable, nullable path string; no validation is applied.
 */
package app.model

class FilePath(var path: String?)
