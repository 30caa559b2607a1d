/*
 * Marks the inherited Confluence service exception mapping for JAX-RS discovery through @Provider;
 * the class adds only an empty method.
 */
package jp.cytavan.plugins.alfresco.rest;

import com.atlassian.confluence.rest.api.exception.ServiceExceptionMapper;

import javax.ws.rs.ext.Provider;

/**
 * REST API Endpoint - Default Exception Mapper
 *
 */
@Provider
public class RestExceptionMapper extends ServiceExceptionMapper {

    protected void _annotateThisClassWithProvider() {
    }
}
