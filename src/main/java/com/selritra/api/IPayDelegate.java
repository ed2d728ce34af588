/*
 * Exposes the pay channel data, the address it is fetched from, and customer-service contact.
 */
package com.selritra.api;

/**
 * 支付委托
 */
public interface IPayDelegate {
	EventArgs getPayChannel();

	void setPayChannelUrl(String payChannelUrl);

	void contactCustomerService(EventArgs args);
}
