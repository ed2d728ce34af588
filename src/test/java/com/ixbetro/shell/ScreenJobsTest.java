/*
 * Drives the shell's screen-facing messages through the Shell test helper, with each test in a
 * fresh sandbox from FreshRunner. Each test sends ToShell_ messages and checks the effects:
 * messages sent to the game, dialogs, started intents, alarms, notifications, toasts and log
 * lines. Dialog buttons that end the process are clicked through clickWithoutExit, so the test JVM
 * survives the exit call.
 */
package com.ixbetro.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.EldeZo.shell.R;
import com.ixbetro.shell.services.AlarmReceiver;
import com.synodex.slg.ship.FreshRunner;
import com.synodex.slg.ship.Ixbetro_PoolSDKActivity;
import com.synodex.slg.ship.Shell;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Logo, exit, web pages, browser, image, local notifications, network status, log. */
@RunWith(FreshRunner.class)
public class ScreenJobsTest {

    @Test
    public void theLogoPulsesUntilTheGameClosesIt() throws Exception {
        Shell shell = Shell.start();
        View logo = shell.activity.getLogoView();
        // A repeat count of 10000 marks the pulsing animation of the third logo, which waits there
        // until the game closes it.
        shell.await("logo 3", () -> logo.getAnimation() != null && logo.getAnimation().getRepeatCount() == 10000);
        ImageView image = (ImageView) logo.findViewById(logo.getResources().getIdentifier("imgLogo", "id", shell.app.getPackageName()));
        // The pulsing image must be built from the ixbetro_logo3 drawable, resolved by name
        // through drawable().
        assertEquals(drawable("ixbetro_logo3"), shadowOf(image.getDrawable()).getCreatedFromResId());
        shell.settle();
        // Even after all pending work runs, no LogoClosed reaches the game until the game asks for
        // the close.
        assertTrue(Shell.sentToGame("ToGame_LogoClosed").isEmpty());

        shell.call("ToShell_ToCloseLogo", "");
        shell.await("the logo's close", () -> !Shell.sentToGame("ToGame_LogoClosed").isEmpty());
        shell.settle();
        // A single close request yields exactly one LogoClosed, even after settling.
        assertEquals(1, Shell.sentToGame("ToGame_LogoClosed").size());
        assertEquals(View.GONE, logo.getVisibility());
        // Closing hides the logo and removes its children rather than only making it invisible.
        assertEquals(0, ((android.view.ViewGroup) logo).getChildCount());
        // Closing the logo also posts a step report to /service/services with step "2".
        assertTrue(shell.posts("/service/services").stream().anyMatch(p -> "2".equals(p.optString("step"))));
    }

    @Test
    public void closingEarlyEndsTheLogoRightAfterLogoThreesFadeIn() {
        Shell shell = Shell.launch();
        // Timing uses the scheduler's uptime clock, so the assertion below measures the shell's
        // animation timings, not wall time.
        long start = SystemClock.uptimeMillis();
        // Calls the bridge directly right after launch, so the close request arrives before the
        // pulse can begin.
        IxbetroCom.callShellFunction("ToShell_ToCloseLogo", "");
        shell.await("the logo's close", () -> !Shell.sentToGame("ToGame_LogoClosed").isEmpty());
        long took = SystemClock.uptimeMillis() - start;
        // logo 2 in and out, logo 3 in, then its fade-out: four one-second fades, and no pulse
        assertTrue("closed after " + took + " ms", took >= 4000 && took < 4900);
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void aLowScreenIsRefusedAndOkFinishes() {
        Shell shell = Shell.start();
        shell.await("the forbid dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Shell.string("tooLow"), shadowOf(dialog).getMessage());
        // The positive button's handler exits the process, so it is clicked with exits turned into
        // exceptions; the activity must then be finishing.
        clickWithoutExit(shell, dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(shell.activity.isFinishing());
    }

    @Test
    public void theExitDialogFinishesOnOkAndTellsTheHandlerOnNo() {
        Shell shell = Shell.start();
        boolean[] canceled = {false};
        // The lambda stands in for ICommonHandler and only records that onExitCanceled was called.
        com.selritra.api.SelritraAPI.setCommonHandler(args -> canceled[0] = true);
        shell.call("ToShell_Exit", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Shell.string("tips"), shadowOf(dialog).getTitle());
        assertEquals(Shell.string("sureExit"), shadowOf(dialog).getMessage());
        assertEquals(Shell.string("no"), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // No dismisses the dialog and tells the common handler, but leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shell.settle();
        assertFalse(dialog.isShowing());
        assertTrue(canceled[0]);
        assertFalse(shell.activity.isFinishing());

        // After recreation, the exit dialog must be built on the new activity, not on the
        // destroyed one, which the base-context check proves.
        shell.controller.recreate();
        shell.activity = shell.controller.get();
        shell.settle();
        shell.call("ToShell_Exit", "");
        assertSame(shell.activity, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
        clickWithoutExit(shell, ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shell.activity.isFinishing());
        // Confirming exit asks the game for its local notification data exactly once before
        // finishing.
        assertEquals(1, Shell.sentToGame("ToGame_GetLocalNotificationData").size());
    }

    @Test
    public void aWebPageOpensWithTitleProgressBackAndClose() {
        Shell shell = Shell.start();
        // Opening a page sets isOpenWeb and starts WebViewActivity, which is built here from the
        // intent that was started.
        shell.call("ToShell_OpenWebView", "http://community.example/notice");
        assertTrue(shell.activity.isOpenWeb);
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(shell.activity).getNextStartedActivity()).setup();
        WebView web = page.get().findViewById(R.id.webview);
        assertEquals("http://community.example/notice", shadowOf(web).getLastLoadedUrl());
        assertEquals("Empire Ship", ((TextView) page.get().findViewById(R.id.title_text)).getText().toString());
        View progress = page.get().findViewById(R.id.progress);
        View close = page.get().findViewById(R.id.close);
        // While loading, the progress view shows and close is invisible; once finished, progress
        // is gone and close shows.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://community.example/notice", null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.INVISIBLE, close.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://community.example/notice");
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());

        // Back steps back in the web view's history while it can, and finishes the page once it
        // cannot.
        shadowOf(web).setCanGoBack(true);
        page.get().findViewById(R.id.back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.get().isFinishing());
        shadowOf(web).setCanGoBack(false);
        page.get().findViewById(R.id.back).performClick();
        assertTrue(page.get().isFinishing());
        close.performClick();

        // CloseGroupNotices clears the open-page flag that opening set.
        shell.call("ToShell_CloseGroupNotices", "");
        assertFalse(shell.activity.isOpenWeb);

        // An empty address makes the page load the default community address instead.
        shell.call("ToShell_OpenWebView", "");
        WebViewActivity defaultPage = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(shell.activity).getNextStartedActivity()).setup().get();
        assertEquals("http://community.example", shadowOf((WebView) defaultPage.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theBrowserOpensTheAddressOrATellsItCannot() {
        Shell shell = Shell.start();
        shell.call("ToShell_OpenBrowser", "http://community.example/");
        Intent view = shadowOf(shell.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://community.example/", view.getDataString());
        // From here the shadow refuses intents that no activity resolves, so the same call must
        // fail and show the cannot-open toast.
        shadowOf(shell.app).checkActivities(true);
        shell.call("ToShell_OpenBrowser", "http://community.example/");
        assertTrue(ShadowToast.showedToast("无法打开浏览器"));
    }

    @Test
    public void aPickedImageReachesTheGameAsAFile() throws Exception {
        Shell shell = Shell.start();
        shell.call("ToShell_SelectImage", "");
        // SelectImage starts an ACTION_PICK for a result, whose intent is reused below to deliver
        // the answers.
        Intent pick = shadowOf(shell.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/42");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        shadowOf(shell.app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png));
        // A cancelled pick sends nothing; only the later OK result with a content uri yields a
        // name for the game.
        shadowOf(shell.activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(shell.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        shell.settle();
        List<String> names = Shell.sentToGame("ToGame_GetImageNames");
        assertEquals(1, names.size());
        // The file named to the game holds a copy of the picked stream, with the same 7 bytes.
        assertEquals(png.length, Files.readAllBytes(new File(names.get(0)).toPath()).length);
        assertEquals(png[1], Files.readAllBytes(new File(names.get(0)).toPath())[1]);
    }

    @Test
    public void localNotificationsAreScheduledAndShown() {
        Shell shell = Shell.start();
        AlarmManager alarms = (AlarmManager) shell.app.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        // Times are delays in seconds: 60 s gives 60000 ms, and 2592000 s (30 days) gives
        // 2592000000 ms, which overflows an int, hence the long literal below.
        shell.call("ToShell_SendLocalNotificationData", "[{\"index\":1,\"time\":60,\"name\":\"Fleet\",\"description\":\"Your fleet is back\"},"
                + "{\"index\":2,\"time\":2592000,\"name\":\"Month\",\"description\":\"A month went by\"}]");
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // The order of the scheduled alarms is not relied on, so the earlier and later trigger
        // times are taken with min and max.
        long first = Math.min(scheduled.get(0).triggerAtTime, scheduled.get(1).triggerAtTime);
        long second = Math.max(scheduled.get(0).triggerAtTime, scheduled.get(1).triggerAtTime);
        // A 5 second tolerance covers the time between reading now and the shell scheduling the
        // alarms.
        assertTrue(Math.abs(first - (now + 60000L)) < 5000);
        assertTrue(Math.abs(second - (now + 2592000000L)) < 5000);

        Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
        // Fires the alarm by passing its saved intent straight to AlarmReceiver.
        new AlarmReceiver().onReceive(shell.app, fired);
        NotificationManager notifications = (NotificationManager) shell.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the intent's index extra, and its title and text come from the
        // name and description extras.
        Notification shown = shadowOf(notifications).getNotification(fired.getIntExtra("index", 0));
        assertEquals(fired.getStringExtra("name"), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(fired.getStringExtra("description"), shown.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens Ixbetro_PoolSDKActivity.
        assertEquals(Ixbetro_PoolSDKActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Empty data leaves no alarm scheduled.
        shell.call("ToShell_SendLocalNotificationData", "");
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void netStatusLoggerAndUnknownMessages() {
        Shell shell = Shell.start();
        // The default test network reports "2", a mobile network of subtype 13 reports "3", and no
        // network reports "1".
        assertEquals("2", shell.call("ToShell_NetStatus", ""));
        Shell.network(ConnectivityManager.TYPE_MOBILE, 13, "MOBILE");
        assertEquals("3", shell.call("ToShell_NetStatus", ""));
        Shell.network(-1, 0, "");
        assertEquals("1", shell.call("ToShell_NetStatus", ""));

        shell.call("ToShell_Logger", "fleet ready");
        // Logger writes to the Game tag, with the message ending in the given text.
        assertTrue(ShadowLog.getLogsForTag("Game").stream().anyMatch(log -> log.msg.endsWith(" fleet ready")));
        // An unknown message is answered with an empty string rather than an error.
        assertEquals("", shell.call("ToShell_NoSuchMessage", "x"));
    }

    private static int drawable(String name) {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    /** Clicks a dialog button whose handler ends the process, keeping the test's process alive. */
    @SuppressWarnings("removal")
    private static void clickWithoutExit(Shell shell, AlertDialog dialog, int button) {
        // The replacement manager turns System.exit into a SecurityException carrying the status,
        // and permits every other check so the previous manager can be put back.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            dialog.getButton(button).performClick();
            shell.settle();
        } catch (SecurityException exited) {
            // Only an exit with status 0 is accepted; if the click does not exit at all, no
            // exception arises and the caller's asserts decide.
            assertEquals("exit 0", exited.getMessage());
        } finally {
            // Restoring in finally keeps the exit trap from leaking into later tests, even when an
            // assertion fails.
            System.setSecurityManager(previous);
        }
    }
}
