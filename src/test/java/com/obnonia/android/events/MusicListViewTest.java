/*
 * Registers an in-memory audio table as the media store, adds rows through the content resolver,
 * and opens the music picker dialog from the recording screen. The first test checks that of three
 * files only the two .mp3 rows are listed, how the first row reads, and that a pick closes the
 * dialog. The second pauses the scan after its first row with two latches. It checks that the
 * ListView's count matches its adapter's while the scan is stalled, then lets the scan finish.
 */
package com.obnonia.android.events;

import com.obnonia.android.AppTestRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonia.android.R;
import com.obnonia.android.Waits;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The recording screen's 选择音乐 opens the music picker: the .mp3 files the media store holds; a pick closes it. */
@RunWith(AppTestRunner.class)
public class MusicListViewTest {

	/** The device's media store: one audio table, queried with the caller's selection. */
	public static class Media extends ContentProvider {
		/**
		 * create(null) opens an in-memory database, so each provider instance starts with an empty
		 * table that lasts only as long as the instance.
		 */
		final SQLiteDatabase db = SQLiteDatabase.create(null);

		@Override
		public boolean onCreate() {
			db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
					+ " artist TEXT, duration TEXT)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri is ignored: every query, whatever its URI, reads the one audio table with
			// the caller's projection, selection and order.
			return db.query("audio", projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The returned URI ends in the new row id, for example .../media/1 for the first
			// insert.
			return Uri.withAppendedPath(uri, String.valueOf(db.insert("audio", null, values)));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A slow media store: the scan waits after its first row until the test lets it go on. */
	public static class SlowMedia extends Media {
		/**
		 * firstRow tells the test that the scan has reached its first row; goOn is the test's
		 * signal that the scan may continue.
		 */
		final CountDownLatch firstRow = new CountDownLatch(1), goOn = new CountDownLatch(1);

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return new CursorWrapper(super.query(uri, projection, selection, args, order)) {
				@Override
				public boolean moveToNext() {
					// Position 0 means the cursor stands on the first row and is about to leave
					// it. The scan blocks here once; later moves pass straight through.
					if (getPosition() == 0) {
						firstRow.countDown();
						try {
							// The wait is capped at five seconds, after which the scan goes on
							// even if the test never released it.
							goOn.await(5, TimeUnit.SECONDS);
						} catch (InterruptedException e) {
							throw new IllegalStateException(e);
						}
					}
					return super.moveToNext();
				}
			};
		}
	}

	private static void add(Activity a, String path, String title) {
		ContentValues v = new ContentValues();
		v.put("_data", path);
		// The display name is the text after the last slash: /sdcard/Music/night.mp3 gives
		// night.mp3.
		v.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
		v.put("title", title);
		v.put("artist", "歌手");
		v.put("duration", "180000");
		a.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
	}

	@Test
	public void listsTheMp3FilesAndClosesOnAPick() throws Exception {
		// Registered under MediaStore.AUTHORITY so EXTERNAL_CONTENT_URI resolves to this table.
		// This must happen before the activity or add() use the resolver.
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		Activity a = Robolectric.buildActivity(ImAnchorRecordActivity.class).setup().get();
		add(a, "/sdcard/Music/city-song.mp3", "city-song");
		// The .wav row is one of three added, and the test expects it to be left out of the
		// two-row list.
		add(a, "/sdcard/Music/voice.wav", "voice");
		add(a, "/sdcard/Music/night.mp3", "night");

		TextView choose = (TextView) a.findViewById(R.id.choiceFile);
		assertEquals("选择音乐", choose.getText().toString());
		choose.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.weather_list);
		long end = System.currentTimeMillis() + 5000;
		// Polls for up to five real seconds, idling the main looper so rows the scan posts reach
		// the list.
		while (list.getCount() < 2 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(2, list.getCount());
		// The row is built straight from the adapter, so no layout pass is needed to read its
		// texts.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("city-song.mp3", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("/sdcard/Music/city song.mp3", ((TextView) row.findViewById(R.id.tv_url)).getText().toString());

		// Picking position 0 is expected to dismiss the dialog.
		list.performItemClick(row, 0, 0);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void whileTheScanRunsTheListHoldsWhatItWasToldOf() throws Exception {
		// get() hands back the provider instance so the test can reach its latches.
		SlowMedia media = Robolectric.buildContentProvider(SlowMedia.class).create(MediaStore.AUTHORITY).get();
		Activity a = Robolectric.buildActivity(ImAnchorRecordActivity.class).setup().get();
		add(a, "/sdcard/Music/city-song.mp3", "city-song");
		add(a, "/sdcard/Music/night.mp3", "night");
		a.findViewById(R.id.choiceFile).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.weather_list);
		// Returns only once the scan thread is blocked on its first row, so the check below runs
		// while the scan is mid-way.
		assertTrue(media.firstRow.await(5, TimeUnit.SECONDS));
		// At this point the ListView and its adapter must agree on the row count.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		// Releasing the latch lets the scan finish; Waits.until then idles the looper for up to 30
		// seconds until both rows are listed.
		media.goOn.countDown();
		Waits.until(() -> list.getCount() == 2);
	}
}
