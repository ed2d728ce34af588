/*
 * Loads the shell's server URLs, keys and codes once into final fields, either from the raw
 * resource named config or from a Bundle returned by the activity's loadData. instance() picks the
 * source from the activity's isLoadData on first use and caches the result. getInt and getString
 * read the bundle when there is one and otherwise fall back to BasicConfig. Every path also takes
 * the device UUID.
 */
package com.ixbetro.shell;

import android.content.Context;
import android.os.Bundle;

import com.ixbetro.util.BasicConfig;
import com.ixbetro.util.DeviceUUID;

public class Config extends BasicConfig {
    private static Config _config = null;
    private final Bundle bundle;

    /**
     * Built lazily on the first call and cached, so the isLoadData value at that moment fixes the
     * source for the rest of the process. IxbetroHelper.getActivity() must already be set.
     */
    public static Config instance() {
        if (_config == null) {
            Context context = GameApplication.getContext();

            if (IxbetroHelper.getActivity().isLoadData) {
                _config = new Config(context);
            } else {
                _config = new Config(context, "config", "raw");
            }
        }
        return _config;
    }

    public final String LoginSettingUrl;
    public final String BackupLoginSettingUrl;
    public final String createOrderUrl;
    public final String Service_Url;
    public final String BridgeUrl;
    public final String TrackPayOrderUrl;
    public final String QD_Key;
    public final String Game_Key;
    public final int QD_Code1;
    public final int QD_Code2;
    public final String PayRefIds;
    public final String uuid;

    /**
     * Reads every value through BasicConfig, bypassing the overrides below. A missing key gives
     * "", or "0" parsed to 0 for the codes, while a non-numeric code throws NumberFormatException.
     */
    public Config(Context context, String name, String type) {
        super(context, name, type);
        this.bundle = null;
        LoginSettingUrl = super.getString("LoginSettingUrl", "");
        BackupLoginSettingUrl = super.getString("BackupLoginSettingUrl", "");
        createOrderUrl = super.getString("createOrderUrl", "");
        Service_Url = super.getString("Service_Url", "");
        // BridgeUrl comes from the key AuthUrl.
        BridgeUrl = super.getString("AuthUrl", "");
        TrackPayOrderUrl = super.getString("TrackPayOrderUrl", "");
        QD_Key = super.getString("QD_Key", "");
        Game_Key = super.getString("Game_Key", "");
        QD_Code1 = Integer.parseInt(super.getString("QD_Code1", "0"));
        QD_Code2 = Integer.parseInt(super.getString("QD_Code2", "0"));
        PayRefIds = super.getString("PayRefIds", "");

        uuid = DeviceUUID.obtain(context).getDeviceUUID();
    }

    public Config(Context context) {
        super(context, "config", "raw");
        // If loadData returns null, this constructor reads the raw config just like the other one.
        this.bundle = IxbetroHelper.getActivity().loadData();
        if (bundle == null) {
            LoginSettingUrl = super.getString("LoginSettingUrl", "");
            BackupLoginSettingUrl = super.getString("BackupLoginSettingUrl", "");
            createOrderUrl = super.getString("createOrderUrl", "");
            Service_Url = super.getString("Service_Url", "");
            BridgeUrl = super.getString("AuthUrl", "");
            TrackPayOrderUrl = super.getString("TrackPayOrderUrl", "");
            QD_Key = super.getString("QD_Key", "");
            Game_Key = super.getString("Game_Key", "");
            QD_Code1 = Integer.parseInt(super.getString("QD_Code1", "0"));
            QD_Code2 = Integer.parseInt(super.getString("QD_Code2", "0"));
            PayRefIds = super.getString("PayRefIds", "");

            uuid = DeviceUUID.obtain(context).getDeviceUUID();
        } else {
            LoginSettingUrl = bundle.getString("LoginSettingUrl", "");
            BackupLoginSettingUrl = bundle.getString("BackupLoginSettingUrl", "");
            createOrderUrl = bundle.getString("createOrderUrl", "");
            // Only the bundle path has non-empty defaults, and only for Service_Url and Game_Key.
            Service_Url = bundle.getString("Service_Url",
                    "http://service.example/service/services");
            BridgeUrl = bundle.getString("AuthUrl", "");
            TrackPayOrderUrl = bundle.getString("TrackPayOrderUrl", "");
            QD_Key = bundle.getString("QD_Key", "");
            Game_Key = bundle.getString("Game_Key", "Warship");
            // Bundle.getInt returns 0 here if the value was stored as a string rather than an int.
            QD_Code1 = bundle.getInt("QD_Code1", 0);
            QD_Code2 = bundle.getInt("QD_Code2", 0);
            PayRefIds = bundle.getString("PayRefIds", "");

            uuid = DeviceUUID.obtain(context).getDeviceUUID();
        }
    }

    @Override
    public int getInt(String key, int defaultValue) {
        if (bundle == null) {
            return super.getInt(key, defaultValue);
        } else {
            return bundle.getInt(key, defaultValue);
        }
    }

    @Override
    public String getString(String key, String defaultValue) {
        if (bundle == null) {
            return super.getString(key, defaultValue);
        } else {
            if (bundle.get(key) != null) {
                return String.valueOf(bundle.get(key));
            } else {
                return defaultValue;
            }
        }
    }

}
