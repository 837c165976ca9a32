package r0;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

/** Stand-in for an obfuscated document class: hands on to androidx DocumentFile. */
public class a_2 {
    public final DocumentFile file;

    public a_2(DocumentFile file) {
        this.file = file;
    }

    public static a_2 g(Context context, Uri treeUri) {
        return new a_2(DocumentFile.fromTreeUri(context, treeUri));
    }

    public boolean a() {
        return this.file.canRead();
    }

    public boolean b() {
        return this.file.canWrite();
    }

    /** The new folder, or null when it can't be made. */
    public a_2 c(String name) {
        DocumentFile directory = this.file.createDirectory(name);
        return directory == null ? null : new a_2(directory);
    }

    public String h() {
        return this.file.getName();
    }

    public Uri i() {
        return this.file.getUri();
    }

    public a_2[] n() {
        DocumentFile[] files = this.file.listFiles();
        a_2[] children = new a_2[files.length];
        for (int i = 0; i < files.length; i++) {
            children[i] = new a_2(files[i]);
        }
        return children;
    }
}
