// Stand-in for the MPAndroidChart library, which no registry here serves: a part of a chart (its
// legend, its description) that can be switched on or off.
package com.github.mikephil.charting.components;

public class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
