/*
 * RestTask sends the name as type; IDIOMA stores the language, others the alerts status.
 */
package com.pelvito.core.core.enumerados;

/** What a config web call changes. */
public enum WS_TipoModificacionConfig {
    IDIOMA,
    ALERTAS
}
