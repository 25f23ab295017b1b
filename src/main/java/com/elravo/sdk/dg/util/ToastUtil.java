/*
 * Shows toast messages one after another from a queue. addShow and showNow post messages to a
 * lazily started background handler thread; its handler appends to the shared queue, or with
 * showNow cancels everything and puts its text at the head, then starts a display chain unless one
 * is running. Each chain step finds a resumed activity, shows the next queued text on the UI
 * thread, and after that entry's duration cancels the toast and runs the next step. The chain
 * stops and resets its flag when no activity is found or the queue runs dry.
 */
package com.elravo.sdk.dg.util;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.util.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class ToastUtil {

    private static final String TAG = "ToastUtil";

    private static volatile HandlerThread workThread;

    private static volatile ToastWorkHandler workHandler;

    private static final int START_QUEUE = 0;
    private static final int SHOW_NOW = 1;
    private static final int SHOW_QUEUE = 2;
    private static final Object lock = new Object();
    private static volatile Toast lastToast;
    /**
     * Read and written from both the work thread and the main thread. The concurrent deque is used
     * where API 21 provides it, a blocking deque below.
     */
    private static Deque<Pair<String, Long>> queue;
    /**
     * True while a display chain runs; START_QUEUE calls show() only when it flips this from false
     * to true, and clearToastQueue sets it back.
     */
    private static final AtomicBoolean queueLooperStarted;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            queue = new ConcurrentLinkedDeque<>();
        } else {
            queue = new LinkedBlockingDeque<>();
        }
        queueLooperStarted = new AtomicBoolean(false);
    }

    /**
     * Cancels the visible toast, empties the queue and marks the chain stopped. The finally block
     * resets queue and flag even if cancelling throws.
     */
    private static void clearToastQueue() {
        try {
            if (lastToast != null) {
                lastToast.cancel();
                lastToast = null;
            }
        } catch (Exception e) {
            DebugLogUtil.e("[" + TAG + "] clear toast error: " + e.getLocalizedMessage(), e);
        } finally {
            queue.clear();
            queueLooperStarted.set(false);
        }
    }

    /**
     * Double-checked creation of the worker thread under lock; getLooper waits until the thread's
     * looper exists. workHandler is assigned after workThread, and sendMessage sends nothing while
     * workHandler is still null.
     */
    private static void buildLooper() {
        if (workThread == null) {
            synchronized (lock) {
                if (workThread == null) {
                    workThread = new HandlerThread("ToastWorkHandler", Thread.NORM_PRIORITY);
                    workThread.start();
                    workHandler = new ToastWorkHandler(workThread.getLooper());
                }
            }
        }
    }

    /**
     * what carries the command, obj the text and arg1 the duration in milliseconds; all handling
     * then runs on the worker thread.
     */
    private static void sendMessage(int msgId, String msg, int delay) {
        buildLooper();
        if (workHandler != null) {
            Message message = Message.obtain(workHandler);
            message.what = msgId;
            message.obj = msg;
            message.arg1 = delay;
            message.sendToTarget();
        }
    }

    private static void startToastQueue() {
        sendMessage(START_QUEUE, "", 0);
    }

    // Finds the first resumed activity through the hidden ActivityThread records
    private static Activity reflectGetMaybeActivity() {
        // Returns the activity of the first record, in map iteration order, whose paused flag is
        // false; a missing field or failed access is logged and yields null.
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method getter = activityThreadClass.getMethod("currentActivityThread");
            getter.setAccessible(true);
            Field mActivitiesF = activityThreadClass.getDeclaredField("mActivities");
            mActivitiesF.setAccessible(true);
            Map<Object, Object> mActivitiesV = (Map<Object, Object>) mActivitiesF.get(getter.invoke(null));
            Activity maybeActivity = null;
            if (mActivitiesV != null) {
                for (Object record : mActivitiesV.values()) {
                    Class<?> recordClass = record.getClass();
                    Field pausedF = recordClass.getDeclaredField("paused");
                    pausedF.setAccessible(true);
                    if (!pausedF.getBoolean(record)) {
                        Field activityF = recordClass.getDeclaredField("activity");
                        activityF.setAccessible(true);
                        maybeActivity = (Activity) activityF.get(record);
                        break;
                    }
                }
            }
            return maybeActivity;
        } catch (Exception e) {
            DebugLogUtil.e("[" + TAG + "] get activity error: " + e.getLocalizedMessage(), e);
        }
        return null;
    }

    public static void addShow(String msg) {
        addShow(msg, 2000);
    }

    public static void addShow(String msg, int duration) {
        sendMessage(SHOW_QUEUE, msg, duration);
    }

    /**
     * Displaces whatever is queued or showing and shows this text next for 2000 ms.
     */
    public static void showNow(String msg) {
        sendMessage(SHOW_NOW, msg, 2000);
    }

    /**
     * Called first on the worker thread, later from the delayed runnable on the main thread; each
     * call shows at most one entry. With no resumed activity the whole queue is dropped.
     */
    private static void show() {
        Activity act = reflectGetMaybeActivity();
        if (act == null || queue.size() <= 0) {
            clearToastQueue();
            return;
        }
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The poll happens inside the UI runnable, so the queue may have been cleared in
                // between; an empty poll stops the chain.
                Pair<String, Long> item = queue.poll();
                if (item == null) {
                    clearToastQueue();
                    return;
                }

                final String msg = item.first;
                final Long duration = item.second;
                if (TextUtils.isEmpty(msg) || duration == null) {
                    return;
                }
                try {
                    // The toast is cancelled after duration ms, so duration sets the visible time
                    // whenever it is shorter than LENGTH_LONG.
                    final Toast toast = Toast.makeText(act, msg, Toast.LENGTH_LONG);
                    toast.show();
                    lastToast = toast;
                    new Handler(act.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toast.cancel();
                            // Leaves lastToast alone if a newer toast has replaced it in the
                            // meantime. showNow has then started a chain of its own, so this one
                            // ends here.
                            if (lastToast != toast) {
                                return;
                            }
                            lastToast = null;
                            show();
                        }
                    }, duration);
                } catch (Exception e) {
                    DebugLogUtil.e("[" + TAG + "] handle toast error: " + e.getLocalizedMessage(), e);
                }
            }
        });
    }


    public static class ToastWorkHandler extends Handler {
        public ToastWorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int msgId = msg.what;
            String msgContent = msg.obj instanceof String ? (String) msg.obj : null;
            int delay = msg.arg1;

            switch (msgId) {
                case START_QUEUE: {
                    if (queueLooperStarted.compareAndSet(false, true)) {
                        show();
                    }
                    break;
                }
                case SHOW_NOW: {
                    clearToastQueue();
                }
                // falls through: SHOW_NOW enqueues at the head after clearing
                case SHOW_QUEUE: {
                    // Empty text and a zero duration are never queued. Example: addShow("a") then
                    // addShow("b") queues a then b, each shown for about 2000 ms; a showNow("c")
                    // while a shows cancels a, drops b and shows c.
                    if (!TextUtils.isEmpty(msgContent) && delay != 0) {
                        if (msgId == SHOW_NOW) {
                            queue.addFirst(new Pair<String, Long>(msgContent, Long.valueOf(delay)));
                        } else {
                            queue.add(new Pair<String, Long>(msgContent, Long.valueOf(delay)));
                        }
                        // Sent as its own message so the compareAndSet decides whether a chain is
                        // already running.
                        startToastQueue();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}
