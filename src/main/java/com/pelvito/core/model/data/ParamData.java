/*
 * Holds the town's look and rules as received, with getters only. The colour fields are strings;
 * StartTest reads "#FFFFFF" as the background. The custom preference views take int colours, so
 * these strings are turned into ints before setParamGUI. cambioMunicipio decides whether the
 * municipality entry appears in settings; for the second town of SettingsTest the entry is gone.
 */
package com.pelvito.core.model.data;

/** The town's params: splash image, whether the municipality may be changed, and the colours. */
public class ParamData {
    private String urlSplashScreen;
    private long date_splash;
    private boolean cambioMunicipio;
    private String cfgColorFondo;
    private boolean cfgConLinea;
    private String cfgColorLinea;
    private String cfgColorCAT;
    private String cfgColorTIT;
    private String cfgColorTXT;
    private String cfgColorCheck;

    public String getUrlSplashScreen() {
        return urlSplashScreen;
    }

    public long getDate_splash() {
        return date_splash;
    }

    public boolean cambioDeMunicipioEnConfiguracionHabilitado() {
        return cambioMunicipio;
    }

    public String getCfgColorFondo() {
        return cfgColorFondo;
    }

    public boolean isCfgConLinea() {
        return cfgConLinea;
    }

    public String getCfgColorLinea() {
        return cfgColorLinea;
    }

    public String getCfgColorCAT() {
        return cfgColorCAT;
    }

    public String getCfgColorTIT() {
        return cfgColorTIT;
    }

    public String getCfgColorTXT() {
        return cfgColorTXT;
    }

    public String getCfgColorCheck() {
        return cfgColorCheck;
    }
}
