/*
 * Builds the rows of the edit screen from EditModel entries: type 5 shows an image file, type 4
 * shows a recording row with a play button, seek bar and texts, and other types show nothing. An
 * empty list still yields one row with everything hidden. Each row gets onClickItem listeners
 * bound to its position: recording clicks drive the shared EditPlayRecorder, delete asks for
 * confirmation, and an image click opens EidtImageShowActivity with every image path. The context
 * must be an Activity for the screen width and an EditActivity for the image click.
 */
package com.evbevan.weiji.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.WeijiApplication;
import com.evbevan.weiji.fragment.EditActivity;
import com.evbevan.weiji.fragment.EidtImageShowActivity;
import com.evbevan.weiji.model.EditModel;
import com.evbevan.weiji.tool.AudioParam;
import com.evbevan.weiji.tool.Constant;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.Util;
import com.evbevan.weiji.view.EditPlayRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditAdapter extends BaseAdapter {

	private Context context;
	private List<EditModel> list;
	private EditPlayRecorder mPlayRecorder;
	private WeijiApplication wjapp;

	/**
	 * Grows by one "path;" for each confirmed deletion and is never cleared here.
	 */
	private String delteadiou = "";
	/**
	 * Only used inside recordtime, which creates it and releases it on each call.
	 */
	private MediaPlayer mediapalyer = null;

	public EditAdapter(Context context, List<EditModel> list) {
		this.context = context;
		this.list = list;
		// Needs the application object to be WeijiApplication, or this cast throws.
		wjapp = (WeijiApplication) context.getApplicationContext();
		audioParam = new AudioParam();
	}

	/**
	 * get the paths of deleted recordings, separated by ";"
	 */
	public String getDelteadiou() {
		return delteadiou;
	}

	@Override
	public int getCount() {
		// Reports one row when empty so a placeholder row is still drawn; getView checks the real
		// size before reading the list.
		return list.size() == 0 ? 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh view and holder without reusing convertView, so each
		// listener holds the position and views of the row just built.
		ViewHolder viewholder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(R.layout.edit_item,
				null);
		viewholder.edit_item_imagelinear = convertView
				.findViewById(R.id.edit_item_imagelinear);
		viewholder.edit_item_imagelinear.setOnClickListener(new onClickItem(
				position, viewholder));
		viewholder.edit_item_image = (ImageView) convertView
				.findViewById(R.id.edit_item_image);

		viewholder.linerlayout_recorder = convertView
				.findViewById(R.id.linerlayout_recorder);
		viewholder.seekbar = (SeekBar) convertView.findViewById(R.id.seek);
		viewholder.default_layout_recorder = (LinearLayout) convertView
				.findViewById(R.id.default_layout_recorder);
		viewholder.recorder_play_view = (ImageView) convertView
				.findViewById(R.id.recorder_play_view);
		viewholder.recorder_create_time = (TextView) convertView
				.findViewById(R.id.recorder_create_time);
		viewholder.recorder_time_all = (TextView) convertView
				.findViewById(R.id.recorder_play_time_all);
		viewholder.recorder_play_time = (TextView) convertView
				.findViewById(R.id.recorder_play_time);
		viewholder.recorder_delete_view = (ImageView) convertView
				.findViewById(R.id.recorder_delete_view);
		viewholder.recorder_time_text = (TextView) convertView
				.findViewById(R.id.recorder_time_text);
		viewholder.recorder_delete_view.setOnClickListener(new onClickItem(
				position, viewholder));
		viewholder.linerlayout_recorder.setOnClickListener(new onClickItem(
				position, viewholder));
		viewholder.recorder_to_word_result = (TextView) convertView
				.findViewById(R.id.rec_to_word_result);
		viewholder.recorder_play_view.setOnClickListener(new onClickItem(
				position, viewholder));
		// The thumb is scaled only once and then shared by all rows: its height is 10dp in pixels
		// and its width keeps the aspect ratio, e.g. a 20x40 image at 30px high becomes 15 wide.
		if (mSeekDrawable == null) {
			mSeekDrawable = context.getResources().getDrawable(
					R.drawable.ic_recorder_seek_p);
			viewholder.recorder_play_view.measure(View.MeasureSpec.makeMeasureSpec(
					0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
					0, View.MeasureSpec.UNSPECIFIED));
			int height = EventUtils.Dp2Px(context, 10.0F);
			int width = height * mSeekDrawable.getIntrinsicWidth()
					/ mSeekDrawable.getIntrinsicHeight();
			mSeekDrawable = Util.zoomDrawable(mSeekDrawable, width, height);
		}
		// Must run before setViewsGone or refreshItem, which hide only views held in this list.
		viewholder.addViews();
		// The placeholder row from getCount on an empty list lands here with both containers
		// hidden.
		if (list.size() > position) {
			EditModel edit = list.get(position);
			refreshItem(edit, viewholder);
		} else {
			viewholder.setViewsGone();
		}

		return convertView;
	}

	/**
	 * Holds one row's views; listViews keeps the two containers, image and recording, that are
	 * hidden together before one of them is shown.
	 */
	public class ViewHolder {
		/**
		 * 所有控件的集合
		 */
		List<View> listViews;

		public ViewHolder() {
			this.listViews = new ArrayList<View>();
		}

		/**
		 * 添加对象到集合里面
		 */
		public void addViews() {
			listViews.add(linerlayout_recorder);
			listViews.add(edit_item_imagelinear);
		}

		/**
		 * 控件全部隐藏
		 */
		public void setViewsGone() {
			for (View view : listViews) {
				view.setVisibility(View.GONE);
			}
		}

		/**
		 * 录音条默认布局
		 */
		private LinearLayout default_layout_recorder;
		/**
		 * 图片内部父类
		 */
		private View edit_item_imagelinear;

		private View linerlayout_recorder;

		private ImageView edit_item_image;
		/**
		 * 播放按钮
		 */
		private ImageView recorder_play_view;
		/**
		 * 删除按钮
		 */
		private ImageView recorder_delete_view;
		/**
		 * 录音时间文本
		 */
		private TextView recorder_time_text;
		/**
		 * 录音创建时间
		 */
		private TextView recorder_create_time;
		/**
		 * 录音播放时间文本
		 */
		private TextView recorder_play_time;

		private TextView recorder_to_word_result;

		private SeekBar seekbar;

		private TextView recorder_time_all;
	}

	public class onClickItem implements View.OnClickListener {
		/**
		 * Index into list when the row was bound; notifyDataSetChanged rebuilds every row, so the
		 * index stays current after a deletion.
		 */
		int cliclpostnum;
		ViewHolder viewholder;

		public onClickItem(int postnum, ViewHolder viewholder) {
			cliclpostnum = postnum;
			this.viewholder = viewholder;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 点击条目
			case R.id.linerlayout_recorder:
				if (mPlayRecorder == null) {
					mPlayRecorder = EditPlayRecorder.getInstance();
				}
				// The flag is set before handing this row's seek bar, texts and model to the
				// shared player, which starts playback of the file in getContent().
				Constant.isStopPlayForPcm = true;
				mPlayRecorder.setSubUnitAndStartRecorder(viewholder.seekbar,
						viewholder.default_layout_recorder,
						viewholder.recorder_play_view,
						list.get(cliclpostnum).getContent(),
						viewholder.recorder_play_time,
						viewholder.recorder_time_all, list.get(cliclpostnum),
						EditAdapter.this);
				break;
			case R.id.recorder_play_view:
				if (mPlayRecorder == null) {
					mPlayRecorder = EditPlayRecorder.getInstance();
				}

				// When something is already playing the icon goes back to "start" before
				// playForButton toggles playback.
				if (mPlayRecorder.isplay) {
					viewholder.recorder_play_view
							.setImageResource(R.drawable.ic_start_recorder_l);
				}
				mPlayRecorder.playForButton(viewholder.seekbar,
						viewholder.default_layout_recorder,
						viewholder.recorder_play_view,
						list.get(cliclpostnum).getContent(),
						viewholder.recorder_play_time,
						viewholder.recorder_time_all, list.get(cliclpostnum),
						EditAdapter.this);
				break;

			case R.id.recorder_delete_view:
				// The dialog does not block, so playback is paused at once, before the user
				// answers.
				deletedialog(cliclpostnum);
				EditPlayRecorder.getInstance().pause();
				break;

			case R.id.edit_item_imagelinear:
				String imgstr = "";
				int remarkpostion = 0;
				int radiopostion = 0;
				// All image paths are joined with ";". The clicked image's index is its position
				// minus every type 3 and 4 entry that comes before it, e.g. types [4,3,5,5]
				// clicked at 3 gives 3-2 = 1.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getType() == 5)
						imgstr += list.get(i).getContent() + ";";
					if (list.get(i).getType() == 3 && i < cliclpostnum)
						remarkpostion++;
					if (list.get(i).getType() == 4 && i < cliclpostnum)
						radiopostion++;
				}
				// Nothing opens when the list has no image entries; the result comes back to
				// EditActivity under its tixingrequestcode.
				if (!TextUtils.isEmpty(imgstr)) {
					Intent imgintent = new Intent(context,
							EidtImageShowActivity.class);
					imgintent.putExtra("Image_name",
							imgstr);
					imgintent.putExtra("postionimg", cliclpostnum
							- (remarkpostion + radiopostion));
					((EditActivity) context).startActivityForResult(imgintent,
							EditActivity.tixingrequestcode);
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Built once by getView and shared by every recording row's seek bar.
	 */
	private Drawable mSeekDrawable;
	private AudioParam audioParam;

	/**
	 * refresh the item view for an image or recording entry
	 */
	private void refreshItem(EditModel edit, ViewHolder holder) {
		// Both containers are hidden first, so a type with no case, or a missing file, leaves the
		// row empty.
		holder.setViewsGone();
		switch (edit.getType()) {
		case 5:
			if (Util.isFile(edit.getContent())) {
				holder.edit_item_imagelinear.setVisibility(View.VISIBLE);
				String path_image = edit.getContent();
				int degree = Util.readPictureDegree(path_image);
				File urlfile = new File(path_image);
				// The image is decoded for the screen width and then turned by the angle that
				// Util.readPictureDegree reads from the file.
				Bitmap b = Util.getBitmapFromFileEdiet(urlfile,
						diaplayPhone(context));
				if (degree != 0) {
					 b = Util.rotaingImageView(degree,b);
				}
				//set bitmap into ImageView
				holder.edit_item_image.setImageBitmap(b);
			}
			break;
		case 4:
			String editContents = edit.getContent();
			if (Util.isFile(editContents)) {
				// The file name is the text after the last "/", e.g. "/rec/x.mp3" gives "x.mp3",
				// and Util.getDate turns that name into the shown creation time.
				int radionum = editContents.lastIndexOf("/");
				String radioname = editContents.substring(radionum + 1,
						editContents.length());
				holder.linerlayout_recorder.setVisibility(View.VISIBLE);
				String date = Util.getDate(radioname);
				holder.recorder_create_time.setText(date);
				holder.recorder_to_word_result.setText(edit.getRecorderToWord());
				// Mp3 length comes from MediaPlayer; any other recording uses the model's stored
				// PCM duration.
				if (radioname.contains(".mp3")) {
					holder.recorder_time_text.setText(recordtime(editContents,
							true));
				} else
					holder.recorder_time_text.setText(""
							+ Util.formatLongToTimeStrInsert(edit
									.getPlayTForPcm()));
				// A non-zero saved progress marks the entry as being played, so the seek bar, play
				// and total times and a play icon matching the player's state replace the default
				// layout.
				if (edit.getSeekbarprogress() != 0) {
					holder.recorder_play_time.setVisibility(View.VISIBLE);
					holder.recorder_time_all.setVisibility(View.VISIBLE);
					holder.seekbar.setThumb(mSeekDrawable);
					if (EditPlayRecorder.getInstance().isplay) {
						holder.recorder_play_view
								.setImageResource(R.drawable.ic_stop_recorder_l);
					} else {
						holder.recorder_play_view
								.setImageResource(R.drawable.ic_start_recorder_l);
					}
					// The mp3 maximum is the duration in milliseconds, or 0 when recordtime
					// returned an empty string; other recordings use a fixed maximum of 16000.
					if (editContents.contains(".mp3")) {
						String duration = recordtime(edit.getContent(), false);
						holder.seekbar.setMax(TextUtils.isEmpty(duration) ? 0
								: Integer.parseInt(duration));
					} else {
						audioParam.mFrequency = 16000;
						holder.seekbar.setMax(audioParam.mFrequency);
					}
					holder.default_layout_recorder.setVisibility(View.INVISIBLE);
					holder.seekbar.setVisibility(View.VISIBLE);
					// The listener is set before setProgress, so restoring the saved progress
					// triggers onProgressChanged and fills the time texts.
					holder.seekbar
							.setOnSeekBarChangeListener(new MySeekBarChangeListener(
									holder.recorder_play_time,
									holder.recorder_time_all, edit));
					holder.seekbar.setProgress(edit.getSeekbarprogress());
				}
			}
			break;
		default:
			break;
		}

	}

	// 屏幕宽度
	private int diaplayPhone(Context context) {
		// Reads the screen width in pixels, used as the target width when decoding images.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * With timetyp true it returns the duration formatted from whole seconds, otherwise
	 * milliseconds as a plain number; on any exception it returns "".
	 */
	private String recordtime(String filepath, boolean timetyp) {
		String strt = "";
		if (mediapalyer == null) {
			mediapalyer = new MediaPlayer();
		}
		try {
			mediapalyer.setDataSource(filepath);
			mediapalyer.prepare();
			if (timetyp) {
				strt = Util.formatLongToTimeStrInsert(mediapalyer.getDuration() / 1000);
			} else {
				strt = mediapalyer.getDuration() + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The player is released and cleared after every call, so each call prepares a new one.
		mediapalyer.release();
		mediapalyer = null;
		return strt;
	}

	private void deletedialog(final int deletenum) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("是否删除录音");
		builder.setTitle("提示");
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Removes the first entry whose content equals the clicked one, then stops
						// the loop; if two entries share a path, the earlier one is removed.
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getContent()
									.equals(list.get(deletenum).getContent())) {
								// Records the path for getDelteadiou and marks the application's
								// audio and content as changed.
								delteadiou += list.get(deletenum).getContent()
										+ ";";
								wjapp.setIsrevise_aduio(true);
								wjapp.setIsrevise(true);
								list.remove(i);
								// Playback is stopped before the refresh, since the removed entry
								// may be the one playing.
								EditPlayRecorder.getInstance().stop();
								notifyDataSetChanged();
								break;
							}
						}
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * play progress listener
	 */
	public class MySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		
		/**
		 * The played and total time texts of the row this listener belongs to, plus its model.
		 */
		TextView playtexttime;
		TextView allTime;
		EditModel emodel;

		public MySeekBarChangeListener(TextView texttime, TextView allTime,
				EditModel emodel) {
			playtexttime = texttime;
			this.allTime = allTime;
			this.emodel = emodel;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress 0 is ignored, so a reset bar keeps its last texts.
			if (progress != 0) {
				if (emodel.getContent().contains(".mp3")) {
					mPlayRecorder.onProgressChanged(seekBar, progress,
							fromUser);
					// For mp3, the played time is the model's saved progress over 1000 and the
					// total comes from the file's duration in milliseconds.
					playtexttime.setText(Util.formatLongToTimeStr(emodel
							.getSeekbarprogress() / 1000)
							+ "s");
					allTime.setText(Util.formatLongToTimeStr(Integer
							.parseInt(recordtime(emodel.getContent(), false)) / 1000)
							+ "s");
				} else {
					mPlayRecorder.onProgressChanged(seekBar, progress,
							fromUser);
					// For PCM, the played seconds are getPhp() over 16000 plus one, e.g. 40000
					// gives 2 + 1 = 3.
					playtexttime.setText(Util.formatLongToTimeStr(emodel.getPhp() / 16000 + 1)+ "s");
					allTime.setText(Util.formatLongToTimeStr(emodel.getPlayTForPcm()) + "s");
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	}
}
