package com.g1.component.datasight.openparser.configuration;

import com.g1.component.openparser.OpenParserException;
import com.g1.component.openparser.culture.Culture;
import com.g1.component.openparser.domain.Domain;
import com.g1.dcg.license.License;
import com.g1.dcg.license.LicenseException;
import com.g1.dcg.license.LicenseFactory;
import com.g1.dcg.manager.Manager;

import java.util.Collection;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Service for maintaining the contents of the Grammars and culture's.
 */
@WebService(serviceName = "OpenParserConfigurationManagerService")
@Manager
public class OpenParserConfigurationManagerService {

    private DomainConfigurationManager domainConfigurationManager;
    private CultureConfigurationManager cultureConfigurationManager;

    private LicenseFactory licenseFactory;


    /**
     * Excluded from the web service contract, so injection setters are not exposed as remote
     * operations.
     */
    @WebMethod(exclude = true)
    public void setDomainConfigurationManager(DomainConfigurationManager domainConfigurationManager) {
        this.domainConfigurationManager = domainConfigurationManager;
    }

    @WebMethod(exclude = true)
    public void setCultureConfigurationManager(CultureConfigurationManager cultureConfigurationManager) {
        this.cultureConfigurationManager = cultureConfigurationManager;
    }

    @WebMethod(exclude = true)
    public void setLicenseFactory(LicenseFactory licenseFactory) {
        this.licenseFactory = licenseFactory;
    }


    /**
     * Gets the root culture.
     * 
     * @return the root culture
     * 
     * @throws OpenParserConfigurationException if any error occurs
     */
    public Culture getCultures() throws OpenParserConfigurationException {
        // Reads are not license-checked. Only operations that change or import configuration call
        // checkLicense.
        return cultureConfigurationManager.getCulture();
    }

    /**
     * Set the root culture. When set to null, the culture is deleted.
     * 
     * @param rootCulture the root culture to use (may be null)
     * @throws OpenParserConfigurationException if any error occurs
     */
    public void setCultures(@WebParam(name = "rootCulture") Culture rootCulture) throws OpenParserConfigurationException {
        // The license is checked before the change, so an unlicensed caller cannot delete the
        // culture by passing null.
        checkLicense();
        cultureConfigurationManager.setCulture(rootCulture);
    }

    /**
     * Imports the provided culture xml.
     * 
     * @param cultureXML the culture xml to import
     * @return the imported root culture
     * @throws OpenParserConfigurationException if any error occurs
     */
    public Culture importCulture(@WebParam(name = "cultureXML") String cultureXML) throws OpenParserConfigurationException {
        checkLicense();
        return cultureConfigurationManager.importCulture(cultureXML);
    }

    /**
     * Exports the culture currently defined.
     * 
     * @return the culture as an xml string
     * @throws OpenParserConfigurationException if any error occurs
     */
    public String exportCulture() throws OpenParserConfigurationException {
        return cultureConfigurationManager.exportCulture();
    }

    /**
     * Returns the Domains currently defined.
     * 
     * @return the Domains currently defined
     * @throws OpenParserException if any error occurs   
     */
    public Collection<Domain> getDomains() throws OpenParserException {
        return domainConfigurationManager.getDomains();
    }


    /**
     * Set the domains. When set to null, the domains are deleted.
     * 
     * @param domains the Domains to be defined
     * @throws OpenParserException if any error occurs   
     */
    public void setDomains(@WebParam(name = "domains") Collection<Domain> domains) throws OpenParserException {
        // Passing null deletes all domains, which is why this is license-checked first.
        checkLicense();
        domainConfigurationManager.setDomains(domains);
    }

    /**
     * Imports the provided domains.
     * 
     * @param domainXML the xml to use to import
     * @return the imported domain
     * @throws OpenParserException if any error occurs   
     */
    public Domain importDomain(@WebParam(name = "domainXML") String domainXML) throws OpenParserException {
        checkLicense();
        return domainConfigurationManager.importDomain(domainXML);
    }

    /**
     * Exports the domain currently defined.
     * 
     * @param name the domain to be exported
     * @return the domain as an xml string
     * @throws OpenParserException if any error occurs
     */
    public String exportDomain(@WebParam(name = "domainId") String name) throws OpenParserException {
        return domainConfigurationManager.exportDomain(name);
    }


    /**
     * Unlike checkLicense, a missing feature is reported as false instead of thrown. Failing to
     * create the license at all still throws.
     */
    public boolean isLicensed() {
        boolean result;
        License l = getLicense();
        try {
            l.checkFeature("DNM");
            result = true;
        } catch (LicenseException e) {
            result = false;
        } finally {
            // The license is always closed, including when the feature check fails.
            l.close();
        }
        return result;
    }

    /**
     * The unchecked exception reaches web service callers outside the declared OpenParserException
     * contract.
     */
    private void checkLicense() {
        License l = getLicense();
        try {
            l.checkFeature("DNM");
        } catch (LicenseException e) {
            throw new RuntimeException("Not licensed for Data Normalization Module: " + e.getMessage(), e);
        } finally {
            l.close();
        }
    }

    private License getLicense() {
        try {
            return licenseFactory.newLicense("CDQ");
        } catch (LicenseException e) {
            throw new RuntimeException("Unable to create new license for Data Normalization Module: " + e.getMessage(), e);
        }
    }

}
