package com.g1.component.datasight.parsers.name.stage;

import com.g1.cdq.platform.datamanager.ModifiableQueryManager;
import com.g1.cdq.platform.resourcemanager.ResourceManager;
import com.g1.component.datasight.parsers.name.NameParser;
import com.g1.dcg.stage.Settings;

/**
 * <p>
 * An interface that defines operations
 * that permit the client to get information about the settings
 * for the name parser and uniname parser
 * </p>
 */
public interface ParserSettings extends Settings
{
	/**
	 * Gets the personal names parse mode.
	 *
	 * @return the personal names parse mode.
	 */
	String personalNamesParseMode();

	/**
	 * Gets the should parse business names flag.
	 *
	 * @return the should parse business names flag.
	 */
	boolean shouldParseBusinessNames();

	/**
	 * Checks if the should retain commas personal names flag.
	 *
	 * @return the should retain commas personal names flag.
	 */
	boolean shouldRetainCommasPersonalNames();

	/**
	 * Gets the should retain periods personal names flag.
	 *
	 * @return the should retain periods personal names flag.
	 */
	boolean shouldRetainPeriodsPersonalNames();

	/**
	 * Gets the should retain commas business names flag.
	 *
	 * @return the should retain commas business names flag.
	 */
	boolean shouldRetainCommasBusinessNames();

	/**
	 * Gets the should retain periods business names flag.
	 *
	 * @return the should retain periods business names flag.
	 */
	boolean shouldRetainPeriodsBusinessNames();

	/**
	 * Gets the should break conjoined names flag.
	 *
	 * @return the should break conjoined names flag.
	 */
	boolean shouldBreakConjoinedNames();

	/**
	 * Gets the name culture.
	 *
	 * @return the name culture.
	 */
	String getNameCulture();

	/**
	 * Gets the reference table updater.
	 *
	 * @return the reference table updater.
	 */
	ReferenceTableUpdater getReferenceTableUpdater();

	/**
	 * Defines name parser operations to update reference tables.
	 *
	 */
	public interface ReferenceTableUpdater
	{
		/**
		 * Update reference tables.
		 * @param nameParser
		 * @param queryManager
		 * @param resourceManager
		 */
		public void updateReferenceTables(NameParser nameParser, ModifiableQueryManager queryManager, ResourceManager resourceManager);
	}
}
