/*
 * Receives an update's outcome: the old and new split-info versions, plus either the updated split
 * names or an error code.
 */
package com.elravo.plugin.api.request;

import java.util.List;

/**
 * Told the outcome of Qigsaw.updateSplits.
 */
public interface SplitUpdateReporter {
    void onUpdateOK(String oldSplitInfoVersion, String newSplitInfoVersion, List<String> updateSplits);

    void onUpdateFailed(String oldSplitInfoVersion, String newSplitInfoVersion, int errorCode);
}
