// Stand-in for Firebase Firestore (a server; the SDK is not served by any registry): a small document
// store. A document is the JSON file <collection>/<document>.json under the folder that the system
// property "firestore.dir" names; with no such setting or file the snapshot does not exist.
package com.google.firebase.firestore;

import org.json.JSONObject;

public class DocumentSnapshot {
    private final JSONObject data;

    DocumentSnapshot(JSONObject data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getString(String field) {
        return data == null || data.isNull(field) ? null : data.optString(field, null);
    }
}
