/*
 * Fetches the server list from the configured login-setting URL. It then picks the resource URL of
 * the saved default server, or of the first server, and fetches that server's Resources/list.json.
 * Results are kept in static strings that the getters return, empty until the HTTP callbacks fill
 * them. A failed server-list request is retried once with the backup URL.
 */
package com.ixbetro.shell;

import android.content.Context;

import com.ixbetro.shell.utils.Log;
import com.ixbetro.util.HttpConnection;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PreLoad {

    /**
     * Body of list.json; set only by a 200 reply to requestListJson.
     */
    private static String _listJson = "";
    private static String _serverList = "";
    /**
     * Id of the server whose resource URL was chosen; getListJsonUrl sets it.
     */
    private static String _serverId = "";

    public static void exe() {
        Log.i("PreLoad", "exe ...BEGIN");
        requestServerList(Config.instance().getString("LoginSettingUrl", ""));
    }

    private static int getDefServerId() {
        // Reads the id stored under "defServerId" in the "Cocos2dxPrefsFile" preferences,
        // defaulting to "0"; a non-numeric stored value makes parseInt throw.
        String defServerId = IxbetroHelper.getActivity().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getString("defServerId", "0");
        Log.i("PreLoad", "getDefServerId defServerId=" + defServerId);
        return Integer.parseInt(defServerId);
    }

    public static String getListJson() {
        return _listJson;
    }

    /**
     * With serversList [{id:3,resUrl:A},{id:7,resUrl:B}] and default 7, entry 0 records A and "3"
     * as fallback, then entry 1 matches and returns B with "7". A default of 9 returns A with "3".
     * An empty array returns null. A parse error returns null but keeps any _serverId already set.
     */
    private static String getListJsonUrl(String data, int defServerId) {
        String resUrl = null;
        try {
            JSONObject root = new JSONObject(data);
            JSONArray array = root.getJSONArray("serversList");

            for (int i = 0; i < array.length(); ++i) {
                JSONObject object = array.getJSONObject(i);
                int id = object.getInt("id");

                if (id == defServerId) {
                    resUrl = object.getString("resUrl");
                    _serverId = String.valueOf(id);
                    Log.i("PreLoad", "resUrl=" + resUrl);
                    return resUrl;
                }

                // Fall back to the first server when the default one is absent
                if (i == 0) {
                    _serverId = String.valueOf(id);
                    resUrl = object.getString("resUrl");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("PreLoad", "getListJsonUrl Error! serverId=" + defServerId, e);
            resUrl = null;
        }

        Log.i("PreLoad", "resUrl=" + resUrl);
        return resUrl;
    }

    public static String getResUrlServerId() {
        return _serverId;
    }

    public static String getServerList() {
        return _serverList;
    }

    private static void requestListJson(String url) {
        Log.i("PreLoad", "requestListJson ...BEGIN url=" + url);
        // Appending the current time makes every request URL different.
        HttpConnection conn = HttpConnection.create(url + "?t=" + System.currentTimeMillis(), new HttpConnection.CallbackListener() {
            public void callBack(int code, String data) {
                if (200 == code) {
                    PreLoad._listJson = data;
                    Log.i("PreLoad", "requestListJson SC_OK...END");

                } else {
                    Log.e("PreLoad", "requestListJson ...END responseCode=" + code);
                }
            }
        });

        Map<String, String> map = new HashMap<>(1);
        map.put("Accept-Encoding", "gzip, deflate");
        conn.setHeaders(map);
        conn.exec(true);
    }

    private static void requestServerList(String url) {
        Log.i("PreLoad", "requestServerList ...BEGIN url=" + url);
        HttpConnection conn = HttpConnection.create(url + "?t=" + System.currentTimeMillis(), new HttpConnection.CallbackListener() {
            public void callBack(int code, String data) {
                if (200 == code) {
                    PreLoad._serverList = data;
                    Log.i("PreLoad", "requestServerList SC_OK ...END");
                    int defServerId = PreLoad.getDefServerId();
                    String url = PreLoad.getListJsonUrl(PreLoad._serverList, defServerId);

                    if (url != null) {
                        // The resUrl is trimmed and used as a prefix, so it must end with a slash:
                        // "cdn/r/" gives "cdn/r/Resources/list.json".
                        PreLoad.requestListJson(url.trim() + "Resources/list.json");
                    } else {
                        Log.i("PreLoad", "requestServerList 错误的服务器列表！ ...END");
                        // Clears the stored list so getServerList does not hand out a list without
                        // a usable server.
                        PreLoad._serverList = "";
                    }
                } else {
                    Log.e("PreLoad", "requestServerList ...END responseCode=" + code);
                    String backup_url = Config.instance().getString("BackupLoginSettingUrl", "");
                    // Compares against the URL of this request, so when the backup request itself
                    // fails it equals the backup URL and retrying stops.
                    if (!backup_url.equals(url)) {
                        PreLoad.requestServerList(backup_url);
                    }
                }
            }
        });

        Map<String, String> map = new HashMap<>(1);
        map.put("Accept-Encoding", "gzip, deflate");
        conn.setHeaders(map);
        conn.exec(true);
    }
}
