/*
 * HelpersIdentification stores a successful login under the constant's name, one per origin.
 */
package com.pelvito.core.core.enumerados;

/** Where an identification (login) was asked for. */
public enum TypeFromIdentification {
    MAIN_ACTIVITY,
    SETTINGS
}
