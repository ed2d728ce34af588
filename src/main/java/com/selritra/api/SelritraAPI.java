package com.selritra.api;

/**
 * 魔方SDK入口类
 */
public final class SelritraAPI {
	/**
	 * Static slots for the implementations the host installs. Each getter returns null until its
	 * setter has run, so setup must come first. For example, the activity's onCreate sets the
	 * login and pay handlers.
	 */
	private static ICommonDelegate _commonDelegate = null;
	private static ICommonHandler _commonHandler = null;
	private static IEventsHandler _eventsHandler = null;
	private static IEventsDelegate _eventsDelegate = null;
	private static ILoginDelegate _loginDelegate = null;
	private static ILoginHandler _loginHandler = null;
	private static IPayDelegate _payDelegate = null;
	private static IPayHandler _payHandler = null;
	private static ISrvPartitionDelegate _srvPartitionDelegate = null;
	private static ISrvPartitionHandler _srvPartitionHandler = null;
	
	/**
	 * Only static access is possible.
	 */
	private SelritraAPI() {
		
	}
	/**
	 * 获取通用委托抽象类
	 * @return 通用委托抽象类引用
	 */
	public static ICommonDelegate getCommonDelegate() {
		return _commonDelegate;
	}
	/**
	 * 获取通用处理器抽象类
	 * @return 通用处理器抽象类引用
	 */
	public static ICommonHandler getCommonHandler() {
		return _commonHandler;
	}
	/**
	 * 获取事件处理器抽象类
	 * @return 事件处理器抽象类引用
	 */
	public static IEventsHandler getEventsHandler() {
		return _eventsHandler;
	}
	/**
	 * 获取登录委托抽象类
	 * @return 登录委托抽象类引用
	 */
	public static ILoginDelegate getLoginDelegate() {
		return _loginDelegate;
	}
	/**
	 * 获取登录处理器抽象类
	 * @return 登录处理器抽象类引用
	 */
	public static ILoginHandler getLoginHandler() {
		return _loginHandler;
	}
	/**
	 * 获取支付委托抽象类
	 * @return 支付委托抽象类引用
	 */
	public static IPayDelegate getPayDelegate() {
		return _payDelegate;
	}
	/**
	 * 获取支付处理器抽象类
	 * @return 支付处理器抽象类引用
	 */
	public static IPayHandler getPayHandler() {
		return _payHandler;
	}
	/**
	 * 获取分区委托抽象类
	 * @return 分区委托抽象类引用
	 */
	public static ISrvPartitionDelegate getSrvPartitionDelegate() {
		return _srvPartitionDelegate;
	}
	/**
	 * 获取分区处理器抽象类
	 * @return 分区处理器抽象类引用
	 */
	public static ISrvPartitionHandler getSrvPartitionHandler() {
		return _srvPartitionHandler;
	}
	/**
	 * 设置通用委托实例
	 * @param commonDelegate 通用委托实例
	 */
	public static void setCommonDelegate(ICommonDelegate commonDelegate) {
		// Setters accept null, which empties the slot again. Each call replaces whatever was set
		// before.
		_commonDelegate = commonDelegate;
	}
	/**
	 * 设置通用处理器实例
	 * @param commonHandler 通用处理器实例
	 */
	public static void setCommonHandler(ICommonHandler commonHandler) {
		_commonHandler = commonHandler;
	}
	/**
	 * 设置事件委托实例
	 * @param eventsDelegate 事件委托实例
	 */
	public static void setEventsDelegate(IEventsDelegate eventsDelegate) {
		// Writes through set_eventsDelegate, so both setters change the same field. Read it back
		// with get_eventsDelegate.
		set_eventsDelegate(eventsDelegate);
	}
	/**
	 * 设置事件处理器实例
	 * @param eventsHandler 事件处理器实例
	 */
	public static void setEventsHandler(IEventsHandler eventsHandler) {
		_eventsHandler = eventsHandler;
	}
	/**
	 * 设置登录委托实例
	 * @param loginDelegate 登录委托实例
	 */
	public static void setLoginDelegate(ILoginDelegate loginDelegate) {
		_loginDelegate = loginDelegate;
	}
	/**
	 * 设置登录处理器实例
	 * @param loginHandler 登录处理器实例
	 */
	public static void setLoginHandler(ILoginHandler loginHandler) {
		_loginHandler = loginHandler;
	}
	/**
	 * 设置支付委托实例
	 * @param payDelegate 支付委托实例
	 */
	public static void setPayDelegate(IPayDelegate payDelegate) {
		_payDelegate = payDelegate;
	}
	/**
	 * 设置支付处理器实例
	 * @param payHandler 支付处理器实例
	 */
	public static void setPayHandler(IPayHandler payHandler) {
		_payHandler = payHandler;
	}
	/**
	 * 设置分区委托实例
	 * @param srvPartitionDelegate 分区委托实例
	 */
	public static void setSrvPartitionDelegate(
			ISrvPartitionDelegate srvPartitionDelegate) {
		_srvPartitionDelegate = srvPartitionDelegate;
	}
	/**
	 * 设置分区处理器实例
	 * @param srvPartitionHandler 分区处理器实例
	 */
	public static void setSrvPartitionHandler(
			ISrvPartitionHandler srvPartitionHandler) {
		_srvPartitionHandler = srvPartitionHandler;
	}
	/**
	 * 获取事件委托实例
	 * @return 事件委托实例
	 */
	public static IEventsDelegate get_eventsDelegate() {
		// Returns null until either events-delegate setter has run.
		return _eventsDelegate;
	}
	/**
	 * 设置事件委托实例
	 * @param _eventsDelegate 事件委托实例
	 */
	public static void set_eventsDelegate(IEventsDelegate _eventsDelegate) {
		SelritraAPI._eventsDelegate = _eventsDelegate;
	}
	
	
}
