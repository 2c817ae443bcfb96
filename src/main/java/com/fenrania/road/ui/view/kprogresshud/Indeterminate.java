/*
 * Contract for a progress view whose one setting is an animation speed scale.
 */
package com.fenrania.road.ui.view.kprogresshud;

public interface Indeterminate {
    public void setAnimationSpeed(float speedScale);
}
