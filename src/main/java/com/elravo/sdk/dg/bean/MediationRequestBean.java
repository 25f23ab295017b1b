/*
 * Marks the request-body block; its JSON handling comes from MediationBean.
 */
package com.elravo.sdk.dg.bean;

import org.json.JSONObject;

/**
 * The body of the mediation request.
 */
public class MediationRequestBean extends MediationBean {

    public MediationRequestBean(JSONObject data) {
        super(data);
    }
}
