/*
 * Checks, through Robolectric's record of started and stopped services, that AppCommandService's
 * static start and stop act on the application context. It also checks that the service starts
 * LogUploadService when created and stops it when destroyed.
 */
package com.client.tarot.android

import android.content.Intent
import app.context.AppContextHolder
import com.client.tarot.android.service.AppCommandService
import com.client.tarot.android.service.LogUploadService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppCommandServiceTest {
    @Test
    fun theCommandServiceRunsTheLogUploadWhileItRuns() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        AppCommandService.start()
        // start only records the intent; the service's own code runs when buildService creates it
        // below.
        val started: Intent = shadowOf(app).nextStartedService
        assertEquals(AppCommandService::class.java.name, started.component?.className)

        val service = Robolectric.buildService(AppCommandService::class.java, started).create()
        // Creating the command service is what starts the log upload.
        assertEquals(LogUploadService::class.java.name, shadowOf(app).nextStartedService.component?.className)

        AppCommandService.stop()
        assertEquals(AppCommandService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        service.destroy()
        // Destroying the command service stops the log upload in turn.
        assertEquals(LogUploadService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
    }
}
