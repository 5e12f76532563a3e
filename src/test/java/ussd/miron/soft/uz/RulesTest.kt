/*
 * Checks that ussdToCallableUri turns a code, with or without a tel: prefix, into one tel: URI
 * whose # is percent-encoded as %23.
 */
package ussd.miron.soft.uz

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ussd.miron.soft.uz.extension.ussdToCallableUri

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test
    fun aCodeBecomesOneTelUriWithItsHashEncoded() {
        assertEquals("tel:*100*1%23", ussdToCallableUri("*100*1#").toString())
        assertEquals("tel:*100%23", ussdToCallableUri("tel:*100#").toString())
    }
}
