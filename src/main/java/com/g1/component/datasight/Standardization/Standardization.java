package com.g1.component.datasight.Standardization;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.License;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.matching.tablemgt.TableManagementException;
import com.pb.spectrum.matching.tablemgt.runtime.LibraryRuntime;
import com.pb.spectrum.matching.tablemgt.runtime.LibraryRuntimeManager;
import com.pb.spectrum.standardization.tablelookup.TableLookupEngine;
import com.pb.spectrum.standardization.tablelookup.TableLookupException;
import com.pb.spectrum.standardization.tablelookup.TableLookupRule;
import com.pb.spectrum.standardization.tablelookup.dynamicrules.StandardizationJsonRuleConvertor;
import com.pb.spectrum.standardization.tablelookup.dynamicrules.TableLookupConfiguration;
import com.pb.spectrum.standardization.tablelookup.dynamicrules.TableLookupConfigurationFactory;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the Spectrum.Stage Table Lookup Component
 * to be used in a DataSight pipe 
 *
 */
public class Standardization implements Stage 
{
	/**
	 * Created on the first execute and reused by later calls on this instance. The library manager
	 * must be set before the first execute.
	 */
	private TableLookupEngine tableLookupEngine = null;
	private LibraryRuntimeManager libMgr = null;
	
  	public void setLibraryManager(LibraryRuntimeManager libMgr) 
  	{
		this.libMgr = libMgr;
	}
	
	@Override
	public void execute(StageContext context) throws StageException
	{
		try {
		  	// if tableLookupEngine is null then it's not initialized so initialize now.
			// this is the first time a pipe is executed
			if (tableLookupEngine == null) {					
				// Get the table lookup library runtime
				LibraryRuntime library = libMgr.getLibrary("Standardization");	
				// IllegalStateException is not in the catch list below, so it reaches the caller
				// without being wrapped in a StageException.
				if (library == null)
					throw new IllegalStateException(
						"No library named 'Table Lookup' was found.  Please install the appropriate data.");
						
				// create the core library object
				tableLookupEngine = new TableLookupEngine(library);
			}
			InputPort inputPort = context.getInputPort(0);
			OutputPort outputPort = context.getOutputPort(0);
			License license = (License) context.getInterface(License.class);
			// The license is checked once before any record is read. It is then incremented once
			// for each record processed.
			license.check("DNM");
			//Get the param values from the context's options
			Map<String, String> options = context.getOptions();
			String lookupRule = options.get("LookupRule");
			// List of rules
			List<TableLookupRule> rules = null;
			

			// A non-blank LookupRule option replaces the rules from the settings. Blank or
			// whitespace-only text falls back to the settings rules.
			if (lookupRule != null && lookupRule.trim().length() > 0) {
				TableLookupConfiguration tableLookupConfiguration = 
						new TableLookupConfigurationFactory().tableLookupConfigurationFronJson(lookupRule);
				rules = new StandardizationJsonRuleConvertor().standardizationRulesFromLookupConfig(tableLookupConfiguration);
				// Rules built from JSON are validated here because they never pass through
				// settings initialization. A failure is an IllegalArgumentException, which the
				// catch below wraps in a StageException.
				for (TableLookupRule rule : rules)
					StandardizationSettings.validate(rule);
			}
			else { // use the rules defined in settings
				rules = ((StandardizationSettings)context.getSettings()).getRules();
			}

			
			// Read the input data
			DataMap dataMap = null;
			// Each record is standardized in place, and the same DataMap is then written.
			while ((dataMap = inputPort.read()) != null)
			{
				tableLookupEngine.standardize(rules, dataMap);
				// This runs only after standardize returns, so a record that throws is not
				// counted.
				license.increment("DNM"); // increment the license for the single record processed

				//Write the resultant data 
				outputPort.write(dataMap);

			}
		}
		catch (IOException | TableManagementException | TableLookupException | IllegalArgumentException e) {
			throw new StageException(e);
		}
	}
	

}
