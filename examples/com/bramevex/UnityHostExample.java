/*
 * Drives the payment SDK under Robolectric through the static calls a Unity game makes: init,
 * setting the host object, two purchases, order refill, clearing success info, the back-key exit
 * and release. After each step, report drains the main looper and prints the messages logged under
 * the "Unity" tag, the latest toast and the order table's row count. It then clears the log and
 * the toast, so the next step prints only its own output. Row counts are read straight from the
 * database through OrderTableAdapter.query, so they show what each SDK call left stored.
 */
package com.bramevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.database.OrderTableAdapter;
import com.sdk.commplatform.framework.util.SdkUtils;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Plays Unity's part: the game's C# calls MySdk's static methods in this order. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * Prints what one step produced and then resets the shared log and toast state, so calls must
     * follow each step in order for the output to line up with it.
     */
    private static void report(String step, UnityPlayerActivity activity) {
        // Idling first runs anything posted to the main looper, so messages and toasts from the
        // step are there before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + step);
        StringBuilder sent = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            sent.append(' ').append(item.msg);
        }
        // An empty builder prints " none", which keeps a step that logged nothing apart from one
        // that logged an empty message.
        System.out.println("   Unity messages:" + (sent.length() == 0 ? " none" : sent));
        ShadowLog.clear();
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   Toast: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // Each query opens, reads and closes the database, so the count reflects the table at this
        // moment.
        System.out.println("   orders in table: " + OrderTableAdapter.query(activity).size());
    }

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume, so it can show the dialog
        // and toasts the SDK raises later.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        MySdk.Getinstance().RunningMode(true);
        MySdk.Getinstance().InitSDK(1001, "demo-key", activity);
        // The product count is read directly from the SDK instance's field after InitSDK returns.
        System.out.println("== InitSDK: products " + MySdk.Getinstance().m_skuDetails.size()
                + ", plug-in package " + SdkUtils.getSDKFilePath());
        MySdk.SetObject(activity);

        MySdk.StartPaying("gem_pack_small", activity);
        System.out.println("== StartPaying(gem_pack_small): order stored, "
                + OrderTableAdapter.query(activity).size() + " in table while the pay page is open");
        report("pay page closed", activity);
        MySdk.StartPaying("gem_pack_huge", activity);
        report("StartPaying(gem_pack_huge)", activity);
        MySdk.FillOrders();
        report("FillOrders", activity);
        MySdk.DeletSuccessInfo();
        report("DeletSuccessInfo", activity);

        MySdk.OnBackKeyDown();
        // The latest dialog is taken to be the one OnBackKeyDown showed; the cast lets getButton
        // reach its positive button.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("== OnBackKeyDown: dialog \"" + shadowOf(dialog).getMessage() + "\", choosing Exit");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled again so any work posted by the click has run before isFinishing is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("   activity finished: " + activity.isFinishing());
        MySdk.FreedSDK();
        System.out.println("== FreedSDK done");
    }
}
