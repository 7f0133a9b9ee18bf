// Host stand-in: the configuration of the server's stream writer.
package com.pb.spectrum.iosdk.datasource.stream;

import com.pb.spectrum.iosdk.datasource.DataSourceWriterConfiguration;

import java.net.URL;

/** A configuration that is also a CSVSchema gives the writer its CSV layout. */
public class StreamDataSourceWriterConfiguration implements DataSourceWriterConfiguration {

    private URL url;
    private String encoding = "UTF-8";

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
