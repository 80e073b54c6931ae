// Stand-in for Firebase Cloud Storage, written for this project (no Firebase here).
package com.google.firebase.storage;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * One bucket, "zaldevel-PROJECT_ID.appspot.com", kept in a temporary directory on disk (one per
 * process): the object at path a/b is the file <dir>/a/b.
 */
public class FirebaseStorage {
    static final String BUCKET = "zaldevel-PROJECT_ID.appspot.com";

    private static FirebaseStorage instance;
    private File directory;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** The file that holds the object at path (whether or not it exists yet). */
    synchronized File fileFor(String path) throws IOException {
        if (directory == null) {
            directory = Files.createTempDirectory("storage-stand-in").toFile();
        }
        File file = directory;
        for (String part : path.split("/")) {
            // "." and ".." are object names here, never steps out of the store
            file = new File(file, part.equals(".") || part.equals("..") ? part.replace(".", "%2E") : part);
        }
        return file;
    }

    /** The running application, for its ContentResolver (the code never hands one over). */
    static Context applicationContext() throws Exception {
        Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        if (app == null) throw new IllegalStateException("No running application to read files through");
        return (Context) app;
    }
}
