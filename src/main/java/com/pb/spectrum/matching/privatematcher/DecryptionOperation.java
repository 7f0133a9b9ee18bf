/*
 * Turns Paillier-encrypted match results back into pairs of record ids. execute loads the private
 * key once through fetchPrivateKeyFromFile, then reads every input row, decrypts the hex value in
 * its index field and writes one output row for each decrypted value that carries the match
 * prefix. Rows are handled one at a time, and nothing is kept between them except the key.
 */
package com.pb.spectrum.matching.privatematcher;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.DataMapFactory;
import com.g1.dcg.stage.InputPort;
import com.g1.dcg.stage.OutputPort;
import com.g1.dcg.stage.StageContext;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.iosdk.datasource.DataSourceReaderFactory;
import com.pb.spectrum.iosdk.datasource.DataSourceWriterFactory;
import com.pb.spectrum.matching.privatematch.paillier.Paillier;
import com.pb.spectrum.matching.privatematch.paillier.PaillierException;

import java.math.BigInteger;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DecryptionOperation implements PrivateMatcherOperation
{

    private final static String PRIVATEKEY = "privatekey";
    private static Log log=LogFactory.getLog(DecryptionOperation.class);
    PrivateMatcherDataSourceReaderFactory privateMatcherDataSourceReaderFactory = null;
    @Override
    public void setDataSourceReaderFactory(DataSourceReaderFactory dataSourceReaderFactory) 
    {
        // Throws ClassCastException if the factory passed in is any other DataSourceReaderFactory.
        privateMatcherDataSourceReaderFactory = (PrivateMatcherDataSourceReaderFactory) dataSourceReaderFactory;        
    }
    @Override
    public void setDataSourceWriterFactory(DataSourceWriterFactory dataSourceWriterFactory)
    {
        
    }
    @Override
    public void execute(StageContext context) throws StageException 
    {
        BigInteger decrypted;
        String resultString,data;
        String privateKey = "";
        InputPort in = context.getInputPort(0);
        OutputPort out = context.getOutputPort(0);
        DataMapFactory dataMapFactory = context.getInterface(DataMapFactory.class);
        // The stage settings must be PrivateMatcherSettings, and their configuration names both
        // the column read from each row and the column written.
        PrivateMatcherSettings settings = (PrivateMatcherSettings) context.getSettings();
        PrivateMatcherConfiguration configuration = settings.getConfiguration();
        String outputColumnName = configuration.getOutputColumnName();
        try 
        {
        	String indexField = configuration.getIndexField();
            // The key is fetched before the loop, so a missing or unreadable keystore fails the
            // stage before any row is read.
            privateKey = fetchPrivateKeyFromFile(configuration,context);
            Paillier p = new Paillier();
            p.setPrivateKey(privateKey);
            DataMap inputDataMap;
            while ((inputDataMap =in.read()) != null) {
                    // The ciphertext is read from the index field as a hex string; a row without
                    // that field throws NullPointerException, which the catch below does not wrap.
                    data =  inputDataMap.get(indexField).toString();
                    // A value with non-hex characters throws NumberFormatException, which also
                    // escapes the catch below.
                    BigInteger server_result = new BigInteger(data,16);
                    decrypted = p.decrypt(server_result);
                    // toString(16) gives lowercase hex with no leading zeros, and the prefix check
                    // below runs on that form.
                    resultString=decrypted.toString(16);
                    // Matches carry a 15-character "a" prefix; "a" separates the values
                    if (resultString.startsWith("aaaaaaaaaaaaaaa")){
                        // Example: "aaaaaaaaaaaaaaa049a050" becomes "049a050" and then "1,2".
                        // Non-matching rows produce no output.
                        String[] ids = resultString.substring(15).split(PrivateMatcherConstants.MATCH_RECORD_SEPARATOR, -1);
                        // Because the split uses limit -1, trailing empty parts are kept. A
                        // remainder with no separator gives a one-element array, and ids[1] then
                        // throws ArrayIndexOutOfBoundsException; any parts after the second are
                        // ignored.
                        resultString = PrivateMatcherUtility.decodeId(ids[0]) + "," + PrivateMatcherUtility.decodeId(ids[1]);
                        DataMap outputDataMap = dataMapFactory.create();
                        outputDataMap.put(outputColumnName, resultString);
                        out.write(outputDataMap);
                    }
            }
        }
        catch (PaillierException | PrivateMatcherException e)
        {
            throw new StageException(e);
        }
    }
    /**
     * Uses the PrivateKey entry's path as the keystore, or the first entry's when none has that
     * type, so the file list must be non-empty.
     */
    private String fetchPrivateKeyFromFile(PrivateMatcherConfiguration configuration,StageContext context) throws PrivateMatcherException 
    {
        StringBuilder privateKey = new StringBuilder();
        String encryptedData,data;
        try 
        {
             // Sets the separator on the configuration object passed in, not on a copy.
             configuration.setLineSeparator(PrivateMatcherConstants.LINE_SEPARATOR);
             List<FileUrlInfo> fileInfoList = configuration.getFileInfoList();
             // get(0) throws IndexOutOfBoundsException on an empty list. With several PrivateKey
             // entries, the loop leaves the last one's path.
             String keyStorePath = fileInfoList.get(0).getPath();
             for (FileUrlInfo fileInfo : fileInfoList)
             {
                 if (fileInfo.getFileType().equalsIgnoreCase(PrivateMatcherUtility.FileType.PrivateKey.toString()))
                     keyStorePath = fileInfo.getPath();
             }
             encryptedData = "";
             data ="";
             // Loads the entry under the alias privatekey, which EncryptionOperation stores after
             // it generates the key pair.
             encryptedData = KeystoreImpl.loadKeyFromKeyStore(PRIVATEKEY, keyStorePath);
             data = EncryptionDecryptionAES.decryptAES(encryptedData,keyStorePath);
             // The key handed to Paillier.setPrivateKey ends with LINE_SEPARATOR.
             privateKey.append(data).append(PrivateMatcherConstants.LINE_SEPARATOR);
        }
        catch(PrivateMatcherException e)
        {
        	throw e;
        }
        return privateKey.toString();
    }    
}
