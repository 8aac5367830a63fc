/*
 * A checkbox preference that keeps the checked-state handling of CheckBoxPreference but swaps in a
 * switch widget layout. Every constructor, including the four-argument one for API 21, ends by
 * calling init, so the layout is always replaced however the preference is created.
 */
package com.welnelin.unclouded.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import unnamed.ResourceIds;

/**
 * Checkbox preference that shows a switch widget layout.
 */
public class SwitchPreferenceCompat extends CheckBoxPreference {

    public SwitchPreferenceCompat(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public SwitchPreferenceCompat(Context context, AttributeSet attrs,
                                  int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwitchPreferenceCompat(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Setting the widget layout during construction means it is in place before the preference
        // view is first built.
        setWidgetLayoutResource(ResourceIds.preference_switch_layout);
    }
}
