/*
 * Builds a file path inside an app-private directory from a file name and a directory name set by
 * chained setters, then writes a bitmap there as PNG or decodes one back. Both names must be set
 * before save or load, since file() reads them only at call time.
 */
package com.braveren.coloringlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves and loads PNG pictures by name in a directory private to the app.
 */
public class ImageSaver {
    private final Context context;
    private String fileName;
    private String directoryName;

    public ImageSaver(Context context) {
        this.context = context;
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    /**
     * Resolved again on each call; getDir creates the directory when it is missing, so the first
     * save needs no setup.
     */
    private File file() {
        return new File(context.getDir(directoryName, Context.MODE_PRIVATE), fileName);
    }

    public void save(Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(file())) {
            // PNG is lossless, so the quality of 100 has no effect; an IOException is only printed
            // and save returns normally.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is saved under the name.
     */
    public Bitmap load() {
        return BitmapFactory.decodeFile(file().getPath());
    }
}
