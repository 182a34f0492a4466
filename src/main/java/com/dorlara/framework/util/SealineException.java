/*
 * Unchecked exception type that the JSON helpers throw for invalid DataSet names and parse
 * failures; each constructor only forwards its message and cause to RuntimeException.
 */
package com.dorlara.framework.util;

/**
 * 自定义异常
 */
public class SealineException extends RuntimeException {

    public SealineException() {
    }

    public SealineException(String detailMessage) {
        super(detailMessage);
    }

    public SealineException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SealineException(Throwable throwable) {
        super(throwable);
    }


}
