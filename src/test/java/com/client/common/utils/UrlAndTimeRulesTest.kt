/*
 * Checks how CommonUtils builds image URLs from the upload-URL system property and how TimeUtils
 * formats durations given in milliseconds. setUp sets the property to a local URL, and tearDown
 * restores the value saved when the test object was built.
 */
package com.client.common.utils

import app.config.ApiConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UrlAndTimeRulesTest {

    private val savedUploadUrl = System.getProperty(ApiConfig.UPLOAD_URL_PROPERTY)

    @Before
    fun setUp() {
        System.setProperty(ApiConfig.UPLOAD_URL_PROPERTY, "http://127.0.0.1:8090/upload/")
    }

    @After
    fun tearDown() {
        System.setProperty(ApiConfig.UPLOAD_URL_PROPERTY, savedUploadUrl)
    }

    @Test
    fun relativeImagePathsGetTheUploadUrlAndSize() {
        assertEquals("http://127.0.0.1:8090/upload/a.png", CommonUtils.getImageUrl("a.png"))
        // An absolute URL is returned as given, without the upload prefix.
        assertEquals("https://x.test/a.png", CommonUtils.getImageUrl("https://x.test/a.png"))
        assertEquals(
            "http://127.0.0.1:8090/upload/a.png?x-oss-process=image/resize,w_200,m_lfit/quality,Q_60",
            CommonUtils.getImageUrl("a.png", 200)
        )
    }

    @Test
    fun durationsShowHoursOnlyWhenThereAreSome() {
        // 3,725,000 ms is 3,725 s, which is 1 h, 2 min and 5 s. 65,000 ms is 1 min 5 s and has no
        // hours field.
        assertEquals("01:02:05", TimeUtils.formatDuration(3_725_000L))
        assertEquals("01:05", TimeUtils.formatDuration(65_000L))
    }
}
