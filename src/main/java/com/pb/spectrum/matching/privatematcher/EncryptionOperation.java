/*
 * Builds the encrypted side of a private match. It reads every input row into index,match-hex
 * records and builds a minimal perfect hash over them. It then writes the displacement table and a
 * freshly generated Paillier public key to their configured files, stores both keys AES-encrypted
 * in a keystore, and sends one encrypted record per hashed entry to output port 0. execute fills
 * the instance fields from the file list before prepareData and run, and the private methods read
 * those fields, so they only work after that setup. One writer is reused: it is pointed at each
 * target URL, opened, written and closed per file.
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
import com.pb.spectrum.matching.privatematch.mph.MinPerfectHash;
import com.pb.spectrum.matching.privatematch.mph.MphException;
import com.pb.spectrum.matching.privatematch.mph.MphUtil;
import com.pb.spectrum.matching.privatematch.paillier.Paillier;
import com.pb.spectrum.matching.privatematch.paillier.PaillierException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EncryptionOperation implements PrivateMatcherOperation
{
    private static final String PUBLICKEY = "publickey";
    private static final String PRIVATEKEY = "privatekey";
    private static Log log=LogFactory.getLog(EncryptionOperation.class);
    private String outputColumnName = "";
    private String privateKey = "";
    private String data[] = null;
    private PrivateMatcherDataSourceWriterImpl writer = null;
    private DataMapFactory dataMapFactory = null;
    private String publicKeyPath = "";
    private String publicKeyHost = "";
    private int publicKeyPort = -1;
    private String publicKeyProtocol = "";
    private String keyStorePath = "";
    private String dispTablePath = "";
    private String dispTableHost = "";
    private int dispTablePort = -1;
    private String dispTableProtocol = "";
    private PrivateMatcherWriterConfiguration writerConfiguration = null;
    PrivateMatcherDataSourceWriterFactory privateMatcherDataSourceWriterFactory = null;
    @Override
    public void setDataSourceReaderFactory(DataSourceReaderFactory dataSourceReaderFactory) 
    {
    }
    @Override
    public void setDataSourceWriterFactory(DataSourceWriterFactory dataSourceWriterFactory) 
    {
        // Must be called with a PrivateMatcherDataSourceWriterFactory before execute; otherwise
        // the cast fails here, or execute meets a null factory.
        privateMatcherDataSourceWriterFactory = (PrivateMatcherDataSourceWriterFactory) dataSourceWriterFactory;
            
    }
    @Override
    public void execute(StageContext context) throws StageException 
    {
        InputPort inputPort = context.getInputPort(0);
        PrivateMatcherSettings settings = (PrivateMatcherSettings) context.getSettings();
        PrivateMatcherConfiguration configuration = settings.getConfiguration();
        List<FileUrlInfo> fileInfoList = configuration.getFileInfoList();
        // Types are matched ignoring case, and with several entries of one type the last wins. A
        // type with no entry leaves its fields as they were at construction or after an earlier
        // execute call.
        for (FileUrlInfo fileInfo : fileInfoList) 
        {
            if (fileInfo.getFileType().equalsIgnoreCase(PrivateMatcherUtility.FileType.PublicKey.toString()))
            {
                publicKeyPath = fileInfo.getPath();
                publicKeyHost = fileInfo.getHost();
                publicKeyPort = fileInfo.getPort();
                publicKeyProtocol = fileInfo.getProtocol();
            }
            else if (fileInfo.getFileType().equalsIgnoreCase(PrivateMatcherUtility.FileType.PrivateKey.toString()))
            {
                keyStorePath = fileInfo.getPath();
            }
            else if(fileInfo.getFileType().equalsIgnoreCase(PrivateMatcherUtility.FileType.Displacement.toString()))
            {
                dispTablePath = fileInfo.getPath();
                dispTableHost = fileInfo.getHost();
                dispTablePort = fileInfo.getPort();  
                dispTableProtocol = fileInfo.getProtocol();      
            }
        }
        outputColumnName = configuration.getOutputColumnName();
        dataMapFactory = context.getInterface(DataMapFactory.class);
        try
        {
            writerConfiguration = convertConfiguration(configuration);
            // The writer is created with no target yet; writeDisplacementData and writePublicKey
            // each set its URL before opening it.
            writer =(PrivateMatcherDataSourceWriterImpl) privateMatcherDataSourceWriterFactory.create(writerConfiguration,context);
            // Prepares the keystore at the PrivateKey entry's path, before
            // generatePaillierPublicPrivateKeys stores keys in it.
            KeystoreImpl.init(keyStorePath);
            prepareData(inputPort,configuration);        
            run(context);
        } 
        catch (MphException|PaillierException|DataSourceException | MarshallerException | PrivateMatcherException e) 
        {
            // Checked failures from hashing, encryption, writing or the keystore become
            // StageException; unchecked ones, such as the cast above, propagate unchanged.
            throw new StageException(e);
        }     
    }
    private void prepareData(InputPort inputPort ,PrivateMatcherConfiguration configuration)
    {
        DataMap inputDataMap;
        String matchFieldHex="";
        String indexFieldValue;
        String matchField = configuration.getMatchField();
        String indexField = configuration.getIndexField();
        List<String> records = new ArrayList<String>();
        while ((inputDataMap = inputPort.read()) != null) 
        {
            // The match value is cast to String, so a value of another type throws
            // ClassCastException.
            matchFieldHex = MphUtil.convertToHex((String)inputDataMap.get(matchField));
            indexFieldValue = inputDataMap.get(indexField).toString();
            // Rows whose match value gives an empty hex string, or whose index is empty, are
            // dropped silently.
            if((!matchFieldHex.isEmpty()) &&(!indexFieldValue.isEmpty()))
            {
            // Example: index 17 with hex 6162 becomes the record 17,6162.
            records.add(indexFieldValue+","+matchFieldHex);
            }
        }
        this.data = records.toArray(new String[records.size()]);
    }
    private void run(StageContext stageContext) throws  MphException, PaillierException, MarshallerException, DataSourceException, PrivateMatcherException
    {
        MinPerfectHash mph = null;
        mph = new MinPerfectHash(data);
        mph.genMPH(true, true);
        // The table is written before any key exists, so a failed write here stores no keys for
        // this run.
        writeDisplacementData(mph.getDispTableData());
        // writeFinalEncryptedData splits each raw entry on commas and reads its first three
        // fields.
        String cdata[] = mph.getRawData();
        // Must run before writeFinalEncryptedData, which reads the privateKey field that this call
        // sets.
        generatePaillierPublicPrivateKeys();
        writeFinalEncryptedData(cdata,stageContext);     
    }
    private void generatePaillierPublicPrivateKeys() throws PaillierException, DataSourceException, MarshallerException, PrivateMatcherException
    {
        String encryptedPrivateKey,encryptedPublicKey;
        Paillier p = new Paillier();
        try
        {
            p.generateKeys(PrivateMatcherConstants.KEY_SIZE);
            String publicKey = p.getPublicKey();
            privateKey = p.getPrivateKey();
            encryptedPrivateKey = EncryptionDecryptionAES.encryptAES_private(privateKey, keyStorePath);
            // The public key is written unencrypted to the PublicKey file before either key
            // reaches the keystore, so a failed write leaves no keys stored by this run.
            writePublicKey(publicKey);
            encryptedPublicKey = EncryptionDecryptionAES.encryptAES_public(publicKey, keyStorePath);
            // DecryptionOperation later loads this privatekey alias from the same keystore path
            // and passes it through decryptAES.
            KeystoreImpl.storeKeyInKeyStore(encryptedPrivateKey, PRIVATEKEY, keyStorePath);
            KeystoreImpl.storeKeyInKeyStore(encryptedPublicKey, PUBLICKEY, keyStorePath);
        }
        catch (PaillierException|DataSourceException|MarshallerException|PrivateMatcherException e) 
        {
            throw e;
        }
    }
    private void writeFinalEncryptedData( String[] cdata, StageContext stageContext) throws PaillierException
    {
        String value="";
        Paillier p = new Paillier();
        // privateKey is the empty string until generatePaillierPublicPrivateKeys has run.
        p.setPrivateKey(this.privateKey);
        BigInteger stringToEnc;
        OutputPort outputPort = stageContext.getOutputPort(0);
        DataMapFactory dataMapFactory = stageContext.getInterface(DataMapFactory.class);
        // Inside this method, data means this local DataMap, not the field that holds the input
        // records.
        DataMap data =null;
        for(int i=0; i<cdata.length;i++)
        {
            data = dataMapFactory.create();
            String temp[] = cdata[i].split(",");
            // Encrypt the negated value of the second field
            stringToEnc = new BigInteger(temp[1], 16);
            stringToEnc = stringToEnc.multiply(BigInteger.valueOf(-1));
            stringToEnc =p.encrypt(stringToEnc);
            // Example: a second field of 1f is 31, negated to -31 and then encrypted. The output
            // value is field one, the ciphertext in hex and field three, joined by commas.
            value = temp[0]+","+stringToEnc.toString(16)+","+temp[2];
            data.put(this.outputColumnName, value);
            outputPort.write(data);
        } 
    }
    private void writePublicKey(String publicKey ) throws DataSourceException, MarshallerException
    {
        // getUrl builds the target from the PublicKey entry's path, host, port and protocol; init
        // follows setUrl so that the writer opens this target.
        writerConfiguration.setUrl(PrivateMatcherUtility.getUrl(publicKeyPath,publicKeyHost,publicKeyPort,publicKeyProtocol,false));
        writer.init();
        DataMap dataMap = dataMapFactory.create();
        // The key is one record under the column Output, the same column the displacement values
        // use.
        dataMap.put("Output", publicKey);
        writer.write(dataMap);
        writer.close();
    }
    private void writeDisplacementData(long[] dispData) throws  MarshallerException,DataSourceException 
    {
        writerConfiguration.setUrl(PrivateMatcherUtility.getUrl(dispTablePath,dispTableHost,dispTablePort,dispTableProtocol,false));
        writer.init();
        DataMap dataMap = null;
        // Each long becomes its own record, written in array order.
        for( long i : dispData)
        {
           dataMap = dataMapFactory.create();
           dataMap.put("Output", i);
           writer.write(dataMap);
        }
        // Closing here lets writePublicKey reopen the same writer on a different URL.
        writer.close();
    }

    private PrivateMatcherWriterConfiguration convertConfiguration(PrivateMatcherConfiguration configuration)
    {
        // Copies the stage configuration into a writer configuration; the line separator and the
        // UTF-8 encoding are fixed here rather than taken from the stage configuration.
        PrivateMatcherWriterConfiguration writerConfiguration = new PrivateMatcherWriterConfiguration();
        writerConfiguration.setFileInfoList(configuration.getFileInfoList());
        writerConfiguration.setFileInfoList(configuration.getFileInfoList());
        writerConfiguration.setMatchField(configuration.getMatchField());
        writerConfiguration.setIndexField(configuration.getIndexField());
        writerConfiguration.setPublicKeyPath(configuration.getPublicKeyPath());
        writerConfiguration.setPrivateKeyPath(configuration.getPrivateKeyPath());
        writerConfiguration.setDispTablePath(configuration.getDispTablePath());
        writerConfiguration.setOutputColumnName(configuration.getOutputColumnName());
        writerConfiguration.setStageRunMode(configuration.getStageRunMode());
        writerConfiguration.setProtocol(configuration.getProtocol());
        writerConfiguration.setPort(configuration.getPort());
        writerConfiguration.setPath(configuration.getPath());
        writerConfiguration.setHost(configuration.getHost());
        writerConfiguration.setEncryptedField(configuration.getEncryptedField());
        writerConfiguration.setLineSeparator(PrivateMatcherConstants.LINE_SEPARATOR);
        writerConfiguration.setEncoding("UTF-8");
        return writerConfiguration;
    }
          
}
