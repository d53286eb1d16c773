/*
 * Tests SmsSender against the host's SMS connection, whose static sent Vector collects each
 * message sent through it. clear empties that Vector before each test, so every count starts at
 * zero.
 */
package com.huawei.ability.pim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import j2me.host.J2meHost;

import javax.wireless.messaging.TextMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

public class SmsSenderTest {

    @BeforeClass
    public static void host() {
        J2meHost.setUp();
    }

    @Before
    public void clear() {
        Connection.sent.removeAllElements();
    }

    @Test
    public void sendsSynchronouslyAndInTheBackground() throws Exception {
        SmsSender.syncSendSms("+4912345", "hello");
        SmsSender.sendSms("10086", "later");
        // sendSms sends in the background, so the test polls up to 100 times at 20 ms, about two
        // seconds, until both messages are in.
        for (int i = 0; i < 100 && Connection.sent.size() < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(2, Connection.sent.size());
        TextMessage first = (TextMessage) Connection.sent.elementAt(0);
        assertEquals("sms://+4912345", first.getAddress());
        assertEquals("hello", first.getPayloadText());
        assertEquals("later", ((TextMessage) Connection.sent.elementAt(1)).getPayloadText());
    }

    @Test
    public void aFailedSendRaisesSmsError() {
        try {
            // With the address "nobody", syncSendSms throws SMSErrorException and nothing reaches
            // sent.
            SmsSender.syncSendSms("nobody", "lost");
            fail();
        } catch (SMSErrorException e) {
            assertEquals(0, Connection.sent.size());
        }
    }
}
