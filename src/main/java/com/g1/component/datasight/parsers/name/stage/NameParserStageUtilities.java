package com.g1.component.datasight.parsers.name.stage;

import com.g1.component.datasight.parsers.name.EntityTypes;
import com.g1.component.datasight.parsers.name.NameParser;
import com.g1.component.datasight.parsers.name.util.NameParserFacade;
import com.g1.component.datasight.parsers.name.util.Sequence;

import java.util.HashMap;
import java.util.Map;

/**
 * This class contains short-hand utility methods
 * for easily creating parsing objects to be utilized by the name-parser
 * component for (mostly separating conjoined names).
 * @see com.g1.component.datasight.parsers.name.util.NameParserFacade
 */
public final class NameParserStageUtilities
{
	/**
	 * Maps the configured parse-mode strings to parser modes; it is filled once at class load and
	 * only read afterwards.
	 */
	private final static Map<String,NameParser.PersonalNameParseMode> personalParseModeConfigKeyMap;

	static
	{
		personalParseModeConfigKeyMap = new HashMap<String,NameParser.PersonalNameParseMode>();

		personalParseModeConfigKeyMap.put("natural-order", NameParser.MODE_NATURAL_ORDER);
		personalParseModeConfigKeyMap.put("reverse-order", NameParser.MODE_REVERSE_ORDER);
		personalParseModeConfigKeyMap.put("mixed-order", NameParser.MODE_MIXED_ORDER);
	}

	private NameParserStageUtilities() {}

	/**
	 * Construct a utility for parsing and separating conjoined names.
	 * @param nameParser The name parser object to support this facade.
	 * @param settings The settings to configure the name parser for.
	 * @param sequence The sequence passed to the facade.
	 * @return utility for parsing and separating conjoined names.
	 */
	public static final NameParserFacade createNameParserFacade(NameParser nameParser,
			ParserSettings settings,
			Sequence sequence)
	{
		NameParserFacade nameParserFacade;

		nameParserFacade =
			new NameParserFacade(nameParser,
					settings.shouldBreakConjoinedNames(),
					settings.getNameCulture(),
					sequence);
		// The parser returned by the facade is configured after the facade is built, so these
		// flags apply to every name it parses.
		configureNameParser(nameParserFacade.getParser(), settings);
		return nameParserFacade;
	}



	/**
	 * This method will configure a name parser based on the settings supplied.
	 * @param parser The name parser to configure.
	 * This parameter is assumed not to be null.
	 * @param settings The name parser settings to use for configuring the name parser.
	 * This parameter is assumed not to be null.
	 */
	public static final void configureNameParser(NameParser parser, ParserSettings settings)
	{
		parser.setShouldParseBusinessNames(settings.shouldParseBusinessNames());
		parser.setShouldRetainCommas(EntityTypes.ENTITY_BUSINESS_NAME,
				settings.shouldRetainCommasBusinessNames());
		parser.setShouldRetainCommas(EntityTypes.ENTITY_PERSONAL_NAME,
				settings.shouldRetainCommasPersonalNames());
		parser.setShouldRetainPeriods(EntityTypes.ENTITY_BUSINESS_NAME,
				settings.shouldRetainPeriodsBusinessNames());
		parser.setShouldRetainPeriods(EntityTypes.ENTITY_PERSONAL_NAME,
				settings.shouldRetainPeriodsPersonalNames());
		// An unrecognised or null mode string finds no entry, so the parser receives a null mode.
		parser.setPersonalNameParseMode(getPersonalNameParseMode(settings.personalNamesParseMode()));
	}

	/**
	 * Lookup is exact and case-sensitive; "Natural-Order" does not match "natural-order".
	 */
	private static NameParser.PersonalNameParseMode getPersonalNameParseMode(String configuredMode)
	{
		return personalParseModeConfigKeyMap.get(configuredMode);
	}
}
