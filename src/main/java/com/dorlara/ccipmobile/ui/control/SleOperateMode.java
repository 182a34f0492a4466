/*
 * Enumerates operate modes with numeric codes 0 to 3, which value() returns and valueOf(int)
 * converts back into constants.
 */
package com.dorlara.ccipmobile.ui.control;

public enum SleOperateMode
{
  none(0), read(1), write(2), readWrite(3);

  private int m_nOperatorMode;

  SleOperateMode(int nOperatorMode)
  {
    m_nOperatorMode = nOperatorMode;
  }

  /**
   * Any unknown code, such as 7, maps to none rather than throwing.
   */
  public static SleOperateMode valueOf(int nOperatorMode)
  {
    SleOperateMode result = none;
    switch (nOperatorMode)
    {
      case 0:
        result = none;
        break;
      case 1:
        result = read;
        break;
      case 2:
        result = write;
        break;
      case 3:
        result = readWrite;
        break;
      default:
        result = none;
        break;
    }
    return result;
  }

  public int value()
  {
    return m_nOperatorMode;
  }
}
