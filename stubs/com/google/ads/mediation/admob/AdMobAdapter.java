// Stand-in for the ads SDK's AdMob adapter: only the class that keys a request's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
