// Stand-in for the Sina VDisk SDK's sign-in dialog callback.
package com.vdisk.android;

import android.os.Bundle;

public interface VDiskDialogListener {
	/** values holds "access_token" and "uid". */
	void onComplete(Bundle values);

	void onCancel();
}
