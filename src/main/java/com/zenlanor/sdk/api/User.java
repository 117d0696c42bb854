/*
 * Holds a logged-in account's profile and converts it to and from JSON. parse reads the format
 * toString writes (userid, username, nickname, password, headurl, sex, phone, createby, isAuto).
 * parseNetJson reads a wider key set that adds unixtime, token and coin, spells isauto in
 * lowercase, and always marks the user as created by the SDK. Fields start at non-null defaults,
 * and both parsers overwrite a default only when the key is present and not JSON null.
 * copySimpleUser copies everything except the password.
 */
package com.zenlanor.sdk.api;

import java.io.Serializable;
import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 用户信息。<br>
 * {@link #toString()}输出JSON，可由{@link #parse(String)}解析回此类型 <br>
 * <br>
 */
public class User implements Serializable {
	private static final long serialVersionUID = -1160171974141659863L;
	public static final int SEX_MEN = 1;
	public static final int SEX_WOMEN = 0;
	public static final int CREATE_BY_CLIENT = 1;
	public static final int CREATE_BY_SDK = 0;

	/**
	 * Keeps the default "0" when parsed JSON lacks userid or has it as null.
	 */
	private String userId = "0";
	private String userName = "";
	private String nickName = "";
	private String password = "";
	private String unixTime = "";
	private String token = "";
	private int sex = SEX_MEN;
	private String bindPhoneNum = "";
	private String userHeadUrl = "";
	// 0:user create by sdk
	// 1:user create by client
	private int createBy = CREATE_BY_SDK;
	/**
	 * coinNum and isAuto default to 0.
	 */
	private int coinNum;
	private int isAuto;

	public User() {
	}

	public User(String userId, String userName, String nickName, String password) {
		this.userId = userId;
		this.userName = userName;
		this.nickName = nickName;
		this.password = password;
	}

	/**
	 * Any exception, such as malformed JSON or a non-numeric sex, createby or isAuto, is swallowed
	 * and null is returned, so callers must check for null. Because toString omits token, unixtime
	 * and coin, a round trip through toString and parse resets those three to their defaults.
	 */
	public static User parse(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			User entity = new User();
			if (!jo.isNull("userid"))
				entity.userId = jo.getString("userid");
			if (!jo.isNull("username"))
				entity.userName = jo.getString("username");
			if (!jo.isNull("nickname"))
				entity.nickName = jo.getString("nickname");
			if (!jo.isNull("password"))
				entity.password = jo.getString("password");
			if (!jo.isNull("headurl"))
				entity.userHeadUrl = jo.getString("headurl");
			if (!jo.isNull("sex"))
				entity.sex = jo.getInt("sex");
			if (!jo.isNull("phone"))
				entity.bindPhoneNum = jo.getString("phone");
			if (!jo.isNull("createby"))
				entity.createBy = jo.getInt("createby");
			if (!jo.isNull("isAuto"))
				entity.isAuto = jo.getInt("isAuto");
			return entity;

		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Unlike parse, reads isauto in lowercase plus unixtime, token and coin; a camel-case isAuto
	 * key is ignored here, and failures also return null.
	 */
	public static User parseNetJson(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			User entity = new User();
			if (!jo.isNull("userid"))
				entity.userId = jo.getString("userid");
			if (!jo.isNull("username"))
				entity.userName = jo.getString("username");
			if (!jo.isNull("nickname"))
				entity.nickName = jo.getString("nickname");
			if (!jo.isNull("unixtime"))
				entity.unixTime = jo.getString("unixtime");
			if (!jo.isNull("token"))
				entity.token = jo.getString("token");
			if (!jo.isNull("phone"))
				entity.bindPhoneNum = jo.getString("phone");
			if (!jo.isNull("sex"))
				entity.sex = jo.getInt("sex");
			if (!jo.isNull("headurl"))
				entity.userHeadUrl = jo.getString("headurl");
			if (!jo.isNull("coin"))
				entity.coinNum = jo.getInt("coin");
			if (!jo.isNull("password"))
				entity.password = jo.getString("password");
			if (!jo.isNull("isauto"))
				entity.isAuto =jo.getInt("isauto");
			// Set unconditionally, so any createby key in the input has no effect.
			entity.createBy = CREATE_BY_SDK;

			return entity;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 复制一份user的基本信息，不包含密码...
	 *
	 * @return
	 */
	public User copySimpleUser() {
		// The password is not copied and stays "" in the copy; every other field is carried over.
		User nu = new User();
		nu.userId = this.userId;
		nu.userName = this.userName;
		nu.nickName = this.nickName;
		nu.token = this.token;
		nu.unixTime = this.unixTime;
		nu.sex = this.sex;

		nu.bindPhoneNum = this.bindPhoneNum;
		nu.userHeadUrl = this.userHeadUrl;
		nu.createBy = this.createBy;
		nu.coinNum = this.coinNum;
		nu.isAuto = this.isAuto;
		return nu;
	}

	public String getBindPhoneNum() {
		return bindPhoneNum;
	}

	public int getCoinNum() {
		return coinNum;
	}
	public String getCoinNumStr() {
		// A new formatter is built per call. The pattern groups thousands, so 1234567 gives
		// "1,234,567" where the default locale uses a comma separator.
		final DecimalFormat df = new DecimalFormat(",###.##");
		return df.format(coinNum);
	}

	public int getCreateBy() {
		return createBy;
	}

	public int getIsAuto() {
		return isAuto;
	}
	public String getNickName() {
		return nickName;
	}

	public String getPassword() {
		return password;
	}

	public String getPasswordInternal() {
		return password;
	}

	public int getSex() {
		return sex;
	}

	public String getToken() {
		return token;
	}

	public String getUnixTime() {
		return unixTime;
	}

	public String getUserHeadUrl() {
		return userHeadUrl;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setBindPhoneNum(String bindPhoneNum) {
		this.bindPhoneNum = bindPhoneNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public void setCreateBy(int createBy) {
		this.createBy = createBy;
	}

	public void setIsAuto(int isAuto) {
		this.isAuto = isAuto;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPasswordInternal(String password) {
		this.password = password;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUnixTime(String unixTime) {
		this.unixTime = unixTime;
	}

	public void setUserHeadUrl(String userHeadUrl) {
		this.userHeadUrl = userHeadUrl;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		try {
			JSONObject jo = new JSONObject();
			// Null strings are written as "", so every key is present. parse then stores ""
			// instead of keeping defaults such as userId "0".
			jo.put("userid", userId == null ? "" : userId);
			jo.put("username", userName == null ? "" : userName);
			jo.put("nickname", nickName == null ? "" : nickName);
			// The password is included in the JSON text, so the output of toString contains it.
			jo.put("password", password == null ? "" : password);
			jo.put("headurl", userHeadUrl == null ? "" : userHeadUrl);
			jo.put("sex", sex);
			jo.put("phone", bindPhoneNum == null ? "" : bindPhoneNum);
			jo.put("createby", createBy);
			jo.put("isAuto", isAuto);

			return jo.toString();
		} catch (Exception e) {
		}
		// Falls back to Object's class-and-hash form if building the JSON throws.
		return super.toString();
	}
}
