/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.selritra.api;

public interface ISrvPartitionHandler {
}
