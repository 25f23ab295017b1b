/*
 * Bundles the inputs of an inter-process request into one object handed to Interceptor.intercept:
 * a context, an action, extras, a type, a parcelable payload and integer flags. The nested Builder
 * collects the same six values through chained setters, and build() passes them to the constructor
 * in one step. Values left unset keep Java defaults, which are null for references and 0 for
 * flags.
 */
package com.heytap.msp.ipc.intercept;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

public class IpcRequest {

    private Context context;

    private String action;

    private Bundle extras;

    private String type;

    private Parcelable parcelable;

    private int flags;

    /**
     * The parameters are positional, and build() relies on this exact order of the six values.
     */
    public IpcRequest(Context context, String action, Bundle extras, String type, Parcelable parcelable, int flags) {
        this.context = context;
        this.action = action;
        this.extras = extras;
        this.type = type;
        this.parcelable = parcelable;
        this.flags = flags;
    }

    public Context getContext() {
        return context;
    }

    public int getFlags() {
        return flags;
    }

    public Parcelable getParcelable() {
        return parcelable;
    }

    public String getType() {
        return type;
    }

    public static class Builder {
        private Context context;

        private String action;

        private Bundle extras;

        private String type;

        private Parcelable parcelable;

        private int flags;

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setParcelable(Parcelable parcelable) {
            this.parcelable = parcelable;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        /**
         * Each call creates a new request from the builder's current values, so one builder can
         * produce several requests. The Bundle and Parcelable references are stored as given, not
         * copied.
         */
        public IpcRequest build() {
            return new IpcRequest(context, action, extras, type, parcelable, flags);
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }
    }
}
