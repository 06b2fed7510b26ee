/*
 * An entry of a menu; all its fields come from ItemData.
 */
package com.pelvito.core.model.data;

public class MenuItemData extends ItemData {
}
