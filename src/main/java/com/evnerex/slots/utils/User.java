package com.evnerex.slots.utils;

/**
 * One player row of the database; every column is kept as text.
 */
public class User {

	/**
	 * Coin, level, experience and highest win are numbers held as text, e.g. "1000", so callers
	 * parse them.
	 */
	private String name, password, lastLogin, coin, highestWin, level, experience;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * "year-month-day-dayth": the day of the last login and how many daily bonuses were given.
	 */
	public String getLastLogin() {
		// A new player starts with "2000-01-01-0".
		return lastLogin;
	}

	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getHighestWin() {
		return highestWin;
	}

	public void setHighestWin(String highestWin) {
		this.highestWin = highestWin;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}
}
