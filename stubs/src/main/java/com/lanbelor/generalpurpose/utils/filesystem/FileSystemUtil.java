/*
 * Stand-in for the platform's file system helper, which this project does not hold.
 */
package com.lanbelor.generalpurpose.utils.filesystem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class FileSystemUtil
{
    /**
     * Adds the files of dir to into, those of its sub folders too when recursive. A missing folder
     * adds none, and hidden files (names starting with a dot) are left out.
     */
    public static void convertDirToList(File dir, List<File> into, boolean recursive)
    {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.getName().startsWith(".")) {
                continue;
            }
            if (f.isFile()) {
                into.add(f);
            }
            else if (recursive && f.isDirectory()) {
                convertDirToList(f, into, true);
            }
        }
    }

    /**
     * Writes the stream to the file, creating its folder. The stream is left open.
     */
    public static void streamToFile(File file, InputStream in) throws IOException
    {
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
    }
}
