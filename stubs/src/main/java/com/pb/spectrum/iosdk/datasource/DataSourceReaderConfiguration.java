// Host stand-in: the configuration of a data source reader.
package com.pb.spectrum.iosdk.datasource;

public interface DataSourceReaderConfiguration {
}
