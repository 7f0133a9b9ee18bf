package com.g1.component.datasight.candidatefinder.transform.jdbc;

import com.g1.component.datasight.candidatefinder.transform.CandidateFinderConfigXML;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The elements are written in the propOrder sequence, which the schema may rely on.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JdbcCandidateFinderConfig", propOrder = {
        "connection",
        "displayQuery",
        "query",
        "credential",
        "fields",
        "rowMappings"
})
@XmlRootElement(name = "candidate-finder")

public class JdbcCandidateFinderConfig extends CandidateFinderConfigXML {

    @XmlElement(required = true)
    protected String connection;

    @XmlElement(name = "display-query", required = true)
    protected String displayQuery;

    @XmlElement(required = true)
    protected String query;

    // Starts as an empty Credential, so the element is written even when no credential is set.
    @XmlElement(required = true)
    protected JdbcCandidateFinderConfig.Credential credential = new JdbcCandidateFinderConfig.Credential();

    @XmlElement(name = "fields", required = true)
    protected Fields fields;


    @XmlElement(name = "row-mappings", required = true)
    protected RowMappings rowMappings;

    public JdbcCandidateFinderConfig() {

    }

    // Credential keeps its empty default; the caller supplies only the other values.
    public JdbcCandidateFinderConfig(String name, String type, String connection, String displayQuery, String query, Fields fields, RowMappings rowMappings) {

        this.name = name;
        this.type = type;
        this.connection = connection;
        this.displayQuery = displayQuery;
        this.query = query;
        this.fields = fields;
        this.rowMappings = rowMappings;
    }

    /**
     * Returns value of the {@code displayQuery} property.
     */
    public String getDisplayQuery() {
        return displayQuery;
    }

    /**
     * Set the value of the {@code displayQuery} property.
     */
    public void setDisplayQuery(String value) {
        this.displayQuery = value;
    }

    /**
     * Returns value of the {@code query} property.
     */
    public String getQuery() {
        return query;
    }

    /**
     * Set the value of the {@code query} property.
     */
    public void setQuery(String value) {
        this.query = value;
    }

    /**
     * Returns value of the {@code credential} property.
     */
    public JdbcCandidateFinderConfig.Credential getCredential() {
        return credential;
    }

    /**
     * Set the value of the {@code credential} property.
     */
    public void setCredential(JdbcCandidateFinderConfig.Credential value) {
        this.credential = value;
    }

    /**
     * Returns value of the {@code rowMappings} property.
     */
    public RowMappings getRowMappings() {
        return rowMappings;
    }

    /**
     * Set the value of the {@code rowMappings} property.
     */
    public void setRowMappings(RowMappings value) {
        this.rowMappings = value;
    }

    // Username and password are written as attributes on the credential element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Credential {

        @XmlAttribute(name = "username")
        protected String username;

        @XmlAttribute(name = "password")
        protected String password;

        /**
         * Returns value of the {@code username} property.
         */
        public String getUsername() {
            return username;
        }

        /**
         * Set the value of the {@code username} property.
         */
        public void setUsername(String value) {
            this.username = value;
        }

        /**
         * Returns value of the {@code password} property.
         */
        public String getPassword() {
            return password;
        }

        /**
         * Set the value of the {@code password} property.
         */
        public void setPassword(String value) {
            this.password = value;
        }
    }
}
