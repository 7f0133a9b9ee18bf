/*
 * Serializable value for one attribute of a token: a type, a gender and a culture, either of the
 * last two possibly null, with equals and hashCode over all three so a set keeps one entry per
 * distinct combination.
 */
package com.g1.component.datasight.nameparser.tokenize;

import java.io.Serializable;

public class TokenInfo implements Serializable {

	private static final long serialVersionUID = -7767178680372263205L;
	private String type = null;
	private String culture = null;
	private Gender gender = null;
	
	TokenInfo(String type, Gender gender, String culture) {
		this.type = type;
		this.gender = gender;
		this.culture = culture;
	}
	
	public String getType() {
		return type;
	}
	
	public String getCulture() {
		return culture;
	}
	
	public Gender getGender() {
		return gender;
	}

	@Override
	public String toString() {
		return type + ", " + gender + ", " + culture;
	}
	
    @Override
    public int hashCode() {
		int hash = 7;
    	// Mixes the three fields with the multiplier 31 from a seed of 7, using 0 for a null
    	// field, so equal objects hash alike.
    	hash = 31 * hash + (type != null ? type.hashCode() : 0);
    	hash = 31 * hash + (gender != null ? gender.hashCode() : 0);
    	hash = 31 * hash + (culture != null ? culture.hashCode() : 0);
        return hash;
    }


	 @Override
	 public boolean equals(Object obj) {
		 if (obj == this) {
			 return true;
		 }

		 if ((obj == null) || (obj.getClass() != this.getClass())) {
			 return false;
		 }
		 // object must be a TokenInfo at this point
		 TokenInfo t2 = (TokenInfo)obj;
		 // Type is compared with equals directly and must be non-null on this side; culture and
		 // gender match when equal or both null, so ("GIVEN", null, null) equals another ("GIVEN",
		 // null, null).
		 return (type.equals(t2.type) &&
				 ((culture != null && culture.equals(t2.culture)) || culture == null && t2.culture == null ) && 
				 ((gender != null && gender.equals(t2.gender)) || gender == null && t2.gender == null));
	 }
}
