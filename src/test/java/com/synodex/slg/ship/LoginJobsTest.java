package com.synodex.slg.ship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixbetro.shell.IxbetroHelper;
import com.selritra.api.SelritraAPI;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Server list, SDK login, bridge login, entering the game, account switch. */
@RunWith(FreshRunner.class)
public class LoginJobsTest {

    @Test
    public void serverListReachesTheShellAndFetchesThePayChannels() throws Exception {
        Shell shell = Shell.start();
        // The server list fills the login delegate by server id and starts the pay channel fetch,
        // whose result the pay delegate exposes.
        shell.call("ToShell_ServerListResult", Shell.serverList());
        assertEquals("Harbor", SelritraAPI.getLoginDelegate().getSelectServerInfo(1).getString("name"));
        assertEquals("Reef", SelritraAPI.getLoginDelegate().getSelectServerInfo(2).getString("name"));
        // The request list is the assertion message, so a failure shows which requests were made.
        assertTrue(shell.requests().toString(), shell.requests().stream().anyMatch(r -> r.startsWith("GET pay.game.example:808/pay/channels")));
        assertEquals("SFOnline", SelritraAPI.getPayDelegate().getPayChannel().getEventData("sfonline"));
    }

    @Test
    public void serverListFailureShowsTheExitDialogWhoseNoOnlyClosesIt() {
        Shell shell = Shell.start();
        shell.call("ToShell_GetServerListFail", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Shell.string("getServerJsonFailedAndExit"), shadowOf(dialog).getMessage());
        // No only dismisses the exit dialog; the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shell.settle();
        assertFalse(dialog.isShowing());
        assertFalse(shell.activity.isFinishing());
    }

    @Test
    public void sdkLoginTellsTheGameAndASecondOneDoesNotSignInAgain() throws Exception {
        Shell shell = Shell.start();
        shell.call("ToShell_SdkLogin", "");
        // A successful SDK sign-in tells the game once and builds the login parameters: uin is the
        // channel user id, sess is its token, and gameKey is fixed.
        assertEquals(1, Shell.sentToGame("ToGame_LoginSuccess").size());
        Map<String, String> params = SelritraAPI.getLoginDelegate().loginParams();
        assertEquals(SFOnlineHelper.USER_ID, params.get("uin"));
        assertEquals(SFOnlineHelper.token(SFOnlineHelper.PRODUCT_CODE, SFOnlineHelper.USER_ID), params.get("sess"));
        assertEquals("Empire", params.get("gameKey"));
        // SDK login also reports step "5" to /service/services.
        assertTrue(shell.posts("/service/services").stream().anyMatch(p -> "5".equals(p.optString("step"))));

        // A repeat SDK login tells the game again but keeps the same parameter map with its 5
        // entries, so no new sign-in took place.
        shell.call("ToShell_SdkLogin", "");
        assertEquals(2, Shell.sentToGame("ToGame_LoginSuccess").size());
        assertSame(params, SelritraAPI.getLoginDelegate().loginParams());
        assertEquals(5, params.size());
    }

    @Test
    public void aFailedSdkLoginStartsANewOne() {
        Shell shell = Shell.start();
        SFOnlineHelper.nextLoginError = "cancelled";
        shell.call("ToShell_SdkLogin", "");
        assertEquals(1, Shell.sentToGame("ToGame_LoginSuccess").size());
        assertEquals(2, shell.activity.loginStatus);
    }

    @Test
    public void bridgeLoginStoresTheIdsAndTellsTheGame() throws Exception {
        Shell shell = Shell.start();
        shell.login(1);
        // The identity result carries code "0" and the ids that the activity now stores, along
        // with server 1 and status 3.
        JSONObject identity = new JSONObject(Shell.sentToGame("ToGame_IdentityResult").get(0));
        assertEquals("0", identity.getString("code"));
        assertEquals(identity.getString("userId"), shell.activity.getUserId_2());
        assertEquals(identity.getString("identityId"), shell.activity.getIdentityId());
        assertEquals(1, shell.activity.getServerId());
        assertEquals(3, shell.activity.loginStatus);
        // The auth post carries the chosen server id and the channel user id.
        JSONObject auth = shell.posts("/yijie/auth").get(0);
        assertEquals("1", auth.getString("serverId"));
        assertEquals(SFOnlineHelper.USER_ID, auth.getString("uin"));
        // Identity login reports step "16".
        assertTrue(shell.posts("/service/services").stream().anyMatch(p -> "16".equals(p.optString("step"))));
    }

    @Test
    public void bridgeLoginErrorsAreShown() {
        Shell shell = Shell.start();
        // With no server id, identity login only asks for a server to be chosen.
        shell.call("ToShell_GetIdentity", "");
        assertTrue(ShadowToast.showedToast(Shell.string("selectServer")));

        shell.call("ToShell_ServerListResult", Shell.serverList());
        // Before any SDK login, asking for identity shows loginAgain, and one LoginSuccess has
        // reached the game by the assert below.
        shell.call("ToShell_GetIdentity", "1");
        assertTrue(ShadowToast.showedToast(Shell.string("loginAgain")));
        assertEquals(1, Shell.sentToGame("ToGame_LoginSuccess").size());

        // A forged session is refused by the login server, which shows LoginServerLoginFailed.
        SelritraAPI.getLoginDelegate().loginParams().put("sess", "forged");
        shell.call("ToShell_GetIdentity", "1");
        assertTrue(ShadowToast.showedToast(Shell.string("LoginServerLoginFailed")));

        // Pointing url at an unreachable host gives LoginServerConnectFailed; none of these
        // failures sends an identity result.
        SelritraAPI.getLoginDelegate().loginParams().put("url", "http://down.game.example:808/yijie/auth");
        shell.call("ToShell_GetIdentity", "1");
        assertTrue(ShadowToast.showedToast(Shell.string("LoginServerConnectFailed")));
        assertTrue(Shell.sentToGame("ToGame_IdentityResult").isEmpty());
    }

    @Test
    public void enteringTheGameHandsTheRoleToTheChannelOnce() throws Exception {
        Shell shell = Shell.start();
        shell.login(1);
        shell.call("ToShell_PlayerInfo", "{\"playerId\":\"1001\",\"playerName\":\"Ada\",\"lvl\":\"12\",\"sex\":\"1\",\"vipLvl\":\"2\",\"gold\":\"300\"}");
        assertEquals("Ada", SelritraAPI.getLoginDelegate().getPlayerInfoByKey("playerName"));
        // Role data is the player id, name, level and sex joined by pipes, then the selected
        // server's name.
        assertEquals("1001|Ada|12|1|Harbor", SFOnlineHelper.data.get("roleData"));
        // Removing enterServer lets the next call show that entering is reported only once.
        JSONObject enter = new JSONObject(SFOnlineHelper.data.remove("enterServer"));
        assertEquals("1001", enter.getString("roleId"));
        assertEquals("Harbor", enter.getString("zoneName"));
        // Entering the game raises loginStatus to 4.
        assertEquals(4, shell.activity.loginStatus);

        // Later player info updates the stored fields without entering the server again.
        shell.call("ToShell_PlayerInfo", "{\"playerId\":\"1001\",\"playerName\":\"Ada\",\"lvl\":\"13\"}");
        assertEquals("13", SelritraAPI.getLoginDelegate().getPlayerInfoByKey("lvl"));
        assertNull(SFOnlineHelper.data.get("enterServer"));

        shell.call("ToShell_CreateRole", "");
        assertEquals("Ada", new JSONObject(SFOnlineHelper.data.get("createrole")).getString("roleName"));
        shell.call("ToShell_UpgradeLvl", "");
        // Create-role and level-up read the stored player info, so the level is the latest one
        // sent, "13".
        assertEquals("13", new JSONObject(SFOnlineHelper.data.get("levelup")).getString("roleLevel"));
    }

    @Test
    public void aRefusedGameLoginClearsTheIdsAndLoginParams() {
        Shell shell = Shell.start();
        shell.login(1);
        // A game server error clears the stored ids to empty, resets the server id to 0 and
        // empties the login parameters.
        shell.call("ToShell_LoginGameServerError", "{\"code\":\"5\",\"desc\":\"kicked\"}");
        assertEquals("", shell.activity.getUserId_2());
        assertEquals("", shell.activity.getIdentityId());
        assertEquals(0, shell.activity.getServerId());
        assertTrue(SelritraAPI.getLoginDelegate().loginParams().isEmpty());
    }

    @Test
    public void changingTheAccountLogsOutAndANewSignInSwitches() {
        Shell shell = Shell.start();
        shell.login(1);
        // Changing account clears the user id and sets the account-change flag.
        shell.call("ToShell_ChangeAccount", "");
        assertEquals("", shell.activity.getUserId_2());
        assertTrue(IxbetroHelper.isChangeAccount);

        shell.login(1);
        shell.call("ToShell_SdkLogin", "");
        assertEquals(3, Shell.sentToGame("ToGame_LoginSuccess").size());
        // Up to this point three successes reached the game and no ChangeAccount has been sent.
        assertTrue(Shell.sentToGame("ToGame_ChangeAccount").isEmpty());

        shell.call("ToShell_GetIdentity", "1");
        shell.call("ToShell_PlayerInfo", "{\"playerId\":\"1001\",\"playerName\":\"Ada\",\"lvl\":\"12\"}");
        // Once identity and player info exist, the next SDK login sends ChangeAccount once, clears
        // the posted-data flag and keeps login parameters.
        shell.call("ToShell_SdkLogin", "");
        assertEquals(1, Shell.sentToGame("ToGame_ChangeAccount").size());
        assertFalse(IxbetroHelper.isPostedData);
        assertNotNull(SelritraAPI.getLoginDelegate().loginParams());
    }
}
