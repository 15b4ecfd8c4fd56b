/*
 * Checks MengTranslate against the shared server. A request goes to /trans with the content and
 * app key in its JSON, and the reply body becomes the translation. Equal languages or empty text
 * send nothing. A failed request still gives code 0.
 */
package com.solvelio.mengguyu

import com.solvelio.mengguyu.translate.MengTranslate
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TranslateTest {
    private val server = TestServer.fresh()
    private val translate = MengTranslate(RuntimeEnvironment.getApplication())

    @Test
    fun differentLanguagesGiveTheServersText() {
        server.enqueue(MockResponse().setBody("sain baina uu"))
        val result = translate.translate(4, "hello", 3, 0)
        val request = server.takeRequest()
        assertEquals("/trans", request.path)
        assertTrue(request.body.readUtf8().let { "\"content\":\"hello\"" in it && "\"appKey\":\"YOUR_APP_KEY\"" in it })
        assertEquals("sain baina uu", result.results[0].translation)
        assertEquals(0, result.code)
    }

    @Test
    fun sameLanguageOrEmptyQuerySendsNothing() {
        val before = server.requestCount
        // Equal ids 3 and 3 return the text unchanged; comparing requestCount shows that neither
        // call reached the server.
        assertEquals("hello", translate.translate(4, "hello", 3, 3).results[0].translation)
        assertEquals("", translate.translate(4, "", 3, 0).results[0].translation)
        assertEquals(before, server.requestCount)
    }

    @Test
    fun failedRequestGivesEmptyTranslation() {
        // A 500 reply makes post answer "", so the translation is empty while the code stays 0.
        server.enqueue(MockResponse().setResponseCode(500).setBody("broken"))
        val result = translate.translate(4, "hello", 3, 0)
        assertEquals("", result.results[0].translation)
        assertEquals(0, result.code)
    }
}
