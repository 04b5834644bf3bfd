/*
 * Declares a getter and setter for whether vibration is enabled.
 */
package com.rallabex.facechanger;

public interface VibrationWidget {

	public boolean getVibrationEnabled();

	public void setVibrationEnabled(boolean enable);
}
