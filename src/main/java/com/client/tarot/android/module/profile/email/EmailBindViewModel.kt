/*
 * View model for the email binding screen; it adds no members to BaseViewModel.
 */
package com.client.tarot.android.module.profile.email

import com.jalbeza.baselibrary.base.BaseViewModel

class EmailBindViewModel : BaseViewModel() {
}
