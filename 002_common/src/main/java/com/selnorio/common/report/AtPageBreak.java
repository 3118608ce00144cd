/*
 * Stateless marker element; AtElement.PAGE_BREAK holds one shared instance.
 */
package com.selnorio.common.report;

public class AtPageBreak extends AtElement {

}
