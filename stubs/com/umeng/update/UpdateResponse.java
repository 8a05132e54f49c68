/*
 * Stand-in for the Umeng update SDK's UpdateResponse (com.umeng.update): the newer version found.
 */
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate;
	public String version;

	public UpdateResponse(boolean hasUpdate, String version) {
		this.hasUpdate = hasUpdate;
		this.version = version;
	}
}
