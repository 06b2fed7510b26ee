/*
 * Adds only the alerts status to what StartMunicipyResult already reads.
 */
package com.pelvito.core.model.data;

/** Answer of the config web call: the alerts status and the params and lists in the language. */
public class ConfigResult extends StartMunicipyResult {
    private boolean status;

    public boolean getStatus() {
        return status;
    }
}
