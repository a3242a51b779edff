/*
 * Base view model that records coroutine jobs and cancels them when the lifecycle owner it
 * observes is destroyed. trackJob adds each job and drops it again on completion, so the list
 * holds only unfinished jobs. It also exposes a loading flag for screens to observe.
 */
package com.jalbeza.baselibrary.base

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job

open class BaseViewModel: ViewModel(),DefaultLifecycleObserver {

    private val jobs = arrayListOf<Job>()

    val loadingLiveData by lazy { MutableLiveData<Boolean>() }
    private val countLiveData by lazy { MutableLiveData<Int>() }

    fun trackJob(job: Job){
        jobs.add(job)
        // Completion includes cancellation. A job that has already finished runs this handler at
        // once, so it never stays listed.
        job.invokeOnCompletion { jobs.remove(job) }
    }


    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Index loop: a cancelled job may remove itself from the list while iterating
        var i = 0
        while (i < jobs.size) {
            jobs[i].cancel()
            i++
        }
        jobs.clear()
    }

}
