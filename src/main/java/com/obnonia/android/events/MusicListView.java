/*
 * Builds a top-anchored dialog listing the device's .mp3 audio files and fills it off the main
 * thread. The constructor inflates the layout, sizes the window, attaches MusicListAdapter over
 * the shared mData list, then starts a HandlerThread and posts mScanRunnable to it. That runnable
 * queries MediaStore, builds Music rows, posts a swap of mData to the list view's thread and quits
 * its own thread. Owners call show and hide; tapping a row or touching outside closes the dialog.
 */
package com.obnonia.android.events;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.adapter.WeatherCityAdapter;
import com.obnonia.android.base.QLApplication;
import com.obnonia.android.util.Tools;

import java.util.ArrayList;

public class MusicListView {

	private Context ct;
	private Dialog dialog;
	private WeatherCityAdapter weatherCityAdapter;
	protected QLApplication app;
	private Handler myHandler;
	private ListView listView;
	
	protected View loadingView;
	private MusicListAdapter adapter;
	/**
	 * One thread per dialog, started in the constructor and quit by mScanRunnable after its single
	 * query.
	 */
	HandlerThread mScanThread;
	/**
	 * Read by the adapter on the main thread and changed only from the runnable posted to
	 * listView, never from the scan thread.
	 */
	private ArrayList<Music> mData;
	Handler mScanHandler;
	/**
	 * Runs once on mScanThread and then ends that thread. The rows are gathered apart and replace
	 * mData on the main thread, so the list never holds rows it was not told of.
	 */
	Runnable mScanRunnable = new Runnable() {

		@Override
		public void run() {
			final ArrayList<Music> scanned = new ArrayList<Music>();
			ContentResolver contentResolver = ct.getContentResolver(); 
			  // SQL LIKE on the display name, so "a.mp3" matches and "a.mp3.bak" does not;
			  // SQLite's LIKE ignores ASCII case, so "A.MP3" matches too.
			  String where = MediaStore.Audio.Media.DISPLAY_NAME + " like '%.mp3'";
			// No projection is given, so every column comes back; the four used below are found by
			// name on each row.
			Cursor cur = contentResolver.query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
					 where, null, null);
			// A null cursor leaves the list empty and skips the post; the thread still quits
			// below.
			if (cur != null) {
				while (cur.moveToNext()) {
					Music item = new Music();
					item.setData(cur.getString(cur.getColumnIndex("_data")));
					item.setTitle(cur.getString(cur.getColumnIndex("title")));
					item.setArtist(cur.getString(cur.getColumnIndex("artist")));
					// Duration is kept as text, whatever the column's stored type.
					item.setDuration(cur.getString(cur.getColumnIndex("duration")));
					scanned.add(item);
				}
				cur.close();
				// mData and the views are touched on the main thread only.
				listView.post(new Runnable() {
					@Override
					public void run() {
						mData.clear();
						mData.addAll(scanned);
						adapter.notifyDataSetChanged();
					}
				});
			}
			// Ends the looper once this runnable returns, so later posts to mScanHandler are not
			// run.
			mScanThread.quit();
		}
	};

	/**
	 * The application context must be a QLApplication, or the cast below throws. The scan starts
	 * here, so rows may arrive before or after show is called.
	 */
	public MusicListView(Activity ct, Handler myHandler) {
		this.ct = ct;
		this.myHandler = myHandler;
		this.app = (QLApplication) ct.getApplicationContext();
		this.mData = new ArrayList<Music>();
		dialog = new Dialog(ct, R.style.mask_dialog);
		LinearLayout popView = (LinearLayout) LayoutInflater.from(ct).inflate(
				R.layout.im_anchor_music, null);

		TextView txt_title = ((TextView) popView.findViewById(R.id.txt_title));
		txt_title.setText("选择音乐");
		loadingView = popView.findViewById(R.id.loading_view);
		listView = (ListView) popView.findViewById(R.id.weather_list);
		final Button left_Btn = (Button) popView.findViewById(R.id.btn_left);
		left_Btn.setVisibility(View.GONE);
		left_Btn.setText("关闭");
		final ImageButton right_Btn = (ImageButton) popView
				.findViewById(R.id.btn_right);
		left_Btn.setBackgroundResource(R.drawable.transparent);

		left_Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dialog.hide only makes the window invisible and keeps the dialog, unlike the
				// cancel path, which dismisses it.
				dialog.hide();
			}
		});
		dialog.setContentView(popView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// A touch outside cancels the dialog, which runs onCancel and so dismisses it through the
		// outer hide.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				hide();
			}
		});
		listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The chosen position is not passed on; a tap only hides the dialog.
						dialog.hide();
					}
				});
		Window win = dialog.getWindow();
		// Pinned to the top, so the quarter of the screen left uncovered is at the bottom.
		win.setGravity(Gravity.TOP);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值

		p.width = Tools.getWinScreen(ct).widthPixels;
		// Integer division drops the remainder: a 1920-pixel screen gives 1920 - 480 = 1440, and
		// 1001 gives 1001 - 250 = 751.
		p.height = Tools.getWinScreen(ct).heightPixels
				- Tools.getWinScreen(ct).heightPixels / 4;
		win.setAttributes(p); // 设置生效

		// Must be set before the scan is posted, since the runnable's main-thread step calls
		// adapter.notifyDataSetChanged.
		adapter = new MusicListAdapter();
		listView.setAdapter(adapter);
		mScanThread = new HandlerThread("AnchorRecord");
		mScanThread.start();
		// getLooper waits until the started thread has prepared its looper, so start must come
		// first.
		mScanHandler = new Handler(mScanThread.getLooper());
		mScanHandler.post(mScanRunnable);
		
	}

	/**
	 * Reads mData directly and uses each row's position as its id.
	 */
	private class MusicListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(ct);
			if (convertView == null) {
				// Reuses a recycled row when given one and inflates a new one only when
				// convertView is null.
				convertView = inflater.inflate(R.layout.im_anchor_music_item, null);
			}

			TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tvUrl = (TextView) convertView.findViewById(R.id.tv_url);
			Music music=mData.get(position);
			// A title of "Song" shows as "Song.mp3".
			tvTitle.setText(music.getTitle()+".mp3");
			// Only the shown path changes: "/sdcard/a-b.mp3" shows as "/sdcard/a b.mp3", while the
			// Music row keeps the hyphen.
			tvUrl.setText(music.getData().replace("-", " "));
			
			return convertView;
		}
		
	}
	
	/**
	 * 显示音乐列表
	 */
	public void show() {
		// Skips a second show while visible; the window animation is set again on each show.
		if (!dialog.isShowing()) {
			dialog.getWindow().setWindowAnimations(R.style.news_dialog_animation);
			dialog.show();
		}

	}

	/**
	 * 隐藏音乐列表
	 */
	public void hide() {
		// Dismisses rather than hides; the scan thread is not touched here and quits by itself
		// after its one query.
		dialog.dismiss();
	}

}
