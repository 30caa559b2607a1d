/*
 * Request and response body of the login-failure endpoint. The client sends admin to choose which
 * stored credential is updated, and the server fills overMaximumLoginAttemptAllowed and returns
 * the same object. Unknown JSON properties are ignored rather than failing deserialization, and
 * the public no-argument constructor plus setters let the JSON binder build the object from the
 * request.
 */
package jp.cytavan.plugins.alfresco.rest;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * REST API Endpoint - Update current login failed
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateCurrentLoginFailed {

    @XmlElement(name = "admin")
    private boolean admin;

    @XmlAttribute(name = "overMaximumLoginAttemptAllowed")
    private boolean overMaximumLoginAttemptAllowed;

    public UpdateCurrentLoginFailed() {

    }

    public UpdateCurrentLoginFailed(boolean admin, boolean overMaximumLoginAttemptAllowed) {
        this.admin = admin;
        this.overMaximumLoginAttemptAllowed = overMaximumLoginAttemptAllowed;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isOverMaximumLoginAttemptAllowed() {
        return overMaximumLoginAttemptAllowed;
    }

    public void setOverMaximumLoginAttemptAllowed(boolean overMaximumLoginAttemptAllowed) {
        this.overMaximumLoginAttemptAllowed = overMaximumLoginAttemptAllowed;
    }
}
