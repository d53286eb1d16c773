package com.huawei.ability.pim;

import com.huawei.ability.logger.Log;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsSender {

    /**
     * 异步发送短信
     *
     * @param address String
     * @param data String
     */
    public static void sendSms(final String address, final String data) {

        // Each call starts its own thread named "sms"; sends are not queued or ordered against
        // each other.
        new Thread(new Runnable() {
            public void run() {

                try {
                    syncSendSms(address, data);
                } catch (SMSErrorException e) {
                    Log.w("SendMSM", "syncSendSms", e);
                }

                return;
            }
        }, "sms").start();
    }

    /**
     * 同步方式发送短信
     *
     * @param address String
     * @param data String
     * @throws SMSErrorException 发送失败
     */
    public static void syncSendSms(String address, String data) throws SMSErrorException {

        MessageConnection mc = null;

        try {
            mc = (MessageConnection) Connector.open(new StringBuffer().append("sms://").append(
                    address).toString());
            TextMessage tmsg = (TextMessage) mc.newMessage(MessageConnection.TEXT_MESSAGE);
            tmsg.setPayloadText(data);
            mc.send(tmsg);
        } catch (SecurityException e) {
            Log.w("SendMSM", "syncSendSms SecurityException", e);
            throw new SMSErrorException();
        } catch (InterruptedIOException e) {
            Log.w("SendMSM", "syncSendSms InterruptedIOException", e);
            throw new SMSErrorException();
        } catch (IOException e) {
            Log.w("SendMSM", "syncSendSms IOException", e);
            throw new SMSErrorException();
        } catch (IllegalArgumentException e) {
            Log.w("SendMSM", "syncSendSms IllegalArgumentException", e);
            throw new SMSErrorException();
        } catch (Exception e) {
            Log.w("SendMSM", "syncSendSms Exception", e);
            throw new SMSErrorException();
        } finally {
            // Runs after success and failure alike; a close error is logged and not rethrown, so
            // it does not replace an exception thrown above.
            try {
                if (mc != null) {
                    mc.close();
                }
            } catch (IOException ex) {
                Log.w("SendMSM", "syncSendSms", ex);
            }
        }
    }
}
