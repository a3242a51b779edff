/*
 * Runs a third-party sign-in and publishes the result for the login screen to observe.
 */
package com.client.tarot.android.module.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.client.common.databean.LoginState
import com.client.common.databean.ThirdLoginBody
import com.client.common.repository.UserRepository
import com.jalbeza.baselibrary.base.BaseViewModel

/** Signs in with a third-party token; state 1 carries the signed-in user. */
class LoginViewModel : BaseViewModel() {
    val loginLiveData by lazy { MutableLiveData<LoginState>() }

    fun thirdLogin(body: ThirdLoginBody) {
        // onFail is null, so a failed sign-in posts nothing; postValue lets the success callback
        // run off the main thread.
        trackJob(UserRepository.thirdLogin(body, viewModelScope, onSuccess = {
            loginLiveData.postValue(LoginState(1, it))
        }, onFail = null))
    }
}
