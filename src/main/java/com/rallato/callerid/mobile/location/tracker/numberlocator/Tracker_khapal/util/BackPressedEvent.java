/*
 * Carries a single back-press flag. Equality and hashCode depend only on that boolean.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.util;

public final class BackPressedEvent {

    private boolean isBackPressed;

    public BackPressedEvent(boolean isBackPressed) {
        this.isBackPressed = isBackPressed;
    }

    public final boolean isBackPressed() {
        return this.isBackPressed;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof BackPressedEvent) {
                if (this.isBackPressed == ((BackPressedEvent) obj).isBackPressed) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is 1 for true and 0 for false, so it agrees with equals, which compares only
        // this flag.
        boolean z = this.isBackPressed;
        if (z) {
            return 1;
        }
        return z ? 1 : 0;
    }

    @Override
    public String toString() {
        return "EBBackPressed(isEBBackPressed=" + this.isBackPressed + ")";
    }
}
