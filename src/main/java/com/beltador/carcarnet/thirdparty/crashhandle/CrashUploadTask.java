/*
 * Runnable that calls uploadCrashLog on its CrashHandler, so the upload can run off the crashing
 * thread.
 */
package com.beltador.carcarnet.thirdparty.crashhandle;

class CrashUploadTask implements Runnable {
    final CrashHandler owner;

    CrashUploadTask(CrashHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.uploadCrashLog();
    }
}
