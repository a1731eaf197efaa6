/*
 * Wraps sendSystemInfo as a Runnable, so the device facts are gathered and sent on the executing
 * thread.
 */
package com.allarex.pksafety.service;

/** The worker thread of SystemInfoService: sends the device facts. */
class SystemInfoTask implements Runnable {
    private final SystemInfoService service;

    SystemInfoTask(SystemInfoService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.sendSystemInfo();
    }
}
