// Stand-in for Firebase Cloud Storage, written for this project (no Firebase here).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** An object path in the bucket; toString() gives its gs:// address. */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** The reference at a relative path; leading, trailing and doubled slashes are dropped. */
    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (part.isEmpty()) continue;
            if (joined.length() > 0) joined.append('/');
            joined.append(part);
        }
        return new StorageReference(storage, joined.toString());
    }

    /**
     * Stores a copy of the bytes the Uri points at (read through the application's
     * ContentResolver) as this object, replacing any earlier one. The task fails if the Uri
     * cannot be read; then nothing is stored.
     */
    public UploadTask putFile(Uri uri) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        File part = null;
        try {
            if (path.isEmpty()) throw new IllegalArgumentException("Cannot upload to the root of the bucket");
            File target = storage.fileFor(path);
            File parent = target.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) throw new IOException("Cannot create " + parent);
            part = new File(parent, target.getName() + ".part");
            try (InputStream in = FirebaseStorage.applicationContext().getContentResolver().openInputStream(uri)) {
                if (in == null) throw new FileNotFoundException("Cannot read " + uri);
                Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            source.setResult(new UploadTask.TaskSnapshot(this));
        } catch (Exception e) {
            if (part != null) part.delete();
            source.setException(e);
        }
        return new UploadTask(source.getTask());
    }

    /** A file:// Uri of the stored copy; fails if nothing was ever uploaded here. */
    public Task<Uri> getDownloadUrl() {
        try {
            File file = storage.fileFor(path);
            if (!path.isEmpty() && file.isFile()) return Tasks.forResult(Uri.fromFile(file));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + this));
    }

    /** "gs://zaldevel-PROJECT_ID.appspot.com/" followed by the path. */
    @Override
    public String toString() {
        return "gs://" + FirebaseStorage.BUCKET + "/" + path;
    }
}
