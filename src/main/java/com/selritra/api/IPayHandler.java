/*
 * Single callback invoked with the event arguments of a payment.
 */
package com.selritra.api;

/**
 * 支付处理器
 */
public interface IPayHandler {
	void onPay(EventArgs args);
}
