/*
 * Holds a birth date as three int fields for day, month and year. The package-private constructor
 * sets all three, and checkCorrectness accepts the date only when each is above zero, so the zero
 * date that BasicInfo uses as its default fails.
 */
package com.zaldevel.models;

public class Birthday {
	private int DAY;
	private int MONTH;
	private int YEAR;

    /**
     * Constructor to init Birthday
     */
	public Birthday() {
	}

    /**
     * Constructor to init Birthday
     */
	Birthday(int day, int month, int year) {
		this.DAY = day;
		this.MONTH = month;
		this.YEAR = year;
	}

    /**
     * Checking user's Birthday for Correctness
     */
	public Boolean checkCorrectness() {
		return this.DAY > 0 && this.MONTH > 0 && this.YEAR > 0;
	}

	public void setDAY(int day) {
		this.DAY = day;
	}

	public void setMONTH(int month) {
		this.MONTH = month;
	}

	public void setYEAR(int year) {
		this.YEAR = year;
	}

	public int getDAY() {
		return this.DAY;
	}

	public int getMONTH() {
		return this.MONTH;
	}

	public int getYEAR() {
		return this.YEAR;
	}

}
