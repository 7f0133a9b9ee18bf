// Host stand-in: the configuration of the server's stream reader.
package com.pb.spectrum.iosdk.datasource.stream;

import com.pb.spectrum.iosdk.datasource.DataSourceReaderConfiguration;

import java.net.URL;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Subclasses are read from settings XML; nothing of this class is bound, since a URL cannot be.
 * A configuration that is also a CSVSchema gives the reader its CSV layout.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class StreamDataSourceReaderConfiguration implements DataSourceReaderConfiguration {

    private URL url;
    private int firstRecord = 1;

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    /** The 1-based number of the first record read, counted after any header row. */
    public int getFirstRecord() {
        return firstRecord;
    }

    public void setFirstRecord(int firstRecord) {
        this.firstRecord = firstRecord;
    }
}
