/*
 * Holds one static, shared list of absolute image paths that any code can read or append to.
 * scanFolder fills it by listing a single folder without going into subfolders, and keeps only
 * regular files whose name ends in a JPEG or PNG extension. Nothing here clears or sorts the list,
 * so its contents and order depend on which folders are scanned and in what order.
 */
package com.ralviria.photo_editor.Splash_Exit;

import java.io.File;
import java.util.ArrayList;

/**
 * The file paths of the saved creations, shared between My Creation and its gallery adapter.
 */
public class ImageRepository {

    /**
     * Existing entries are kept: scanning the same folder twice adds its paths twice.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Appends the image files directly inside dir; a missing folder adds nothing.
     */
    public static void scanFolder(File dir) {
        // listFiles returns null when dir is not a directory or cannot be read, and the order it
        // returns is not specified.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The name is lowercased first, so "IMG.JPG" also matches.
            String name = file.getName().toLowerCase();
            // The isFile check drops folders whose names happen to end in an image extension.
            if (file.isFile() && (name.endsWith(".jpeg") || name.endsWith(".jpg") || name.endsWith(".png"))) {
                imagePaths.add(file.getAbsolutePath());
            }
        }
    }
}
