/*
 * Keeps a title and a summary colour from setParamGUI and reapplies them on every bind through
 * CustomPreference.paint, because rows are recycled. Before setParamGUI both colours are 0, which
 * gives transparent text.
 */
package com.pelvito.core.modules.settings.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

/** A list preference whose title and summary take the town's colours when bound. */
public class CustomListPreference extends ListPreference {

    private int colorTitle;
    private int colorSummary;

    public CustomListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParamGUI(int colorTitle, int colorSummary) {
        this.colorTitle = colorTitle;
        this.colorSummary = colorSummary;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        CustomPreference.paint(holder, colorTitle, colorSummary);
    }
}
