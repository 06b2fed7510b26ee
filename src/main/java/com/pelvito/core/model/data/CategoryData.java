/*
 * A category row; all its fields come from ItemData.
 */
package com.pelvito.core.model.data;

public class CategoryData extends ItemData {
}
