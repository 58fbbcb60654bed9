/*
 * An ImageView that carries a name, read from the itemName attribute or set later, and draws it as
 * white centred text on top of its image; SmartServiceLayout reads the name when it reports taps.
 */
package com.obnonia.android.ui.smartservice2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obnonia.android.R;

/**
 * An item of the services circle: an image with a name (XML attribute itemName), which the page
 * routes on. The name is drawn under the image.
 */
public class CircleImageView extends ImageView {
	private String name;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		name = a.getString(R.styleable.CircleImageView_itemName);
		a.recycle();
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		// 12 times the density, so 12dp; at a density of 2 the text is 24 pixels.
		paint.setTextSize(12 * getResources().getDisplayMetrics().density);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		// Redraws so that the new name shows.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (name != null) {
			// The baseline sits a third of the text size below the centre, which roughly centres
			// the glyphs vertically; a null name draws nothing.
			canvas.drawText(name, getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
		}
	}
}
