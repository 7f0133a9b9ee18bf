package com.g1.component.openparser.culture;

/**
 * Where the configuration keeps the culture tree: the predefined base tree and the one set by
 * the user, which takes its place.
 */
public interface CultureDataSource extends CultureDataSourceProvider {

	/** Sets the user's tree; null deletes it, and the base tree is used again. */
	void setCulture(Culture culture);

	/**
	 * The predefined tree, used while no user tree is set.
	 */
	Culture getBaseCulture();

	void setBaseCulture(Culture culture);
}
