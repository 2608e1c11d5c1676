/*
 * Logs, as errors, methods of the classes named in cs that also match a public method of the
 * direct superclass or of an interface the class declares directly. Methods named in the allow
 * list ms are left out. A class that fails to load is logged and skipped.
 */
package com.fenrovel.common.phone.util;

import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

class OverrideThread extends Thread {
    private ILogger log = LoggerFactory.getLogger(OverrideThread.class);

    private String[] cs = {};

    private String[] ms = {};

    public void run() {
        Set<String> set = new HashSet<String>();
        for (String m : ms) {
            set.add(m);

        }
        for (String n : cs) {
            try {
                // Inside this loop the locals cs and ms shadow the fields; the allow set was
                // already built from the field ms.
                Class<?> cs = Class.forName(n);

                Method[] ms = cs.getDeclaredMethods();
                for (Method m : ms) {
                    Class<?> clazz = cs.getSuperclass();
                    if (clazz != null) {
                        try {
                            // getMethod finds public methods only, inherited ones included;
                            // NoSuchMethodException means no match, and the method is skipped.
                            clazz.getMethod(m.getName(),
                                    m.getParameterTypes());
                            String str = m.toString();
                            int step1 = str.indexOf("(");
                            // Method.toString gives for example "public void a.B.run(int)": step1
                            // is the index of "(" and step2 the last space before it, so str
                            // becomes "a.B.run", which is the form entries of ms must take.
                            int step2 = str.lastIndexOf(" ", step1);
                            str = str.substring(step2 + 1, step1);
                            if (!set.contains(str)) {
                                log.error(m.toString());
                            }
                        } catch (NoSuchMethodException e) {
                        }
                    }
                    Class<?>[] cs1 = cs.getInterfaces();
                    for (Class<?> c : cs1) {
                        try {
                            c.getMethod(m.getName(),
                                    m.getParameterTypes());
                            String str = m.toString();
                            int step1 = str.indexOf("(");
                            int step2 = str.lastIndexOf(" ", step1);
                            str = str.substring(step2 + 1, step1);
                            if (!set.contains(str)) {
                                log.error(m.toString());
                            }
                        } catch (NoSuchMethodException e) {
                        }
                    }
                }

            } catch (Exception e) {
                log.error("", e);
            }
        }
    }

}
