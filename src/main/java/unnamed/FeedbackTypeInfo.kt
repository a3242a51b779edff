/*
 * Describes a feedback option as a title with optional nested sub-options. Leaf entries leave
 * children null.
 */
package unnamed

data class FeedbackTypeInfo(
    val title: String,
    val children: List<FeedbackTypeInfo>? = null
)
