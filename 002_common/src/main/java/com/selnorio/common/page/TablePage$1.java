/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.selnorio.common.page;

class TablePage$1 {}
