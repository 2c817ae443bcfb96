/*
 * Contract for a progress view driven by a maximum and a current value.
 */
package com.fenrania.road.ui.view.kprogresshud;

public interface Determinate {
    public void setMax(int max);
    public void setProgress(int progress);
}
