/*
 * Exposes dictionary-table operations over HTTP by forwarding each request to
 * LibraryConfigurationManager. Table names from most paths are URL-decoded before use. Browse and
 * change queries return streamers that read from the manager's iterators only when the framework
 * writes the response body. TableManagementException is turned into a WebApplicationException:
 * security or permission failures give 401, a missing table on delete gives 404, and other errors
 * keep the default status.
 */
package com.pb.spectrum.matching.library.configuration;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.security.ProductSecurityAccessDeniedException;
import com.pb.spectrum.matching.tablemgt.CloseableIterator;
import com.pb.spectrum.matching.tablemgt.DictionaryChange;
import com.pb.spectrum.matching.tablemgt.DictionaryEntry;
import com.pb.spectrum.matching.tablemgt.TableManagementException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collection;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;

@Path("/LibraryConfigurationManager")
@Manager
public class LibraryConfigurationManagerJAXRS {

    /**
     * Injected through the setter, and it must be set before any request arrives.
     */
    private LibraryConfigurationManager libraryConfigurationManager;
    
    public void setLibraryConfigurationManager(LibraryConfigurationManager configMgr) {
        this.libraryConfigurationManager = configMgr;
    }
    
    @GET
    @Path("/Entries/{type}/{table}")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public StreamingOutput getEntries(@PathParam("type") String type, @PathParam("table") String tableName, 
            @QueryParam("startsWith") String startsWith, @QueryParam("filterStartsWith") String filterStartsWith, 
            @QueryParam("jumpToStartsWith") @DefaultValue("") String jumpToStartsWith, 
            @QueryParam("startFrom") @DefaultValue("0") int startFrom, 
            @QueryParam("offset") @DefaultValue("0") int offset, 
            @QueryParam("numEntries") @DefaultValue("0") int numEntries)
            throws TableManagementException, UnsupportedEncodingException {
    	// JAX-RS normally decodes path parameters already, so this is a second decoding: a name
    	// sent as a%2520b arrives as a%20b and becomes "a b".
    	String decodeTableName = URLDecoder.decode(tableName, "UTF-8");
        // Browsing uses either an absolute start position or an offset, never both.
        if (offset != 0 && startFrom != 0) {
            throw new IllegalArgumentException("Only one of offset and startFrom can be non-zero");
        }
        // jumpToStartsWith defaults to "", so "" means it was not given; startsWith cannot be
        // combined with either of the filter or jump parameters.
        if (startsWith != null && (filterStartsWith != null || !"".equals(jumpToStartsWith))) {
            throw new IllegalArgumentException("Only one of startsWith and (filterStartsWith or jumpToStartsWith) can be non-null");
        }
        // Two browsing modes exist. A prefix or a non-zero startFrom uses the five-argument
        // lookup; otherwise the filter, jump target and offset are used. For example, startFrom=10
        // with no prefixes takes the first branch.
        if (startsWith != null || startFrom != 0) {
            CloseableIterator<DictionaryEntry> browser = libraryConfigurationManager.getEntries(type, decodeTableName, startsWith, startFrom, numEntries);
            return new DictionaryEntryStreamer(browser, numEntries, startsWith);
        }
        else {
            // Either of these two single-character values is treated as "no jump target" and
            // passed on as null.
            if ("\uFFFD".equals(jumpToStartsWith) || "\u00FF".equals(jumpToStartsWith)) {
                jumpToStartsWith = null;
            }
            CloseableIterator<DictionaryEntry> browser = libraryConfigurationManager.getEntries(type, decodeTableName, filterStartsWith, jumpToStartsWith, offset, numEntries);
            return new DictionaryEntryStreamer(browser, numEntries, filterStartsWith);
        }
    }

    @POST
    @Path("/Entries/{type}/{table}")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public void importEntries(@PathParam("type") String type, @PathParam("table") String tableName, 
            @QueryParam("force") @DefaultValue("false") boolean force, InputStream input) throws IOException, TableManagementException {
    	String decodeTableName = URLDecoder.decode(tableName, "UTF-8");
        libraryConfigurationManager.importEntries(type, decodeTableName, force, input);
    }
    
    @POST
    @Path("/Changes/{type}/{table}")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public void processEntries(@PathParam("type") String type, @PathParam("table") String tableName, InputStream input) throws IOException, TableManagementException {
    	String decodeTableName = URLDecoder.decode(tableName, "UTF-8");
        libraryConfigurationManager.processEntries(type, decodeTableName, input);
    }

    @GET
    @Path("/Changes/{type}/{table}")
    public StreamingOutput getChanges(@PathParam("type") String type, @PathParam("table") String tableName) throws TableManagementException, UnsupportedEncodingException {
    	String decodeTableName = URLDecoder.decode(tableName, "UTF-8");
        CloseableIterator<DictionaryChange> browser = libraryConfigurationManager.getChanges(type, decodeTableName);
        // A limit of 0 and the prefix "" make the streamer write every change.
        return new DictionaryChangeStreamer(browser, 0, "");
    }
    

    @POST
    @Path("/table")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public Response importTable(@QueryParam("overwrite") @DefaultValue("true") boolean overwrite, InputStream input) {
        try {
            libraryConfigurationManager.importTable(input, overwrite);
            return Response.ok().build();
        }
        catch (TableManagementException e) {
            // Only a security denial as the cause maps to 401; any other failure is wrapped with
            // the default server-error status.
            if (e.getCause() instanceof ProductSecurityAccessDeniedException) {
                throw new WebApplicationException(e.getMessage(), Response.Status.UNAUTHORIZED);
            }
            else {
                throw new WebApplicationException(e);
            }
        }
    }
    
    @GET
    @Path("/table/{type}")
    @Produces(MediaType.APPLICATION_JSON)
    public Collection<String> listTables(@PathParam("type") String type) {
        try {
            return libraryConfigurationManager.listUserDefinedTableNames(type);
        }
        catch (TableManagementException e) {
            // The permission failure is recognised only by this exact message text.
            if ("View permission not granted.".equals(e.getMessage())) {
                throw new WebApplicationException(e.getMessage(), Response.Status.UNAUTHORIZED);
            }
            else {
                throw new WebApplicationException(e);
            }
        }
    }
    
    @GET
    @Path("/table/{type}/{table: .+}")
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public StreamingOutput exportTable(@PathParam("type") String type, @PathParam("table") String tableName) {
        try {
            // Both lookups run before the streamer is built, so their failures become an error
            // response before any body bytes are sent.
            String baseTableName = libraryConfigurationManager.getBaseTableName(type, tableName);
            CloseableIterator<DictionaryEntry> iterator = libraryConfigurationManager.getUserEntries(type, tableName);
            return new TableExportStreamer(iterator, type, tableName, baseTableName);
        }
        catch (TableManagementException e) {
            throw new WebApplicationException(e);
        }
    }

    @DELETE
    @Path("/table/{type}/{table}")
    public Response deleteTable(@PathParam("type") String type, @PathParam("table") String tableName) {
        try {
        	String decodeTableName = URLDecoder.decode(tableName, "UTF-8");
            libraryConfigurationManager.deleteTable(type, decodeTableName);
            return Response.ok().build();
        } catch (IOException | TableManagementException e) {
            if (e.getCause() instanceof ProductSecurityAccessDeniedException) {
                throw new WebApplicationException(e.getMessage(), Response.Status.UNAUTHORIZED);
            }
            else if ("Table does not exist".equals(e.getMessage())) {
                throw new WebApplicationException(e.getMessage(), Response.Status.NOT_FOUND);
            }
            else {
                throw new WebApplicationException(e);
            }
        }
    }
}
