/*
 * Contract for getting and setting a current integer position.
 */
package com.dorlara.ccipmobile.ui.control;

public interface IPositionManager {
    public int getCurrentPosition();
    public void setCurrentPosition(int nPosition);
}
