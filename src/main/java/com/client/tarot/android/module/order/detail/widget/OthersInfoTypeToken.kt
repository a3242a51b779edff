package com.client.tarot.android.module.order.detail.widget

import com.client.common.databean.PersonalDataModel
import com.google.gson.reflect.TypeToken

/**
 * Gson type of a request's othersInfo: a JSON list of personal data entries.
 */
internal class OthersInfoTypeToken : TypeToken<List<PersonalDataModel>>()
