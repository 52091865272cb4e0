/*
 * One-method callback through which an IpsLocation is delivered.
 */
package com.quarovia.location.ipsmap;

public interface IpsLocationListener {
    void onReceiveLocation(IpsLocation ipsLocation);
}
