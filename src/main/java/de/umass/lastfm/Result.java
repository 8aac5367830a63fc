package de.umass.lastfm;

import org.w3c.dom.Document;

import unnamed.ElementSelector;

/**
 * Represents the result of a Last.FM web service call: either a document or an error code and message.
 */
public class Result
{
    protected Result$Status status;
    /**
     * -1 means "not set". Each factory sets at most one of errorCode and httpErrorCode, so the
     * other stays at -1.
     */
    protected int errorCode = -1;
    protected int httpErrorCode = -1;
    protected String errorMessage = null;
    protected org.w3c.dom.Document document = null;

    /**
     * A successful result holds a document and no error fields.
     */
    protected Result(Document document)
    {
        this.status = Result$Status.OK;
        this.document = document;
    }

    /**
     * A failed result holds a message. document stays null, so getElements must not touch it.
     */
    protected Result(String errorMessage)
    {
        this.status = Result$Status.FAILED;
        this.errorMessage = errorMessage;
    }

    public static Result fromDocument(Document document)
    {
        return new Result(document);
    }

    public static Result fromHttpError(int code, String message)
    {
        Result result = new Result(message);
        result.httpErrorCode = code;
        return result;
    }

    public static Result fromErrorCode(int errorCode, String message)
    {
        Result result = new Result(message);
        result.errorCode = errorCode;
        return result;
    }

    public boolean isSuccessful()
    {
        return status == Result$Status.OK;
    }

    public ElementSelector getElements()
    {
        // Returns null for failed results. Otherwise it selects the children of the document's
        // root element.
        return !isSuccessful() ? null : new ElementSelector(document.getDocumentElement()).getChild("*");
    }

    @Override
    public String toString()
    {
        return "Result[isSuccessful=" + isSuccessful() + ", errorCode=" + errorCode + ", httpErrorCode=" + httpErrorCode
          + ", errorMessage=" + errorMessage + ", status=" + status + "]";
    }
}
