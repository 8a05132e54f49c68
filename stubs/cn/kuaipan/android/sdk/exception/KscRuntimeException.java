// Stand-in for the Kuaipan SDK's KscRuntimeException (cloud disk kept on this machine).
package cn.kuaipan.android.sdk.exception;

public class KscRuntimeException extends RuntimeException {
	private final int errorCode;

	public KscRuntimeException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
