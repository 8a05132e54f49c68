// Stand-in for the Kuaipan SDK's transfer listener (cloud disk kept on this machine): bytes moved so far
// and the total, for uploads (sended) and downloads (received).
package cn.kuaipan.android.http;

public interface IKscTransferListener {
	void onDataSended(long pos, long total);

	void onDataReceived(long pos, long total);

	abstract class KscTransferListener implements IKscTransferListener {
		@Override
		public void onDataSended(long pos, long total) {
		}

		@Override
		public void onDataReceived(long pos, long total) {
		}
	}
}
