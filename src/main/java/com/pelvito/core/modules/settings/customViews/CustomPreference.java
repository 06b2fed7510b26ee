/*
 * Keeps two int colours from setParamGUI and paints the bound row's title and summary with them.
 * paint is package-level so the list and check box variants share it.
 */
package com.pelvito.core.modules.settings.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/** A preference whose title and summary take the town's colours when bound. */
public class CustomPreference extends Preference {

    private int colorTitle;
    private int colorSummary;

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParamGUI(int colorTitle, int colorSummary) {
        this.colorTitle = colorTitle;
        this.colorSummary = colorSummary;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        paint(holder, colorTitle, colorSummary);
    }

    /**
     * Assumes the row layout holds both android.R.id.title and android.R.id.summary text views; if
     * one is missing, findViewById yields null and setTextColor throws.
     */
    static void paint(PreferenceViewHolder holder, int colorTitle, int colorSummary) {
        ((TextView) holder.findViewById(android.R.id.title)).setTextColor(colorTitle);
        ((TextView) holder.findViewById(android.R.id.summary)).setTextColor(colorSummary);
    }
}
