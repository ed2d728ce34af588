/*
 * Shape of a statistics record that is sent as HTTP form parameters.
 */
package com.ixbetro.components.stat;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 统计数据
 */
public interface StatData {
	List<NameValuePair> toHttpParams();
}
