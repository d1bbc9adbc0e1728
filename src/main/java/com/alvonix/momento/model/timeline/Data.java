/*
 * Holds one timeline entry as read from JSON, with @SerializedName tying each snake_case key to
 * its camelCase field and @Expose marking every field, so a Gson instance set to honor only
 * exposed fields still reads and writes all of them. The class only stores values: each setter
 * assigns its argument as is and each getter returns the field, with no checks. The id,
 * coordinates and user id are primitive doubles, so a key missing from the JSON leaves 0.0 rather
 * than null.
 */
package com.alvonix.momento.model.timeline;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data
{
	/**
	 * Maps created_at onto createAt.
	 */
	@SerializedName("created_at")
	@Expose
	private String createAt;
	@Expose
	private String descriptions;
	/**
	 * Whole-number ids arrive as doubles, so 15 from the JSON reads back as 15.0.
	 */
	@Expose
	private double id;
	@SerializedName("image_url")
	@Expose
	private String imageUrl;
	/**
	 * A key absent from the JSON leaves 0.0, which cannot be told apart from a real zero
	 * coordinate.
	 */
	@Expose
	private double latitude;
	@Expose
	private double longitude;
	@SerializedName("moment_type")
	@Expose
	private String momentType;
	@SerializedName("place_name")
	@Expose
	private String placeName;
	/**
	 * The key publish_status lands in publisStatus, and its getter and setter use that same
	 * spelling.
	 */
	@SerializedName("publish_status")
	@Expose
	private String publisStatus;
	/**
	 * The four publisher_ keys here are kept beside the entry's own fields, so no second object is
	 * needed for them.
	 */
	@SerializedName("publisher_img_profile")
	@Expose
	private String publisherImageProfile;
	@SerializedName("publisher_namabelakang")
	@Expose
	private String publisherNamaBelakang;
	@SerializedName("publisher_namadepan")
	@Expose
	private String publisherNamaDepan;
	@SerializedName("publisher_username")
	@Expose
	private String publisherUsername;
	@Expose
	private String sticker;
	/**
	 * Unlike the other number fields, this one keeps its snake_case key only through this
	 * annotation.
	 */
	@SerializedName("user_id")
	@Expose
	private double userId;

	public void setCreateAt(String createAt)
	{
		this.createAt = createAt;
	}

	public void setDescriptions(String descriptions)
	{
		this.descriptions = descriptions;
	}

	public void setId(double id)
	{
		this.id = id;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	public void setMomentType(String momentType)
	{
		this.momentType = momentType;
	}

	public void setPlaceName(String placeName)
	{
		this.placeName = placeName;
	}

	public void setPublisherImageProfile(String publisherImageProfile)
	{
		this.publisherImageProfile = publisherImageProfile;
	}

	public void setPublisherNamaBelakang(String publisherNamaBelakang)
	{
		this.publisherNamaBelakang = publisherNamaBelakang;
	}

	public void setPublisherNamaDepan(String publisherNamaDepan)
	{
		this.publisherNamaDepan = publisherNamaDepan;
	}

	public void setPublisherUsername(String publisherUsername)
	{
		this.publisherUsername = publisherUsername;
	}

	public void setPublisStatus(String publisStatus)
	{
		this.publisStatus = publisStatus;
	}

	public void setSticker(String sticker)
	{
		this.sticker = sticker;
	}

	public void setUserId(double userId)
	{
		this.userId = userId;
	}

	public String getCreateAt()
	{
		return createAt;
	}

	public String getDescriptions()
	{
		return descriptions;
	}

	public double getId()
	{
		return id;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public String getMomentType()
	{
		return momentType;
	}

	public String getPlaceName()
	{
		return placeName;
	}

	public String getPublisherImageProfile()
	{
		return publisherImageProfile;
	}

	public String getPublisherNamaBelakang()
	{
		return publisherNamaBelakang;
	}

	public String getPublisherNamaDepan()
	{
		return publisherNamaDepan;
	}

	public String getPublisherUsername()
	{
		return publisherUsername;
	}

	public String getPublisStatus()
	{
		return publisStatus;
	}

	public String getSticker()
	{
		return sticker;
	}

	public double getUserId()
	{
		return userId;
	}
}
