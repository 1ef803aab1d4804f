/*
 * Record of one user keyed by id, with names, an image, the time of the last invite and a
 * ShareMode. Identity is id alone: equals and hashCode both use it, so two records with the same
 * id but different names are equal. The photo is kept as a Base64 string and converted to and from
 * bytes by getPhoto and setPhoto, with null passing through unchanged.
 */
package com.talbevan.clicker.logic.json;

import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.TimeUtils;
import com.talbevan.clicker.ShareMode;

import java.util.concurrent.TimeUnit;

public class UserVK {
	private String appsType;
	public void setAppsType(String appsType) {
		this.appsType = appsType;
	}
	public UserVK() {
		super();
	}
	long lastInvite = 0;
	ShareMode state = ShareMode.NONE;

	long id;
	String firstName;
	String lastName;

	String image;
	public boolean canInvite() {
		return canInvite(TimeUtils.millis());
	}
	/**
	 * Allows an invite only when strictly more than one day (86,400,000 ms) has passed since
	 * lastInvite; a user never invited has lastInvite 0, so a current clock time passes.
	 */
	public boolean canInvite(long time) {
		return time - lastInvite > TimeUnit.DAYS.toMillis(1);
	}
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		UserVK that = (UserVK)o;
		return id == that.id;
	}
	public String getAppsType() {
		return appsType;
	}
	public String getFirstName()  {
		return firstName;
	}
	public long getId() {
		return id;
	}
	public String getImage() {
		return image;
	}
	public long getLastInvite() {
		return lastInvite;
	}
	public String getLastName() {
		return lastName;
	}
	public byte[] getPhoto() {
		return photo != null ? Base64Coder.decode(photo) : null;
	}
	public ShareMode getState() {
		return state;
	}
	@Override
	public int hashCode() {
		// The cast keeps the low 32 bits of id; equal ids still give equal codes, which matches
		// equals.
		return (int)id;
	}
	public boolean isNew() {
		return lastInvite == 0;
	}
	public UserVK(long id, String firstName, String lastName, String image) {
		super();
		this.id = id;
		this.firstName = firstName;
		this.lastName = lastName;
		this.image = image;
	}
	public void setLastInvite(long lastInvite) {
		this.lastInvite = lastInvite;
	}
	public void setPhoto(byte[] photo) {
		this.photo = photo != null ? String.valueOf(Base64Coder.encode(photo)) : null;
	}
	public void setState(ShareMode state) {
		this.state = state;
	}

	private String photo;
}
