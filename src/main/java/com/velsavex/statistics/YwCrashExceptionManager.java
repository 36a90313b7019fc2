/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it records a
 * "sys_event_crash" statistics event and the app-exit bookkeeping, passes the throwable to the
 * handler that was installed before it, and then ends the process. The singleton is created lazily
 * by getIntance, and that construction is what installs it. On a crash, uncaughtException calls
 * handleException, which calls saveCrashLog. saveCrashLog builds a text stack trace, sends a
 * three-key map to YwStatisticsEventManager and then calls saveAppExit.
 */
package com.velsavex.statistics;

import android.content.Context;

import com.velsavex.statistics.utils.LogUtils;
import com.velsavex.statistics.utils.YwStatisticsUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class YwCrashExceptionManager implements Thread.UncaughtExceptionHandler {
    public static final String CRASH_TIME_KEY = "crash_time";
    public static final String ERROR_KEY = "error";
    public static final String ERROR_STACK_KEY = "error_stack";
    private static final String TAG = YwCrashExceptionManager.class.getSimpleName();

    private static YwCrashExceptionManager instance = null;

    /**
     * Timestamp pattern for the crash_time entry: year, month and day, a dash, then hour (24-hour
     * clock), minute and second, with underscores between the fields.
     */
    private DateFormat formatter = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss");

    Context mContext;

    /**
     * Captured once in the constructor. It is null when no handler was installed earlier, and
     * uncaughtException then skips delegation.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类

    /**
     * Reached only through getIntance. It keeps whatever handler is in place at that moment so it
     * can be chained after the crash is recorded.
     */
    private YwCrashExceptionManager() {
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }

        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Writes the throwable's toString, then one " at " line per stack frame, then the same for its
     * direct cause only; deeper causes are not included. Example: an exception with 2 frames whose
     * cause has 1 frame gives 5 lines (header, 2 frames, cause header, 1 frame). Returns null for
     * a null throwable.
     */
    private String buildStackTraceFromException(Throwable throwable) {
        if (throwable == null) {
            return null;
        }

        String stackTraceHistory = throwable.toString() + "\n";
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        for (int i = 0; i < stackTraceElements.length; i++) {
            stackTraceHistory += " at " + stackTraceElements[i].toString() + "\n";
        }
        Throwable cause = throwable.getCause();
        if (cause != null) {
            StackTraceElement[] causeStackTraceElements = cause.getStackTrace();
            stackTraceHistory += "Cased by: " + cause.toString() + "\n";
            for (int i = 0; i < causeStackTraceElements.length; i++) {
                stackTraceHistory += " at " + causeStackTraceElements[i].toString() + "\n";
            }
        }

        return stackTraceHistory;
    }

    /**
     * Synchronized so that two threads racing on the first call cannot both construct an instance
     * and install the handler twice.
     */
    public static synchronized YwCrashExceptionManager getIntance() {
        if (instance == null) {
            instance = new YwCrashExceptionManager();
        }
        return instance;
    }

    /**
     * Returns false without recording anything when the throwable is null; uncaughtException
     * ignores the return value.
     */
    private boolean handleException(Thread thread, Throwable ex) {
        LogUtils.w(TAG, "handleException !!!");

        if (ex == null) {
            LogUtils.w(TAG, "crash exception is Null !");
            return false;
        }
        saveCrashLog(ex);
        return true;
    }

    private void saveCrashLog(Throwable ex) {
        String crashTime = formatter.format(System.currentTimeMillis());

        // CustomEventInfo.toJsonData reads "error" and "error_stack" from this map for crash
        // events, so ERROR_KEY and ERROR_STACK_KEY must match those names.
        Map infoMap = new HashMap<>();
        try {
            infoMap.put(CRASH_TIME_KEY, crashTime);
            LogUtils.e(TAG, "crash time: " + crashTime);

            infoMap.put(ERROR_KEY, ex.toString());
            infoMap.put(ERROR_STACK_KEY, buildStackTraceFromException(ex));
            LogUtils.e(TAG, "crash stack: " + infoMap.get(ERROR_STACK_KEY).toString());

            YwStatisticsEventManager.eventWithNameAndValue("sys_event_crash", infoMap);

            // Persists the exit time and use duration before uncaughtException sleeps and kills
            // the process.
            saveAppExit();

        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuffer sb = new StringBuffer();
        sb.append(infoMap.toString() + "\n");
    }

    private void write(String filename, String text, boolean append) {
        File file = new File("", filename);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdir();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }

        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append)));
            bw.write(text);

        } catch (Exception e) {
        } finally {
            if (bw != null) {
                try {
                    bw.flush();
                    bw.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Only stores the context. The handler was already installed when getIntance built the
     * instance.
     */
    public void init(Context ctx) {
        LogUtils.d(TAG, "[init]");

        //保存ctx
        mContext = ctx;
    }

    /**
     * Passes 0 to updateAppExitTime and then has the duration manager persist the accumulated use
     * time.
     */
    public void saveAppExit() {
        YwStatisticsUtils.updateAppExitTime(0);
        YwAppUseDurationManager.getIntance().saveAppUseDuration();
    }

    /**
     * The 2000 ms sleeps come after recording and before the previous handler runs. If a sleep is
     * interrupted, only saveAppExit runs again and delegation is skipped. With a null throwable
     * and a previous handler, only the exit bookkeeping is done before delegating.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            if (ex == null && mDefaultHandler != null) {
                //不捕获异常
                saveAppExit();
                Thread.sleep(2000);
                mDefaultHandler.uncaughtException(thread, ex);

            } else {
                handleException(thread, ex);
                Thread.sleep(2000);
                if (mDefaultHandler != null) {
                    mDefaultHandler.uncaughtException(thread, ex);
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
            saveAppExit();
        }

        // Reached when the previous handler returns or after an interruption. It forces
        // termination so the process does not keep running after an uncaught exception.
        LogUtils.w(TAG, "app exit !!!");
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
