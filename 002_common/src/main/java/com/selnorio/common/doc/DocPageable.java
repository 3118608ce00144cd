package com.selnorio.common.doc;

import java.awt.print.Book;

/**
 * The pages of a document, each with its own page format, handed to a printer job.
 */
public class DocPageable extends Book {
}
