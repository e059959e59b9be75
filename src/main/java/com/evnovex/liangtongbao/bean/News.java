/*
 * Holds one news item with a title, content, first picture URL and creation time, and implements
 * Parcelable so an item can be passed in an Intent or a Bundle.
 */
package com.evnovex.liangtongbao.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新闻资讯实体类
 */
public class News implements Parcelable {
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
		// These writes must stay in the same order as the reads in News(Parcel); otherwise fields
		// come back swapped.
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(picurl1);
		dest.writeString(create_time);
	}
	public News() {
	}
	public News(Parcel source) {
		this.title = source.readString();
		this.content = source.readString();
		this.picurl1 = source.readString();
		this.create_time = source.readString();
	}
	/**
	 * Parcel lookup needs this public static field under the exact name CREATOR.
	 */
	public static final Parcelable.Creator<News> CREATOR = new Creator<News>() {
		@Override
		public News createFromParcel(Parcel source) {
			return new News(source);
		}

		@Override
		public News[] newArray(int size) {
			return new News[size];
		}
	};
}
