/*
 * Shows one page of at most six contacts, sliced from a larger list, as share targets, each with
 * its name and contact photo or a placeholder. A normal entry opens an SMS compose screen to that
 * contact's number, prefilled with the share text. An entry flagged as "add" shows only a
 * background image and opens ContactActivity. A long press on any entry opens a dialog whose
 * button deletes that number through DBManager and tells the application listener that contacts
 * changed.
 */
package com.evbevan.weiji.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.WeijiApplication;
import com.evbevan.weiji.dbhelper.DBManager;
import com.evbevan.weiji.fragment.ContactActivity;
import com.evbevan.weiji.model.ContactModel;
import com.evbevan.weiji.view.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter{
	private List<ContactModel> mList;
	private Context mContext;
	private String mNumber;
	private WeijiApplication weijiApp;
	private Dialog mDeleteDialog;
	private DBManager contactDB;
	private String mShareContent;
	public static final int CONTACT_PAGE_SIZE = 6;
	
	public ContactAdapter(Context context, WeijiApplication app, List<ContactModel> list, int pageIndex, String shareContent) {
		mContext = context;
		weijiApp = app;
		contactDB = DBManager.getInstance();
		mList = new ArrayList<ContactModel>();
		mShareContent = shareContent;
		// Copies only this page's slice, e.g. pageIndex 2 takes indices 12 to 17. It stops early
		// at the end of the list, so a page past the end gives an empty adapter. pageIndex must
		// not be negative, or list.get gets a negative index.
		for (int i = pageIndex*CONTACT_PAGE_SIZE, to = i+CONTACT_PAGE_SIZE;
				i < list.size() && i < to; i++) {
			mList.add(list.get(i));
		}
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position within this page, not within the full list passed to the
		// constructor.
		return position;
	}

	public String getNumber(){
		return mNumber;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_item, parent, false);
			viewholder = new ViewHolder();
			viewholder.mIco = (ImageView) convertView.findViewById(R.id.share_contact_type_ico);
			viewholder.mName = (TextView) convertView.findViewById(R.id.share_contact_name);
			viewholder.mPhoto = (CircleImageView) convertView.findViewById(R.id.share_contact_photo);
			viewholder.mItem=(RelativeLayout)convertView.findViewById(R.id.share_contact_item);
			// The layout's own background is saved at inflation so a recycled row that showed the
			// add image can get it back at the later setBackgroundDrawable call.
			viewholder.mBackground = viewholder.mItem.getBackground();
			
			convertView.setTag(viewholder);
		}else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		final ContactModel contact =  mList.get(position);
		Long contactid =  contact.getContactId();
		Long photoid = contact.getPhoto();
		if(photoid!=null){
			// A positive photo id means the contact has a photo; null or zero falls back to the
			// empty placeholder.
			if(photoid > 0){
				//photo exist
	            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,contactid);
	            // The stream comes from the contacts provider, addressed by the contact id rather
	            // than the photo id, and is closed right after decoding.
	            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), uri);
	            Bitmap contactPhoto = BitmapFactory.decodeStream(input);
	            if (input != null) {
	            	try {
	            		input.close();
	            	} catch (IOException e) {
	            	}
	            }
	            BitmapDrawable bitmapDrawable = new BitmapDrawable(contactPhoto);
	            viewholder.mPhoto.setImageDrawable(bitmapDrawable);
			}else {
				//set empty photo
				viewholder.mPhoto.setImageResource(R.drawable.share_contact_photo_empty);
			}
			
		} else {
			viewholder.mPhoto.setImageResource(R.drawable.share_contact_photo_empty);
		}
		contact.getIco();
		String mContactName = contact.getName();
		
		viewholder.mName.setText(mContactName);
		// Rows are recycled, so both branches set visibility, background and click listener every
		// time; otherwise a row would keep state from the contact it showed before.
		if(contact.isAdd())
		{
			viewholder.mIco.setVisibility(View.GONE);
			viewholder.mName.setVisibility(View.GONE);
			viewholder.mPhoto.setVisibility(View.GONE);
			viewholder.mItem.setBackgroundResource(R.drawable.share_contact_add);
			viewholder.mItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mContext.startActivity(new Intent(mContext, ContactActivity.class));
				}
			});
		}
		else {
			viewholder.mIco.setVisibility(View.VISIBLE);
			viewholder.mName.setVisibility(View.VISIBLE);
			viewholder.mPhoto.setVisibility(View.VISIBLE);
			viewholder.mItem.setBackgroundDrawable(viewholder.mBackground);
			viewholder.mItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0)
						 {
					Uri smsToUri = Uri.parse("smsto:" +contact.getNumber());
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					intent.putExtra("sms_body", mShareContent);
					mContext.startActivity(intent);
				}
			});
		}
		// Set for both kinds of row, so the add entry also offers deletion of its own number.
		viewholder.mItem.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				deleteContact(contact.getNumber());
				// Returning true consumes the long press, so the normal click does not also fire.
				return true;
			}
		});
		return convertView;
	}
	//delete a contact from the share list
	private void deleteContact(final String numbne)
	{
		// The dialog is kept in a field so the button's listener can dismiss it; each long press
		// replaces it.
		AlertDialog.Builder sharebuilder= new AlertDialog.Builder(mContext);
		mDeleteDialog = sharebuilder.create();
		View layout = LayoutInflater.from(mContext).inflate(R.layout.delete_contact_dialog, null)  ;
		ImageButton imageView = (ImageButton) layout.findViewById(R.id.delete_contact_dialog_ib);
		imageView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Deletion is by phone number, then the application listener is told so the shown
				// lists can rebuild.
				contactDB.deleteContact(numbne);
				weijiApp.mLisener.contactIsChanger();
				mDeleteDialog.dismiss();
			}
		});
		mDeleteDialog.show();
		// The custom layout is set after show(), once the alert dialog has built its own layout,
		// so the custom view replaces it.
		mDeleteDialog.setContentView(layout);
	}
	private class ViewHolder
	{
		CircleImageView mPhoto;
		ImageView mIco;
		TextView mName;
		RelativeLayout mItem;
		Drawable mBackground;
	
	}

}
