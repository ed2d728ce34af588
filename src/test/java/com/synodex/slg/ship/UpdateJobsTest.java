/*
 * Checks the update paths the game drives through the shell: the version check after the server
 * list and local server id, automatic client download with progress and install, manual download
 * through the browser, the version name, and resource-failure dialogs. Downloads finish on other
 * threads, so tests wait with Shell.await before Shell.settle. They then read what the game was
 * sent, toasts, notifications and the /service/services statistics. installs picks APK install
 * intents out of the started-activity queue, which it drains. text reads a TextView looked up by
 * resource name.
 */
package com.synodex.slg.ship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixbetro.components.update.UpdateServiceChecker;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Version check, client update download, manual download, version, resource failures. */
@RunWith(FreshRunner.class)
public class UpdateJobsTest {

    @Test
    public void aLaterClientVersionAsksForTheUpdate() throws Exception {
        Shell shell = Shell.start();
        shell.call("ToShell_ServerListResult", Shell.serverList());
        // Server 2 leads to the update dialog with curVersion 1.0.9 and version 1.0.10;
        // IxbetroHelper.newVersion is set and step "7" is posted.
        shell.call("ToShell_LocalServerId", "2");
        assertEquals(List.of("{\"curVersion\":\"1.0.9\",\"version\":\"1.0.10\"}"),
                Shell.sentToGame("ToGame_ShowVersionUpdateDlg"));
        assertEquals("1.0.10", IxbetroHelper.newVersion);
        assertTrue(shell.posts("/service/services").stream().anyMatch(p -> "7".equals(p.optString("step"))));

        // Server 1 ends the check with one ToGame_EndCheckUpdate; an empty id is refused with
        // errorParam.
        shell.call("ToShell_LocalServerId", "1");
        assertEquals(1, Shell.sentToGame("ToGame_EndCheckUpdate").size());
        shell.call("ToShell_LocalServerId", "");
        assertTrue(ShadowToast.showedToast(Shell.string("errorParam")));
    }

    @Test
    public void versionsCompareNumberByNumber() {
        // compare is true only when the first version is lower, compared part by part as numbers:
        // 9 < 10, although "9" sorts after "10" as text.
        assertTrue(StringUtil.compare("1.0.9", "1.0.10"));
        assertFalse(StringUtil.compare("1.0.10", "1.0.9"));
        assertFalse(StringUtil.compare("1.0.9", "1.0.9"));
        // A missing part counts as lower, so "1.0" comes before "1.0.1"; equal versions give
        // false.
        assertTrue(StringUtil.compare("1.0", "1.0.1"));
        // 20240101000 is above Integer.MAX_VALUE (2147483647), and the test expects it still to
        // order after 9.
        assertTrue(StringUtil.compare("1.0.9", "1.0.20240101000"));
    }

    @Test
    public void autoDownloadFetchesTheClientAndStartsItsInstall() throws Exception {
        Shell shell = Shell.start();
        shell.call("ToShell_ServerListResult", Shell.serverList());
        shell.call("ToShell_LocalServerId", "2");
        // {version} is filled with the new version 1.0.10, giving the file name ship-1.0.10.apk
        // checked below.
        shell.call("ToShell_AutoDownload", "{\"url\":\"http://download.game.example:808/apk/ship-{version}.apk\"}");
        List<Intent> installs = new ArrayList<>();
        // startedActivities drains Robolectric's queue, so intents seen while waiting are kept in
        // installs. addAll returns true once any install appears, and that ends the wait.
        shell.await("the install", () -> installs.addAll(installs()));
        shell.settle();

        // The first post with updateType is the auto-download statistic, with type "1" and target
        // 1.0.10.
        JSONObject stat = shell.posts("/service/services").stream().filter(p -> p.has("updateType")).findFirst().get();
        assertEquals("1", stat.getString("updateType"));
        assertEquals("1.0.10", stat.getString("targetKey"));
        assertEquals(List.of("0"), Shell.sentToGame("ToGame_ShowDownloadDlg"));
        List<String> progress = Shell.sentToGame("ToGame_updateProgress");
        // Progress needs more than ten messages that reach 100, and the loop below requires each
        // one to be strictly above the one before.
        assertTrue(progress.toString(), progress.size() > 10 && progress.contains("100"));
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.toString(), Integer.parseInt(progress.get(i)) > Integer.parseInt(progress.get(i - 1)));
        }
        List<String> steps = new ArrayList<>();
        for (JSONObject post : shell.posts("/service/services")) {
            steps.add(post.optString("step"));
        }
        // Steps 8, 10 and 19020 must all be among the posted statistics.
        assertTrue(steps.toString(), steps.contains("8") && steps.contains("10") && steps.contains("19020"));
        File apk = new File(installs.get(0).getData().getPath());
        assertEquals("ship-1.0.10.apk", apk.getName());
        // 200 * 1024 = 204800 bytes must be saved.
        assertEquals(200 * 1024, apk.length());
    }

    @Test
    public void aFailedDownloadIsShownAndTold() throws Exception {
        Shell shell = Shell.start();
        // The test expects this 9.9.9 address to fail, giving ToGame_DownloadError, the
        // downloadError toast, step "9" and a notification.
        shell.call("ToShell_AutoDownload", "{\"url\":\"http://download.game.example:808/apk/ship-9.9.9.apk\"}");
        shell.await("the download error", () -> !Shell.sentToGame("ToGame_DownloadError").isEmpty());
        shell.settle();
        assertTrue(ShadowToast.showedToast(Shell.string("downloadError")));
        assertTrue(shell.posts("/service/services").stream().anyMatch(p -> "9".equals(p.optString("step"))));
        Notification notification = shadowOf((NotificationManager) shell.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The notification's RemoteViews is applied into a FrameLayout so that its name and
        // progress text can be read.
        View view = notification.contentView.apply(shell.app, new FrameLayout(shell.app));
        assertEquals("Empire Ship", text(view, "tvName"));
        assertEquals(Shell.string("downloadError"), text(view, "tvProcess"));
        assertTrue(installs().isEmpty());

        // The cut path must end in a second error and still start no install.
        shell.call("ToShell_AutoDownload", "{\"url\":\"http://download.game.example:808/apk/cut/ship-1.0.10.apk\"}");
        shell.await("the dropped download's error", () -> Shell.sentToGame("ToGame_DownloadError").size() == 2);
        shell.settle();
        assertTrue(installs().isEmpty());
        // beginDownload takes a main and a backup address. After the main one fails, the backup
        // ship-9.9.8.apk must be requested and a third error sent.
        UpdateServiceChecker.getInstance().beginDownload("http://download.game.example:808/apk/ship-9.9.9.apk",
                "http://download.game.example:808/apk/ship-9.9.8.apk", "update", shell.activity.getClass().getName(),
                "ship-9.9.8.apk", () -> { });
        shell.await("the backup address's error", () -> Shell.sentToGame("ToGame_DownloadError").size() == 3);
        shell.settle();
        assertTrue(shell.requests().toString(), shell.requests().contains("GET download.game.example:808/apk/ship-9.9.8.apk"));
        assertTrue(installs().isEmpty());
    }

    @Test
    public void manualDownloadOpensTheFilledInAddress() throws Exception {
        Shell shell = Shell.start();
        shell.call("ToShell_ServerListResult", Shell.serverList());
        shell.call("ToShell_LocalServerId", "2");
        // {channelKey}, {gameKey} and {version} are filled with QD_Key, Game_Key and the new
        // version, and the browser is started with ACTION_VIEW.
        shell.call("ToShell_ManualDownload", "{\"url\":\"http://download.game.example:808/apk/{channelKey}/{gameKey}/{version}\"}");
        Intent view = shadowOf(shell.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://download.game.example:808/apk/sfonline_local/Empire/1.0.10", view.getDataString());
        assertEquals("2", shell.posts("/service/services").stream().filter(p -> p.has("updateType")).findFirst().get()
                .getString("updateType"));

        // An address without placeholders still opens the browser, but no second updateType
        // statistic is posted.
        shell.call("ToShell_ManualDownload", "{\"url\":\"http://download.game.example:808/apk/\"}");
        assertNotNull(shadowOf(shell.activity).getNextStartedActivity());
        assertEquals(1, shell.posts("/service/services").stream().filter(p -> p.has("updateType")).count());

        // A param that is not JSON gives the cannotOpenBrowser toast.
        shell.call("ToShell_ManualDownload", "http://download.game.example:808/apk/");
        assertTrue(ShadowToast.showedToast(Shell.string("cannotOpenBrowser")));
    }

    @Test
    public void theGameGetsTheVersionName() {
        Shell shell = Shell.start();
        assertEquals("1.0.9", shell.call("ToShell_GetVersion", ""));
    }

    @Test
    public void resourceFailuresShowTheExitDialogAndAreCounted() throws Exception {
        Shell shell = Shell.start();
        String[][] failures = {{"ToShell_ResoureListFail", "resouceError"}, {"ToShell_DownloadResError", "downloadResError"},
            {"ToShell_DownloadResMd5Error", "downloadMD5Error"}};
        for (String[] failure : failures) {
            shell.call(failure[0], "");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(Shell.string(failure[1]), shadowOf(dialog).getMessage());
            dialog.dismiss();
        }
        // Step "13" is posted once per failure, three in all.
        assertEquals(3, shell.posts("/service/services").stream().filter(p -> "13".equals(p.optString("step"))).count());
    }

    private static List<Intent> installs() {
        List<Intent> installs = new ArrayList<>();
        for (Intent intent : Shell.startedActivities()) {
            // The APK MIME type marks an intent as a package install.
            if ("application/vnd.android.package-archive".equals(intent.getType())) {
                installs.add(intent);
            }
        }
        return installs;
    }

    /**
     * Looks the id up by name in the view's own package, since the notification layout comes from
     * the app's resources.
     */
    private static String text(View view, String id) {
        return ((TextView) view.findViewById(view.getResources().getIdentifier(id, "id", view.getContext().getPackageName())))
                .getText().toString();
    }
}
