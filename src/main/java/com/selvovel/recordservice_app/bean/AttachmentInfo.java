/*
 * Holds one attachment's url, directory and name as public fields. Two instances are equal when
 * all three strings match; otherwise equality falls back to Object identity, so they are equal
 * only if they are the same object.
 */
package com.selvovel.recordservice_app.bean;

public class AttachmentInfo {
	public String url;
	public String fileDir;
	public String name;
	public AttachmentInfo(String url, String fileDir, String name ) {
		this.url = url;
		this.fileDir = fileDir;
		this.name = name;
	}
	@Override
	public boolean equals(Object o) {
		if (o == null) return false;
		AttachmentInfo info = (AttachmentInfo) o;
		if (getUrl().equals(info.getUrl())
			&& getFileDir().equals(info.getFileDir())
			&& getName().equals(info.getName())
			) {
			return true;
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Each null field counts as 0. For example, url "a" (hash 97) with both other fields null
		// gives 97, then 31 × 97 = 3007, then 31 × 3007 = 93217.
		int result = url != null ? url.hashCode() : 0;
		result = 31 * result + (fileDir != null ? fileDir.hashCode() : 0);
		result = 31 * result + (name != null ? name.hashCode() : 0);
		return result;
	}

	public String getFileDir() {
		return fileDir;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
