/*
 * Exposes the date-of-birth selection event name through a Java-static getter.
 */
package app.constants2

object EventNames {
    private const val DATE_OF_BIRTH_EVENT = "select_date_of_birth_event"

    /**
     * 选择出生日期事件名
     */
    @JvmStatic
    val dateOfBirthEvent: String
        get() = DATE_OF_BIRTH_EVENT
}
