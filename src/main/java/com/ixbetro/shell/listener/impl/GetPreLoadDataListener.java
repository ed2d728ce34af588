/*
 * Returns preloaded data by key: the server list, the list JSON or the default resource server id.
 * Any other key yields an empty string.
 */
package com.ixbetro.shell.listener.impl;

import com.ixbetro.shell.PreLoad;
import com.ixbetro.shell.listener.IToCallListener;

/**
 *  获取预加载信息
 */
public class GetPreLoadDataListener  implements IToCallListener{

	@Override
	public String toCall(String key) {
		String val = "";

		if("ServerList".equals(key))
		{
			val = PreLoad.getServerList();
		}
		else if("ListJson".equals(key))
		{
			val  = PreLoad.getListJson();
		}else if("DefServerId".equals(key))
		{
			val = PreLoad.getResUrlServerId();
		}
		
		return val;
	}

}
