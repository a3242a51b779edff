/*
 * Declares an empty class with no fields, arguments or behavior.
 */
package app.model

class Filler
