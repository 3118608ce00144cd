package com.ibm.tivoli.maximo.report.birt.runtime;

import java.io.File;

/**
 * The report runtime's working folders: reports, images, logs, resources and script libraries,
 * each created on demand under a base folder given by the system property "report.runtime.dir"
 * (default: report-runtime under java.io.tmpdir).
 */
public class ReportRuntimeTempLocation {

	public static final String BASE_PROPERTY = "report.runtime.dir";

	private ReportRuntimeTempLocation() {
	}

	public static String getReportsLocation() {
		return getLocation("reports");
	}

	public static String getImagesLocation() {
		return getLocation("images");
	}

	public static String getLogsLocation() {
		return getLocation("logs");
	}

	public static String getResourcesLocation() {
		return getLocation("resources");
	}

	public static String getScriptsLibLocation() {
		return getLocation("scriptlib");
	}

	private static String getLocation(String name) {
		// The property is read on every call, so setting it later moves all folders; no path is
		// cached.
		String base = System.getProperty(BASE_PROPERTY,
				new File(System.getProperty("java.io.tmpdir"), "report-runtime").getPath());
		File folder = new File(base, name).getAbsoluteFile();
		// mkdirs also returns false for a folder that already exists, so its result is not checked
		// and the path is returned either way.
		folder.mkdirs();
		return folder.getPath();
	}
}
