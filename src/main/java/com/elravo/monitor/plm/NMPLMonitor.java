/*
 * Holds only the handler interface; the registration itself is done by whatever implements it.
 */
package com.elravo.monitor.plm;

/**
 * Process lifecycle (foreground/background) monitor.
 */
public class NMPLMonitor {

    /**
     * Registers for the app's foreground/background changes: onStart runs when it comes to the
     * foreground, onStop when it goes to the background.
     */
    public interface ILifecycleHandler {
        void handle(Runnable onStart, Runnable onStop);
    }
}
