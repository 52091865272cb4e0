/*
 * Declares no methods, so implementing it adds no callbacks.
 */
package com.quarovia.location.ipsmap;

public interface UserToTargetLocationListener {
}
