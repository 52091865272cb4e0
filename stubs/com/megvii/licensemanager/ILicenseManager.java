/*
 * Stand-in for the face and ID-card SDK: what the licence manager knows of each product's licence.
 */
package com.megvii.licensemanager;

public interface ILicenseManager {
    /** The cached licence's expiry time in seconds; 0 when there is none. */
    long checkCachedLicense();
}
