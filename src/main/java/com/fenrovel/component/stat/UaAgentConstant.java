/*
 * Builds two lookup sets of event names once, at class load, for UaAgentProvider.handleFlurry. The
 * first holds every public static final String value declared in UAFunction. The second holds four
 * transition and download events that are logged with parameters.
 */
package com.fenrovel.component.stat;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

public class UaAgentConstant {
	public static class UaAgentConstantKit {
		private static ILogger log = LoggerFactory
				.getLogger(UaAgentConstantKit.class);
		private static Set<String> set = new HashSet<String>();
		private static Set<String> pset = new HashSet<String>();

		private static boolean isConstant(Field field) {
			// Uses == rather than a bit test, so a field with any extra modifier, such as
			// transient, is not counted.
			return field.getModifiers() == (Modifier.FINAL | Modifier.STATIC | Modifier.PUBLIC);
		}

		private static boolean isStringType(Field field) {
			return String.class.equals(field.getType());
		}

		static {
			try {
				Field[] fs = UAFunction.class.getDeclaredFields();
				log.info("[UaAgentKit] initing !  Field count : {} ",
						fs.length);
				for (Field field : fs) {
					if (isConstant(field) && isStringType(field)) {
						field.setAccessible(true);
						try {
							String v = (String) field.get(null);
							log.info("[UaAgentKit] Constant: {}", v);
							set.add(v);
						} catch (Exception e) {
							log.error("[UaAgentKit] ", e);
						}
					} else {
						log.warn("[UaAgentKit] not Constant: {}", field
								.getName());
					}
				}
			} catch (Exception e) {
				log.error("[UaAgentKit] ", e);
			}

			// These four names are also in set, since they are UAFunction constants; handleFlurry
			// logs them with the full map.
			pset.add(UAFunction.TRANSITION_ENTER);
			pset.add(UAFunction.TRANSITION_CLICK_DOWNLOAD);
			pset.add(UAFunction.JAVA_DOWNLOAD_END);
			pset.add(UAFunction.TRANSITION_CLICK_SET);
		}

		public static Set<String> getUaAgentConstantKeySet() {
			return set;
		}

		public static Set<String> getUaAgentConstantKeyPaSet() {
			return pset;
		}
	}
}
