/*
 * Expands placeholders in a text. Each ${key} is replaced by an Android string resource, found by
 * reflection on R.string. Each $[name] is replaced by a value defined later in the same text as
 * $[name:value]. TextCut splits the text at the markers, and an anonymous TextHandler rebuilds it
 * in a StringBuilder. format runs the resource pass twice before the parameter pass and logs the
 * elapsed time.
 */
package com.fenrovel.component.message;

import com.fenrovel.common.phone.util.ApplicationStatus;
import com.fenrovel.common.utils.log.ILogger;
import com.fenrovel.common.utils.log.LoggerFactory;
import com.selrorix.R;

import java.util.regex.Pattern;

public class FormatMessage {
    private static ILogger log = LoggerFactory.getLogger(FormatMessage.class);

    public static String format(String text) {
        long time = System.nanoTime();
        String result = formatMessage(text);
        // The resource pass runs a second time, so a resource string that itself contains ${key}
        // is expanded one more level; anything deeper stays as written.
        result = formatParam(formatMessage(result));
        // Nanoseconds divided by 1,000,000 give whole milliseconds for the log line.
        time = (System.nanoTime() - time) / 1000000L;
        log.info("format text:" + text + " result:" + result + " time:" + time + "ms");
        return result;
    }

    private static String formatMessage(String text) {

        final StringBuilder builder = new StringBuilder();
        TextHandler handler = new TextHandler() {
            @Override
            public void handlerText(String text) {
                builder.append(text);
            }
            @Override
            public void handlerCut(String cut, int index) {
                String message = getMessage(cut);
                // A resolved key replaces the whole ${...}; a null result puts the original
                // placeholder back unchanged.
                if (message == null) {
                    builder.append("${").append(cut).append("}");
                } else {
                    builder.append(message);
                }
            }
        };
        TextCut.cut(text,"${","}",handler);
        return builder.toString();
    }
    private static String formatParam(String text) {
        if(text.indexOf("$[") >= 0) {
            final StringBuilder builder = new StringBuilder();
            final String s = text;
            TextHandler handler = new TextHandler() {
                @Override
                public void handlerText(String text) {
                    builder.append(text);
                }
                @Override
                public void handlerCut(String cut, int index) {
                    // A section containing ':' is a definition, and nothing is appended for it, so
                    // every definition vanishes from the output.
                    if (!(cut.indexOf(":") >= 0)) {
                        String start_text = "$[" + cut + ":";
                        // The search starts at index, which is the position of this placeholder's
                        // closing ']', so only a definition after the use is found. Example: "Hi
                        // $[n] $[n:Bob]" gives cut "n" at index 6, finds "$[n:" at 8 and ']' at
                        // 15, appends "Bob", and yields "Hi Bob ".
                        int index_start = s.indexOf(start_text,index);
                        if(index_start == -1){
                            builder.append("$[").append(cut).append("]");
                        }else{
                            int index_end = s.indexOf("]",index_start);
                            if(index_end == -1){
                                builder.append("$[").append(cut).append("]");
                            }else{
                                // The value ends at the first ']' after the definition start, so
                                // it cannot hold a literal ']'; the replacements below turn /w,
                                // /x, /y and /z back into {, }, [ and ].
                                String value = s.substring(start_text.length()+index_start,index_end);

                                value = value.replaceAll(Pattern.quote("/w"),"{");
                                value = value.replaceAll(Pattern.quote("/x"),"}");
                                value = value.replaceAll(Pattern.quote("/y"),"[");
                                value = value.replaceAll(Pattern.quote("/z"),"]");
                                builder.append(value);
                            }
                        }
                    }
                }
            };
            TextCut.cut(text,"$[","]",handler);
            text = builder.toString();
        }
        return text;
    }
    private static String getMessage(String key) {
        // Example: "client.app.name" loses its prefix and becomes "app_name", which is read as the
        // field R.string.app_name.
        if (key.startsWith("local.")) {
            key = key.substring(6);
        } else if (key.startsWith("client.")) {
            key = key.substring(7);
        }
        key = key.replaceAll(Pattern.quote("."), "_");
        try {
            log.info("getMessage-----{}", key);
            int a = R.string.class.getField(key).getInt(null);
            key = ApplicationStatus.getContext().getString(a);
        } catch (NoSuchFieldException e) {
            // An unknown key yields an empty string, so its placeholder disappears; other failures
            // are logged and return the rewritten key text.
            key = "";
        } catch (Exception e) {
            log.error("",e);
        }
        return key;
    }
}
