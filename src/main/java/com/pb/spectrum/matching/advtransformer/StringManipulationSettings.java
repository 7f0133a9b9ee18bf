package com.pb.spectrum.matching.advtransformer;

import com.g1.component.datasight.common.AbstractSettings;
import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.ValidationResults;
import com.pb.spectrum.standardization.advtransformer.RuleConfig;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;

/**
 * The string manipulation settings: rules read from the settings XML by
 * {@link StringManipulationSettingsHandler}.
 */
public class StringManipulationSettings extends AbstractSettings implements Settings
{
	private List<RuleConfig> rules = new ArrayList<RuleConfig>();

	@Override
	public ValidationResults doInitialize(String settings)
	{
		ValidationResults vR = new ValidationResults();
		try
		{
			// A new factory each call. The features must be set before newSAXParser, as the parser
			// takes them when made.
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			// do not resolve external entities from the settings XML
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = parserFactory.newSAXParser();
			// The handler gives each rule to add. rules is not cleared first, so a second call
			// adds to the rules already held.
			saxParser.parse(new InputSource(new StringReader(settings)), new StringManipulationSettingsHandler(this));
		}
		catch (Exception e)
		{
			// Any failure, of parsing or of the handler, becomes an error in the results instead
			// of an exception. Rules read before it stay.
			vR.addError(e.toString());
		}
		return vR;
	}

	/**
	 * Add a rule read from the settings.
	 */
	public void add(RuleConfig rule)
	{
		this.rules.add(rule);
	}

	public List<RuleConfig> getRules()
	{
		// The list itself, not a copy: changes to it change these settings.
		return rules;
	}

	/**
	 * No schema: the settings are read by the handler alone.
	 */
	@Override
	protected Schema getSchema(SchemaFactory factory)
	{
		return null;
	}
}
