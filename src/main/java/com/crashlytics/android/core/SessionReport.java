/*
 * Wraps one report file and exposes its name, an identifier taken from that name, a read-only set
 * of extra headers and deletion.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class SessionReport implements Report {
    private final File file;
    private final Map<String, String> customHeaders;

    public SessionReport(File file) {
        this(file, Collections.<String, String>emptyMap());
    }

    public SessionReport(File file, Map<String, String> customHeaders) {
        this.file = file;
        // The caller's map, possibly the immutable empty map, is copied into a HashMap so that
        // ReportUploader.a can be added to it.
        this.customHeaders = new HashMap<String, String>(customHeaders);

        // File.length is 0 for an empty or missing file; only then are the ReportUploader.a
        // entries added.
        if (this.file.length() == 0) {
            this.customHeaders.putAll(ReportUploader.a);
        }
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public String getFileName() {
        return getFile().getName();
    }

    @Override
    public String getIdentifier() {
        final String fileName = getFileName();
        // Drops everything from the last dot onward, so "abc.cls" gives "abc". A name with no dot
        // makes lastIndexOf return -1, and substring then throws.
        return fileName.substring(0, fileName.lastIndexOf('.'));
    }

    @Override
    public Map<String, String> getCustomHeaders() {
        return Collections.unmodifiableMap(customHeaders);
    }

    @Override
    public boolean delete() {
        Fabric.h().a("Fabric", "Removing report at " + file.getPath());
        return file.delete();
    }
}
