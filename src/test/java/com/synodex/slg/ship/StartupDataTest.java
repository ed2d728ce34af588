/*
 * Checks what the shell hands the game and the servers at start. This covers config values read
 * through ToShell_GetConfig, the device id, the server and resource lists preloaded for
 * ToShell_GetPreLoadData, install and step statistics posted to /service/services, and per-player
 * gameStep statistics. Most tests change preferences, meta-data or Settings before Shell.start so
 * that the start sees them. They then read back bridge replies, or the server log through
 * Shell.posts and Shell.requests.
 */
package com.synodex.slg.ship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixbetro.shell.Config;
import com.ixbetro.shell.IxbetroCom;
import com.melneto.synodex.util.DeviceUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Config to the game, preload, install and step statistics, game statistics. */
@RunWith(FreshRunner.class)
public class StartupDataTest {

    @Test
    public void theGameReadsTheConfig() {
        Shell shell = Shell.start();
        assertEquals("Empire Ship", config("gameName"));
        String uuid = config("uuid");
        assertTrue(uuid.matches("[-0-9a-f]{36}"));
        // A second read returns the same uuid, and the activity recreate further down must keep it
        // too.
        assertEquals(uuid, config("uuid"));
        // imei is the ANDROID_ID that Shell.launch writes, since no telephony device id is set
        // here; the next test covers both cases.
        assertEquals("5f3c9a1e2b7d4c60", config("imei"));
        assertTrue(config("mac").matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));
        for (String id : new String[] {"appId", "userId", "channelId"}) {
            assertTrue(id + "=" + config(id), config(id).matches("\\d+"));
        }
        assertEquals("Empire", config("Game_Key"));
        assertEquals("sfonline_local", config("QD_Key"));
        // A key the config lacks gives an empty string, not null or an error.
        assertEquals("", config("NoSuchKey"));

        shell.controller.recreate();
        shell.settle();
        assertEquals(uuid, config("uuid"));
    }

    @Test
    public void theDeviceIdIsTheTelephonyIdWhereReadableElseTheAndroidId() {
        Context context = RuntimeEnvironment.getApplication();
        // With only the Android id set it is the device id; once TelephonyManager has a device id,
        // that one is returned instead.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", DeviceUtil.getDeviceId(context));
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("864512030000001");
        assertEquals("864512030000001", DeviceUtil.getDeviceId(context));
    }

    @Test
    public void theStartPreloadsTheServerListAndTheDefaultServersResourceList() throws Exception {
        // The stored defServerId "2" is read at start, so the preload reports "2" and the resource
        // list is fetched from the res/2 path.
        RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", 0).edit()
                .putString("defServerId", "2").commit();
        Shell shell = Shell.start();
        assertEquals(Shell.serverList(), IxbetroCom.callShellFunction("ToShell_GetPreLoadData", "ServerList"));
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/data/Resources/list.json")), StandardCharsets.UTF_8),
                IxbetroCom.callShellFunction("ToShell_GetPreLoadData", "ListJson"));
        assertEquals("2", IxbetroCom.callShellFunction("ToShell_GetPreLoadData", "DefServerId"));
        assertTrue(shell.requests().toString(), shell.requests().stream().anyMatch(r -> r.startsWith("GET res.game.example:808/res/2/Resources/list.json")));
    }

    @Test
    public void theBackupServerListIsUsedWhenTheMainOneFails() {
        // Pointing LoginSettingUrl at moved.json makes that the first request. The test expects a
        // fallback to the backup list, whose contents and default server "1" end up in the
        // preload.
        Shell.metaData().putString("LoginSettingUrl", "http://login.game.example:808/moved.json");
        Shell shell = Shell.start();
        List<String> requests = shell.requests();
        assertTrue(requests.toString(), requests.get(0).startsWith("GET login.game.example:808/moved.json"));
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("GET login-backup.game.example:808/serverlist.json")));
        assertEquals(Shell.serverList(), IxbetroCom.callShellFunction("ToShell_GetPreLoadData", "ServerList"));
        assertEquals("1", IxbetroCom.callShellFunction("ToShell_GetPreLoadData", "DefServerId"));
    }

    @Test
    public void aFirstStartSendsTheInstallThenStepOneAndNoStepTwice() throws Exception {
        Shell shell = Shell.start();
        // ToShell_ToCloseLogo is sent twice, yet the posts must hold exactly one step "2".
        shell.call("ToShell_ToCloseLogo", "");
        shell.call("ToShell_ToCloseLogo", "");
        List<JSONObject> stats = shell.posts("/service/services");
        JSONObject install = stats.get(0);
        assertEquals("install", install.getString("action"));
        // installType "1" with no stored versionKey, whereas a stored older version gives "3" in
        // the next test.
        assertEquals("1", install.getString("installType"));
        // packageKey is the app's version name, the same "1.0.9" that ToShell_GetVersion returns.
        assertEquals("1.0.9", install.getString("packageKey"));
        assertEquals("720", install.getString("heightPixels"));
        assertEquals(Config.instance().uuid, install.getString("uuid"));
        assertEquals("step", stats.get(1).getString("action"));
        assertEquals("1", stats.get(1).getString("step"));
        assertEquals(1, stats.stream().filter(p -> "2".equals(p.optString("step"))).count());
    }

    @Test
    public void aStartAfterAnUpdateSendsInstallTypeThree() throws Exception {
        // A stored versionKey older than the app marks an update: installType "3", with
        // oldPackageKey set to the stored "1.0.8".
        RuntimeEnvironment.getApplication().getSharedPreferences("installed", 0).edit()
                .putString("versionKey", "1.0.8").commit();
        Shell shell = Shell.start();
        JSONObject install = shell.posts("/service/services").get(0);
        assertEquals("3", install.getString("installType"));
        assertEquals("1.0.8", install.getString("oldPackageKey"));
    }

    @Test
    public void playerStepsAreSentOnlyForServersWithStatistics() throws Exception {
        Shell shell = Shell.start();
        shell.login(1);
        // Player info supplies playerName and lvl to the step post, and login(1) supplies serverId
        // "1".
        shell.call("ToShell_PlayerInfo", "{\"playerId\":\"1001\",\"playerName\":\"Ada\",\"lvl\":\"12\"}");
        shell.call("ToShell_PlayerStep", "5");
        JSONObject step = shell.posts("/service/services").stream().filter(p -> "gameStep".equals(p.optString("action")))
                .findFirst().get();
        assertEquals(Config.instance().uuid, step.getString("uuid"));
        assertEquals("1", step.getString("serverId"));
        assertEquals("Ada", step.getString("playerName"));
        assertEquals("12", step.getString("lvl"));
        assertEquals(shell.activity.getIdentityId(), step.getString("identityId"));
        assertEquals("5", step.getString("step"));
        assertEquals("101", step.getString("qdCode1"));
        assertEquals("7", step.getString("qdCode2"));

        // After switching to server 2, step 6 adds no gameStep post, so the count stays at one.
        shell.call("ToShell_GetIdentity", "2");
        shell.call("ToShell_PlayerStep", "6");
        assertEquals(1, shell.posts("/service/services").stream().filter(p -> "gameStep".equals(p.optString("action"))).count());
    }

    @Test
    public void theRawConfigGivesTheOrderUrlToo() {
        // A Config built straight from the raw resource "config" still fills createOrderUrl and
        // BridgeUrl.
        Config config = new Config(RuntimeEnvironment.getApplication(), "config", "raw");
        assertEquals("https://bridge.game.example/yijie/createdOrder", config.createOrderUrl);
        assertEquals("https://bridge.game.example/yijie/auth", config.BridgeUrl);
    }

    /**
     * Reads one config value the way the game does, through the shell bridge.
     */
    private static String config(String key) {
        return IxbetroCom.callShellFunction("ToShell_GetConfig", key);
    }
}
