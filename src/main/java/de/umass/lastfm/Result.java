/*
 * Carries the outcome of a web service call. A successful result holds a DOM document, and a
 * failed one holds a message plus either a REST or an HTTP error code. Callers build results
 * through the static factories: each failure factory sets exactly one code and leaves the other at
 * -1. getContentElement reads the document only for successful results.
 */
package de.umass.lastfm;

import org.w3c.dom.Document;

import de.umass.xml.DomElement;

/**
 * Represents the result of a Last.FM web service call: either a document or an error code and message.
 */
public class Result
{
    /**
     * Whether the call succeeded; the binary name is de.umass.lastfm.Result$Status, as lastfm-java's
     * own classes (Caller, ScrobbleResult) expect.
     */
    public enum Status
    {
        OK,
        FAILED
    }

    protected Status status;
    protected int errorCode = -1;
    protected int httpErrorCode = -1;
    protected String errorMessage = null;
    protected org.w3c.dom.Document document = null;

    /**
     * Only the success path stores a document; both failure factories use the String constructor,
     * so their document stays null.
     */
    protected Result(Document document)
    {
        this.status = Status.OK;
        this.document = document;
    }

    protected Result(String errorMessage)
    {
        this.status = Status.FAILED;
        this.errorMessage = errorMessage;
    }

    public static Result createOkResult(Document document)
    {
        return new Result(document);
    }

    public static Result createHttpErrorResult(int code, String message)
    {
        Result result = new Result(message);
        result.httpErrorCode = code;
        return result;
    }

    public static Result createRestErrorResult(int errorCode, String message)
    {
        Result result = new Result(message);
        result.errorCode = errorCode;
        return result;
    }

    public boolean isSuccessful()
    {
        return status == Status.OK;
    }

    public DomElement getContentElement()
    {
        // Failed results return null without touching the document. createOkResult therefore needs
        // a non-null document, because here its root element is wrapped and DomElement is asked
        // for the child named "*".
        return !isSuccessful() ? null : new DomElement(document.getDocumentElement()).getChild("*");
    }

    public Status getStatus()
    {
        return status;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public int getHttpErrorCode()
    {
        return httpErrorCode;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public Document getResultDocument()
    {
        return document;
    }

    @Override
    public String toString()
    {
        // Includes both codes, so the -1 defaults show which kind of failure, if any, was
        // recorded.
        return "Result[isSuccessful=" + isSuccessful() + ", errorCode=" + errorCode + ", httpErrorCode=" + httpErrorCode
          + ", errorMessage=" + errorMessage + ", status=" + status + "]";
    }
}
