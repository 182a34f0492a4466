/*
 * Enumerates where a control's value is taken from, with codes 1 to 4 that value() returns and
 * valueOf(int) converts back.
 */
package com.dorlara.ccipmobile.ui.control;

public enum SleValueFrom
{
  text(1), tag(2), foreignKey(3), comparisonKey(4);

  private int m_nValueFrom;

  SleValueFrom(int nValueFrom)
  {
    m_nValueFrom = nValueFrom;
  }

  /**
   * Codes start at 1, so 0 and any other unknown code fall back to text.
   */
  public static SleValueFrom valueOf(int nValueFrom)
  {
    SleValueFrom result = text;
    switch (nValueFrom)
    {
      case 1:
        result = text;
        break;
      case 2:
        result = tag;
        break;
      case 3:
        result = foreignKey;
        break;
      case 4:
        result = comparisonKey;
        break;
      default:
        result = text;
        break;
    }
    return result;
  }

  public int value()
  {
    return m_nValueFrom;
  }
}
