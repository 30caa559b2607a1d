/*
 * Serializes an error cause and an optional message as the body of REST error responses.
 */
package jp.cytavan.plugins.alfresco.rest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * REST API Endpoint - Error
 *
 */
@XmlRootElement(name = "error")
@XmlAccessorType(XmlAccessType.FIELD)
public class ErrorBean {

    /**
     * Written as the enum constant's name, for example "cause":"UNAUTHORIZED".
     */
    @XmlAttribute(name = "cause")
    private final ErrorCauseKeys cause;

    @XmlAttribute(name = "message")
    private final String message;

    /**
     * The message stays null, which appears as "message":null in the JSON.
     */
    public ErrorBean(ErrorCauseKeys cause) {
        this(cause, null);
    }

    public ErrorBean(ErrorCauseKeys cause, String message) {
        this.cause = cause;
        this.message = message;
    }
}
