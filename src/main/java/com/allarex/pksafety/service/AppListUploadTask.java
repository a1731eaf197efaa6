/*
 * Wraps the service's uploadAppList call as a Runnable, so the upload runs on whichever thread
 * executes it.
 */
package com.allarex.pksafety.service;

/** The worker thread of AppListToCloudService: uploads the app list. */
class AppListUploadTask implements Runnable {
    private final AppListToCloudService service;

    AppListUploadTask(AppListToCloudService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.uploadAppList();
    }
}
