/*
 * Connects process-wide foreground and background changes to two callbacks. On the UI thread it
 * adds an observer to the process lifecycle. That observer runs onStart on ON_START and onStop on
 * ON_STOP, and ignores every other event.
 */
package com.elravo.monitor.plm;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.elravo.common.ThreadManager;

/**
 * 默认的前后台逻辑的实现（注册前后台的切换监听）
 */
public class DefaultLifecycleHandler implements NMPLMonitor.ILifecycleHandler {
    @Override
    public void handle(final Runnable onStart, final Runnable onStop) {
        // 注册前后台切换的监听
        ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
            @Override
            public void run() {
                // Posted to THREAD_UI because a lifecycle observer must be added on the main
                // thread. The observer is never removed, so both callbacks fire on every later
                // switch.
                ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {
                    @Override
                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                        // If the process has already started when the observer is added, it is
                        // replayed ON_START, so onStart runs right away.
                        switch (event) {
                            case ON_START:
                                onStart.run();
                                break;
                            case ON_STOP:
                                onStop.run();
                                break;
                            default:
                                break;
                        }

                    }
                });
            }
        });
    }
}
