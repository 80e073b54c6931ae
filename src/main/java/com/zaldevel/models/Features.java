/*
 * Holds three appearance strings, set by the three-argument constructor, plus fixed lists of
 * choices for them and for cities. checkCorrectness passes only when all three strings are
 * non-null and non-empty. It does not compare them against the lists.
 */
package com.zaldevel.models;

public class Features {
	public String HAIR_COLOR;
	public String EYE_COLOR;
	public String ETHNICITY;

	public static final String[] availableNationality = {"White", "Black", "Asian", "Hispanic", "Mixed", "Other"};
	public static final String[] availableEyeColors = {"Brown", "Hazel", "Blue", "Green", "Silver", "Amber"};
	public static final String[] availableHairColor = {"Black", "Brown", "Blond", "Grey", "Red", "Chestnut"};
	public static final String[] availableCities = {"La Puente", "rajkot", "Pakchong", "nyc", "None", "india", "Mumbai", "Chelyabinsk", "Greensboro, NC, US", "New York", "Bras\u00edlia", "Ahmedabad", "Moscow", "Barneveld", "Berlin", "test", "Islamabad", "londan", "Lahore", "New-York"};

    /**
     * Constructor to init Features
     */
	public Features(String h, String e, String et) {
		this.HAIR_COLOR = h;
		this.EYE_COLOR = e;
		this.ETHNICITY = et;
	}

    /**
     * Constructor to init Features
     */
	public Features() {
	}

    /**
     * Checking user's Features for Correctness
     */
	public Boolean checkCorrectness() {
		// The null tests come first, so the equals calls never run on a null field.
		return this.HAIR_COLOR != null && this.EYE_COLOR != null && this.ETHNICITY != null && !this.HAIR_COLOR.equals("") && !this.EYE_COLOR.equals("") && !this.ETHNICITY.equals("");
	}
}
