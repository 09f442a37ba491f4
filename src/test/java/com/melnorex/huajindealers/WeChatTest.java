/*
 * Checks two pieces that face WeChat, with no server: the pay result screen opened with an empty
 * intent, and the receiver registered for WeChat's refresh broadcast.
 */
package com.melnorex.huajindealers;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melnorex.huajindealers.app.AppRegister;
import com.melnorex.huajindealers.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the WeChat pay result screen and the app's registration with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    @Test
    public void payResultScreenShowsTheUnpaidAnswerInItsTextAndADialog() {
        // The intent has no extras, so it carries no pay response. The screen must report a failed
        // payment in its result text view and also in an alert dialog that is showing.
        WXPayEntryActivity a = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        assertEquals("支付失败", ((TextView) a.findViewById(R.id.play_result)).getText().toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("支付失败", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void weChatsRefreshBroadcastReachesAppRegister() {
        Application app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // Asks Robolectric which registered receivers match this action: exactly one, and it must
        // be AppRegister.
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(refresh);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof AppRegister);
        // Sending the broadcast and idling checks only that AppRegister handles it without
        // throwing; its effects are not asserted.
        app.sendBroadcast(refresh);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
