package com.selnorio.pdfprint;

import com.selnorio.common.exception.AtException;

/**
 * A PDF document could not be loaded, rendered or printed.
 */
public class AtPdfException extends AtException {

    /**
     * Only the message is kept; no cause is attached.
     */
    public AtPdfException(String message) {
        super(message);
    }
}
