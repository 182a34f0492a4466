package com.dorlara.framework.data.dataset;

/**
 * 表示数据库中的空数据
 */
public final class DbNull {
    /**
     * DbNull的唯一实例。
     */
    private static final DbNull m_value = new DbNull();

    private DbNull() {
    }

    /**
     * 获取DbNull类的唯一实例
     * @return Object 不为空的 Object。
     */
    public static final Object getValue() {
        // Always the same instance, so reference comparison is enough to detect it.
        return m_value;
    }

    /**
     * 返回空字符串。
     */
    @Override
    public String toString() {
        // Empty text makes DbNull print and compare as an empty string, as in the merge check.
        return "";
    }

    /**
     * 判断某个值是否为DbNull值。
     * @param obj 需要判断的值。
     * @return 如果为DbNull则返回true，否则返回false
     */
    public static boolean isDbNull(Object obj) {
        // DbNull does not override equals, so only the single instance matches.
        return obj == null ? false : m_value.equals(obj);
    }
}
