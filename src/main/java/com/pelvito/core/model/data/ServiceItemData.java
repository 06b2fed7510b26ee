/*
 * An entry of a service; all its fields come from ItemData.
 */
package com.pelvito.core.model.data;

public class ServiceItemData extends ItemData {
}
