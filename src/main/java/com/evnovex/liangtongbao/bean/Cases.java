/*
 * Holds one case entry with a title, content, first picture URL and creation time, and implements
 * Parcelable so an entry can be put in an Intent or a Bundle.
 */
package com.evnovex.liangtongbao.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 案例实体类
 */
public class Cases implements Parcelable {
	private String title;
	private String content;
	private String picurl1;
	private String create_time;

	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getPicurl1() {
		return picurl1;
	}
	public String getCreate_time() {
		return create_time;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in Cases(Parcel); swapping two lines would
		// shift every field that follows.
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(picurl1);
		dest.writeString(create_time);
	}
	/**
	 * The empty constructor leaves all four fields null, and no setters exist.
	 */
	public Cases() {
	}
	public Cases(Parcel source) {
		this.title = source.readString();
		this.content = source.readString();
		this.picurl1 = source.readString();
		this.create_time = source.readString();
	}
	/**
	 * Android finds this field by the exact name CREATOR when it rebuilds a Cases from a parcel.
	 */
	public static final Parcelable.Creator<Cases> CREATOR = new Creator<Cases>() {
		@Override
		public Cases createFromParcel(Parcel source) {
			return new Cases(source);
		}

		@Override
		public Cases[] newArray(int size) {
			return new Cases[size];
		}
	};
}
