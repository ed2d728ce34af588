/*
 * Bridges the game framework's login callbacks to the SFOnline SDK, tracking progress in the
 * activity's shared loginStatus field. onLogin starts an SDK login from status 0, 1, 3 or 4,
 * turning 0 into 1. A successful SDK login sets 2 and, after a delay, hands the channel
 * credentials to the login delegate. onLoginCompleted then sets 3 with the account ids, and
 * onLoginCompletedWithGame sets 4 and reports the chosen role to the SDK. An SDK failure resets to
 * 0, clears state through onLoginError and starts another login at once, while a call made at
 * status 2 skips the SDK and tells the game login already succeeded.
 */
package com.synodex.slg.ship;

import com.ixbetro.shell.IxbetroCom;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.ToCallGame;
import com.ixbetro.shell.utils.Log;
import com.ixbetro.util.StringUtil;
import com.selritra.api.EventArgs;
import com.selritra.api.ILoginHandler;
import com.selritra.api.SelritraAPI;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PoolSDKLoginHandler implements ILoginHandler {

    /**
     * Activity whose flags (isInit, loginStatus, isLogin, isLoginRetrun, isEnterPause) and ids
     * this handler both reads and writes; the pay handler reads the same ids.
     */
    private Ixbetro_PoolSDKActivity activity;

    private long loginTime;


    public PoolSDKLoginHandler(Ixbetro_PoolSDKActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs runnable on the activity handler after delayMillis, but while status stays 2 with
     * isLoginRetrun false and isEnterPause true it re-posts itself until i reaches 3. Started at i
     * = 0 with 1000 ms, the runnable fires after 1 s if the conditions fail at the first check,
     * and after 4 s at most, since the i = 3 check always runs it.
     */
    private void postDelayed(final Runnable runnable, final long delayMillis, final int i) {
        Log.e("postDelayed", "postDelayed i:" + i);
        activity.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // i counts the waits already taken; once it reaches 3 this condition is false
                // whatever the other flags hold.
                if (i < 3 && activity.loginStatus == 2 && !activity.isLoginRetrun && activity.isEnterPause) {
                    postDelayed(runnable, delayMillis, i + 1);
                } else {
                    Log.e("postDelayed", "postDelayed i:" + i);
                    Log.e("postDelayed", "call login success ");
                    runnable.run();
                    // Cleared only after the runnable has run, so a flag set during the waits ends
                    // the postponing but is not carried into the next login.
                    activity.isLoginRetrun = false;
                }
            }
        }, delayMillis);
    }


    @Override
    public boolean isAccountManager() {
        return false;
    }

    @Override
    public void onAccountManage(EventArgs args) {

    }

    @Override
    public void onLogin(EventArgs eventArgs) {
        Log.e("postDelayed", "call login");
        // Status 2 is left out here so a call made after SDK success does not open another SDK
        // login; it falls to the branch below instead.
        if (activity.isInit && (activity.loginStatus == 0 || activity.loginStatus == 1 || activity.loginStatus == 3 || activity.loginStatus == 4)) {
            Log.e("postDelayed", "call sdk login ");
            activity.isLogin = true;
            if (activity.loginStatus == 0) {
                activity.loginStatus = 1;
            }
            // The listener is registered before SDK login starts so it is in place when the SDK
            // reports back; each call to this branch registers a new one.
            SFOnlineHelper.setLoginListener(activity, new SFOnlineLoginListener() {
                @Override
                public void onLoginSuccess(final SFOnlineUser user, Object customParams) {
                    Log.e("postDelayed", "call sdk login  success ");
                    // Empties the delegate's shared parameter map so stale entries are not mixed
                    // with the new credentials.
                    Map<String, String> loginParams = SelritraAPI.getLoginDelegate().loginParams();
                    if (loginParams != null) {
                        loginParams.clear();
                    }
                    // A non-empty second user id means an account is already held, so SDK success
                    // is treated as an account switch and no delayed login is scheduled.
                    if (!StringUtil.isEmpty(activity.getUserId_2())) {
                        IxbetroHelper.changeAccount();
                    } else {
                        activity.loginStatus = 2;
                        // The delegate login goes through postDelayed so it can wait, up to 4 s,
                        // while the activity is paused.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("postDelayed", "call login success begin ");
                                // Capacity 4 matches the four credential entries: product code,
                                // channel id, channel user id and token.
                                HashMap<String, String> params = new HashMap<>(4);
                                params.put("app", user.getProductCode());
                                params.put("sdk", user.getChannelId());
                                params.put("uin", user.getChannelUserId());
                                params.put("sess", user.getToken());
                                SelritraAPI.getLoginDelegate().login(params);
                                SelritraAPI.getCommonDelegate().hideWaitView();
                            }
                        }, 1000, 0);
                    }
                }

                @Override
                public void onLoginFailed(String error, Object customParams) {
                    // Resetting to 0 before calling onLogin makes the first branch accept the call
                    // again, so a failure restarts SDK login straight away; the cycle repeats on
                    // each further failure.
                    activity.loginStatus = 0;
                    onLoginError(null);
                    onLogin(null);
                }

                @Override
                public void onLogout(Object customParams) {
                    IxbetroHelper.changeAccount();
                }
            });
            SFOnlineHelper.login(activity, "Login");
        } else if (activity.loginStatus == 2) {

            Log.e("postDelayed", "call sdk login success  yyyyyy  loginStatus:" + activity.loginStatus);
            // Status 2 means SDK login has already succeeded, so the game is told directly, with
            // no arguments.
            IxbetroCom.callGameFunction(ToCallGame.LoginSuccess.getValue(), null);
        }
        Log.e("postDelayed", "call login end  loginStatus:" + activity.loginStatus);
    }

    @Override
    public void onLoginCompleted(EventArgs eventArgs) {
        // Stores the ids reported for the account on the activity, where the pay handler later
        // reads the server and identity ids.
        activity.setUserId(eventArgs.getEventData("userId"));
        activity.setServerId(eventArgs.getEventData("serverId"));
        activity.setIdentityId(eventArgs.getEventData("identityId"));
        // Long.valueOf throws NumberFormatException when tstamp is missing or not numeric, and the
        // status then stays at its previous value.
        loginTime = Long.valueOf(eventArgs.getEventData("tstamp"));
        activity.loginStatus = 3;
    }

    @Override
    public void onLoginCompletedWithGame(EventArgs eventArgs) {
        activity.loginStatus = 4;
        try {
            // Builds the role record sent to the SDK as enterServer data; most fields come
            // straight from the delegate's player and server info.
            JSONObject profile = new JSONObject();
            final String playId = SelritraAPI.getLoginDelegate().getPlayerInfoByKey("playerId");
            profile.put("roleId", playId);
            final String roleLevel = SelritraAPI.getLoginDelegate().getPlayerInfoByKey("lvl");
            profile.put("roleLevel", roleLevel);

            profile.put("gender", SelritraAPI.getLoginDelegate().getPlayerInfoByKey("sex"));
            final String roleName = SelritraAPI.getLoginDelegate().getPlayerInfoByKey("playerName");
            profile.put("roleName", roleName);
            final String zoneId = String.valueOf(activity.getServerId());
            profile.put("zoneId", zoneId);


            final String zoneName = SelritraAPI.getLoginDelegate().getServerByKey("name");

            profile.put("zoneName", zoneName);
            String roleCTime = SelritraAPI.getLoginDelegate().getPlayerInfoByKey("createTime");
            // An empty creation time falls back to the current epoch seconds, e.g. 5000123 ms
            // gives 5000; a non-numeric value throws NumberFormatException, which the
            // JSONException handler does not catch.
            profile.put("roleCTime", Long.valueOf(StringUtil.isEmpty(roleCTime) ? String.valueOf(System.currentTimeMillis() / 1000) : roleCTime));
            // partyName here and balanceName below are fixed literal labels, not player data.
            profile.put("partyName", "公会名称");
            profile.put("roleLevelMTime", System.currentTimeMillis() / 1000);
            String vip = SelritraAPI.getLoginDelegate().getPlayerInfoByKey("vipLvl");
            String gold = SelritraAPI.getLoginDelegate().getPlayerInfoByKey("gold");
            profile.put("vip", vip);
            profile.put("balance", gold);
            profile.put("balanceName", "金币");

            final JSONObject poolRoleInfo = profile;
            // The SDK calls are posted to the main thread; the values captured as finals are the
            // ones read here.
            IxbetroHelper.sendToMainThread(new Runnable() {
                @Override
                public void run() {
                    SFOnlineHelper.setRoleData(activity, playId, roleName, roleLevel,
                            zoneId, zoneName);
                    SFOnlineHelper.setData(activity, "enterServer", poolRoleInfo.toString());
                }
            });
        } catch (JSONException e) {
            // On a JSON error neither SDK call is made, although loginStatus is already 4.
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginError(EventArgs eventArgs) {
        // Resets the activity and empties the delegate's login parameter map; the argument is
        // never read, so onLoginFailed can pass null.
        activity.reset();
        Map<String, String> loginParams = SelritraAPI.getLoginDelegate().loginParams();
        if (loginParams != null) {
            loginParams.clear();
        }
    }

}
