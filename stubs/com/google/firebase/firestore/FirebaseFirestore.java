// Stand-in for Firebase Firestore (a server; the SDK is not served by any registry): a small document
// store. A document is the JSON file <collection>/<document>.json under the folder that the system
// property "firestore.dir" names; with no such setting or file the snapshot does not exist.
package com.google.firebase.firestore;

import java.io.File;

public class FirebaseFirestore {

    public static FirebaseFirestore getInstance() {
        return new FirebaseFirestore();
    }

    public CollectionReference collection(String collectionPath) {
        String dir = System.getProperty("firestore.dir");
        return new CollectionReference(dir == null ? null : new File(dir, collectionPath));
    }
}
