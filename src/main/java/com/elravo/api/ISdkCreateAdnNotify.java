/*
 * Declares the callback through which the result of loading an ad network's modules is reported.
 */
package com.elravo.api;

public interface ISdkCreateAdnNotify {

    interface ILoadAdnDependResult {
        /**
         * @param success whether every module of the ad network was installed and loaded
         */
        void loadDependComplete(boolean created, boolean success);
    }
}
