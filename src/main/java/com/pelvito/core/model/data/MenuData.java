/*
 * A menu row; id, municipality, date and title come from ItemData.
 */
package com.pelvito.core.model.data;

public class MenuData extends ItemData {
}
