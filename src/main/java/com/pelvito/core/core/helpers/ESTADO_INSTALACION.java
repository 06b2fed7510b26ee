/*
 * updateInstallationWithStatus stores the constant's name; a new installation row has no status.
 */
package com.pelvito.core.core.helpers;

/** Status stored on the installation. */
public enum ESTADO_INSTALACION {
    __NINGUNO__
}
