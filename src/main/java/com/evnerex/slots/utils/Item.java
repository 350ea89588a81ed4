/*
 * One shop row held as four display strings: price, base coins, bonus and total. All four are
 * fixed at construction and only read back afterwards.
 */
package com.evnerex.slots.utils;

/**
 * One row of the shop.
 */
public class Item {

	private String price, credit, bonus, total;

	public Item(String price, String credit, String bonus, String total) {
		this.price = price;
		this.credit = credit;
		this.bonus = bonus;
		this.total = total;
	}

	public String getPrice() {
		return price;
	}

	public String getCredit() {
		return credit;
	}

	public String getBonus() {
		return bonus;
	}

	public String getTotal() {
		return total;
	}
}
