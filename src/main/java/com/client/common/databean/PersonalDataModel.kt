/*
 * Mutable profile record whose fields all start null and can be set together through init.
 */
package com.client.common.databean

class PersonalDataModel {
    var index: Int? = null
    var major: Boolean? = null
    var name: String? = null
    var birthday: String? = null
    var gender: Int? = null
    var relationship: String? = null
    var timeOfBirth: String? = null
    var birthPlace: String? = null

    /**
     * Overwrites every field at once, and any argument left out resets that field to null instead
     * of keeping its old value, so init(name = "A") also clears index, birthday and the rest.
     */
    fun init(
             index: Int? = null,
             major: Boolean? = null,
             name: String? = null,
             birthday: String? = null,
             gender: Int? = null,
             relationship: String? = null,
             timeOfBirth: String? = null,
             birthPlace: String? = null
    ) {
        this.index = index
        this.major = major
        this.name = name
        this.birthday = birthday
        this.gender = gender
        this.relationship = relationship
        this.timeOfBirth = timeOfBirth
        this.birthPlace = birthPlace
    }
}
