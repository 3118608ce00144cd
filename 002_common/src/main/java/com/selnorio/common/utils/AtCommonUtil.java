/*
 * Static helpers for printing and desktop code, with no instance state. They find print services
 * by name, build java.awt.print PageFormat and Paper objects from a media size or a rectangle plus
 * margins and scale, expand a Pageable into a DocPageable holding a requested number of copies in
 * collated or grouped order, and map print-quality and sides names to and from their javax.print
 * attribute values. Other helpers parse the java.version property, format numbers and strings,
 * call methods by reflection, and read a String, File, URL or byte array into memory, optionally
 * sending HTTP Basic credentials. The static fields are filled once by the static initializer.
 * getByteData also replaces the JVM-wide default Authenticator on every call.
 */
package com.selnorio.common.utils;

import com.selnorio.common.doc.DocPageable;
import com.selnorio.common.exception.AtException;
import com.selnorio.common.internal.Base64;
import com.selnorio.common.object.DefaultPasswordProvider;
import com.selnorio.common.page.AbstractPage;
import com.selnorio.common.report.AtPrintUtil;
import com.selnorio.common.resource.AtCommonResource;
import com.selnorio.common.swing.AtMediaSizeObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.print.PrintService;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.Sides;
import javax.swing.JOptionPane;

/**
 * Every member is static, so callers use the class name and never need an instance.
 */
public class AtCommonUtil implements Serializable {

	/**
	 * A null transform means identity, and the two flags turn on antialiasing and fractional
	 * metrics for text measured with this context.
	 */
	public static final FontRenderContext fontRenderContext = new FontRenderContext(null, true, true);

	/**
	 * Starts with bilinear interpolation only; the static initializer adds the remaining hints to
	 * this same object before any method can return it.
	 */
	private static RenderingHints renderingHints = new RenderingHints(RenderingHints.KEY_INTERPOLATION,
			RenderingHints.VALUE_INTERPOLATION_BILINEAR);

	/**
	 * Set once in the static initializer; getTitleFont hands out this shared instance.
	 */
	private static final Font titleFont;

	private static final Color titleForeground;

	private static final Color borderColor;

	/**
	 * Keys are major.minor strings; isSpecialJREversion checks only whether a key is present, so
	 * the Boolean values are never read.
	 */
	private static Hashtable specialJreVersions;

	static {
		// These puts add to the interpolation hint given to the constructor; they don't replace
		// it, so the shared set ends up with six hints.
		renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		renderingHints.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		renderingHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

		titleFont = new Font("Arial", Font.BOLD, 12);
		titleForeground = Color.decode("#003366");

		borderColor = Color.decode("#4b73af");

		// Only exact strings "1.5", "1.6" and "1.7" count, which is the format
		// getJREMajorMinorVersion produces.
		specialJreVersions = new Hashtable();
		specialJreVersions.put("1.5", new Boolean(true));
		specialJreVersions.put("1.6", new Boolean(true));
		specialJreVersions.put("1.7", new Boolean(true));

	}

	/**
	 * Services are checked in array order, and the first hit wins. A name equal to the printer
	 * name, ignoring case, always matches whatever the flag says; the flag only adds a substring
	 * test on upper-cased names. Example: services ["HP LaserJet 4", "HP"] and name "hp" with the
	 * flag true return the first service, because "HP LASERJET 4" contains "HP". A null name, a
	 * null array or no match gives null.
	 */
	public static final PrintService getPrintServiceForPrinterName(PrintService[] printServices, String name,
			boolean ignoreCase) {
		if (name == null)
			return null;
		// The null check is part of the loop condition, so a null array just skips the loop.
		for (int i = 0; printServices != null && i < printServices.length; i++) {
			PrintService printService = printServices[i];
			String printer = printService.getName();
			if (printer != null && printer.equalsIgnoreCase(name))
				return printService;

			if (ignoreCase && printer != null && printer.toUpperCase().indexOf(name.toUpperCase()) >= 0)
				return printService;
		}

		return null;
	}

	/**
	 * Splits inputPaper on "(", ")" and ",". An empty or delimiter-only input gives the six given
	 * values. Exactly two tokens are taken as paper width and height and placed after the given
	 * imageable area. Any other count returns the input as it was. Example: "(595,842)" with ix=0,
	 * iy=0, iw=500, ih=700 gives "(0.0,0.0,500.0,700.0,595,842)", because double values print with
	 * ".0" but the tokens are copied as text. Spaces are not delimiters, so they stay inside
	 * tokens.
	 */
	public static final String getFilteredPaper(String inputPaper, double ix, double iy, double iw, double ih,
			double tw, double th) {

		String rtnPaper = null;

		ArrayList tokens = new ArrayList();
		StringTokenizer strtk = new StringTokenizer(inputPaper, "(),"); // ignore (,)
		while (strtk.hasMoreTokens()) {
			String token = strtk.nextToken();
			tokens.add(token);
		}

		AtDebug.debug("Input paper tokens (B4 sending to print thread)=" + tokens);

		// The token list is created just above, so here only an empty list selects the defaults.
		if (tokens == null || tokens.size() == 0) {
			// use default
			rtnPaper = "(" + ix + "," + iy + "," + iw + "," + ih + "," + tw + "," + th + ")";
		} else if (tokens.size() == 2) {
			String pw = (String) tokens.get(0);
			String ph = (String) tokens.get(1);
			rtnPaper = "(" + ix + "," + iy + "," + iw + "," + ih + "," + pw + "," + ph + ")";
		} else {
			rtnPaper = inputPaper;
		}

		AtDebug.debug("inputPaper vs filteredPaper: " + inputPaper + "->" + rtnPaper);

		return rtnPaper;
	}

	/**
	 * truncateString measures every candidate through this method, so widths come from
	 * AtPrintUtil's metrics for the font and not from any FontMetrics a caller holds.
	 */
	public static final int stringWidth(Font f, String value) {
		// get the font metrics from printer graphics
		FontMetrics printerFontMetrics = AtPrintUtil.getFontMetrics(f);
		return printerFontMetrics.stringWidth(value);
	}

	/**
	 * Each raw figure is rounded to whole MB by adding half an MB minus one byte before integer
	 * division. Exactly 1.5 MB (1,572,864 bytes) gives 2,097,151 / 1,048,576 = 1, while one byte
	 * more gives 2. Used is the difference of the two rounded values, so it can differ by one from
	 * the rounded raw difference.
	 */
	public static String getMemoryInfo() {
		long r = 0;
		long t = 0;
		String ST = " MB";
		long mb = 1024 * 1024;
		Runtime rt = Runtime.getRuntime();

		long round = (mb / 2 - 1);

		long totalMemory = rt.totalMemory();
		r = (rt.freeMemory() + round) / mb;
		t = (totalMemory + round) / mb;

		long used = t - r;

		String memoryInfo = "Memory Usage: " + "Used: " + used + ST + ", " + "Free: " + r + ST + ", " + "Total: "
				+ t + ST;

		return memoryInfo;
	}

	public static final RenderingHints getRenderingHints() {
		// The clone lets callers add or change hints without touching the shared set that later
		// callers receive.
		return (RenderingHints) renderingHints.clone();
	}

	/**
	 * A copy count of one, zero or less makes a single pass that appends the original printables
	 * with the pageable's own page formats. For more copies every printable must be an
	 * AbstractPage. Each appended entry is whatever newInstance returns, and its format comes from
	 * that page's getPageFormat rather than from the pageable. For 3 pages and 2 copies, collated
	 * order is 1,2,3,1,2,3 and uncollated order is 1,1,2,2,3,3. A null pageable gives an empty
	 * book.
	 */
	public static Book createCollatedCopiesForPrint(Pageable docPageable, boolean allowCollated, int nrOfCopies) {
		// a single copy is just the same as the original
		if (nrOfCopies <= 1) {
			DocPageable book = new DocPageable();
			for (int i = 0; docPageable != null && i < docPageable.getNumberOfPages(); i++)
				book.append(docPageable.getPrintable(i), docPageable.getPageFormat(i));
			return book;
		}

		DocPageable book = new DocPageable();
		if (allowCollated) {
			for (int j = 0; j < nrOfCopies; j++) {
				for (int i = 0; docPageable != null && i < docPageable.getNumberOfPages(); i++) {
					AbstractPage p = ((AbstractPage) docPageable.getPrintable(i)).newInstance();
					book.append(p, p.getPageFormat());
				}
			}
		} else {
			for (int i = 0; docPageable != null && i < docPageable.getNumberOfPages(); i++) {
				AbstractPage original = (AbstractPage) docPageable.getPrintable(i);
				for (int j = 0; j < nrOfCopies; j++) {
					AbstractPage p = original.newInstance();
					book.append(p, p.getPageFormat());
				}
			}
		}

		return book;
	}

	/**
	 * Does nothing for a null pageable; otherwise every printable must be an AbstractPage, or the
	 * cast fails.
	 */
	public static void setRenderingReasonforPages(Pageable docPageable, Object reason) {

		if (docPageable == null)
			return;

		int nrOfPages = docPageable.getNumberOfPages();
		for (int i = 0; i < nrOfPages; i++) {
			AbstractPage p = (AbstractPage) docPageable.getPrintable(i);
			p.setRenderingReason(reason);
		}

	}

	// 0 = Windows, 1 = Unix, 2 = Linux, 3 = Mac
	public static int getOperatingSystem() {
		// The whole property value is compared, ignoring case, so only these four exact names are
		// recognised; any other value, or a missing property, returns 1.
		String osname = System.getProperty("os.name");
		if (osname != null) {
			if (osname.equalsIgnoreCase("Windows"))
				return 0;
			else if (osname.equalsIgnoreCase("Mac"))
				return 3;
			else if (osname.equalsIgnoreCase("Unix"))
				return 1;
			else if (osname.equalsIgnoreCase("Linux"))
				return 2;
		}
		return 1;
	}

	/**
	 * Lookup is by exact key, and v must not be null because Hashtable rejects null keys.
	 */
	public static final boolean isSpecialJREversion(String v) {
		if (specialJreVersions.get(v) != null)
			return true;

		return false;
	}

	/**
	 * Takes the digits before the first dot: "1.8.0_292" gives 1 and "17.0.2" gives 17. The
	 * property must contain a dot, or substring fails.
	 */
	public static final int getJREMajorVersionNumber() {
		String s = System.getProperty("java.version");
		return Integer.parseInt(s.substring(0, s.indexOf('.')));
	}

	/**
	 * Takes the text between the first and second dots, so "1.8.0_292" gives 8; the value needs at
	 * least two dots.
	 */
	public static final int getJREMinorVersionNumber() {
		String s = System.getProperty("java.version");
		s = s.substring(s.indexOf('.') + 1);
		return Integer.parseInt(s.substring(0, s.indexOf('.')));
	}

	/**
	 * After the second dot, collects leading digits up to the first non-digit, so "1.8.0_292"
	 * gives 0. If no digit follows the second dot, the empty string fails to parse.
	 */
	public static final int getJREMildVersionNumber() {
		String s = System.getProperty("java.version");
		s = s.substring(s.indexOf('.') + 1);
		s = s.substring(s.indexOf('.') + 1);
		// handles _ and -
		StringBuffer mildNumber = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isDigit(c)) {
				mildNumber.append(c);
			} else
				break;
		}

		return Integer.parseInt(mildNumber.toString());
	}

	/**
	 * Skips the same leading digits, plus one separator character, and returns the rest as text:
	 * "1.8.0_292" gives "292" and "1.8.0-ea" gives "ea". A separator must follow those digits, or
	 * the substring start lies past the end of the string.
	 */
	public static final String getJREUpdateVersion() {
		String s = System.getProperty("java.version");
		s = s.substring(s.indexOf('.') + 1);
		s = s.substring(s.indexOf('.') + 1);

		StringBuffer mildNumber = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isDigit(c)) {
				mildNumber.append(c);
			} else
				break;
		}

		s = s.substring(mildNumber.length() + 1);

		return s;
	}

	/**
	 * "1.8.0_292" gives "1.8", the form used as keys for isSpecialJREversion.
	 */
	public static final String getJREMajorMinorVersion() {
		int major = getJREMajorVersionNumber();
		int minor = getJREMinorVersionNumber();
		return new StringBuffer().append(major).append(".").append(minor).toString();
	}

	public static final String getJREVersion() {
		return System.getProperty("java.version");
	}

	/**
	 * Yields for example "java.io.IOException exception. disk full"; a null message is appended as
	 * the text "null".
	 */
	public static final String getExceptionMessage(Throwable ex) {
		return new StringBuffer().append(ex.getClass().getName()).append(" exception. ").append(ex.getMessage())
				.toString();
	}

	/**
	 * Class.forName uses this class's loader and initializes the loaded class.
	 */
	public static final Class loadClass(String name) throws ClassNotFoundException {
		return Class.forName(name);
	}

	/**
	 * Any Throwable, including linkage or initializer errors, gives false. Because forName
	 * initializes the class, a successful check also runs its static initializers.
	 */
	public static final boolean isClassFound(String name) {
		try {
			Class c = Class.forName(name);
			if (c == null) {
				return false;
			} else {
				AtDebug.debug(new StringBuffer().append("\"").append(name).append("\" found in class path? - OK.")
						.toString());
				return true;
			}
		} catch (Throwable t) {
			return false;
		}
	}

	// if not found, throws RuntimeException with exception message
	public static final Method getMethod(Class className, String methodName, Class[] parameterTypes) {
		Method m = null;
		try {
			// getDeclaredMethod sees methods declared on that exact class, including non-public
			// ones, but not inherited methods.
			m = className.getDeclaredMethod(methodName, parameterTypes);
		} catch (Throwable t) {
			throw new RuntimeException(new StringBuffer().append(t.getClass().getName()).append("").append(t.getMessage())
					.append(" for loading ").append(className.getName()).append(".").append(methodName).toString());
		}
		return m;
	}

	/**
	 * The Class object is passed as the receiver, which Method.invoke ignores for static methods.
	 * Any failure, including an exception thrown by the invoked method, is rethrown as a
	 * RuntimeException naming the class and method.
	 */
	public static final Object invokeMethod(Class className, Method m, Object[] args) {
		Object retObj = null;
		try {
			retObj = m.invoke(className, args);
		} catch (Throwable t) {
			throw new RuntimeException(new StringBuffer().append(t.getClass().getName()).append("").append(t.getMessage())
					.append(" for invoking ").append(className.getName()).append(".").append(m.getName()).toString());
		}
		return retObj;
	}

	/**
	 * A null name gives false, and a file that doesn't exist gives true with no dialog. For an
	 * existing file only a Yes answer returns true; No or closing the dialog returns false.
	 */
	public static final boolean canWrite(Component component, String fileName) {
		if (fileName == null) {
			return false;
		}

		File f = new File(fileName);

		// The message texts are read from the resource bundle before the existence check, so they
		// are fetched even when no dialog appears.
		String fileNameText = AtCommonResource.MESSAGE_RESOURCE.getText("A_FILE_NAME");
		String existsText = AtCommonResource.MESSAGE_RESOURCE.getText("IS_ALREADY_EXISTING");
		String overwriteQuestion = AtCommonResource.MESSAGE_RESOURCE.getText("DO_YOU_WANT_TO_OVERWRITE_IT");
		String msg = new StringBuffer().append(fileNameText).append(" \"").append(f.getAbsolutePath()).append("\" ").append(existsText)
				.append("\n\n").append(overwriteQuestion).toString();

		String msgTitle = AtCommonResource.MESSAGE_RESOURCE.getText("CONFIRM");

		if (f.exists()) {

			int response = JOptionPane.showConfirmDialog(component, msg, msgTitle, JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE);

			if (response != JOptionPane.YES_OPTION) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns the shared static instance built in the static initializer.
	 */
	public static final Font getTitleFont() {
		return titleFont;
	}

	public static final Color getTitleForeground() {
		return titleForeground;
	}

	public static final Color getBorderColor() {
		return borderColor;
	}

	/**
	 * Prints the stack trace into an in-memory writer. trim drops the trailing line separator that
	 * printStackTrace leaves after the last frame.
	 */
	public static String getStackTrace(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		t.printStackTrace(pw);
		pw.flush();

		String stackTrace = sw.getBuffer().toString();

		if (stackTrace != null)
			stackTrace = stackTrace.trim();
		return stackTrace;
	}

	/**
	 * Text that fits is returned unchanged. Otherwise prefixes are measured from full length
	 * downwards until one fits, then the last three characters of that prefix become "...".
	 * Example: if "Invoi" is the longest prefix that fits "Invoice", the result is "In...". A
	 * fitting prefix of one to three characters becomes that many dots, and an empty prefix stays
	 * empty.
	 */
	public static final String truncateString(String inString, int widthNeeded, FontMetrics fm) {
		int sw = stringWidth(fm.getFont(), inString);

		if (sw <= widthNeeded)
			return inString;

		String dotdotdot = "...";

		int availableWidth = widthNeeded;
		String truncatedString = "";
		// The loop reaches the empty prefix when i is 0, so it ends with some prefix whenever
		// widthNeeded is not negative; a negative width leaves the result empty.
		for (int i = inString.length(); i >= 0; i--) {
			String s = inString.substring(0, i);
			sw = stringWidth(fm.getFont(), s);
			if (sw <= availableWidth) {
				truncatedString = s;
				break;
			}
		}

		if (truncatedString.length() > 3) {
			truncatedString = truncatedString.substring(0, truncatedString.length() - 3) + dotdotdot;
		} else if (truncatedString.length() == 3) {
			truncatedString = dotdotdot;
		} else if (truncatedString.length() == 2) {
			truncatedString = "..";
		} else if (truncatedString.length() == 1) {
			truncatedString = ".";
		} else if (truncatedString.length() == 0) {
			truncatedString = "";
		} else {
			truncatedString = "";
		}

		return truncatedString;
	}

	/**
	 * Removes at most one quote at each end: "\"abc\"" gives abc, and "\"\"x\"\"" gives "\"x\"". A
	 * lone quote becomes empty after the leading trim, and the trailing trim then leaves it empty.
	 */
	public static String trimDoubleQuotes(String source) {

		if (source == null)
			return null;

		source = trimLeadingCharacter(source, "\"");
		source = trimTrailingCharacter(source, "\"");

		return source;
	}

	/**
	 * Removes exactly one character on a match, so sub is expected to be a single character.
	 */
	public static String trimLeadingCharacter(String source, String sub) {
		if (source == null)
			return null;

		if (source.startsWith(sub))
			source = source.substring(1, source.length());

		return source;
	}

	/**
	 * Same rule as the leading version: a match at the end removes only the last character.
	 */
	public static final String trimTrailingCharacter(String source, String sub) {
		if (source == null)
			return null;

		if (source.endsWith(sub))
			source = source.substring(0, source.length() - 1);

		return source;
	}

	/**
	 * Keeps the trailing separator: "/home/u/a.txt" gives "/home/u/". The last path part is always
	 * cut, so a directory yields its parent. A path with no separator comes back whole, and any
	 * error is logged and gives null.
	 */
	public static final String getDirectoryPathFromFile(File f) {
		if (f == null)
			return null;

		String dir = null;
		try {
			// get absolute path including the filename
			dir = f.getAbsolutePath();
			if (dir == null)
				return null;
			// cut off the last part which is the filename
			int lastSeparatorIndex = dir.lastIndexOf(System.getProperty("file.separator"));
			if (lastSeparatorIndex < 0)
				return dir;
			dir = dir.substring(0, lastSeparatorIndex + 1);
		} catch (Throwable t) {
			AtDebug.debug(t);
			return null;
		}

		return dir;
	}

	/**
	 * Null passes through; otherwise callers get an independent PageFormat they can change without
	 * affecting pf.
	 */
	public static final PageFormat getClonedPageFormat(PageFormat pf) {
		if (pf == null)
			return null;

		return (PageFormat) pf.clone();
	}

	/**
	 * Truncates the String.valueOf text rather than rounding it. The counter becomes 0 at the dot
	 * and 1 at the first fractional digit, and the loop stops once it passes maxDecimalPlace.
	 * Examples: 1.999 with 2 gives "1.99", and 2.0 with 0 gives "2." before the dot is removed.
	 */
	public static final String getString(double d, int maxDecimalPlace) {
		String s = String.valueOf(d);
		StringBuffer sb = new StringBuffer();

		int decimalPlace = -1;
		boolean dotFound = false;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '.') {
				dotFound = true;
			}

			if (dotFound) {
				decimalPlace++;
			}

			if (decimalPlace > maxDecimalPlace) {
				break;

			} else {
				sb.append(s.charAt(i));
			}
		}

		// With zero places the loop stops just after appending the dot, so that dot is removed
		// here; the text is never empty because String.valueOf always yields characters.
		if ((maxDecimalPlace == 0) && sb.charAt(sb.length() - 1) == '.')
			sb.deleteCharAt(sb.length() - 1);

		return sb.toString();
	}

	/**
	 * Same truncation as the double version, applied to the shorter float text, so 0.1f with 3
	 * gives "0.1".
	 */
	public static final String getString(float f, int maxDecimalPlace) {
		String s = String.valueOf(f);
		StringBuffer sb = new StringBuffer();

		int decimalPlace = -1;
		boolean dotFound = false;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '.') {
				dotFound = true;
			}

			if (dotFound) {
				decimalPlace++;
			}

			if (decimalPlace > maxDecimalPlace) {
				break;

			} else {
				sb.append(s.charAt(i));
			}
		}

		if ((maxDecimalPlace == 0) && sb.charAt(sb.length() - 1) == '.')
			sb.deleteCharAt(sb.length() - 1);

		return sb.toString();
	}

	/**
	 * Logs the same fields as getDebugString. Any orientation other than PORTRAIT, including
	 * reverse landscape, is labelled Landscape.
	 */
	public static final void debugPageFormat(PageFormat pageFormat) {
		if (pageFormat != null) {
			double ix = pageFormat.getImageableX();
			double iy = pageFormat.getImageableY();
			double iw = pageFormat.getImageableWidth();
			double ih = pageFormat.getImageableHeight();

			double tw = pageFormat.getWidth();
			double th = pageFormat.getHeight();

			int orientation = pageFormat.getOrientation();

			AtDebug.debug(new StringBuffer().append("PageFormat: ").append(pageFormat).append("[ix=").append(ix)
					.append(", iy=").append(iy).append(", iw=").append(iw).append(",ih=").append(ih).append(", tw=")
					.append(tw).append(", th=").append(th).append(", orientation=")
					.append(orientation == PageFormat.PORTRAIT ? "Portrait" : "Landscape").append("]").toString());
		} else {
			AtDebug.debug("PageFormat: null");
		}
	}

	/**
	 * Passing null also sets the JVM default Authenticator to null, clearing any earlier one.
	 */
	public static final byte[] getByteData(Object data) throws AtException {
		return getByteData(data, null);
	}

	/**
	 * Only the lengths of the user and password are logged, never their values.
	 * Authenticator.setDefault is JVM-wide, so it affects every later URL connection in the
	 * process. A String goes through getURL, a File or URL is opened, and a byte array is returned
	 * unchanged. Any other type leaves url null, so the read step fails and surfaces as an
	 * AtException.
	 */
	public static final byte[] getByteData(Object data, Authenticator urlAuthenticator) throws AtException {
		if (urlAuthenticator != null && urlAuthenticator instanceof DefaultPasswordProvider) {
			DefaultPasswordProvider urlAuthProvider = (DefaultPasswordProvider) urlAuthenticator;
			String uid = urlAuthProvider.getUrlAuthUser();
			String pswd = urlAuthProvider.getUrlAuthPassword();
			int uidLen = uid == null ? 0 : uid.length();
			int pswdLen = pswd == null ? 0 : pswd.length();
			AtDebug.debug(new StringBuffer().append("getByteData() urlAuthProvider=[")
					.append(urlAuthProvider.getClass().getName()).append("] uid length=[").append(uidLen)
					.append("] pswd length=[").append(pswdLen).append("]").toString());
		} else {
			AtDebug.debug(new StringBuffer().append("urlAuthenticator=")
					.append(urlAuthenticator == null ? "null" : urlAuthenticator.getClass().getName()).toString());
		}

		Authenticator.setDefault(urlAuthenticator);

		URL url = null;

		try {
			if (data instanceof String) {
				url = getURL((String) data);
			} else if (data instanceof File) {
				url = ((File) data).toURL();
			} else if (data instanceof URL) {
				url = (URL) data;
			} else if (data instanceof byte[]) {
				return (byte[]) data;
			}
		} catch (Throwable t) {
			throw new AtException(new StringBuffer().append("ERROR: Invalid data source \"").append(data).append("\".")
					.toString());
		}

		try {
			URLConnection con = url.openConnection();

			InputStream is = null;

			AtDebug.debug("URLConnection...done");

			// Basic credentials are sent only for HTTP connections with a DefaultPasswordProvider
			// and a non-empty user. The header is "Basic " plus the Base64.encode output of
			// "user:password" in ISO-8859-1, sent as both Authorization and Proxy-Authorization on
			// a GET.
			if (urlAuthenticator != null && urlAuthenticator instanceof DefaultPasswordProvider
					&& con instanceof HttpURLConnection) {
				DefaultPasswordProvider urlAuthProvider = (DefaultPasswordProvider) urlAuthenticator;
				String uid = urlAuthProvider.getUrlAuthUser();
				String pswd = urlAuthProvider.getUrlAuthPassword();
				if (uid != null && uid.length() > 0) {
					String authenString = "Basic ";
					try {
						byte[] userPassword = new StringBuffer().append(uid).append(":").append(pswd).toString()
								.getBytes("ISO-8859-1");
						userPassword = Base64.encode(userPassword);

						authenString = new StringBuffer().append(authenString)
								.append(new String(userPassword, 0, userPassword.length, "US-ASCII")).toString();

						con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						con.setRequestProperty("Authorization", authenString);
						con.setRequestProperty("Proxy-Authorization", authenString);

						((HttpURLConnection) con).setRequestMethod("GET");
						con.connect();

						AtDebug.debug("wrote header to server.");

						AtDebug.debug("next -- read response code");
						int response = ((HttpURLConnection) con).getResponseCode();
						String message = ((HttpURLConnection) con).getResponseMessage();
						AtDebug.debug(new StringBuffer().append("response code: ").append(response).toString());
						AtDebug.debug(new StringBuffer().append("response message: ").append(message).toString());

						is = con.getInputStream();

						AtDebug.debug("con.getInputStream() - done.");

					} catch (Throwable t1) {
						// A failure here is only logged and leaves is null, so the fallback below
						// still runs.
						AtDebug.debug(getStackTrace(t1));
					}
				}
			}

			// url.openStream opens a fresh connection without the headers set above, so it relies
			// on the default Authenticator.
			if (is == null) {
				AtDebug.debug("url.openStream()....because \"is\" was null.");
				is = url.openStream();
			}

			AtDebug.debug("got input stream....done");

			// The whole response is collected in memory, read in 40 KB chunks until read returns
			// -1.
			ByteArrayOutputStream bais = new ByteArrayOutputStream();
			int sizeRead = 0;
			int bufSize = 1024 * 40;
			byte[] buffer = new byte[bufSize];

			while ((sizeRead = is.read(buffer)) != -1) {
				bais.write(buffer, 0, sizeRead);
			}

			is.close();
			bais.close();

			byte[] bytes = bais.toByteArray();

			AtDebug.debug(new StringBuffer().append("getByteData(").append(data).append(") got bytes: [")
					.append(bytes.length).append("]").toString());

			return bytes;
		} catch (Throwable t) {
			AtDebug.debug(t);

			throw new AtException(t);
		}
	}

	public static final URL getURL(String data) throws Throwable {

		String urlString = getWhiteSpaceEnabledURL(data);

		URL url = null;
		if (url == null) {
			try {
				url = new URL(urlString);
			} catch (Throwable pe) {
				url = new File(urlString).toURL();
			}
		}
		return url;
	}

	/**
	 * Only the space character is replaced; other characters are copied as they are, and null
	 * gives an empty string.
	 */
	public static String getWhiteSpaceEnabledURL(String url) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; url != null && i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == ' ') {
				sb.append("%20");
			} else
				sb.append(c);
		}

		return sb.toString();
	}

	/**
	 * Letter size in points at 72 per inch (8.5 x 11 in), with the imageable area covering the
	 * whole sheet and the default portrait orientation.
	 */
	public static final PageFormat getDefaultPrinterPageFormat() {
		PageFormat pageFormat = new PageFormat();

		// Letter Size: 612 x 792
		Paper paper = new Paper();
		double paperWidth = 612;
		double paperHeight = 792;
		paper.setSize(paperWidth, paperHeight);

		double vMargin = 0;
		double hMargin = 0;
		paper.setImageableArea(hMargin, vMargin, paper.getWidth(), paper.getHeight());
		pageFormat.setPaper(paper);

		return pageFormat;
	}

	/**
	 * Size comes from AtMediaSizeObject without rounding, unlike the margin overloads. Margins are
	 * zero and orientation is portrait.
	 */
	public static final PageFormat getSelectedPageFormat(javax.print.attribute.standard.MediaSizeName selectedMsn) {
		AtMediaSizeObject amso = new AtMediaSizeObject(selectedMsn);

		double tw = amso.getMediaWidthPixel();
		double th = amso.getMediaHeightPixel();

		double ix = 0;
		double iy = 0;
		double iw = tw - ix - ix;
		double ih = th - iy - iy;

		int paperOrientation = PageFormat.PORTRAIT;

		Paper paper = new Paper();
		paper.setSize(tw, th);
		paper.setImageableArea(ix, iy, iw, ih);
		PageFormat pageFormat = new PageFormat();
		pageFormat.setPaper(paper);
		pageFormat.setOrientation(paperOrientation);

		return pageFormat;
	}

	/**
	 * The media size is rounded to whole units before the margins are subtracted. For example,
	 * 595.28 wide with 36 left and 36 right gives a paper width of 595 and an imageable width of
	 * 523. Orientation is fixed to portrait.
	 */
	public static final PageFormat getSelectedPageFormat(javax.print.attribute.standard.MediaSizeName selectedMsn,
			double left, double right, double top, double bottom) {
		AtMediaSizeObject amso = new AtMediaSizeObject(selectedMsn);

		double tw = amso.getMediaWidthPixel();
		double th = amso.getMediaHeightPixel();

		int paperOrientation = PageFormat.PORTRAIT;

		java.awt.print.Paper paper = new java.awt.print.Paper();
		tw = Math.round(tw);
		th = Math.round(th);
		paper.setSize(tw, th);
		paper.setImageableArea(left, top, tw - (left + right), th - (top + bottom));
		java.awt.print.PageFormat pageFormat = new java.awt.print.PageFormat();
		pageFormat.setPaper(paper);
		pageFormat.setOrientation(paperOrientation);

		return pageFormat;
	}

	/**
	 * Same as the portrait overload, but setOrientation takes the caller's value and throws
	 * IllegalArgumentException for anything other than the three PageFormat orientation constants.
	 */
	public static final PageFormat getSelectedPageFormat(javax.print.attribute.standard.MediaSizeName selectedMsn,
			double left, double right, double top, double bottom, int paperOrientation) {
		AtMediaSizeObject amso = new AtMediaSizeObject(selectedMsn);

		double tw = amso.getMediaWidthPixel();
		double th = amso.getMediaHeightPixel();

		java.awt.print.Paper paper = new java.awt.print.Paper();
		tw = Math.round(tw);
		th = Math.round(th);
		paper.setSize(tw, th);
		paper.setImageableArea(left, top, tw - (left + right), th - (top + bottom));
		java.awt.print.PageFormat pageFormat = new java.awt.print.PageFormat();
		pageFormat.setPaper(paper);
		pageFormat.setOrientation(paperOrientation);

		return pageFormat;
	}

	/**
	 * Rounds the rectangle size and uses it all as the imageable area, in portrait.
	 */
	public static final PageFormat getSelectedPageFormat(java.awt.geom.Rectangle2D rect) {
		double tw = rect.getWidth();
		double th = rect.getHeight();

		double ix = 0;
		double iy = 0;

		int paperOrientation = PageFormat.PORTRAIT;

		Paper paper = new Paper();
		tw = Math.round(tw);
		th = Math.round(th);
		paper.setSize(tw, th);
		paper.setImageableArea(ix, iy, tw - (ix + ix), th - (iy + iy));
		PageFormat pageFormat = new PageFormat();
		pageFormat.setPaper(paper);
		pageFormat.setOrientation(paperOrientation);

		return pageFormat;
	}

	public static final PageFormat getSelectedPageFormat(java.awt.geom.Rectangle2D rect, double left, double right,
			double top, double bottom, int paperOrientation) {
		return getSelectedPageFormat(rect, left, right, top, bottom, paperOrientation, 1);
	}

	public static final PageFormat getSelectedPageFormat(java.awt.geom.Rectangle2D rect, double scale) {
		return getSelectedPageFormat(rect, 0, 0, 0, 0, PageFormat.PORTRAIT, scale);
	}

	/**
	 * Scale applies to the size before rounding, but margins are not scaled. A 400x300 rectangle
	 * at 1.5 gives 600x450 paper, and margins of 10 each give a 580x430 imageable area at (10,10).
	 */
	public static final PageFormat getSelectedPageFormat(java.awt.geom.Rectangle2D rect, double left, double right,
			double top, double bottom, int paperOrientation, double scale) {

		PageFormat pageFormat = new PageFormat();
		Paper paper = new Paper();

		double tw = rect.getWidth();
		double th = rect.getHeight();

		tw = tw * scale;
		th = th * scale;

		tw = Math.round(tw);
		th = Math.round(th);
		paper.setSize(tw, th);
		paper.setImageableArea(left, top, tw - (left + right), th - (top + bottom));
		pageFormat.setPaper(paper);
		pageFormat.setOrientation(paperOrientation);

		return pageFormat;
	}

	/**
	 * Returns "null" for a null format; otherwise builds the same text that debugPageFormat logs,
	 * without its prefix.
	 */
	public static final String getDebugString(PageFormat pageFormat) {
		if (pageFormat == null)
			return "null";

		double ix = pageFormat.getImageableX();
		double iy = pageFormat.getImageableY();
		double iw = pageFormat.getImageableWidth();
		double ih = pageFormat.getImageableHeight();

		double tw = pageFormat.getWidth();
		double th = pageFormat.getHeight();

		int orientation = pageFormat.getOrientation();

		return new StringBuffer().append(pageFormat).append("[ix=").append(ix).append(", iy=").append(iy)
				.append(", iw=").append(iw).append(",ih=").append(ih).append(", tw=").append(tw).append(", th=")
				.append(th).append(", orientation=")
				.append(orientation == PageFormat.PORTRAIT ? "Portrait" : "Landscape").append("]").toString();
	}

	/**
	 * Names are matched ignoring case; null or an unknown name falls back to HIGH.
	 */
	public static final PrintQuality getPrintQuality(String printQuality) {
		if (printQuality == null)
			return PrintQuality.HIGH;

		if (printQuality.equalsIgnoreCase(HIGH))
			return PrintQuality.HIGH;
		if (printQuality.equalsIgnoreCase(NORMAL))
			return PrintQuality.NORMAL;
		if (printQuality.equalsIgnoreCase(DRAFT))
			return PrintQuality.DRAFT;

		return PrintQuality.HIGH;
	}

	public static final String HIGH = "HIGH";
	public static final String NORMAL = "NORMAL";
	public static final String DRAFT = "DRAFT";

	/**
	 * Identity comparison is enough because PrintQuality values are shared constants; null or any
	 * other value maps to HIGH.
	 */
	public static final String getPrintQuality(PrintQuality printQuality) {
		if (printQuality == null)
			return HIGH;

		if (printQuality == PrintQuality.HIGH)
			return HIGH;
		if (printQuality == PrintQuality.NORMAL)
			return NORMAL;
		if (printQuality == PrintQuality.DRAFT)
			return DRAFT;

		return HIGH;
	}

	/**
	 * Names are matched ignoring case; null or an unknown name gives ONE_SIDED.
	 */
	public static final Sides getMediaSide(String mediaSide) {
		if (mediaSide == null)
			return Sides.ONE_SIDED;

		if (mediaSide.equalsIgnoreCase(ONE_SIDED))
			return Sides.ONE_SIDED;
		if (mediaSide.equalsIgnoreCase(DUPLEX))
			return Sides.DUPLEX;
		if (mediaSide.equalsIgnoreCase(TUMBLE))
			return Sides.TUMBLE;
		if (mediaSide.equalsIgnoreCase(TWO_SIDED_LONG_EDGE))
			return Sides.TWO_SIDED_LONG_EDGE;
		if (mediaSide.equalsIgnoreCase(TWO_SIDED_SHORT_EDGE))
			return Sides.TWO_SIDED_SHORT_EDGE;

		return Sides.ONE_SIDED;
	}

	public static final String ONE_SIDED = "ONE_SIDED";
	public static final String DUPLEX = "DUPLEX";
	public static final String TUMBLE = "TUMBLE";
	public static final String TWO_SIDED_LONG_EDGE = "TWO_SIDED_LONG_EDGE";
	public static final String TWO_SIDED_SHORT_EDGE = "TWO_SIDED_SHORT_EDGE";

	/**
	 * In javax.print, Sides.DUPLEX and Sides.TUMBLE are the same objects as TWO_SIDED_LONG_EDGE
	 * and TWO_SIDED_SHORT_EDGE. So a two-sided value always comes back as "DUPLEX" or "TUMBLE",
	 * and "TWO_SIDED_LONG_EDGE" round-trips to "DUPLEX".
	 */
	public static final String getMediaSide(Sides mediaSide) {
		if (mediaSide == null)
			return ONE_SIDED;

		if (mediaSide == Sides.ONE_SIDED)
			return ONE_SIDED;
		if (mediaSide == Sides.DUPLEX)
			return DUPLEX;
		if (mediaSide == Sides.TUMBLE)
			return TUMBLE;
		if (mediaSide == Sides.TWO_SIDED_LONG_EDGE)
			return TWO_SIDED_LONG_EDGE;
		if (mediaSide == Sides.TWO_SIDED_SHORT_EDGE)
			return TWO_SIDED_SHORT_EDGE;

		return ONE_SIDED;
	}

	/**
	 * Each group of codes uses its own range (units 1 to 3, page scaling 10 to 12, then 20 and
	 * 30), so codes from different groups never share a value.
	 */
	public static final int UNIT_CM = 1;
	public static final int UNIT_INCH = 2;
	public static final int UNIT_PIXEL = 3;

	public static final int PAGE_SCALING_NONE = 10;
	public static final int PAGE_SCALING_FIT_TO_PRINTABLE_AREA = 11;
	public static final int PAGE_SCALING_SHRINK_TO_PRINTABLE_AREA = 12;

	public static final int AUTO_ROTATE_AND_CENTER = 20;

	public static final int CHOOSE_PAPER_SOURCE_BY_PAGE_SIZE = 30;

}
