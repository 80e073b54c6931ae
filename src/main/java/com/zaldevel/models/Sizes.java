package com.zaldevel.models;

public class Sizes {
	public int HEIGHT;
	public int WEIGHT;
	public int CHEST;
	public int WAIST;
	public int HIPS;

    /**
     * Constructor to init Sizes
     */
	public Sizes() {
	}

    /**
     * Checking user's Sizes for Correctness
     */
	public Boolean checkSizes() {
		// Each measure must be at least 1, so the all-zero Sizes set by User(String) fail until
		// they are filled in.
		return this.HEIGHT >= 1 && this.WEIGHT >= 1 && this.CHEST >= 1 && this.WAIST >= 1 && this.HIPS >= 1;
	}

    /**
     * Constructor to init Sizes
     */
	public Sizes(int h, int w, int c, int wa, int hips) {
		this.HEIGHT = h;
		this.WEIGHT = w;
		this.CHEST = c;
		this.WAIST = wa;
		this.HIPS = hips;
	}

}
