/*
 * Robolectric tests of the MySdk singleton's purchase flow. InitSDK in debug mode loads three
 * products. StartPaying saves an order in OrderTableAdapter before the payment result arrives;
 * idling the main looper delivers that result. Paid orders produce a purchase message read back
 * from the Unity log tag, and unpaid ones produce a failure toast and are deleted. Other tests
 * cover FillOrders, the back-key dialog, calls before init and after FreedSDK.
 */
package com.bramevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.database.OrderTableAdapter;
import com.sdk.commplatform.Commplatform;
import com.sdk.commplatform.entry.BuyInfo;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MySdkTest {
    private UnityPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        // Clears the private static _instance so a singleton built in an earlier test does not
        // carry its state into this one.
        Field f = MySdk.class.getDeclaredField("_instance");
        f.setAccessible(true);
        f.set(null, null);
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private void init() {
        // Debug mode is set before InitSDK; the first test expects this to log "SetDebugMode true"
        // and load the product list.
        MySdk.Getinstance().RunningMode(true);
        MySdk.Getinstance().InitSDK(1001, "key", activity);
    }

    /**
     * Messages meant for the game are observed as log entries under the Unity tag, in the order
     * they were logged.
     */
    private List<String> unityMessages() {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            out.add(item.msg);
        }
        return out;
    }

    private void idle() {
        // Runs the tasks queued on the main looper, which is where payment results are delivered
        // in these tests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initLoadsProductListInDebugMode() {
        init();
        assertEquals(3, MySdk.Getinstance().m_skuDetails.size());
        assertEquals("gem_pack_small", MySdk.Getinstance().m_skuDetails.get(0).productId);
        List<String> platform = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Commplatform")) {
            platform.add(item.msg);
        }
        assertTrue(platform.contains("SetDebugMode true"));
    }

    @Test
    public void unpaidPurchaseShowsToastAndDeletesOrder() {
        init();
        MySdk.StartPaying("gem_pack_large", activity);
        // The order already exists right after StartPaying, before any idle. Its name, price and
        // count come from the loaded product.
        BuyInfo order = OrderTableAdapter.query(activity).get(0);
        assertEquals("Large gem pack", order.getProductName());
        assertEquals(9.99, order.getProductPrice(), 0);
        assertEquals(1, order.getCount());
        idle();
        // With no markPaid for the serial, the result is a failure: a toast appears, the order is
        // deleted and no purchase message is sent.
        assertEquals("COM_PLATFORM_ERROR_PAY_FAILURE", ShadowToast.getTextOfLatestToast());
        assertTrue(OrderTableAdapter.query(activity).isEmpty());
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void paidPurchaseGoesToUnityAndDeletSuccessInfoDropsIt() {
        init();
        MySdk.StartPaying("no_ads", activity);
        String serial = OrderTableAdapter.query(activity).get(0).getSerial();
        // Marking the serial paid before idling makes the queued result a success.
        Commplatform.getInstance().markPaid(serial);
        idle();
        assertEquals("[Platform.OnPurchaseSuccess(no_ads)]", unityMessages().toString());
        assertEquals(serial, MySdk.Getinstance().m_orderId);
        // A successful order stays stored, and its serial stays in m_orderId, until
        // DeletSuccessInfo clears both.
        assertEquals(1, OrderTableAdapter.query(activity).size());

        MySdk.DeletSuccessInfo();
        assertTrue(OrderTableAdapter.query(activity).isEmpty());
        assertNull(MySdk.Getinstance().m_orderId);
    }

    @Test
    public void purchaseBeforeInitOrOfUnknownSkuDoesNothing() {
        MySdk.StartPaying("gem_pack_small", activity);
        // Before InitSDK, paying only logs GET_DATA_ERROR under SDK_INIT.
        assertEquals("GET_DATA_ERROR", ShadowLog.getLogsForTag("SDK_INIT").get(0).msg);
        init();
        MySdk.StartPaying("gem_pack_huge", activity);
        idle();
        // An unknown product id stores no order and shows no toast.
        assertTrue(OrderTableAdapter.query(activity).isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void fillOrdersDeliversPaidOrderAndDropsTheRest() {
        init();
        // Three rows follow: one sent but never answered, one inserted and marked paid, and one
        // inserted that the platform never saw.
        MySdk.StartPaying("gem_pack_small", activity); // sent, never answered: unpaid
        BuyInfo paid = new BuyInfo();
        paid.setSerial("paid-1");
        paid.setProductId("gem_pack_large");
        OrderTableAdapter.insert(activity, paid);
        Commplatform.getInstance().markPaid("paid-1");
        BuyInfo unseen = new BuyInfo();
        unseen.setSerial("unseen-1");
        unseen.setProductId("no_ads");
        OrderTableAdapter.insert(activity, unseen);
        assertEquals(3, OrderTableAdapter.query(activity).size());

        // Only the paid row produces a purchase message, and all three rows are removed.
        MySdk.FillOrders();
        assertEquals("[Platform.OnPurchaseSuccess(gem_pack_large)]", unityMessages().toString());
        assertTrue(OrderTableAdapter.query(activity).isEmpty());
    }

    @Test
    public void backKeyCancelKeepsActivityExitFinishesIt() {
        // No InitSDK is needed; setting the activity is enough for the back-key dialog.
        MySdk.SetObject(activity);
        MySdk.OnBackKeyDown();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button leaves the activity running; the positive one, tried next, finishes
        // it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        MySdk.OnBackKeyDown();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void freedSdkReleasesPlatform() {
        init();
        // After FreedSDK, paying shows "Payment failed" and stores nothing. This differs from the
        // before-init case, which only logs.
        MySdk.FreedSDK();
        MySdk.StartPaying("gem_pack_small", activity);
        idle();
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        assertTrue(OrderTableAdapter.query(activity).isEmpty());
    }
}
