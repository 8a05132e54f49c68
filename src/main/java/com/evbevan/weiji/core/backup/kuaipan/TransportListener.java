package com.evbevan.weiji.core.backup.kuaipan;

import android.util.Log;

import cn.kuaipan.android.http.IKscTransferListener;

import com.evbevan.weiji.core.backup.IProgress;

/**
 * Forwards Kuaipan transfer progress to the progress dialog. op 0 is upload, 1 is download. A
 * total of 0 (unknown before a download) takes the total the transfer reports.
 */
public class TransportListener extends IKscTransferListener.KscTransferListener {
	private final int op;
	private final String tag;
	private final IProgress progress;
	private final long total;

	public TransportListener(int op, String tag, IProgress progress, long total) {
		this.op = op;
		this.tag = tag;
		this.progress = progress;
		this.total = total;
	}

	@Override
	public void onDataSended(long pos, long total) {
		if (op == 0) {
			report(pos, total);
		}
	}

	@Override
	public void onDataReceived(long pos, long total) {
		if (op == 1) {
			report(pos, total);
		}
	}

	private void report(long pos, long reported) {
		long all = total > 0 ? total : reported;
		Log.v(tag, pos + "/" + all);
		if (progress != null) {
			progress.progress(pos, all);
		}
	}
}
