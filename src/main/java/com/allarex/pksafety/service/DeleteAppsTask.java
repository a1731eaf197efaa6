/*
 * Wraps requestCloudDelete as a Runnable so that the service can hand the request off to a worker
 * thread.
 */
package com.allarex.pksafety.service;

/** The worker thread of DeleteCloudAppsService: asks the cloud to delete this device's app list. */
class DeleteAppsTask implements Runnable {
    private final DeleteCloudAppsService service;

    DeleteAppsTask(DeleteCloudAppsService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.requestCloudDelete();
    }
}
