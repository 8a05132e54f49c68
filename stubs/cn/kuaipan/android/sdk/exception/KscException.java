// Stand-in for the Kuaipan SDK's checked KscException (cloud disk kept on this machine).
package cn.kuaipan.android.sdk.exception;

public class KscException extends Exception {
	private final int errorCode;

	public KscException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
