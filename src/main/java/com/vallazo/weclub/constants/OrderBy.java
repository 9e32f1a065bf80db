/*
 * Four sort orders, each pairing a Chinese label with a type code from 1 to 4; getType exposes the
 * code, and the label has no getter.
 */
package com.vallazo.weclub.constants;

public enum OrderBy {

	PRICE_ASC("价钱升序", 1), PRICE_DESC("价钱降序", 2), POPULARITY_ASC("人气升序", 3), POPULARITY_DESC(
			"人气降序", 4);

	private String name;
	private int type;

	private OrderBy(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public int getType() {
		return type;
	}

}
