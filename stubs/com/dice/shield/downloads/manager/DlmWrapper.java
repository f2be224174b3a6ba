package com.dice.shield.downloads.manager;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.datasource.ResolvingDataSource;
import androidx.media3.datasource.TransferListener;

import java.io.File;

/**
 * Stands in for the com.dice.shield SDK's download manager (not served): an offline source reads the
 * files stored on the device. A stream downloaded from http(s)://host/path is stored at
 * {@code <files dir>/downloads/host/path}; file URIs are read as they are.
 */
public final class DlmWrapper {

    private static DlmWrapper instance;

    private final File downloadDir;

    private DlmWrapper(Context context) {
        downloadDir = new File(context.getFilesDir(), "downloads");
    }

    public static synchronized DlmWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new DlmWrapper(context.getApplicationContext());
        }
        return instance;
    }

    /** Where the download of the given stream URI is stored. */
    public File getDownloadFile(Uri uri) {
        return new File(new File(downloadDir, String.valueOf(uri.getHost())), String.valueOf(uri.getPath()));
    }

    public DataSource.Factory buildDataSourceFactory(@Nullable TransferListener listener) {
        FileDataSource.Factory fileFactory = new FileDataSource.Factory().setListener(listener);
        return new ResolvingDataSource.Factory(fileFactory, dataSpec -> resolve(dataSpec));
    }

    private DataSpec resolve(DataSpec dataSpec) {
        String scheme = dataSpec.uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return dataSpec;
        }
        return dataSpec.withUri(Uri.fromFile(getDownloadFile(dataSpec.uri)));
    }
}
