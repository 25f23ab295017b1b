/*
 * An immutable pair of a log line and its level, from which LogAdapter picks the text colour.
 */
package com.elravo.sdk.dg.bean;

/**
 * One row of the log console: the formatted line and its level letter (V, D, I, W, E).
 */
public class LogBean {
    public final String text;
    public final String level;

    public LogBean(String text, String level) {
        this.text = text;
        this.level = level;
    }
}
