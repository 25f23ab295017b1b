/*
 * Marks the global config block; storing and editing come from MediationBean.
 */
package com.elravo.sdk.dg.bean;

import org.json.JSONObject;

/**
 * The global mediation config.
 */
public class GlobalBean extends MediationBean {

    public GlobalBean(JSONObject data) {
        super(data);
    }
}
