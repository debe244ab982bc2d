/*
 * Describes one category or sub-category entry with ten private string fields. It is filled either
 * through the setters after the empty constructor, or mostly at once through the nine-argument
 * constructor. No field is validated or derived from another.
 */
package com.oblavex.housecareglory.Bean_Classes;

public class SubCatProductItem {
	/**
	 * The fields are private, so all access goes through the accessors below.
	 */
	private String category_id,category_name,offer,is_active,category_image,parent_id,onlineImage,onlineImageName,onImageUrl,page_id;


	public SubCatProductItem() {
		super();
	}

	/**
	 * Takes its values in the order id, name, is_active, category_image, parent_id, onlineImage,
	 * onlineImageName, onImageUrl, page_id. This differs from the field declaration order, so
	 * callers must match arguments by position. offer is not a parameter and stays null until
	 * setOffer is called.
	 */
	public SubCatProductItem(String category_id, String category_name,
							 String is_active, String category_image, String parent_id, String onlineImage, String onlineImageName, String onImageUrl, String page_id) {
		super();
		this.category_id = category_id;
		this.category_name = category_name;
		this.is_active = is_active;
		this.parent_id = parent_id;
		this.onlineImage = onlineImage;
		this.onlineImageName = onlineImageName;
		this.onImageUrl = onImageUrl;
		this.category_image = category_image;
		this.page_id = page_id;

	}
	public String getCategory_id() {
		return category_id;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public String getIs_active() {
		return is_active;
	}
	public void setIs_active(String is_active) {
		this.is_active = is_active;
	}
	/**
	 * offer can only be filled through setOffer; neither constructor sets it.
	 */
	public String getOffer() {
		return offer;
	}
	public void setOffer(String offer) {
		this.offer = offer;
	}

	public String getCategory_image() {
		return category_image;
	}
	public void setCategory_image(String category_image) {
		this.category_image = category_image;
	}

	public String getParent_id() {
		return parent_id;
	}
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
	public String getOnlineImage() {
		return onlineImage;
	}
	public void setOnlineImage(String onlineImage) {
		this.onlineImage = onlineImage;
	}
	public String getOnlineImageName() {
		return onlineImageName;
	}
	public void setOnlineImageName(String onlineImageName) {
		this.onlineImageName = onlineImageName;
	}
	public String getOnImageUrl() {
		return onImageUrl;
	}
	public void setOnImageUrl(String onImageUrl) {
		this.onImageUrl = onImageUrl;
	}

	public String getPage_id() {
		return page_id;
	}
	public void setPage_id(String page_id) {
		this.page_id = page_id;
	}
}
