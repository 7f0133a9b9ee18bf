// Host stand-in: the server's downloads; GET URLPATH/NAME answers with the file that the @FileDownload method of that urlPath returns for NAME.
package com.g1.dcg.server;

import com.pb.spectrum.api.remoting.download.FileDownload;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

@Path("/")
public class FileDownloadResource {

    private final Map<Method, Object> downloads;

    /** @param downloads the @FileDownload methods, each with the bean to call it on */
    public FileDownloadResource(Map<Method, Object> downloads) {
        this.downloads = downloads;
    }

    @GET
    @Path("{path: .*}")
    public Response download(@PathParam("path") String path) throws Exception {
        for (Map.Entry<Method, Object> download : downloads.entrySet()) {
            String urlPath = download.getKey().getAnnotation(FileDownload.class).urlPath();
            if (("/" + path).startsWith(urlPath)) {
                File file = (File) download.getKey().invoke(download.getValue(), ("/" + path).substring(urlPath.length()));
                return file != null && file.isFile() ? Response.ok(file).build() : Response.status(404).build();
            }
        }
        return Response.status(404).build();
    }
}
