/*
 * Two constants with no fields or methods of their own.
 */
package com.pelvito.core.core.enumerados;

/** Version type that the start sync answers: a newer build exists, or the app is up to date. */
public enum WS_TipoVer {
    TIPO_VER_NEW_UPDATE,
    TIPO_VER_NO_UPDATE
}
