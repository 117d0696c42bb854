/*
 * Plain data holder for one item record, implementing the framework's IEntity. It stores id,
 * count, name, icon, description, url, code, time and an extra string. Every field except id has a
 * setter and a getter that store and return the value unchanged. id has only a getter, so nothing
 * in this class moves it from 0.
 */
package com.zenlanor.sdk.model;

import com.zenlanor.framework.base.IEntity;

public class ItemInfo implements IEntity {
	private static final long serialVersionUID = 4343774574795767908L;
	private long id;
	private int count;
	private String name;
	private String icon;
	private String desc;
	private String url;
	private String code;
	private long time;
	private String extra;

	public long getId() {
		return id;
	}

	public void setCount(int count) {
		this.count = count;
	}


	public void setTime(long time) {
		this.time = time;
	}

	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}


	public void setIcon(String mIcon) {
		this.icon = mIcon;
	}

	public String getIcon() {
		return icon;
	}


	public void setDesc(String desc) {
		this.desc = desc;
	}


	public int getCount() {
		return count;
	}


	public void setUrl(String url) {
		this.url = url;
	}

	public String getDesc() {
		return desc;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUrl() {
		return url;
	}


	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getCode() {
		return code;
	}


	public long getTime() {
		return time;
	}


	public String getExtra() {
		return extra;
	}


}
