/*
 * Stage that runs each input record through an OpenParserWorker built from the stage settings and
 * from the grammar cache, culture manager and library manager injected through the setters. After
 * a license check, it reads records until the input port returns null. It counts each record
 * against the license and writes however many maps the worker returns for it. Any exception while
 * building the worker or parsing is rethrown wrapped in a StageException.
 */
package com.g1.component.datasight.openparser;

import com.g1.component.datasight.openparser.runtime.CultureRuntimeManager;
import com.g1.component.datasight.openparser.runtime.GrammarCache;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.License;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.Stage;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.matching.tablemgt.runtime.LibraryRuntimeManager;

import java.util.List;

public class OpenParserStage implements Stage {

	private LibraryRuntimeManager libMgr = null;
	private CultureRuntimeManager cultureMgr = null;
	private GrammarCache grammarCache = null;

	public void setLibraryManager(LibraryRuntimeManager libMngr) {
		this.libMgr = libMngr;
	}

	public void setCultureRuntimeManager(CultureRuntimeManager cultureRuntimeManager) {
		cultureMgr = cultureRuntimeManager;
	}

	public void setGrammarCache(GrammarCache grammarCache) {
		this.grammarCache = grammarCache;
	}

	public void execute(StageContext context) throws StageException {
		InputPort inputPort = context.getInputPort(0);
		OutputPort outputPort = context.getOutputPort(0);
		License license = (License)context.getInterface(License.class);

		OpenParserSettings settings = (OpenParserSettings)context.getSettings();

		license.check("DNM");

		try {
			// The setters must run before execute, because the worker receives whatever they left,
			// which is null by default.
			OpenParserWorker worker = new OpenParserWorker(settings, grammarCache, cultureMgr, libMgr, context);

			DataMap inputData;
			while ((inputData = inputPort.read()) != null ) {
				license.increment("DNM");
				List<DataMap> maps = worker.parse(inputData);
				for (DataMap map : maps) {
					outputPort.write(map);
				}
			}
		} catch (Exception e) {
			throw new StageException(e);
		}
	}

}
