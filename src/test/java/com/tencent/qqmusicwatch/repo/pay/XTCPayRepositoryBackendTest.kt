/*
 * Runs XTCPayRepository and XTCPayActivity against the local backend process started by the class
 * hooks. The first test collects the repository's pay events while a purchase of an unsold product
 * runs. It then expects an order event followed by a failure, and no started activity. The second
 * test opens the payment activity from an intent that carries no payment id and expects it to
 * finish during setup. Each test first prepares the device, and the first test also starts the
 * SDK, before any repository call.
 */
package com.tencent.qqmusicwatch.repo.pay

import android.content.Intent
import com.google.gson.Gson
import com.tencent.qqmusicwatch.MusicApplication
import com.tencent.qqmusicwatch.pay.PayStatus
import com.tencent.qqmusicwatch.response.WatchCashItem
import com.tencent.qqmusicwatch.testing.Backend
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Pay: the backend refuses an order for a product it does not sell, so the purchase fails and the payment page never opens; a payment page opened without a payment id closes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MusicApplication::class)
class XTCPayRepositoryBackendTest {
    /**
     * One backend process serves every test in the class: it starts before the first test and
     * stops after the last.
     */
    companion object {
        @JvmStatic @BeforeClass fun start() = Backend.start()
        @JvmStatic @AfterClass fun stop() = Backend.stop()
    }

    @Test
    fun refusedOrderFailsAndOpensNoPaymentPage() = runBlocking {
        Backend.likeADevice()
        // Purchasing needs an initialized SDK, which starts only once the privacy policy is
        // accepted.
        Backend.acceptPrivacyAndWaitForSdk()
        val app = RuntimeEnvironment.getApplication()
        val repo = XTCPayRepository(app, XTCNetworkRepository())
        // The backend does not sell product p9, so it refuses the order.
        val item = Gson().fromJson("""{"product":{"productID":"p9","skuID":"s9","price":1500,"periodUnit":3,"periodNumber":1}}""", WatchCashItem::class.java)
        // UNDISPATCHED starts collecting on this thread before purchase is called, so no early
        // event is missed. take(2) ends the collection after the second event.
        val events = async(Dispatchers.Default, CoroutineStart.UNDISPATCHED) { repo.payEvents().take(2).toList() }
        repo.purchase(item)
        // Only the status codes are compared, in the order they were emitted. The 30 s timeout
        // keeps a missing second event from hanging the test.
        assertEquals(listOf(PayStatus.ORDER_INFO_QQ, PayStatus.PAY_FAIL), withTimeout(30_000) { events.await() }.map { it.code })
        // A null here means nothing called startActivity, so the payment page never opened.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun paymentPageWithoutPaymentIdCloses() {
        Backend.likeADevice()
        val item = Gson().fromJson("""{"product":{"productID":"p1","skuID":"s1","price":1500,"periodUnit":3,"periodNumber":1}}""", WatchCashItem::class.java)
        // The intent has an order id, a verify code and an item, but no payment id extra.
        val order = Intent(RuntimeEnvironment.getApplication(), XTCPayActivity::class.java)
            .putExtra(XTCPayRepository.ORDER_ID_KEY, "o1")
            .putExtra(XTCPayRepository.VERIFY_CODE_KEY, "v1")
            .putExtra(XTCPayRepository.PAY_ITEM_KEY, item)
        // setup() runs the activity through create, start and resume, and isFinishing shows that
        // it called finish on the way.
        assertTrue(Robolectric.buildActivity(XTCPayActivity::class.java, order).setup().get().isFinishing)
    }
}
