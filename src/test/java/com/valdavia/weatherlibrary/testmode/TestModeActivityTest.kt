/*
 * Compose UI test for TestModeActivity against the fixture servers. Tapping Request must store
 * one-line news through NewsDbManager, and the origin tab must then list a stored headline. The
 * rule launches the activity before each test.
 */
package com.valdavia.weatherlibrary.testmode

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.lantatix.fineadscreensdk.api.LockScreenFixtures
import com.lantatix.finechubsdk.util.NewsDbManager
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TestModeActivityTest {
    @get:Rule
    val compose = createAndroidComposeRule<TestModeActivity>()

    companion object {
        // JvmStatic makes these real static methods, which JUnit requires for BeforeClass and
        // AfterClass.
        @JvmStatic
        @BeforeClass
        fun startServers() = LockScreenFixtures.startServers()

        @JvmStatic
        @AfterClass
        fun stopServers() = LockScreenFixtures.stopServers()
    }

    @Test
    fun requestStoresLineNewsThatTheOriginTabLists() {
        compose.onNodeWithText("Request").performClick()
        val db = NewsDbManager.getInstance(ApplicationProvider.getApplicationContext())
        // The test waits up to 5 seconds on the database rather than the screen, because the
        // origin tab lists what was stored there.
        compose.waitUntil(5000) { db.getOneLineNewsContents().isNotEmpty() }

        compose.onNodeWithText("뉴스 원본").performClick()
        compose.onNodeWithText("인공지능 번역 서비스 사용자 천만 명 넘어").assertExists()
    }
}
