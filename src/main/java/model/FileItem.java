/*
 * A file given by a path, with its name, path, byte length and a new input stream on each open.
 * Each call reads the file system again; nothing is cached.
 */
package model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileItem {
    public final File file;

    public FileItem(String path) {
        this.file = new File(path);
    }

    public String getName() {
        return this.file.getName();
    }

    public String getPath() {
        return this.file.getPath();
    }

    public long getSize() {
        return this.file.length();
    }

    public InputStream openInputStream() throws IOException {
        return new FileInputStream(this.file);
    }
}
