/*
 * Stand-in for the ads SDK's mediation adapter class (the ads SDK is not served here). It only
 * names whose extras bundle a request carries.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
