/*
 * Web service that runs a parameterized SQL query against a named connection and returns at most
 * 50 rows as a PreviewResponse. preview creates a data source and lets JdbcQuerySession parse the
 * SQL into parameters. It binds each parameter from the params map by its record field name, runs
 * the query, and then copies the column names and the non-null values into PreviewRecord objects.
 * The connection is closed in a finally block whether the query succeeds or fails.
 */
package com.g1.component.datasight.candidatefinder;

import com.g1.component.candidatefinder.jdbc.JdbcQuerySession;
import com.g1.component.candidatefinder.jdbc.JdbcQuerySessionImpl;
import com.g1.component.candidatefinder.jdbc.QueryParameter;
import com.g1.component.datasight.candidatefinder.jaxb.XmlMapAdapter;
import com.g1.dcg.manager.Manager;
import com.g1.dcg.stage.DataSourceFactory;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.sql.DataSource;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@WebService(serviceName="CandidateFinderPreviewService")
@Manager
public class CandidateFinderPreviewService
{
	private static final int DEFAULT_MAX_ROWS = 50;
	
	private DataSourceFactory dataSourceFactory;
	
	/**
	 * Left out of the web interface, so the factory is injected here and is not exposed as an
	 * operation.
	 */
	@WebMethod(exclude=true)
	public void setDataSourceFactory(DataSourceFactory dsFactory)
	{
		dataSourceFactory = dsFactory;
	}

	@WebMethod
	public PreviewResponse preview(@WebParam(name="connectionName") String connectionName, 
	                               @WebParam(name="sql") String sql,
		                            @WebParam(name="params") @XmlJavaTypeAdapter(XmlMapAdapter.class) Map<String, String> params,
		                            @WebParam(name="maxRows") int maxRows) throws SQLException
	{
    // A caller's maxRows can lower the cap but never raise it: 200 gives 50, and 10 gives 10.
    int localMaxRows = Math.min(maxRows, DEFAULT_MAX_ROWS);
    
  	DataSource ds = dataSourceFactory.createDataSource(connectionName, (Map) null);
		JdbcQuerySession querySession = new JdbcQuerySessionImpl();
		try
		{
			querySession.setConnection(ds.getConnection());
			Collection<QueryParameter> queryParams = querySession.initializeQuery(sql);
			for(QueryParameter param : queryParams)
			{
				String fieldName = param.getRecordField();
				int pos = param.getParameterIndex();
				// A parameter with no entry in params is left unbound.
				Object value = params.get(fieldName);
				if(value != null)
				  querySession.setQueryParameter(pos, value.toString());
			}
			querySession.executeQuery();
			
			PreviewResponse results = new PreviewResponse();
			String[] columnNames = querySession.getResultColumnNames();
			results.setColumnNames(Arrays.asList(columnNames));
			int resultCount = 0;
      while(querySession.nextQueryResult() && resultCount < localMaxRows)
      {
        PreviewRecord record = new PreviewRecord();
        for (int x = 0; x < columnNames.length; x++)
        {
          String value = querySession.getResultValue(x);
          // A null column value produces no entry, so a record can hold fewer entries than there
          // are column names.
          if (value != null)
            record.addEntry(new PreviewRecordEntry(columnNames[x], value));
        }
        results.add(record);
        resultCount++;
      }
    
			return results;
		}
		finally
		{
			querySession.closeConnection();
		}
	}
}
