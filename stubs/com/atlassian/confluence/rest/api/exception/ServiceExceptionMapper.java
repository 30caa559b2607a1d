package com.atlassian.confluence.rest.api.exception;

import com.atlassian.confluence.api.service.exceptions.ServiceException;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

/** Stand-in for Confluence's REST mapper: a service failure becomes a 500 answer carrying its message. */
public abstract class ServiceExceptionMapper implements ExceptionMapper<ServiceException> {

  public Response toResponse(ServiceException exception) {
    return Response.serverError().entity(exception.getMessage()).build();
  }

  protected abstract void _annotateThisClassWithProvider();
}
