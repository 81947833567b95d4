/*
 * Holds one recorded track: unit, distance, name, date, the ordered list of LatLng points, start
 * and end coordinates kept as strings, a time string and an integer id. It implements Parcelable.
 * writeToParcel writes the fields in a fixed order, and the nested creator reads them back in that
 * same order, so the two must change together. equals and hashCode cover all eleven fields, so two
 * instances with the same values count as equal. toString prints every field.
 */
package com.rallato.callerid.mobile.location.tracker.numberlocator.Tracker_khapal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class TrackerHistory implements Parcelable {
    /**
     * Android rebuilds Parcelable objects by looking up a static field with exactly this name, so
     * it must keep the name CREATOR.
     */
    public static final Parcelable.Creator<TrackerHistory> CREATOR = new TrackerHistoryCreator();

    private String unit;
    private String distance;
    private String name;
    private String date;
    /**
     * writeToParcel calls size() and iterates over this list, so it must be non-null before the
     * object is parcelled.
     */
    private List<LatLng> locationList;
    private String startLat;
    private String startLong;
    private String endLat;
    private String endLong;
    private String time;
    private int historyId;

    public TrackerHistory(String unit, String distance, String name, String date, List<LatLng> locationList, String startLat, String startLong, String endLat, String endLong, String time, int historyId) {
        this.unit = unit;
        this.distance = distance;
        this.name = name;
        this.date = date;
        this.locationList = locationList;
        this.startLat = startLat;
        this.startLong = startLong;
        this.endLat = endLat;
        this.endLong = endLong;
        this.time = time;
        this.historyId = historyId;
    }

    // Each bit set in mask replaces the matching argument with its default ("" or 0).
    public TrackerHistory(String unit, String distance, String name, String date, List list, String startLat, String startLong, String endLat, String endLong, String time, int historyId, int mask, DefaultConstructorMarker marker) {
        // The list argument has no bit: 16 is never tested, so the list always passes through
        // unchanged. For example, mask 3 (bits 1 and 2) sets unit and distance to "", and the
        // other values pass through.
        this((mask & 1) != 0 ? "" : unit, (mask & 2) != 0 ? "" : distance, (mask & 4) != 0 ? "" : name, (mask & 8) != 0 ? "" : date, list, (mask & 32) != 0 ? "" : startLat, (mask & 64) != 0 ? "" : startLong, (mask & 128) != 0 ? "" : endLat, (mask & 256) != 0 ? "" : endLong, (mask & 512) != 0 ? "" : time, (mask & 1024) != 0 ? 0 : historyId);
    }

    public final String getDate() {
        return this.date;
    }

    public final String getDistance() {
        return this.distance;
    }

    @Override
    public int describeContents() {
        // Returning 0 flags no special contents, such as file descriptors, in the parcelled form.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Same reference returns true at once. Otherwise the object must be a TrackerHistory whose
        // fields all match. Intrinsics.areEqual treats two nulls as equal and otherwise calls
        // equals.
        if (this != obj) {
            if (obj instanceof TrackerHistory) {
                TrackerHistory trackerHistory = (TrackerHistory) obj;
                // The location lists are compared with List.equals, so the same points in a
                // different order make the objects unequal.
                if (Intrinsics.areEqual(this.unit, trackerHistory.unit) && Intrinsics.areEqual(this.distance, trackerHistory.distance) && Intrinsics.areEqual(this.name, trackerHistory.name) && Intrinsics.areEqual(this.date, trackerHistory.date) && Intrinsics.areEqual(this.locationList, trackerHistory.locationList) && Intrinsics.areEqual(this.startLat, trackerHistory.startLat) && Intrinsics.areEqual(this.startLong, trackerHistory.startLong) && Intrinsics.areEqual(this.endLat, trackerHistory.endLat) && Intrinsics.areEqual(this.endLong, trackerHistory.endLong) && Intrinsics.areEqual(this.time, trackerHistory.time) && this.historyId == trackerHistory.historyId) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final String getEndLat() {
        return this.endLat;
    }

    @Override
    public int hashCode() {
        String unit = this.unit;
        // Each step adds a field's hash, or 0 for null, and multiplies by 31, in the same field
        // order as equals. With every reference null and historyId 5, each step stays 0 and the
        // result is 5.
        int unitHash = (unit != null ? unit.hashCode() : 0) * 31;
        String distance = this.distance;
        int distanceHash = (unitHash + (distance != null ? distance.hashCode() : 0)) * 31;
        String name = this.name;
        int nameHash = (distanceHash + (name != null ? name.hashCode() : 0)) * 31;
        String date = this.date;
        int dateHash = (nameHash + (date != null ? date.hashCode() : 0)) * 31;
        List<LatLng> list = this.locationList;
        int listHash = (dateHash + (list != null ? list.hashCode() : 0)) * 31;
        String startLat = this.startLat;
        int startLatHash = (listHash + (startLat != null ? startLat.hashCode() : 0)) * 31;
        String startLong = this.startLong;
        int startLongHash = (startLatHash + (startLong != null ? startLong.hashCode() : 0)) * 31;
        String endLat = this.endLat;
        int endLatHash = (startLongHash + (endLat != null ? endLat.hashCode() : 0)) * 31;
        String endLong = this.endLong;
        int endLongHash = (endLatHash + (endLong != null ? endLong.hashCode() : 0)) * 31;
        String time = this.time;
        return ((endLongHash + (time != null ? time.hashCode() : 0)) * 31) + this.historyId;
    }

    public final String getEndLong() {
        return this.endLong;
    }

    public final int getHistoryId() {
        return this.historyId;
    }

    public final List<LatLng> getLocationList() {
        return this.locationList;
    }

    public final String getName() {
        return this.name;
    }

    public final String getStartLat() {
        return this.startLat;
    }

    public final String getStartLong() {
        return this.startLong;
    }

    public final String getTime() {
        return this.time;
    }

    @Override
    public String toString() {
        // The label and the final "id=" key differ from the class and field names, so anything
        // that parses this text must use these exact strings.
        return "TrackerHistory_khapal(unit=" + this.unit + ", distance=" + this.distance + ", name=" + this.name + ", date=" + this.date + ", locationList=" + this.locationList + ", startLat=" + this.startLat + ", startLong=" + this.startLong + ", endLat=" + this.endLat + ", endLong=" + this.endLong + ", time=" + this.time + ", id=" + this.historyId + ")";
    }

    public final String getUnit() {
        return this.unit;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order is the wire format; createFromParcel reads it back field for field.
        parcel.writeString(this.unit);
        parcel.writeString(this.distance);
        parcel.writeString(this.name);
        parcel.writeString(this.date);
        List<LatLng> list = this.locationList;
        // The list goes out as its size followed by each point's own parcel form. An empty list
        // writes only 0.
        parcel.writeInt(list.size());
        for (LatLng latLng : list) {
            latLng.writeToParcel(parcel, 0);
        }
        parcel.writeString(this.startLat);
        parcel.writeString(this.startLong);
        parcel.writeString(this.endLat);
        parcel.writeString(this.endLong);
        parcel.writeString(this.time);
        parcel.writeInt(this.historyId);
    }

    public static final class TrackerHistoryCreator implements Parcelable.Creator<TrackerHistory> {
        @Override // android.os.Parcelable.Creator
        public final TrackerHistory createFromParcel(Parcel parcel) {
            // The reads follow the same order as writeToParcel, so each value lands in the right
            // variable.
            String unit = parcel.readString();
            String distance = parcel.readString();
            String name = parcel.readString();
            String date = parcel.readString();
            int count = parcel.readInt();
            // The list is sized for count, and the loop reads exactly count points, one LatLng per
            // pass.
            ArrayList<LatLng> locationList = new ArrayList<>(count);
            while (count != 0) {
                locationList.add(LatLng.CREATOR.createFromParcel(parcel));
                count--;
            }
            // Java evaluates arguments left to right, so the five readString calls return
            // startLat, startLong, endLat, endLong and time in order, and readInt last returns
            // historyId.
            return new TrackerHistory(unit, distance, name, date, locationList, parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt());
        }

        @Override // android.os.Parcelable.Creator
        public final TrackerHistory[] newArray(int size) {
            // The framework uses this to make a typed array when it unparcels an array of these
            // objects.
            return new TrackerHistory[size];
        }
    }
}
