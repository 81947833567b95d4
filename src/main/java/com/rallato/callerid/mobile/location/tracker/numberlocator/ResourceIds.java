/*
 * Holds a single constant integer identifier, named for a map view.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator;

public final class ResourceIds {

    public static final int mapViewId = 2131362359;

}
