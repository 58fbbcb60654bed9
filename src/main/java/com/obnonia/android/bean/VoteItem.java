/*
 * Vote summary that Android can pass between components as a Parcelable. writeToParcel and the
 * private Parcel constructor must handle all eight fields in the same order and with the same
 * types, because a Parcel is read back by position. Reordering one side without the other garbles
 * every field after the change.
 */
package com.obnonia.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VoteItem implements Parcelable {
	public String id;
	public String title;
	public int count;
	public String begindate;
	public String enddate;
	public int multinum;//最多选项数目
	public String url;
	public int isVoteSuccess;//投票是否成功	1 成功	0 不成功
	
	@Override
	public int describeContents() {
		// 0 means no file descriptors are among the contents.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.title);
		dest.writeInt(this.count);
		dest.writeString(this.begindate);
		dest.writeString(this.enddate);
		dest.writeInt(this.multinum);
		dest.writeString(this.url);
		dest.writeInt(this.isVoteSuccess);
	}
	/**
	 * 根据source构造一个VoteItem对象
	 */
	private VoteItem(Parcel source) {
		this.id = source.readString();
		this.title = source.readString();
		this.count = source.readInt();
		this.begindate = source.readString();
		this.enddate = source.readString();
		this.multinum = source.readInt();
		this.url = source.readString();
		this.isVoteSuccess = source.readInt();
	}
	
	/**
	 * CREATOR is the static field the platform looks up by name to rebuild instances. newArray
	 * supplies typed arrays of the requested size.
	 */
	public static final Parcelable.Creator<VoteItem> CREATOR = new Creator<VoteItem>() {

		/**
		 * 通过该方法创建新的数据
		 */
		@Override
		public VoteItem createFromParcel(Parcel source) {
			return new VoteItem(source);
		}

		@Override
		public VoteItem[] newArray(int size) {
			return new VoteItem[size];
		}
	};
}
