/*
 * Holds six int rates, a minimum and a maximum for an hour, a half day and a full day.
 * checkCorrectness tests each value on its own against zero, so the zeros that User's default
 * constructor stores make it fail until every rate is set.
 */
package com.zaldevel.models;

public class Rates {
	private int minHour;
	private int maxHour;
	private int minHalfDay;
	private int maxHalfDay;
	private int minFullDay;
	private int maxFullDay;

    /**
     * Constructor to init Rates
     */
	public Rates(int minHour, int maxHour, int minHalfDay, int maxHalfDay, int minFullDay, int maxFullDay) {
		// The full constructor stores each value through its setter rather than writing the field
		// directly.
		setMinHour(minHour);
		setMaxHour(maxHour);
		setMinHalfDay(minHalfDay);
		setMaxHalfDay(maxHalfDay);
		setMinFullDay(minFullDay);
		setMaxFullDay(maxFullDay);
	}

    /**
     * Constructor to init Rates
     */
	public Rates() {
	}

    /**
     * Checking user's Rates for Correctness
     */
	public Boolean checkCorrectness() {
		// A value of 0, as left by the no-argument constructor or by User(e), fails the check.
		// Negative values fail as well.
		return getMinHour() > 0 && getMaxHour() > 0 && getMinHalfDay() > 0 && getMaxHalfDay() > 0 && getMinFullDay() > 0 && getMaxFullDay() > 0;
	}

	public int getMinHour() {
		return minHour;
	}

	public void setMinHour(int minHour) {
		this.minHour = minHour;
	}

	public int getMaxHour() {
		return maxHour;
	}

	public void setMaxHour(int maxHour) {
		this.maxHour = maxHour;
	}

	public int getMinHalfDay() {
		return minHalfDay;
	}

	public void setMinHalfDay(int minHalfDay) {
		this.minHalfDay = minHalfDay;
	}

	public int getMaxHalfDay() {
		return maxHalfDay;
	}

	public void setMaxHalfDay(int maxHalfDay) {
		this.maxHalfDay = maxHalfDay;
	}

	public int getMinFullDay() {
		return minFullDay;
	}

	public void setMinFullDay(int minFullDay) {
		this.minFullDay = minFullDay;
	}

	public int getMaxFullDay() {
		return maxFullDay;
	}

	public void setMaxFullDay(int maxFullDay) {
		this.maxFullDay = maxFullDay;
	}

}
