/*
 * Decides once per install whether to offer moving this app's data to another installed app. main
 * records that the check has run, then stops if the migration flag is already set. Otherwise it
 * reads the other app's version and shows one of two dialogs: an upgrade dialog when that app is
 * missing or too old, or a migrate dialog. The upgrade path opens an app store search. The migrate
 * path sets the flag and launches an implicit intent aimed at the other app.
 */
package com.evbevan.weiji.sender.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ShanjiMigrateCheck {
	
	public static void main( Activity context, Object[] args){

		
		
		//检查是否已经做过迁移检查
		if (!everMigrateCheck(context)) {
			
			//检查数据迁移是否已经使用过
			SharedPreferences sp = context.getSharedPreferences("shujujianyi",
					Activity.MODE_PRIVATE);
			boolean isShuJuQianYi = sp.getBoolean("isShuJuQianYi", false);
			
			if(!isShuJuQianYi) {
				
				// checkShanjiVersion returns false both when the package is absent and when its
				// versionCode is below 4, so both cases get the upgrade dialog.
				if(!checkShanjiVersion(context)){
					
					showShenJiMigrateDialog(context);
					
				}else{
					
					
					showIfMigrateDialog(context);
					
					
				}
				
				
			}
			
		}
		
	}
	
	private static boolean checkShanjiVersion(Activity mActivity){
		
		boolean flag=false;
		
		try {
			
			PackageInfo info = mActivity.getPackageManager().getPackageInfo(
					"com.szqd.quicknote",0);
			
			// For example, versionCode 3 gives false and versionCode 4 gives true.
			if(info.versionCode >= 4){
				
				flag = true;
				
			}else{
				
				flag = false;
				
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			// The package is not installed, so flag stays false.
			e.printStackTrace();
		}
		
		return flag;
		
	}
	
	private static boolean everMigrateCheck(Activity mActivity){
		
		SharedPreferences sharedorder = mActivity.getSharedPreferences("Migrate", 0);
		
		boolean result = sharedorder.getBoolean("ever_migrate", false);
		
		if(!result){
			
			// commit writes synchronously, so the next call returns true.
			sharedorder.edit().putBoolean("ever_migrate", true).commit();
			
		}
		
		return result;
		
	}
	
	private static void showIfMigrateDialog(final Activity activity){
		
		AlertDialog ad = new AlertDialog.Builder(activity)
        .setMessage("单机版数据可迁移至云版（不影响单机版数据）")
        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
            
        	public void onClick(DialogInterface dialog, int which) {
        		
        		dialog.dismiss();
        		
			}
        })
        .setNegativeButton("立即迁移", new DialogInterface.OnClickListener() {
           
        	public void onClick(DialogInterface dialog, int which) {
        		
        		
 				SharedPreferences sp = activity.getSharedPreferences(
 						"shujujianyi", Activity.MODE_PRIVATE);
 				// The flag is stored before the activity starts, so later main calls skip the
 				// prompt once the user has chosen to migrate.
 				sp.edit().putBoolean("isShuJuQianYi", true).commit();
 				Intent intent = new Intent(
 						"com.evbevan.quicknote.ui.home.WEIJI_Migrate");
 				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 				// The extras name the data source and pass an access code of 4 to the receiving
 				// activity.
 				intent.putExtra("intent_other_appname", "Weiji");//App数据数据来源
 				intent.putExtra("intent_access", 4);
 				activity.startActivity(intent);
 				dialog.dismiss();
        		
			}
        
        })
        .setCancelable(false)
        .show();
		
		
	}
	
	private static void showShenJiMigrateDialog(final Activity mActivity){
		
		AlertDialog ad = new AlertDialog.Builder(mActivity)
        .setMessage("使用数据迁移需要将闪记云记事升级至最新版本")
        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
            
        	public void onClick(DialogInterface dialog, int which) {
        		
        		dialog.dismiss();
        		
			}
        })
        .setNegativeButton("升级", new DialogInterface.OnClickListener() {
           
        	public void onClick(DialogInterface dialog, int which) {
        		// Any failure here, such as no store app handling the market URI, is ignored so
        		// the dialog still closes.
        		try {
					Intent in = new Intent(Intent.ACTION_VIEW);
					in.setData(Uri.parse("market://search?q=闪记"));
					mActivity.startActivity(in);
				} catch (Exception e) {
					
				}
 				
 				dialog.dismiss();
        		
			}
        
        })
        .setCancelable(false)
        .show();
		
		
	}

}
