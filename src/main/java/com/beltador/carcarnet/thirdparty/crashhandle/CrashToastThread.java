/*
 * The thread has no looper of its own, so prepare must come before the toast. loop then blocks
 * this thread to keep the toast showing.
 */
package com.beltador.carcarnet.thirdparty.crashhandle;

import android.os.Looper;
import android.widget.Toast;

/**
 * Tells the user about the crash: the crashed thread can't show a toast, so this thread runs its
 * own looper for it.
 */
class CrashToastThread extends Thread {
    final CrashHandler owner;

    CrashToastThread(CrashHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Looper.prepare();
        Toast.makeText(this.owner.context, "很抱歉，程序出现异常，即将退出", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
