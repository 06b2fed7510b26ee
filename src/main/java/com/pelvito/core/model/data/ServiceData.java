/*
 * A service row; all its fields come from ItemData.
 */
package com.pelvito.core.model.data;

public class ServiceData extends ItemData {
}
