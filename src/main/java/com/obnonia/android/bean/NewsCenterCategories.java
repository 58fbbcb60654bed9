package com.obnonia.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The news channel tree (new_category.json): data[0].children are the selectable channels and
 * extend the ids shown by default.
 */
public class NewsCenterCategories extends BaseBean {
	public ArrayList<NewsCategory> data;
	public int[] extend;

	/**
	 * One channel. type picks the page (see NewsPage); excurl, dayurl and weekurl are the three
	 * interaction lists. Parcelable so that fragments carry it in their arguments.
	 */
	public static class NewsCategory implements Parcelable {
		public int id;
		public String title;
		public int type;
		public String url;
		public ArrayList<NewsCategory> children;
		public String excurl;
		public String dayurl;
		public String weekurl;

		public NewsCategory() {
		}

		protected NewsCategory(Parcel in) {
			id = in.readInt();
			title = in.readString();
			type = in.readInt();
			url = in.readString();
			children = in.createTypedArrayList(CREATOR);
			excurl = in.readString();
			dayurl = in.readString();
			weekurl = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeString(title);
			dest.writeInt(type);
			dest.writeString(url);
			dest.writeTypedList(children);
			dest.writeString(excurl);
			dest.writeString(dayurl);
			dest.writeString(weekurl);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<NewsCategory> CREATOR = new Creator<NewsCategory>() {
			@Override
			public NewsCategory createFromParcel(Parcel in) {
				return new NewsCategory(in);
			}

			@Override
			public NewsCategory[] newArray(int size) {
				return new NewsCategory[size];
			}
		};
	}
}
