/*
 * The two genders a TokenInfo records, which may also be null.
 */
package com.g1.component.datasight.nameparser.tokenize;

public enum Gender {
	
	Male,
	Female

}
