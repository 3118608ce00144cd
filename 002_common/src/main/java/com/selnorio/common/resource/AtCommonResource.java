/*
 * Shares one text lookup over AtCommonResourceBundle, using the default locale.
 */
package com.selnorio.common.resource;

import java.util.Locale;

/**
 * Application Resource.
 */
public class AtCommonResource {

  static public final AtResource MESSAGE_RESOURCE = new AtResource(Locale.getDefault(), "AtCommonResourceBundle");

}
