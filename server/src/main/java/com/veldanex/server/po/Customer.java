/*
 * Holds one customer row with contact details, birthday, address, remark, image, creation time and
 * introducing staff id, all as strings. The card field is not a customer column.
 * CftCustomerService fills it from a left join on card.customerId and leaves it null when no card
 * is linked.
 */
package com.veldanex.server.po;

/**
 * 会员
 */
public class Customer {

	/**
	 * An empty or null id marks a new customer. saveCustomerType then assigns a 32-character hex
	 * id, taken from a random UUID with its four dashes removed.
	 */
	private String id;
	private String name;
	private String telephone;
	private String mobile;
	private String email;
	private String qq;
	private String msn;
	private String weibo;
	private String birthday;
	private String address;
	private String remark;
	private String image;
	private String createTime;
	private String introducerStaffId;
	/**
	 * Saving a customer that has a card only updates that card's customerId. None of the card's
	 * other fields are written by the save.
	 */
	private Card card;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getMsn() {
		return msn;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIntroducerStaffId() {
		return introducerStaffId;
	}

	public void setIntroducerStaffId(String introducerStaffId) {
		this.introducerStaffId = introducerStaffId;
	}

	public Card getCard() {
		return card;
	}

	public void setCard(Card card) {
		this.card = card;
	}
}
