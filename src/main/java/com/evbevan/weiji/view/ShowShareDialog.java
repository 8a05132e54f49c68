/*
 * Shows a share dialog that sends one piece of text to SMS, email, WeChat, WeChat Moments, Sina
 * Weibo, Douban, Renren, Qzone or QQ, above a paged grid of stored contacts. showShareDialog
 * inflates the layout, routes every button to onClick and loads contacts through initData. Each
 * share branch of onClick builds an intent or SDK request from mShareContent and then, in most
 * cases, dismisses the dialog. The instance is the application's contact-change listener while the
 * dialog is open, so contact edits rebuild the pager. For images to be attached, setShareUri must
 * be called before an email share, and the host activity must forward onActivityResult for the
 * social service's login callback.
 */
package com.evbevan.weiji.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evbevan.weiji.R;
import com.evbevan.weiji.WeijiApplication;
import com.evbevan.weiji.adapter.ContactAdapter;
import com.evbevan.weiji.adapter.ViewPagerAdapter;
import com.evbevan.weiji.animation.ViewExpandAnimation;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.fragment.ContactActivity;
import com.evbevan.weiji.model.ContactModel;
import com.evbevan.weiji.tool.ProcessManager;
import com.evbevan.weiji.tool.ShareComponent;
import com.evbevan.weiji.tool.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShowShareDialog implements View.OnClickListener, WeijiApplication.shareContactChangerLisener {

	/**
	 * WeChat request objects: regToWx recreates the message and text object on each WeChat click,
	 * and each branch builds a new request before sending.
	 */
	private SendMessageToWX.Req mReq;
	private WXMediaMessage mWxMediaMessage;
	private WXTextObject mTextObj;
	
    /**
     * Contacts shown per pager page; it is a float so that the division in initData is not
     * truncated before Math.ceil rounds up.
     */
    private static final float CONCACT_PAGE_SIZE = 6;
	
	private ImageButton mSharemms;
	private ImageButton mShareemile;
	private ImageButton mShareweixin;
	private ImageButton mSharepengyouquan;
	private ImageButton mSharesina;
	private ImageButton mMoreShare;
	private ImageButton mShareqq;
	private ImageButton mShareDouBan;
	private ImageButton mQQUserShare;

	private ImageButton mPackUp;
	
	private ImageButton mShareAddContacts;
	
	private RelativeLayout mEmptyContact;
	
	private ViewPager mContactsViewPager;

	private Activity mContext;

	private LinearLayout shareItemMore;

	/**
	 * True once the first tap on the more button has turned it into the Renren button; the second
	 * tap or pack_up resets it.
	 */
	private boolean isExpand = false;

	private Dialog mSharedialog;

	private String mShareContent;

	private Tencent mTencent;
	public static final String QQ_APPID = "YOUR_QQ_APP_ID"; 
	/**
	 * 联系人缓存数据
	 */
	private DBManager contactDB;
	  /**
	   * One grid view per pager page, rebuilt from scratch on every initData call.
	   */
	  private ArrayList<ContactGridView> array;
	
	/**
	 * Assigned only by the email, Sina and Douban branches; onActivityResult does nothing until
	 * one of them has run.
	 */
	private UMSocialService mController;

	 private WeijiApplication wjapp;

	/**
	 * Registers this instance with the application as its contact listener. Until a shown dialog is
	 * dismissed, contactIsChanger reruns initData.
	 */
	public ShowShareDialog(Activity context) {
		mContext = context;
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				mContext.getApplicationContext());
		// The activity's Application must be a WeijiApplication, or this cast throws
		// ClassCastException.
		wjapp = (WeijiApplication) this.mContext.getApplication();
		wjapp.setmLisener(this);
	}

	public void onActivityResult(int requestCode, int reslutCode, Intent data) {
		// Passes the result to the social service's sign-on handler for this request code, so an
		// authorisation started by directShare can finish; unknown request codes find no handler
		// and are ignored.
		if (mController != null) {
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
					requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, reslutCode, data);
			}
		}
	}

	/**
	 * The activity passed here replaces the one from the constructor, so later intents and SDK
	 * calls start from it.
	 */
	public void showShareDialog(Activity context, String shareContent) {
		mContext = context;
		this.mShareContent = shareContent;
		this.contactDB = DBManager.getInstance();
			AlertDialog.Builder sharebuilder = new AlertDialog.Builder(context);
			mSharedialog = sharebuilder.create();
		// Registered again because dismissing an earlier dialog set the application's listener to
		// null.
		wjapp.setmLisener(this);
		mSharedialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clearing the listener stops contact changes from rebuilding views of a dialog
				// that is no longer shown.
				wjapp.setmLisener(null);
			}
		});
		View moveDialogLayout = LayoutInflater.from(context).inflate(
				R.layout.sharedialog, null);
		shareItemMore = ((LinearLayout) moveDialogLayout
				.findViewById(R.id.share_item_more));
		mEmptyContact = (RelativeLayout) moveDialogLayout.findViewById(R.id.share_conncets_empty);
		mSharemms = (ImageButton) moveDialogLayout.findViewById(R.id.sharemms);
		mShareemile = (ImageButton) moveDialogLayout
				.findViewById(R.id.shareemile);
		mShareweixin = (ImageButton) moveDialogLayout
				.findViewById(R.id.shareweixin);
		mSharepengyouquan = (ImageButton) moveDialogLayout
				.findViewById(R.id.sharepengyouquan);
		mSharesina = (ImageButton) moveDialogLayout.findViewById(R.id.sharesina);
		mMoreShare = (ImageButton) moveDialogLayout
				.findViewById(R.id.share_more);
		mShareqq = (ImageButton) moveDialogLayout.findViewById(R.id.shareqq);
		mQQUserShare = (ImageButton) moveDialogLayout.findViewById(R.id.share_qq_user);
		mPackUp = (ImageButton) moveDialogLayout.findViewById(R.id.pack_up);
		mShareDouBan = (ImageButton) moveDialogLayout
				.findViewById(R.id.douban);
		
		mShareAddContacts = (ImageButton) moveDialogLayout.findViewById(R.id.share_add_conntacts);
		mContactsViewPager = (ViewPager) moveDialogLayout.findViewById(R.id.share_viewpager);
		
		mShareAddContacts.setOnClickListener(this);
		mShareDouBan.setOnClickListener(this);
		mSharemms.setOnClickListener(this);
		mShareemile.setOnClickListener(this);
		mShareweixin.setOnClickListener(this);
		mSharepengyouquan.setOnClickListener(this);
		mSharesina.setOnClickListener(this);
		mMoreShare.setOnClickListener(this);
		mShareqq.setOnClickListener(this);
		mQQUserShare.setOnClickListener(this);
		mPackUp.setOnClickListener(this);
		
		// setContentView comes after show because an AlertDialog installs its own layout when it
		// is first shown, which would replace content set before.
		mSharedialog.show();
		mSharedialog.setContentView(moveDialogLayout);
		// Runs after the views and contactDB are set, which initData and any later
		// contactIsChanger call depend on.
		this.initData();
	}

	private void initData() {
		List<ContactModel> contacts = this.contactDB.queryContact();
		// With no contacts, or a null result from queryContact, the empty placeholder is shown in
		// place of the pager.
		if(contacts != null && contacts.size() > 0){
			mEmptyContact.setVisibility(View.GONE);
			mContactsViewPager.setVisibility(View.VISIBLE);
			// trailing "add contact" entry
			ContactModel cm = new ContactModel();
			cm.setAdd(true);
			// The add entry is appended to the list that queryContact returned, so it is always
			// the last item and counts toward the pages.
			contacts.add(cm);
			// Example: 7 stored contacts plus the add entry give 8 items, 8 / 6.0 = 1.33, and
			// Math.ceil gives 2 pages.
			int PageCount = (int) Math.ceil(contacts.size() / CONCACT_PAGE_SIZE);
			array = new ArrayList<ContactGridView>();
			 for (int i=0;i<PageCount;i++) {
				 ContactGridView contactPage = new ContactGridView(mContext);
				// Every page gets the full list together with its page index i, plus the share
				// text and application.
				contactPage.setAdapter(new ContactAdapter(mContext,wjapp, contacts,i,mShareContent));
				array.add(contactPage);
			}
			 ViewPagerAdapter adapter = new ViewPagerAdapter(mContext, array);
		    mContactsViewPager.setAdapter(adapter);
		}else{
			mEmptyContact.setVisibility(View.VISIBLE);
			mContactsViewPager.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
		// 短信
		case R.id.sharemms:
			ProcessManager.getInctance().setGoto(true);
			MobclickAgent.onEvent(mContext, "sharetype", "e短信");
			sendSMS(mShareContent);
			mSharedialog.dismiss();
			break;
		// 邮件
		case R.id.shareemile:
			ProcessManager.getInctance().setGoto(true);
			// Builds a multi-attachment send intent holding the text and any image URIs; it is
			// launched only when there is more than one image.
			mIntent = new Intent("android.intent.action.SEND_MULTIPLE");
			mIntent.putExtra("android.intent.extra.TEXT", mShareContent);
			mIntent.setType("image/*;audio/*");
			if(mImageUris != null){
				mIntent.putExtra(
						"android.intent.extra.STREAM", mImageUris);
			}
			mController = UMServiceFactory.getUMSocialService("com.evbevan.weiji",
					RequestType.SOCIAL);
			mController .setShareContent(mShareContent);
			// The launcher icon is the default email image, and the first URI replaces it when at
			// least one is set.
			mController.setShareMedia(new UMImage(mContext, R.drawable.ic_launcher));
			if(mImageUris != null && mImageUris.size() >= 1){
				mController.setShareMedia(new UMImage(mContext, mImageUris.get(0).toString()));
			}
			// The share service attaches one file, so several go out through the intent above.
			if(mImageUris != null && mImageUris.size() > 1){
				mContext.startActivity(Intent.createChooser(mIntent, null));
			}else{
				mController.directShare(mContext, SHARE_MEDIA.EMAIL, null);
			}
			mSharedialog.dismiss();
			break;
		case R.id.shareweixin:
			ProcessManager.getInctance().setGoto(true);
			MobclickAgent.onEvent(mContext, "sharetype", "e微信");
			// With no network the WeChat SDK is not called; the user sees a toast and the dialog
			// closes.
			if(!Util.isOpenNetwork(mContext)){
				Toast.makeText(mContext, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
				mSharedialog.dismiss();
				break;
			}
			this.regToWx();
			mTextObj.text = mShareContent;
			mWxMediaMessage.mediaObject = mTextObj;
			mWxMediaMessage.description = mShareContent;
			mReq = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id.
			mReq.transaction = String.valueOf(System.currentTimeMillis());
			mReq.message = mWxMediaMessage;
			// Leaves scene at its default, whereas the Moments branch sets WXSceneTimeline.
			api.sendReq(mReq);
			mSharedialog.dismiss();
			break;
		case R.id.sharepengyouquan:
			ProcessManager.getInctance().setGoto(true);
			if(!Util.isOpenNetwork(mContext)){
				Toast.makeText(mContext, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
				mSharedialog.dismiss();
				break;
			}
			MobclickAgent.onEvent(mContext, "sharetype", "e朋友圈");
			this.regToWx();
			// Checked after regToWx, which is where api and the message objects are created for
			// this click.
			if (api != null && api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
				mTextObj.text = mShareContent;
				mWxMediaMessage.mediaObject = mTextObj;
				mWxMediaMessage.description = mShareContent;
				mReq = new SendMessageToWX.Req();
				mReq.scene = SendMessageToWX.Req.WXSceneTimeline;
				mReq.transaction = String.valueOf(System.currentTimeMillis());
				mReq.message = mWxMediaMessage;
				api.sendReq(mReq);
			} else {
				Toast.makeText(mContext, "微信4.2以上才支持分享到朋友圈！", Toast.LENGTH_SHORT)
						.show();
			}
			mSharedialog.dismiss();
			break;
		case R.id.sharesina:
			MobclickAgent.onEvent(mContext, "sharetype", "e新浪微博");
			mController = UMServiceFactory.getUMSocialService("com.evbevan.weiji",
					RequestType.SOCIAL);
			mController .setShareContent(mShareContent);
			// Sina and Douban both go through directShare with the text only and no image.
			mController.directShare(mContext, SHARE_MEDIA.SINA, null);
			mSharedialog.dismiss();
			break;
		case R.id.douban:
			MobclickAgent.onEvent(mContext, "sharetype", "e腾讯微博");
			mController = UMServiceFactory.getUMSocialService("mainActivity",
					RequestType.SOCIAL);
			mController .setShareContent(mShareContent);
			mController.directShare(mContext, SHARE_MEDIA.DOUBAN, null);
			mSharedialog.dismiss();
			break;
		case R.id.share_more:
			MobclickAgent.onEvent(mContext, "sharetype", "e人人网");
			shareItemMore.clearAnimation();
			// Measures the row at its unconstrained size before making it visible.
			shareItemMore.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
			shareItemMore.setVisibility(View.VISIBLE);
			// first tap turns the button into the Renren button, second tap shares
			if (isExpand) {
				isExpand = false;
				// The second tap shares to Renren and closes the dialog without changing the
				// button's image back.
				ShareComponent.getShareComponent().renrenShare(mContext,
						mShareContent, null);
				mSharedialog.dismiss();
				return;
			} else {
				isExpand = true;
				mMoreShare.setImageResource(R.drawable.share_selector_renren);
			}
			break;
		case R.id.shareqq:
			ProcessManager.getInctance().setGoto(true);
			// The Qzone share carries a fixed title and download link, with the share text as its
			// summary.
			Bundle qzoneBundle = new Bundle();
			qzoneBundle.putString("targetUrl",
					"http://www.app-host.example/app/Weiji.apk");
			qzoneBundle.putString("title", "闪记");
			qzoneBundle
					.putString("summary", mShareContent);
			qzoneBundle.putString("targetUrl",
					"http://www.app-host.example/app/Weiji.apk");
			// Errors are only printed to standard output, and completion or cancel is ignored, so
			// the user gets no feedback from these callbacks.
			mTencent.shareToQzone(mContext, qzoneBundle, new IUiListener() {

				@Override
				public void onError(UiError uierror) {
					System.out.println("onError" + uierror.errorMessage);
				}

				@Override
				public void onComplete(JSONObject obj) {
				}

				@Override
				public void onCancel() {
				}
			});
			mSharedialog.dismiss();
			break;
		case R.id.share_qq_user:
			ProcessManager.getInctance().setGoto(true);
			Bundle params = new Bundle();
			params.putString("targetUrl",
					"http://www.app-host.example/app/Weiji.apk");
			params.putString("title", "闪记");
			params.putString("summary", mShareContent);
			params.putString("appName",
					mContext.getString(R.string.app_name));
			// The site field is the app name with QQ_APPID appended.
			params.putString("site", mContext.getString(
					R.string.app_name) + QQ_APPID);
			mTencent.shareToQQ(mContext, params, new IUiListener() {

				@Override
				public void onError(UiError uierror) {
					System.out.println("onError" + uierror.errorMessage);
				}

				@Override
				public void onComplete(JSONObject obj) {
				}

				@Override
				public void onCancel() {
				}
			});
			mSharedialog.dismiss();
			break;
		case R.id.pack_up:
			// Hides the extra row and, when the more button had become the Renren button, restores
			// its normal image so the next tap expands again.
			shareItemMore.clearAnimation();
			new ViewExpandAnimation(shareItemMore, 0);
			shareItemMore.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
			shareItemMore.setVisibility(View.GONE);
			if (isExpand) {
				isExpand = false;
				mMoreShare.setImageResource(R.drawable.btn_more_selector_share);
			}
			break;
		case R.id.share_add_conntacts:
				// Opens the contact screen without dismissing the dialog, so contact changes made
				// there reach contactIsChanger and rebuild the pager.
				mContext.startActivity(new Intent(mContext,ContactActivity.class));
			break;
	
		}

	}

	// minimum WeChat API level that supports sharing to Moments
	private static final int TIMELINE_SUPPORTED_VERSION = 553779201;
	private IWXAPI api;
	ArrayList<Uri> mImageUris;
	/**
	 * Creates a new WeChat API handle, registers the app id and allocates new text and message
	 * objects each time it runs, so no content carries over between shares.
	 */
	private void regToWx() {
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		mTextObj = new WXTextObject();
		mWxMediaMessage = new WXMediaMessage();
	}

	/**
	 * The list is kept by reference and read only in the email branch; null means no attachment.
	 */
	public void setShareUri(ArrayList<Uri> uris){
		mImageUris = uris;
	}
	
	private void sendSMS(String smsBody)
	{
	    // An empty smsto: address sends the user to the messaging app with the body filled in and
	    // the recipient left to choose.
	    Uri smsToUri = Uri.parse("smsto:");
	    Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
	    intent.putExtra("sms_body", smsBody);
	    mContext.startActivity(intent);
	}

	@Override
	public void contactIsChanger() {
		initData();
	}
}
