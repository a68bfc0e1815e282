/*
 * Checks that PayResult splits a payment SDK reply into its status and result, whatever order the
 * keys come in.
 */
package com.selroria.edu.tools.crypto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PayResultTest {
    @Test
    public void parsesTheUnpaidAnswer() {
        PayResult r = new PayResult("resultStatus={6001};memo={unpaid};result={}");
        assertEquals("6001", r.getResultStatus());
        // Empty braces give an empty result.
        assertEquals("", r.getResult());
    }

    @Test
    public void keepsTheResultBodyWholeInAnyKeyOrder() {
        // The signature holds ';', '{' and '}', so the result must not be cut at them.
        String body = "out_trade_no=\"A1\"&subject=\"c\"&total_fee=\"0.01\"&notify_url=\"http://x/1\"&sign=\"a;b{c}\"";
        PayResult r = new PayResult("resultStatus={9000};memo={};result={" + body + "}");
        assertEquals("9000", r.getResultStatus());
        assertEquals(body, r.getResult());
        // The keys come in a different order here, and the status is still found.
        r = new PayResult("memo={wait};result={" + body + "};resultStatus={8000}");
        assertEquals("8000", r.getResultStatus());
        assertEquals(body, r.getResult());
    }
}
