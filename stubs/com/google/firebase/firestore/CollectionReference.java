// Stand-in for Firebase Firestore (a server; the SDK is not served by any registry): a small document
// store. A document is the JSON file <collection>/<document>.json under the folder that the system
// property "firestore.dir" names; with no such setting or file the snapshot does not exist.
package com.google.firebase.firestore;

import java.io.File;

public class CollectionReference {
    private final File folder;

    CollectionReference(File folder) {
        this.folder = folder;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(folder == null ? null : new File(folder, documentPath + ".json"));
    }
}
