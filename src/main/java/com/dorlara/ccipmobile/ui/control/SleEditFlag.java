/*
 * Enumerates edit states, each with a numeric code and a display label; valueOf(int) turns a
 * stored code back into a constant, and toString returns the label instead of the constant name.
 */
package com.dorlara.ccipmobile.ui.control;

public enum SleEditFlag
{
  noneFlag(0, "无"), newFlag(1, "新增"), copyNewFlag(2, "复制新增")
  , modifyFlag(3, "修改");

  private int m_nEditFlag;
  private String m_strEditType = "";

  SleEditFlag(int nEditFlag, String strEditType)
  {
    m_nEditFlag = nEditFlag;
    m_strEditType = strEditType;
  }

  /**
   * Codes outside 0 to 3 fall back to noneFlag instead of throwing.
   */
  public static SleEditFlag valueOf(int nEditFlag)
  {
    SleEditFlag result = noneFlag;
    switch (nEditFlag)
    {
      case 0:
        result = noneFlag;
        break;
      case 1:
        result = newFlag;
        break;
      case 2:
        result = copyNewFlag;
        break;
      case 3:
        result = modifyFlag;
        break;
      default:
        result = noneFlag;
        break;
    }
    return result;
  }

  public int value()
  {
    return m_nEditFlag;
  }

  public String toString()
  {
    return m_strEditType;
  }
}
