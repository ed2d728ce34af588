/*
 * Builds one game-progress statistics record and turns it into HTTP form parameters. The private
 * constructor leaves the two obtain factories as the only way in. One takes every value from the
 * caller; the other reads the current player from the Config singleton, the IxbetroHelper activity
 * and the Selritra login delegate. Both copy the channel codes QD_Code1 and QD_Code2 from Config
 * at creation time, and toHttpParams serializes the fields under the action "gameStep".
 */
package com.ixbetro.shell.stat;

import com.ixbetro.components.stat.StatData;
import com.ixbetro.shell.Config;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.util.StringUtil;
import com.selritra.api.SelritraAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 游戏统计数据
 */
public class GameStatData implements StatData {

    public String uuid;
    public int lvl;
    public String playerName;
    public String identityId;
    public int step;
    public int serverId;
    public int qdCode1;
    public int qdCode2; //渠道号
    /**
     * Private so that instances come only from obtain, which always fills in the channel codes.
     */
    private GameStatData() {}

    /**
     * 工厂方法
     * @param uuid
     * @param serverId
     * @param playerName
     * @param lvl
     * @param identityId
     * @param step
     * @return
     */
    public static StatData obtain(String uuid,
                                  int serverId,
                                  String playerName,
                                  int lvl,
                                  String identityId,
                                  int step) {
        GameStatData result = new GameStatData();
        result.uuid = uuid;
        result.identityId = identityId;
        result.lvl = lvl;
        result.playerName = playerName;
        result.step = step;
        result.serverId = serverId;
        result.qdCode1 = Config.instance().QD_Code1;
        result.qdCode2 = Config.instance().QD_Code2;
        return result;
    }

    /**
     * 以当前玩家信息生成统计数据
     */
    public static StatData obtain(int step) {
        // IxbetroHelper.getActivity() and the login delegate are dereferenced without checks, so
        // both must be available.
        GameStatData result = new GameStatData();
        result.uuid = Config.instance().uuid;
        result.identityId = IxbetroHelper.getActivity().getIdentityId();
        // The level is read twice and parsed only when StringUtil.isNumber accepts it; otherwise
        // lvl stays at its default 0.
        if(StringUtil.isNumber(SelritraAPI.getLoginDelegate().getPlayerInfoByKey("lvl"))){
            result.lvl = Integer.valueOf(SelritraAPI.getLoginDelegate().getPlayerInfoByKey("lvl")) ;
        }
        result.playerName = SelritraAPI.getLoginDelegate().getPlayerInfoByKey("playerName");
        result.step = step;
        result.serverId = IxbetroHelper.getActivity().getServerId();
        result.qdCode1 = Config.instance().QD_Code1;
        result.qdCode2 = Config.instance().QD_Code2;
        return result;
    }

    /**
     * 转换为http参数
     * @return
     */
    @Override
    public List<NameValuePair> toHttpParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Nine pairs in a fixed order. Null strings pass through as null values, and ints are sent
        // as decimal text, e.g. lvl 12 becomes "12".
        params.add(new BasicNameValuePair("action", "gameStep"));
        params.add(new BasicNameValuePair("uuid", this.uuid));
        params.add(new BasicNameValuePair("serverId", String.valueOf(this.serverId)));
        params.add(new BasicNameValuePair("playerName", this.playerName));
        params.add(new BasicNameValuePair("lvl", String.valueOf(this.lvl)));
        params.add(new BasicNameValuePair("identityId", this.identityId));
        params.add(new BasicNameValuePair("step", String.valueOf(this.step)));
        params.add(new BasicNameValuePair("qdCode1", String.valueOf(this.qdCode1)));
        params.add(new BasicNameValuePair("qdCode2", String.valueOf(this.qdCode2)));

        return params;
    }
}
