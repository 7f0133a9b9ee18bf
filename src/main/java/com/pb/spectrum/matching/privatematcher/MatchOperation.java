/*
 * Matches plaintext records on input port 0 against client ciphertexts from input port 1, using
 * the public key held by a Paillier object, and writes one ciphertext per matched record to output
 * port 0. execute first reads the public key and then the displacement table through the same
 * reader. It then loads all port 1 rows into a map and streams port 0. Each record's index and
 * hex-encoded match value pass through mph.myMapEntriesUsingScheme, and the third field of that
 * result looks up the client row. Records without a client partner produce nothing.
 */
package com.pb.spectrum.matching.privatematcher;

import com.g1.cdq.util.xml.MarshallerException;
import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.iosdk.datasource.DataSourceException;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderFactory;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterFactory;
import com.pb.spectrum.iosdk.datasource.RecordParseException;
import com.pb.spectrum.matching.privatematch.mph.MinPerfectHash;
import com.pb.spectrum.matching.privatematch.mph.MphException;
import com.pb.spectrum.matching.privatematch.mph.MphUtil;
import com.pb.spectrum.matching.privatematch.paillier.Paillier;
import com.pb.spectrum.matching.privatematch.paillier.PaillierException;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchOperation implements  PrivateMatcherOperation  {

	/**
	 * Set by setDataSourceReaderFactory; execute dereferences it, so the setter must run first.
	 */
	PrivateMatcherDataSourceReaderFactory privateMatcherDataSourceReaderFactory = null;

	@Override
	public void setDataSourceReaderFactory(DataSourceReaderFactory dataSourceReaderFactory) {
		// A factory of any other type fails here with ClassCastException.
		privateMatcherDataSourceReaderFactory = (PrivateMatcherDataSourceReaderFactory) dataSourceReaderFactory;
	}

	@Override
	public void setDataSourceWriterFactory(DataSourceWriterFactory dataSourceWriterFactory) {
		// the match operation writes only to the output port

	}

	@Override
	public void execute(StageContext context) throws StageException {

		PrivateMatcherSettings settings = (PrivateMatcherSettings) context.getSettings();
		PrivateMatcherConfiguration configuration = settings.getConfiguration();
		String outputColumnName = configuration.getOutputColumnName();
		String encryptedField = configuration.getEncryptedField();
		String publicKeyPath = "";
		String publicKeyHost = "";
		// These defaults stay if the configuration has no entry of the matching file type.
		int publicKeyPort = -1;
		String publicKeyProtocol = "";
		String dispTablePath = "";
		String dispTableHost = "";
		int dispTablePort = -1;
		String dispTableProtocol = "";

		InputPort inputPort = context.getInputPort(0);
		List<FileUrlInfo> fileInfoList =configuration.getFileInfoList();

		// Types compare case-insensitively. If two entries share a type the later one wins, and
		// entries of other types are ignored.
		for(FileUrlInfo fileInfo:fileInfoList){
			if(fileInfo.getFileType().equalsIgnoreCase(PrivateMatcherUtility.FileType.PublicKey.toString())){
				publicKeyPath=fileInfo.getPath();
				publicKeyHost= fileInfo.getHost();
				publicKeyPort=fileInfo.getPort();
				publicKeyProtocol=fileInfo.getProtocol();
			}else if(fileInfo.getFileType().equalsIgnoreCase(PrivateMatcherUtility.FileType.Displacement.toString())){
				dispTablePath=fileInfo.getPath();
				dispTableHost=fileInfo.getHost();
				dispTablePort=fileInfo.getPort();
				dispTableProtocol=fileInfo.getProtocol();
			}

		}
		String indexField = configuration.getIndexField();
		String matchField = configuration.getMatchField();

		try {
			// One reader serves both fetches. Each fetch sets the URL on the shared configuration
			// and then calls init and close, so the configuration is left pointing at the
			// displacement table.
			PrivateMatcherDataSourceReader reader = (PrivateMatcherDataSourceReader) privateMatcherDataSourceReaderFactory.create(configuration, context);
			String publicKey = fetchPublicKeyFromFile(reader, configuration, publicKeyPath,publicKeyHost,publicKeyPort,publicKeyProtocol, context);
			Paillier p = new Paillier();
			p.setPublicKey(publicKey);
			MinPerfectHash mph = new MinPerfectHash();
			String[] dispDataArray= fetchDisplacementDataFromFile(reader, configuration, dispTablePath,dispTableHost,dispTablePort,dispTableProtocol, context);
			mph.initDispTable(dispDataArray);
			OutputPort outputPort = context.getOutputPort(0);

			// All of port 1 is read into memory before any port 0 record, so every client row is
			// available to each lookup.
			HashMap<String,String[]> ecdata=getEncryptedData(context,encryptedField);

			DataMapFactory dataMapFactory = context.getInterface(DataMapFactory.class);
			DataMap inputDataMap;
			while((inputDataMap = inputPort.read()) != null){
				DataMap dataMap = dataMapFactory.create();
				Object matchFieldValue = inputDataMap.get(matchField);
				String matchFieldString;
				// A null or empty match value writes no output row.
				if(matchFieldValue != null && !(matchFieldString = matchFieldValue.toString()).isEmpty()){
					// getBytes uses the platform default charset, so for non-ASCII text the hex
					// value can differ between machines.
					String matchFieldHex = MphUtil.convertToHex( matchFieldString.getBytes());
					// The index field must be present whenever the match value is non-empty.
					String indexFieldValue = inputDataMap.get(indexField).toString();

					String data = indexFieldValue + PrivateMatcherConstants.ENCRYPTION_FIELD_SEPARATOR +matchFieldHex;
					data= mph.myMapEntriesUsingScheme(data);
					// In match, field 0 becomes the server record ID and field 1 the server hex
					// value; field 2 is the key into the client map.
					String[] tempSdata=data.split(",");
					String[] tempCdata=ecdata.get(tempSdata[2]);
					if (tempCdata==null){
						continue;
					}
					String result=match(p,tempCdata[0],tempCdata[1],tempSdata[0],tempSdata[1]);
					// Input fields are not copied: each output row holds only the result column.
					dataMap.put(outputColumnName, result);

					outputPort.write(dataMap);
				}

			}


		} catch (IOException | PaillierException | MphException | DataSourceException | MarshallerException e) {
			throw new StageException(e);
		}



	}




	/**
	 * Builds a map from the third comma-separated field of each encrypted value to all of its
	 * fields, where field 0 is the client record ID and field 1 its ciphertext in hex. Rows with
	 * fewer than three fields are skipped, and a repeated key keeps the last row.
	 */
	private HashMap<String,String[]> getEncryptedData(StageContext context, String encryptedField) throws StageException {
		DataMapFactory dataMapFactory = context.getInterface(DataMapFactory.class);
		HashMap<String,String[]> ecdata= new HashMap<>();
		InputPort encryptedDataInputPort=context.getInputPort(1);
		// Without a second connected input the stage fails with a message naming its label.
		if(encryptedDataInputPort==null){

			String message = "Match operation in the stage "+context.get("StageLabel")+" expects encrypted data through the second port. Please connect the port.";
			throw new StageException(message);
		}

		DataMap inputDataMap;
		while((inputDataMap = encryptedDataInputPort.read()) != null){
			String encryptedData=inputDataMap.get(encryptedField).toString();
			String[] temp = encryptedData.split(PrivateMatcherConstants.ENCRYPTION_FIELD_SEPARATOR);
			if (temp.length<3)
				continue;
			ecdata.put(temp[2], temp);
		}
		return ecdata;
	}

	/**
	 * Paillier is additive: the client ciphertext plus Enc(server value) is scaled by a random
	 * factor, then Enc(prefix + client id + "a" + server id) is added. The index string is parsed
	 * as hex, so both IDs go in encoded as decimal digits, which hold no "a".
	 */
	private String match(Paillier p, String clientRecordID, String clientEncryptedValue, String serverRecordID, String serverHexedValue) {


		// The server value is parsed as hex and encrypted here, while the client value below is
		// already a ciphertext in hex.
		BigInteger encSdata=p.encrypt(new BigInteger(serverHexedValue,16));

		BigInteger encCdata=new BigInteger(clientEncryptedValue,16);

		BigInteger result=p.add(encCdata, encSdata);

		result=p.multiplyRandom(result);

		String indexString=PrivateMatcherConstants.MATCH_RECORD_PREFIX+PrivateMatcherUtility.encodeId(clientRecordID)+PrivateMatcherConstants.MATCH_RECORD_SEPARATOR+PrivateMatcherUtility.encodeId(serverRecordID);
		BigInteger indexEncrypt=p.encrypt(new BigInteger(indexString,16));

		result=p.add(result, indexEncrypt);

		// Returned as lowercase hex with no prefix.
		return result.toString(16);

	}

	/**
	 * Reads the public key text line by line, skipping empty lines and ending each kept line with
	 * the platform line separator, so the result ends with a separator.
	 */
	private String fetchPublicKeyFromFile(PrivateMatcherDataSourceReader reader, PrivateMatcherConfiguration configuration,String publicKeyPath,String publicKeyHost,int publicKeyPort,String publicKeyProtocol, StageContext context)
			throws DataSourceException, MarshallerException, RecordParseException {
		String data="";
		StringBuilder publicKey=new StringBuilder();
		configuration.setLineSeparator(PrivateMatcherConstants.LINE_SEPARATOR);
		configuration.setUrl(PrivateMatcherUtility.getUrl(publicKeyPath,publicKeyHost,publicKeyPort,publicKeyProtocol,true));
		reader.init();
		do{
			data=reader.fetchData();

			if(data!=null && !data.isEmpty()){
				publicKey.append(data).append(PrivateMatcherConstants.LINE_SEPARATOR);;
			}

		}while(data!=null && !context.isCancelled());
		reader.close();
		return publicKey.toString();

	}

	/**
	 * Same read loop as for the public key, but each non-empty line stays a separate array
	 * element, in file order.
	 */
	private String[] fetchDisplacementDataFromFile(PrivateMatcherDataSourceReader reader, PrivateMatcherConfiguration configuration,String dispTablePath,String dispTableHost,int dispTablePort,String dispTableProtocol, StageContext context)
			throws DataSourceException, MarshallerException, RecordParseException {
		String dispData="";
		configuration.setLineSeparator(PrivateMatcherConstants.LINE_SEPARATOR);
		configuration.setUrl(PrivateMatcherUtility.getUrl(dispTablePath,dispTableHost,dispTablePort,dispTableProtocol,true));
		reader.init();
		ArrayList<String> dispDataList=new ArrayList<>();
		do{
			dispData=reader.fetchData();

			if(dispData!=null && !dispData.isEmpty()){
				dispDataList.add(dispData);
			}

		}while(dispData!=null && !context.isCancelled());
		reader.close();
		String[] dispDataArray=new String[dispDataList.size()];
		dispDataList.toArray(dispDataArray);
		return dispDataArray;

	}





}
