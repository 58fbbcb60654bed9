package com.obnonia.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows LRC lyrics: the line due at the playing time highlighted in the middle, its neighbours
 * above and below. Without lyrics it shows the title and artist.
 */
public class LyricView extends View {
	private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");
	private final ArrayList<Long> times = new ArrayList<Long>();
	private final ArrayList<String> lines = new ArrayList<String>();
	private String title = "", artist = "";
	private int current = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint hlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LyricView(Context context) {
		this(context, null);
	}

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float size = 16 * getResources().getDisplayMetrics().scaledDensity;
		paint.setTextSize(size);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		hlPaint.set(paint);
		hlPaint.setColor(Color.parseColor("#D32F2F"));
	}

	/**
	 * Parses lrc ("[mm:ss.xx]text", several tags a line allowed; [ti:], [ar:] and the like are
	 * skipped) into lines sorted by time.
	 */
	public void init(String title, String artist, String lrc) {
		this.title = title == null ? "" : title;
		this.artist = artist == null ? "" : artist;
		times.clear();
		lines.clear();
		current = -1;
		if (!TextUtils.isEmpty(lrc)) {
			for (String raw : lrc.split("\\r?\\n")) {
				Matcher m = TAG.matcher(raw);
				int end = 0;
				ArrayList<Long> at = new ArrayList<Long>();
				while (m.find() && m.start() == end) {
					at.add((long) (Integer.parseInt(m.group(1)) * 60000 + Double.parseDouble(m.group(2)) * 1000));
					end = m.end();
				}
				for (Long t : at) {
					int i = 0;
					while (i < times.size() && times.get(i) <= t) {
						i++;
					}
					times.add(i, t);
					lines.add(i, raw.substring(end).trim());
				}
			}
		}
		invalidate();
	}

	/** Called by Player with the playing position. */
	public void setCurrentTime(long ms) {
		int i = -1;
		while (i + 1 < times.size() && times.get(i + 1) <= ms) {
			i++;
		}
		if (i != current) {
			current = i;
			invalidate();
		}
	}

	/** The line due now, or null before the first one. */
	public String getCurrentLine() {
		return current < 0 ? null : lines.get(current);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		float step = paint.getTextSize() * 1.8f;
		if (lines.isEmpty()) {
			canvas.drawText(title, x, y, hlPaint);
			canvas.drawText(artist, x, y + step, paint);
			return;
		}
		int mid = Math.max(current, 0);
		for (int i = 0; i < lines.size(); i++) {
			float ly = y + (i - mid) * step;
			if (ly < 0 || ly > getHeight() + step) {
				continue;
			}
			canvas.drawText(lines.get(i), x, ly, i == current ? hlPaint : paint);
		}
	}
}
