/*
 * Groups static string helpers: random alphanumeric strings, byte counts rendered as B/K/M or
 * B/KB/MB/GB/TB, lenient number parsing with caller-supplied defaults, download-count buckets,
 * two-part version codes and UTF-8 URL encoding. Parsers return the default for null, empty or
 * malformed input. Only the int parsers log the malformed case.
 */
package com.fenrovel.common.utils.string;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

public class StringUtils {
    
	private static ILogger log = LoggerFactory.getLogger(StringUtils.class);

	private static transient Random randGen = new Random();

	/**
	 * Digits appear twice, so each digit is drawn with probability 2/72 and each letter with
	 * probability 1/72.
	 */
	private static char[] numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz" + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();

	public static String randomString(final int length) {
		// A zero or negative length yields null, not an empty string.
		if (length < 1) {
			return null;
		}
		
        char [] randBuffer = new char[length];
        for (int i=0; i<randBuffer.length; i++) {
            randBuffer[i] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];
        }
        return new String(randBuffer);
	}
	
    /**
     * b must be at least 1024, or p is 0 and dividing by p throws. Example: remainder 0 of KB gives "00",
     * so 2048 becomes "2.00KB" in getFluxString.
     */
    public static String getFractionString(final long l, final long b) {
        long p = b / 1024L;
        // Hundredths of a unit, truncated: l=512 and b=KB give p=1 and h=512*100/1024/1=50. For
        // b=MB, p=1024 scales the remainder down the same way.
        long h = l * 100L / 1024L / p;
        StringBuilder buf = new StringBuilder();

        // Pad to two digits so 5 hundredths prints as "05" after the point.
        if (h < 10L) {
            buf.append(0);
        }

        buf.append(h);

        return buf.toString();
    }

    /**
     * Binary units, each 1024 times the one before.
     */
    private static final long KB = 1024L;
    private static final long MB = 1024L * KB;
    private static final long GB = 1024L * MB;
    private static final long TB = 1024L * GB;
    
    public static String getFluxStringM(final String s) {
        // An empty or unparseable string counts as 0, giving "0B".
        long l = parseLong(s, 0L);
        return getFluxStringM(l);
    }
    
    /**
     * Below 1 MB the value is truncated to whole K, so 1536 gives "1K". From 1 MB up, megabytes
     * are rounded half-up to two places, so 1572864 gives "1.50M". Negative values fall into the
     * byte branch.
     */
    public static String getFluxStringM(final long l) {
        StringBuilder buf = new StringBuilder();

        if (l < KB) {
            buf.append(l).append("B");
        } else if (l < MB) {
            buf.append(l / KB).append("K");
        } else {
        	double mb = (l * 1D / MB) ;
            BigDecimal bd = new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP);
            buf.append(bd.toString()).append("M");
        }

        return buf.toString();
    }

    public static String getFluxString(final String s) {
        long l = parseLong(s, 0L);
        return getFluxString(l);
    }

    public static String getFluxString(final long l) {
        StringBuilder buf = new StringBuilder();

        // Each branch prints the whole units, then two truncated decimal digits of the remainder:
        // 1536 gives "1" + "." + "50" + "KB". Everything from 1 TB upward stays in TB.
        if (l < KB) {
            buf.append(l).append("B");
        } else if (l < MB) {
            buf.append(l / KB).append(".").append(getFractionString(l % KB, KB)).append("KB");
        } else if (l < GB) {
            buf.append(l / MB).append(".").append(getFractionString(l % MB, MB)).append("MB");
        } else if (l < TB) {
            buf.append(l / GB).append(".").append(getFractionString(l % GB, GB)).append("GB");
        } else {
            buf.append(l / TB).append(".").append(getFractionString(l % TB, TB)).append("TB");
        }

        return buf.toString();
    }
    
    public static String getFluxStringWithoutPoint(final String s) {
        long l = parseLong(s, 0L);
        return getFluxStringWithoutPoint(l);
    }
    
    public static String getFluxStringWithoutPoint(final long l) {
        StringBuilder buf = new StringBuilder();

        // Anything of 1 KB or more stays in whole K, so 5 MB gives "5120K".
        if (l < KB) {
            buf.append(l).append("B");
        } else {
            buf.append(l / KB).append("K");
        }

        return buf.toString();
    }
    
	public static boolean isEmpty(final String str) {
		return (str == null || str.length() == 0);
	}

	/**
	 * Whitespace-only strings also count as empty.
	 */
	public static boolean isTrimEmpty(final String str) {
		return (str == null || str.length() == 0 || str.trim().length() == 0);
	}
	public static Locale getLocale() {
		return Locale.getDefault();
	}

	public static int parseInt(final String str, final int inDefault) {
		int defaultInt = inDefault;
		try {
			// Null or empty input returns the default without logging; only a malformed number
			// reaches the catch.
			if (!isEmpty(str)) {
				defaultInt = Integer.parseInt(str);
			}
		} catch (final NumberFormatException nfe) {
			log.error("parseInt", nfe);
		}
		return defaultInt;
	}
	
	public static int parseIntByRadix(final String str, final int radix, final int inDefault) {
		int defaultInt = inDefault;
		try {
			if (!isEmpty(str)) {
				// A radix outside Character.MIN_RADIX..MAX_RADIX also throws NumberFormatException
				// and returns the default.
				defaultInt = Integer.parseInt(str, radix);
			}
		} catch (final NumberFormatException nfe) {
			log.error("parseInt", nfe);
		}
		return defaultInt;
	}
	
	public static int parseSoftVersion(final String soft) {
		int major = 0;
		int minor = 0;
		if(soft != null){
			// split takes a regex, so the dot is quoted to match literally. Only exactly two parts
			// count: "3.12" gives 3*10000+12=30012, while "3", "3.12.1" or null give 0. A part
			// that fails to parse contributes 0.
			final String[] str = soft.split(Pattern.quote("."));
			if(str.length==2){
				major = parseInt(str[0],0);
				minor = parseInt(str[1],0);
			}
		}
		return major * 10000 + minor;
	}

	public static long parseLong(final String str, final long inDefault) {
		long defaultLong = inDefault;
		try {
			// Malformed input returns the default silently, as it also does in parseFloat and
			// parseDouble.
			if (!isEmpty(str)) {
				defaultLong = Long.parseLong(str);
			}
		} catch (final NumberFormatException nfe) {
		}
		return defaultLong;
	}
	
	public static float parseFloat(final String str, final float inDefault) {
		float defaultFloat = inDefault;
		try {
			if (!isEmpty(str)) {
				defaultFloat = Float.parseFloat(str);
			}
		} catch (final NumberFormatException nfe) {
		}
		return defaultFloat;
	}
	
	public static double parseDouble(final String str, final double inDefault) {
		double defaultDouble = inDefault;
		try {
			if (!isEmpty(str)) {
				defaultDouble = Double.parseDouble(str);
			}
		} catch (final NumberFormatException nfe) {
		}
		return defaultDouble;
	}
	
	public static String formatDownload(final String downloadStr) {
		final int download = StringUtils.parseInt(downloadStr, 0);
		// Maps the count to the highest listed bucket at or below it, e.g. 123456 gives "100000+".
		// Anything under 5000, including unparseable input read as 0, gives "1000+".
		return download < 5000 ? "1000+"
				: download < 10000 ? "5000+"
						: download < 50000 ? "10000+"
								: download < 100000 ? "50000+"
										: download < 150000 ? "100000+"
												: download < 200000 ? "150000+"
														: download < 250000 ? "200000+"
																: download < 300000 ? "250000+"
																		: download < 350000 ? "300000+"
																				: download < 400000 ? "350000+"
																						: download < 450000 ? "400000+"
																								: download < 500000 ? "450000+"
																										: download < 550000 ? "500000+"
																												: download < 600000 ? "550000+"
																														: download < 650000 ? "600000+"
																																: download < 700000 ? "650000+"
																																		: download < 750000 ? "700000+"
																																				: download < 800000 ? "750000+"
																																						: download < 850000 ? "800000+"
																																								: download < 900000 ? "850000+"
																																										: download < 950000 ? "900000+"
																																												: download < 1000000 ? "950000+"
																																														: download < 5000000 ? "1000000+"
																																																: download < 10000000 ? "5000000+"
																																																		: download < 50000000 ? "10000000+"
																																																				: download < 100000000 ? "50000000+" : "100000000+";
	}
	
	public static String decode(final String str) {
		String out = str;
		try {
			// "+" decodes to a space. The input is returned unchanged only on
			// UnsupportedEncodingException; a malformed "%" escape throws
			// IllegalArgumentException, which is not caught here.
			out = URLDecoder.decode(out, "utf-8");
		} catch (final UnsupportedEncodingException e) {
		}
		return out;
	}
	
	public static String encode(final String str) {
		String out = str;
		try {
			// Spaces become "+" and other unsafe characters become UTF-8 percent escapes.
			out = URLEncoder.encode(out, "utf-8");
		} catch (final UnsupportedEncodingException e) {
		}
		return out;
	}

}
