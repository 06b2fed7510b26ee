/*
 * Immutable record of this installation: app id, municipality id, language code, a status string
 * and whether alerts are on. Tests read it back through HelpersDataBase.getInstallation and see
 * the status become "__NINGUNO__" after an identification and the language become "ca" after a
 * choice.
 */
package com.pelvito.core.model.data;

public class InstallationData {
    private final String idApp;
    private final int idMun;
    private final String lang;
    private final String status;
    private final boolean alerts;

    public InstallationData(String idApp, int idMun, String lang, String status, boolean alerts) {
        this.idApp = idApp;
        this.idMun = idMun;
        this.lang = lang;
        this.status = status;
        this.alerts = alerts;
    }

    public String getIdApp() {
        return idApp;
    }

    public int getIdMun() {
        return idMun;
    }

    public String getLang() {
        return lang;
    }

    public String getStatus() {
        return status;
    }

    public boolean isAlerts() {
        return alerts;
    }
}
