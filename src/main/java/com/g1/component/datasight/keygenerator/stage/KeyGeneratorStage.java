/*
 * Reads records from input port 0, runs each configured key generator over every record, and
 * writes each record to output port 0. doExecute first builds one KeyGenerator per settings config
 * through the factory, then reads until the input returns null, passing the same DataMap to the
 * generators in list order before writing it once.
 */
package com.g1.component.datasight.keygenerator.stage;

import com.g1.cdq.keygenerator.KeyGenerator;
import com.g1.cdq.keygenerator.KeyGeneratorConfig;
import com.g1.cdq.keygenerator.KeyGeneratorFactory;
import com.g1.cdq.keygenerator.KeyGeneratorFactoryImpl;
import com.g1.cdq.platform.ComponentContext;
import com.g1.component.datasight.common.AbstractStage;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;

import java.util.ArrayList;
import java.util.List;

public class KeyGeneratorStage extends AbstractStage {
	private KeyGeneratorFactory keyGeneratorFactory;

	/**
	 * Uses the shared KeyGeneratorFactoryImpl instance; the other constructor accepts any factory.
	 */
	public KeyGeneratorStage() {
		this(KeyGeneratorFactoryImpl.INSTANCE);
	}

	public KeyGeneratorStage(KeyGeneratorFactory factory) {
		this.keyGeneratorFactory = factory;
	}

	@Override
	public void doExecute(ComponentContext componentContext, StageContext stageContext) throws StageException {
		InputPort inputPort = stageContext.getInputPort(0);
		OutputPort outputPort = stageContext.getOutputPort(0);
		List<KeyGenerator> keyGenerators = new ArrayList<>();
		KeyGeneratorSettings keyGeneratorSettings = (KeyGeneratorSettings) stageContext.getSettings();
		for (Object o : keyGeneratorSettings.getKeyGeneratorConfig()) {
			KeyGeneratorConfig config = (KeyGeneratorConfig) o;
			keyGenerators.add(keyGeneratorFactory.createKeyGenerator(config));
		}
		DataMap dataMap;
		while ((dataMap = inputPort.read()) != null) {
			for (KeyGenerator keyGenerator : keyGenerators) {
				keyGenerator.generateKey(dataMap);
			}
			outputPort.write(dataMap);
		}
	}
}
