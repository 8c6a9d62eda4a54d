/*
 * Checked exception for failures while recording a fee; its four constructors only pass a message
 * and/or cause through to Exception.
 */
package cn.valritor.android.domain.exception;

/**
 * 记录费用异常
 */
public class AddFeeException extends Exception {

    public AddFeeException() {
        super();
    }

    public AddFeeException(String detailMessage) {
        super(detailMessage);
    }

    public AddFeeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public AddFeeException(Throwable throwable) {
        super(throwable);
    }
}
