package com.synodex.slg.ship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixbetro.shell.Config;
import com.melneto.synodex.SynoDexHolder;
import com.melneto.synodex.activity.SynoDexWebViewActivity;
import com.melneto.synodex.pay.R;
import com.melneto.synodex.util.CompressUtil;
import com.melneto.synodex.util.NetUtils;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Channel pay through the SFOnline SDK, and the SynoDex web pay. */
@RunWith(FreshRunner.class)
public class PayJobsTest {
    /**
     * The game's pay request: refId becomes goodsId in the order and part of the transaction id,
     * and money must be a whole amount, as the 6.5 case below shows.
     */
    private static final String PAY = "{\"money\":\"6\",\"gold\":\"60\",\"refId\":\"rechargeAndroid_001\",\"productId\":\"ship.gold.60\"}";

    @Test
    public void channelPayCreatesTheOrderAndHandsItToTheChannel() throws Exception {
        Shell shell = Shell.start();
        // Login to server 1 comes first, which is why the order carries serverId "1" and the
        // transaction id starts with "S1-".
        shell.login(1);
        shell.call("ToShell_PlayerInfo", "{\"playerId\":\"1001\",\"playerName\":\"Ada\",\"lvl\":\"12\"}");
        shell.call("ToShell_Pay", PAY);
        JSONObject order = shell.posts("/yijie/createdOrder").get(0);
        assertEquals("101", order.getString("qdCode1"));
        assertEquals("7", order.getString("qdCode2"));
        assertEquals("1", order.getString("serverId"));
        assertEquals(shell.activity.getIdentityId(), order.getString("playerId"));
        assertEquals("Ada", order.getString("playerName"));
        assertEquals(shell.activity.getUserId_2(), order.getString("userId"));
        assertEquals("rechargeAndroid_001", order.getString("goodsId"));
        assertEquals(Config.instance().uuid, order.getString("uuid"));
        // The transaction id is "S" plus the server id, then the refId, then a run of digits, all
        // joined by "-".
        assertTrue(shell.activity.transactionid, shell.activity.transactionid.matches("S1-rechargeAndroid_001-\\d+"));
        // The channel SDK gets one "|"-joined string: money "6" as "600", the label, "1", then the
        // transaction id. SFOnlineHelper.data keeps it under "pay".
        assertEquals("600|60钻石|1|" + shell.activity.transactionid, SFOnlineHelper.data.get("pay"));
    }

    @Test
    public void channelPayErrorsAreShown() throws Exception {
        Shell shell = Shell.start();
        shell.login(1);
        // An empty param is refused with the app's errorParam string.
        shell.call("ToShell_Pay", "");
        assertTrue(ShadowToast.showedToast(Shell.string("errorParam")));

        // Money "6.5" fails the whole-amount check and gets its own toast.
        shell.call("ToShell_Pay", PAY.replace("\"6\"", "\"6.5\""));
        assertTrue(ShadowToast.showedToast("money missing or not a whole amount"));

        Field url = Config.class.getField("createOrderUrl");
        url.setAccessible(true);
        // createOrderUrl is a public field on the Config singleton. With the order sent to this
        // address, the test expects the network-error toast and nothing handed to the channel SDK.
        url.set(Config.instance(), "http://down.game.example:808/yijie/createdOrder");
        shell.call("ToShell_Pay", PAY);
        assertTrue(ShadowToast.showedToast("请检查网络后再重试！"));
        assertEquals(null, SFOnlineHelper.data.get("pay"));
    }

    @Test
    public void channelPayIsClosedWithoutTheParentChannel() throws Exception {
        // Set before Shell.start so the start reads it; with this parentChannelKey the pay is
        // refused with a closed-feature toast and no order is posted.
        Shell.metaData().putString("parentChannelKey", "huawei");
        Shell shell = Shell.start();
        shell.login(1);
        shell.call("ToShell_Pay", PAY);
        assertTrue(ShadowToast.showedToast("当前充值功能尚未开放，感谢您的关注！"));
        assertTrue(shell.posts("/yijie/createdOrder").isEmpty());
    }

    @Test
    public void webPayOpensThePayPageOfTheShopOrder() throws Exception {
        Shell shell = Shell.start();
        // LTE on the mobile network is reported as networkType "3G" in the order, as the last test
        // also shows.
        mobileNetwork(TelephonyManager.NETWORK_TYPE_LTE);
        SynoDexHolder.getInstance().pay(shell.activity, 6.0f, "60 gold", "http://service.game.example:808/notify",
                "60 gold", "1", "Ada", "1001", "12");
        shell.settle();
        // The order travels as a single Base64 field "data"; CompressUtil.decompressBBase64AG
        // turns it back into the JSON form.
        JSONObject order = new JSONObject(CompressUtil.decompressBBase64AG(
                shell.posts("/alipay/createOrder.do").get(0).getString("data")));
        assertEquals("3G", order.getString("networkType"));
        // The float 6.0f is sent as "6.0", not "6".
        assertEquals("6.0", order.getString("money"));

        Intent intent = shadowOf(shell.activity).getNextStartedActivity();
        assertEquals(SynoDexWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The pay page address carries an id of W plus digits and a 36-character thiz of hex
        // digits and dashes.
        assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url")
                .matches("https://shop-server.example/alipay/webPay.do\\?id=W\\d+&thiz=[-0-9a-f]{36}"));
        // Starting the page with that same intent checks its title, that the WebView loaded
        // exactly that address, and that back finishes the page.
        ActivityController<SynoDexWebViewActivity> page = Robolectric.buildActivity(SynoDexWebViewActivity.class, intent).setup();
        assertEquals("Empire Ship", ((TextView) page.get().findViewById(R.id.title_text)).getText().toString());
        assertEquals(intent.getStringExtra("url"), shadowOf((WebView) page.get().findViewById(R.id.webview)).getLastLoadedUrl());
        page.get().findViewById(R.id.back).performClick();
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void webPayShowsTheShopsRefusal() {
        Shell shell = Shell.start();
        // Zero money with an empty title: the shop's refusal text is shown as a toast and no page
        // is started.
        SynoDexHolder.getInstance().pay(shell.activity, 0f, "", "http://service.game.example:808/notify",
                "nothing", "1", "Ada", "1001", "12");
        shell.settle();
        assertTrue(ShadowToast.showedToast("money must be positive"));
        assertEquals(null, shadowOf(shell.activity).getNextStartedActivity());
    }

    @Test
    public void networkTypeIsWapBehindAProxyElseByTheMobileNetworksSpeed() {
        Context context = RuntimeEnvironment.getApplication();
        mobileNetwork(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("3G", NetUtils.getNetworkType(context));
        mobileNetwork(TelephonyManager.NETWORK_TYPE_GPRS);
        assertEquals("2G", NetUtils.getNetworkType(context));
        // With http.proxyHost set, the type is "WAP" even though the mobile network is still set.
        // It is a JVM-wide system property, so the finally clears it.
        System.setProperty("http.proxyHost", "10.0.0.172");
        try {
            assertEquals("WAP", NetUtils.getNetworkType(context));
        } finally {
            System.clearProperty("http.proxyHost");
        }
    }

    /**
     * Sets both the active network (mobile, with networkType as its subtype) and
     * TelephonyManager's network type so the two agree.
     */
    private static void mobileNetwork(int networkType) {
        Shell.network(ConnectivityManager.TYPE_MOBILE, networkType, "MOBILE");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(networkType);
    }
}
