/*
 * Lists fixed feedback categories. Each one pairs a numeric value with a FeedbackTypeInfo holding
 * a display title and preset sub-reasons. The title and children properties read straight from
 * that info, and fromValue maps a stored number back to its category.
 */
package unnamed

enum class FeedbackType(val value: Int, val info: FeedbackTypeInfo) {
    ACCOUNT_ERROR(
        1, FeedbackTypeInfo(
            "Account Error", listOf(
                FeedbackTypeInfo("Can't log in to my account"),
            )
        )
    ),
    APP_ERROR(
        2, FeedbackTypeInfo(
            "App Error", listOf(
                FeedbackTypeInfo("Unable to load interface."),
                FeedbackTypeInfo("Unable to send picture or messages."),
            )
        )
    ),
    SUGGESTION(
        3, FeedbackTypeInfo(
            "Suggestion", listOf(
                FeedbackTypeInfo("I have some suggestions."),
                FeedbackTypeInfo("I want more discounts."),
            )
        )
    ),
    OTHER(
        4, FeedbackTypeInfo(
            "Other", listOf(
                FeedbackTypeInfo("I want to apply to be an advisor."),
                FeedbackTypeInfo("Other"),
            )
        )
    ),
    ORDER_OR_ADVISOR_ISSUE(
        5, FeedbackTypeInfo(
            "Order Issue/Advisor Service", listOf(
                FeedbackTypeInfo("I'm not satisfied with reading."),
                FeedbackTypeInfo("I got a confusing answer."),
                FeedbackTypeInfo("I got duplicate answers."),
                FeedbackTypeInfo("I did not receive my result."),
                FeedbackTypeInfo("The advisor is too slow to answer."),
            )
        )
    ),
    PAYMENT(
        6, FeedbackTypeInfo(
            "Payment Issue/Crystal Consumption", listOf(
                FeedbackTypeInfo("Recharge not received."),
                FeedbackTypeInfo("I don't know what Crystal is for."),
                FeedbackTypeInfo("I don't have enough Crystal."),
            )
        )
    ),
    /**
     * Has an empty title and an empty list, so title is blank and children is an empty list rather
     * than null.
     */
    ADVISOR_REPORT(
        7, FeedbackTypeInfo(
            "", listOf()
        )
    );

    /**
     * The type is nullable because FeedbackTypeInfo defaults children to null, though every
     * constant here passes a list.
     */
    val children: List<FeedbackTypeInfo>?
        get() = info.children

    val title: String
        get() = info.title


    companion object {
        /**
         * Scans the constants in declaration order and returns null for any value outside 1 to 7,
         * e.g. 0 or 8. Values are unique, so at most one constant matches.
         */
        fun fromValue(value: Int): FeedbackType? {
            return values().find { it.value == value }
        }
    }
}
