/*
 * An entry of a category; all its fields come from ItemData.
 */
package com.pelvito.core.model.data;

public class CategoryItemData extends ItemData {
}
