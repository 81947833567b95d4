// Stand-in for Firebase Firestore (a server; the SDK is not served by any registry): a small document
// store. A document is the JSON file <collection>/<document>.json under the folder that the system
// property "firestore.dir" names; with no such setting or file the snapshot does not exist.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DocumentReference {
    private final File file;

    DocumentReference(File file) {
        this.file = file;
    }

    public Task<DocumentSnapshot> get() {
        if (file == null || !file.isFile()) {
            return Tasks.forResult(new DocumentSnapshot(null));
        }
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return Tasks.forResult(new DocumentSnapshot(new JSONObject(json)));
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }
}
