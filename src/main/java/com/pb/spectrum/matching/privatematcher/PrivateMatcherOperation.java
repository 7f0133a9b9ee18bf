package com.pb.spectrum.matching.privatematcher;

import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderFactory;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterFactory;

/**
 * This interface defines set of methods to be implemented by each run mode.
 * 
 * 
 */
public interface PrivateMatcherOperation {

	/**
	 * Method to set the reader factory
	 * 
	 * @param dataSourceReaderFactory
	 */
	public void setDataSourceReaderFactory(
			DataSourceReaderFactory dataSourceReaderFactory);

	/**
	 * Method to set the writer factory
	 * 
	 * @param dataSourceWriterFactory
	 */
	public void setDataSourceWriterFactory(
			DataSourceWriterFactory dataSourceWriterFactory);

	/**
	 * Method which performs the operation
	 * 
	 * @param stageContext
	 * @throws StageException
	 */
	public void execute(StageContext stageContext) throws StageException;

}
