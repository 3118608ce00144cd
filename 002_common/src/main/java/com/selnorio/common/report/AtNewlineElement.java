package com.selnorio.common.report;

/**
 * NewLineElement
 *
 */
public class AtNewlineElement extends AtElement {
}
