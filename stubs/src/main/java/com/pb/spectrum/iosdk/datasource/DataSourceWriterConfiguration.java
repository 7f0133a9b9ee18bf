// Host stand-in: the configuration of a data source writer.
package com.pb.spectrum.iosdk.datasource;

public interface DataSourceWriterConfiguration {
}
