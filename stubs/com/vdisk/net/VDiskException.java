// Stand-in for the Sina VDisk SDK's exception (cloud disk kept on this machine).
package com.vdisk.net;

public class VDiskException extends Exception {
	public VDiskException(String message) {
		super(message);
	}
}
