/*
 * Marks one slot's block; its JSON handling comes from MediationBean.
 */
package com.elravo.sdk.dg.bean;

import org.json.JSONObject;

/**
 * One ad slot's mediation config; its "slot_key" names the row.
 */
public class SlotBean extends MediationBean {

    public SlotBean(JSONObject data) {
        super(data);
    }
}
