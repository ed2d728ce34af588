package com.selritra.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件参数
 */
public class EventArgs {
	/**
	 * 空对象
	 */
	public static final EventArgs Empty = new EventArgs();
	/**
	 * 将事件数据添加到对象中
	 * @param argsKey 数据键
	 * @param argsValue 数据值
	 */
	public void addEventData(String argsKey, String argsValue) {
		args.put(argsKey, argsValue);
	}
	/**
	 * 根据键获取事件数据
	 * @param argsKey  数据键
	 * @return 数据键对应的值，没有数据键时返回空
	 */
	public String getEventData(String argsKey) {
		return args.get(argsKey);
	}
	/**
	 * 是否为空，即没有存在任何事件数据
	 * @return 是为true，否为false
	 */
	public boolean isEmpty() {
		return args.isEmpty();
	}
	/**
	 * 设置事件数据集合
	 * @param args 事件数据集合
	 */
	public void setEventData(Map<String, String> args) {
		// Keeps the caller's map by reference, so later changes to that map show up here.
		this.args = args;
	}
	
	/**
	 * Copies the entries into this object's own new map, so later changes to either copy do not
	 * reach the other.
	 */
	@Override
	public EventArgs clone() {
		EventArgs ea = new EventArgs();
		ea.args.putAll(this.args);
		return ea;
	}
	private Map<String, String> args = new HashMap<String, String>();
}
