/*
 * Keeps three int colours from setParamGUI and applies them each time the row is bound: title and
 * summary through CustomPreference.paint, and the check mark through a tint. They are read only at
 * bind, so setParamGUI must come before the row shows. Until then all three are 0, which is
 * transparent.
 */
package com.pelvito.core.modules.settings.customViews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.core.widget.CompoundButtonCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

/** A check box preference whose title, summary and check take the town's colours when bound. */
public class CustomCheckBoxPreference extends CheckBoxPreference {

    private int colorTitle;
    private int colorSummary;
    private int colorCheck;

    public CustomCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParamGUI(int colorTitle, int colorSummary, int colorCheck) {
        this.colorTitle = colorTitle;
        this.colorSummary = colorSummary;
        this.colorCheck = colorCheck;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        CustomPreference.paint(holder, colorTitle, colorSummary);
        // ColorStateList.valueOf gives the same colour for the checked and unchecked states.
        CompoundButtonCompat.setButtonTintList((CompoundButton) holder.findViewById(android.R.id.checkbox),
                ColorStateList.valueOf(colorCheck));
    }
}
