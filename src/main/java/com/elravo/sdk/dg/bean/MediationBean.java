/*
 * Holds one editable JSON object for the debug list; subclasses only name the kind of block.
 * updateData swaps in a new object only when the whole text parses.
 */
package com.elravo.sdk.dg.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One JSON block of the mediation debug list.
 */
public abstract class MediationBean {
    private JSONObject mData;

    protected MediationBean(JSONObject data) {
        mData = data;
    }

    public JSONObject getData() {
        return mData;
    }

    /**
     * Takes the edited JSON text. Text that does not parse (as while it is being typed) leaves the
     * data as it was.
     */
    public void updateData(String json) {
        try {
            // The old object is replaced, not merged, so keys missing from the new text are gone.
            mData = new JSONObject(json);
        } catch (JSONException e) {
            // keep the last valid data
        }
    }
}
