// Stand-in for the Newland ME3x POS reader SDK (com.newland.mtype), which no registry serves.
package com.newland.mtype;

public interface UpdateAppListener {
    void onDownloadStart(long total);

    void onUpdateProgress(long done, long total);

    void onDownloadError(String message, Throwable cause);

    void onDownloadComplete();
}
