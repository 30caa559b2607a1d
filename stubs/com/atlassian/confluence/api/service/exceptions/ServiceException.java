package com.atlassian.confluence.api.service.exceptions;

/** Stand-in for the failure that Confluence's services throw. */
public class ServiceException extends RuntimeException {

  public ServiceException(String message) {
    super(message);
  }
}
