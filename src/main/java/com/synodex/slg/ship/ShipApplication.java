/*
 * Runs the SDK base application's onCreate, then creates a GameApplication bound to this
 * application.
 */
package com.synodex.slg.ship;

import com.ixbetro.shell.GameApplication;
import com.snowfish.cn.ganga.helper.SFOnlineApplication;

public class ShipApplication extends SFOnlineApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        new GameApplication(this);
    }

}
