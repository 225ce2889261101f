/*
 * Robolectric tests that drive a real AppActivity through JAVACom's static entry points. They
 * check the views, started intents and clipboard it leaves, and the native callbacks recorded by
 * the NativeGame shadow in NativeGame.calls. Each test starts from a fresh activity and an empty
 * call list. The purchase test also relies on owned purchases outliving an activity restart.
 */
package com.landerex.es;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.vending.billing.PlayBilling;
import com.facebook.Facebook;
import com.landerex.es.game.NativeGame;
import com.landerex.es.jni.JAVACom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    private ViewGroup content;

    @Before
    public void start() {
        // calls is static, so it is emptied here or records from earlier tests would reach the
        // assertions.
        NativeGame.calls.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Child 0 of this frame is the FrameLayout set in onCreate; notices and videos are added
        // after it.
        content = activity.findViewById(android.R.id.content);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The last started activity comes first
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void noticeIsShownReplacedAndRemoved() {
        JAVACom.addSysNotify(20, 255, 0, 0);
        JAVACom.addSysNotify(30, 0, 0, 255);
        JAVACom.updateSysNotify("back soon");
        idle();
        // There are two children, not three, because the second add removed the first notice; the
        // remaining notice has color rgb(0, 0, 255).
        assertEquals(2, content.getChildCount());
        TextView notice = (TextView) content.getChildAt(1);
        assertEquals("back soon", notice.getText().toString());
        assertEquals(Color.BLUE, notice.getCurrentTextColor());
        JAVACom.removeSysNotify();
        // With no notice left, this update is ignored and the second remove does nothing.
        JAVACom.updateSysNotify("none shown");
        JAVACom.removeSysNotify();
        idle();
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void videoPlaysPausesAndReportsItsEnd() {
        JAVACom.playVideo("/sdcard/intro.mp4");
        idle();
        ShadowVideoView video = shadowOf((VideoView) content.getChildAt(1));
        assertEquals("/sdcard/intro.mp4", video.getVideoPath());
        controller.pause().stop();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        // Firing the completion listener by hand ends playback, so GameLogic removes the view and
        // reports code 0.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(1, content.getChildCount());
        assertEquals(asList("[videoFinish, 0]"), NativeGame.calls);
    }

    @Test
    public void textGoesToClipboard() {
        JAVACom.setTextToClipboard("invite-42");
        idle();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void facebookLoginSucceedsOnlyForASignedInUser() {
        Facebook.signIn(null, null);
        JAVACom.login(0);
        idle();
        // With a null token the first login was cancelled with empty info. This one succeeds, and
        // its space and & arrive encoded as %20 and %26.
        Facebook.signIn("u 1", "t&1");
        JAVACom.login(0);
        idle();
        assertEquals(asList("[loginDone, cancel, ]", "[loginDone, success, id=u%201&token=t%261]"), NativeGame.calls);
    }

    @Test
    public void webPagesOpen() {
        JAVACom.buyProByWeb(7, "a&b", 2, 1700000000000L, "c d");
        JAVACom.gotoPlatform(1, "u1");
        JAVACom.gotoGoogleComment();
        idle();
        // The store listing, opened last, is read first. After it come the platform page and then
        // the pay page with its encoded values.
        assertEquals("market://details?id=" + activity.getPackageName(), started().getDataString());
        assertEquals("https://www.studio.example/platform?type=1&uid=u1", started().getDataString());
        assertEquals("https://www.studio.example/pay?gid=7&uid=a%26b&sid=2&ts=1700000000000&code=c%20d",
                started().getDataString());
        JAVACom.shareBySms("come play");
        Intent sms = started();
        assertEquals("smsto:", sms.getDataString());
        assertEquals("come play", sms.getStringExtra("sms_body"));
    }

    @Test
    public void sharesGoToTheTypesApp() {
        // Type 3 sends the screenshot to jp.naver.line.android and type 1 sends the card to
        // com.tencent.mm; the card share, started last, is read first.
        JAVACom.shareGameWithSDK(3, "/sdcard/shot.png");
        JAVACom.lotteryCardShare(1, "I won", "/sdcard/card.png");
        idle();
        assertEquals("I won", started().getStringExtra(Intent.EXTRA_TEXT));
        Intent line = started();
        assertEquals("jp.naver.line.android", line.getPackage());
        assertEquals("image/*", line.getType());
        assertEquals("file:///sdcard/shot.png", line.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals(asList("[shareDone, 3, 0]", "[lotteryCardShareDone, 0, 0, I won]"), NativeGame.calls);
    }

    @Test
    public void shareToAnAppNotInstalledFails() {
        // With activity checking on, an intent that no installed activity resolves throws
        // ActivityNotFoundException, which send turns into -1.
        shadowOf(activity.getApplication()).checkActivities(true);
        JAVACom.shareGameWithSDK(0, "/sdcard/shot.png");
        idle();
        assertEquals(asList("[shareDone, 0, -1]"), NativeGame.calls);
    }

    @Test
    public void missingSignedDataIsAnError() {
        JAVACom.notifiyCheckOrderV2(null, null, "GPA.1", 99);
        // The expected record has the null data passed on, the null signature sent as an empty
        // string, and error code -1.
        assertEquals(asList("[checkOrderV2, null, , GPA.1, 99, -1]"), NativeGame.calls);
    }

    @Test
    public void unpaidPurchaseIsAnError() {
        JAVACom.setUid("m1");
        JAVACom.buyPro("gems.unsold");
        idle();
        assertEquals(asList("[errorCallback, m1, gems.unsold, 4, can't buy gems.unsold]"), NativeGame.calls);
    }

    @Test
    public void paidPurchasesAreCheckedAndOnlyTheAcceptedConsumed() {
        PlayBilling.sell("gems.100", 99);
        JAVACom.setUid("m1");
        JAVACom.buyPro("gems.100");
        JAVACom.buyPro("gems.100");
        idle();
        assertEquals(2, JAVACom.getBuyCount());
        // The 0 consumes the first purchase, reports buyDone 0 and sends the second check; the 1
        // leaves the second purchase owned. The records are therefore check, buyDone 0, check,
        // buyDone 1.
        JAVACom.backCheckData(0);
        JAVACom.backCheckData(1);
        idle();
        assertEquals(0, JAVACom.getBuyCount());
        String refused = NativeGame.calls.get(2);
        assertTrue(refused.matches("\\[checkOrderV2, \\{.*\"orderId\":\"(GPA\\.\\d+)\".*\\}, .+, \\1, 99, 0]"));
        assertEquals("[buyDone, 1]", NativeGame.calls.get(3));
        // The refused one stays owned, also across a restart, and retry sends it again
        controller.pause().stop().destroy();
        // start() clears the records and builds a new activity whose billing reads the same owned
        // purchases, so the resent check must equal the refused record exactly.
        start();
        JAVACom.retry("");
        idle();
        assertEquals(asList(refused), NativeGame.calls);
    }
}
