/*
 * A category header that recolours only its title on each bind, with the int colour last given to
 * setParamGUI. Unlike the other custom preferences it has no summary colour. It paints with 0,
 * transparent, until that call.
 */
package com.pelvito.core.modules.settings.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

/** A preference category whose title takes the town's colour when bound. */
public class CustomPreferenceCategory extends PreferenceCategory {

    private int colorTitle;

    public CustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParamGUI(int colorTitle) {
        this.colorTitle = colorTitle;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ((TextView) holder.findViewById(android.R.id.title)).setTextColor(colorTitle);
    }
}
