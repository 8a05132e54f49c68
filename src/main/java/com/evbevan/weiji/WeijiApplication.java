package com.evbevan.weiji;

import android.app.Application;

/**
 * The application object. It keeps a static handle for code without a Context (the DB helpers),
 * the edit screen's "unsaved changes" flags and the listener told when the share contacts change.
 */
public class WeijiApplication extends Application {

	private static WeijiApplication mApplication;

	private boolean isrevise;// 编辑内容已修改
	private boolean isrevise_img;// 图片已修改
	private boolean isrevise_aduio;// 录音已修改
	private boolean isrevise_remid;// 提醒已修改

	public shareContactChangerLisener mLisener;

	/**
	 * Told when the list of share contacts changes.
	 */
	public interface shareContactChangerLisener {
		void contactIsChanger();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
	}

	public static WeijiApplication getApplication() {
		return mApplication;
	}

	public void setmLisener(shareContactChangerLisener lisener) {
		this.mLisener = lisener;
	}

	public boolean isIsrevise() {
		return isrevise;
	}

	public void setIsrevise(boolean isrevise) {
		this.isrevise = isrevise;
	}

	public boolean isIsrevise_img() {
		return isrevise_img;
	}

	public void setIsrevise_img(boolean isrevise_img) {
		this.isrevise_img = isrevise_img;
	}

	public boolean isIsrevise_aduio() {
		return isrevise_aduio;
	}

	public void setIsrevise_aduio(boolean isrevise_aduio) {
		this.isrevise_aduio = isrevise_aduio;
	}

	public boolean isIsrevise_remid() {
		return isrevise_remid;
	}

	public void setIsrevise_remid(boolean isrevise_remid) {
		this.isrevise_remid = isrevise_remid;
	}
}
