package com.g1.component.datasight.openparser.configuration;

import com.g1.component.datasight.openparser.domain.DomainDescriptor;
import com.g1.component.openparser.OpenParserException;
import com.g1.dcg.license.License;
import com.g1.dcg.license.LicenseException;
import com.g1.dcg.license.LicenseFactory;
import com.g1.dcg.manager.Manager;

import java.util.Collection;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Jax-RS service for maintaining the contents of the Grammars and culture's.
 */
@Path("/openparser")
@Manager
public class OpenParserConfigurationJAXRSService {

    /**
     * These are injected through the setters below and must be set before any request arrives, or
     * the calls throw a NullPointerException.
     */
    private DomainConfigurationManager domainConfigurationManager;
    private CultureConfigurationManager cultureConfigurationManager;
    private LicenseFactory licenseFactory;



    public void setDomainConfigurationManager(DomainConfigurationManager cfg) {
        this.domainConfigurationManager = cfg;
    }

    public void setCultureConfigurationManager(CultureConfigurationManager cfg) {
        this.cultureConfigurationManager = cfg;
    }

    public void setLicenseFactory(LicenseFactory licenseFactory) {
        this.licenseFactory = licenseFactory;
    }

    /**
     * Imports the provided culture xml.
     * 
     * @param cultureXML the culture xml to import
     * @return the response
     */
    @POST
    @Path("/cultures")
    @Consumes(MediaType.TEXT_PLAIN)
    public Response importCulture(String cultureXML) {
        try {
            checkLicense();
            cultureConfigurationManager.importCulture(cultureXML);
            return Response.ok().build();
        } catch (RuntimeException | OpenParserConfigurationException e) {
            throw new WebApplicationException(e.getMessage(), e);
        }
    }

    /**
     * Export the current culture xml.
     * 
     * @return the culture xml string
     */
    @GET
    @Path("/cultures")
    @Produces(MediaType.TEXT_PLAIN)
    public String exportCulture() {
        // Read-only endpoints skip the license check. Only the import calls require the "DNM"
        // feature.
        try {
            return cultureConfigurationManager.exportCulture();
        } catch (OpenParserConfigurationException e) {
            throw new WebApplicationException(e.getMessage(), e);
        }
    }
    
    /**
     * List all culture Ids and descriptions currently defined.
     * 
     * @return the list of culture Ids and descriptions currently defined.
     */
    @GET
    @Path("/cultures/descriptions")
    @Produces(MediaType.APPLICATION_JSON)
    public Map<String, String> getCultureDescriptions() {
        try {
            return cultureConfigurationManager.getCultureDescriptions();
        } catch (OpenParserConfigurationException e) {
            throw new WebApplicationException(e.getMessage(), e);
        }
    }

    /**
     * List all domains currently defined.
     * 
     * @return the collection of domains currently defined
     */
    @GET
    @Path("/domains")
    @Produces(MediaType.APPLICATION_JSON)
    public Collection<DomainDescriptor> listDomains() {
        try {
            return domainConfigurationManager.listDomains();
        } catch (OpenParserException e) {
            throw new WebApplicationException(e.getMessage(), e);
        }
    }
    /**
     * Get information about a specific domain.
     * 
     * @return the DomainDescriptor for the domain
     */
    @GET
    @Path("/domains/{domainId}")
    @Produces(MediaType.APPLICATION_JSON)
    public DomainDescriptor getDomainById(@PathParam("domainId") String domainId) {
        // This shares its path with exportDomain below and differs only by the produced media
        // type. JSON requests get the descriptor, and text/plain requests get the XML.
        try {
            return domainConfigurationManager.getDomainById(domainId);
        } catch (OpenParserException e) {
            throw new WebApplicationException(e.getMessage(), e);
        }
    }

    /**
     * Returns a list of culture IDs that the specified domain has applicable grammars for.
     * 
     * @return the culture IDs for the domain
     */
    @GET
    @Path("/domains/{domainId}/cultures")
    @Produces(MediaType.APPLICATION_JSON)
    public Collection<String> listCulturesForDomain(@PathParam("domainId") String domainId) {
        try {
            return domainConfigurationManager.listCulturesForDomain(domainId);
        } catch (OpenParserException e) {
            throw new WebApplicationException(e.getMessage(), e);
        }
    }

    /**
     * Imports the provided domains xml.
     * 
     * @param domainXML the domain xml to import
     * @return the response
     */
    @POST
    @Path("/domains")
    @Consumes(MediaType.TEXT_PLAIN)
    public Response importDomain(String domainXML) {
        try {
            checkLicense();
            domainConfigurationManager.importDomain(domainXML);
            return Response.ok().build();
        } catch (RuntimeException | OpenParserException e) {
            throw new WebApplicationException(e.getMessage(), e);
        }
    }

    /**
     * Export the current domain xml.
     * 
     * @param name the id of the domain to export
     * @return the domain xml string
     */
    @GET
    @Path("/domains/{domainId}")
    @Produces(MediaType.TEXT_PLAIN)
    public String exportDomain(@PathParam("domainId") String name) {
        try {
            return domainConfigurationManager.exportDomain(name);
        } catch (OpenParserException e) {
            throw new WebApplicationException(e.getMessage(), e);
        }
    }


    /**
     * The license is closed in finally, so it is released whether the feature check passes or
     * throws.
     */
    private void checkLicense() {
        License l = getLicense();
        try {
            l.checkFeature("DNM");
        } catch (LicenseException e) {
            // A missing feature becomes an unchecked exception so that import endpoints can wrap
            // it uniformly.
            throw new RuntimeException("Not licensed for Data Normalization Module: " + e.getMessage(), e);
        } finally {
            l.close();
        }
    }

    /**
     * Creating the "CDQ" license can itself fail. That failure is reported separately from a
     * missing "DNM" feature.
     */
    private License getLicense() {
        try {
            return licenseFactory.newLicense("CDQ");
        } catch (LicenseException e) {
            throw new RuntimeException("Unable to create new license for Data Normalization Module: " + e.getMessage(), e);
        }
    }

}
