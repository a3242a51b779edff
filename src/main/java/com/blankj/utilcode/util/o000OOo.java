/*
 * Formats a throwable and its cause chain as one string, deepest cause first. The chain is
 * gathered outermost first and then walked backwards. OooO0O0 supplies each throwable's own
 * frames, OooO0OO trims the frames shared with the next outer throwable, and the outermost
 * throwable keeps all of its frames. Every throwable after the first one printed gets a " Caused
 * by: " prefix.
 */
package com.blankj.utilcode.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class o000OOo {
    private static final String OooO00o = System.getProperty("line.separator");

    public static String OooO00o(Throwable throwable) {
        List<Throwable> list = new ArrayList<>();
        // The contains check stops at a cause cycle. A null throwable leaves the list empty, so
        // list.get(i) with i = -1 throws.
        while (throwable != null && !list.contains(throwable)) {
            list.add(throwable);
            throwable = throwable.getCause();
        }
        int size = list.size();
        List<String> arrayList = new ArrayList<>();
        int i = size - 1;
        List<String> stackTraceLines = OooO0O0(list.get(i));
        while (true) {
            size--;
            if (size < 0) {
                break;
            }
            List<String> nextLines;
            if (size != 0) {
                nextLines = OooO0O0(list.get(size - 1));
                OooO0OO(stackTraceLines, nextLines);
            } else {
                nextLines = stackTraceLines;
            }
            if (size == i) {
                arrayList.add(list.get(size).toString());
            } else {
                arrayList.add(" Caused by: " + list.get(size).toString());
            }
            arrayList.addAll(stackTraceLines);
            stackTraceLines = nextLines;
        }
        StringBuilder sb = new StringBuilder();
        for (String append : arrayList) {
            sb.append(append);
            sb.append(OooO00o);
        }
        return sb.toString();
    }

    private static List<String> OooO0O0(Throwable th) {
        StringWriter stringWriter = new StringWriter();
        th.printStackTrace(new PrintWriter(stringWriter, true));
        StringTokenizer stringTokenizer = new StringTokenizer(stringWriter.toString(), OooO00o);
        List<String> arrayList = new ArrayList<>();
        String str = "at";
        boolean z = false;
        while (stringTokenizer.hasMoreTokens()) {
            String nextToken = stringTokenizer.nextToken();
            int indexOf = nextToken.indexOf(str);
            // A frame line is one whose first "at" has only whitespace before it. Lines before the
            // first frame are skipped, and the first non-frame line after them ends the list, so
            // nested Caused by sections are dropped.
            if (indexOf == -1 || !nextToken.substring(0, indexOf).trim().isEmpty()) {
                if (!z) {
                    continue;
                } else {
                    return arrayList;
                }
            } else {
                arrayList.add(nextToken);
                z = true;
            }
        }
        return arrayList;
    }

    // Removes trailing frames that the first trace shares with the second one.
    private static void OooO0OO(List<String> list, List<String> list2) {
        // Pairs are compared from the ends. For example, [a,b,c,d] against [x,c,d] removes d and
        // c, keeps b, and then stops because the shorter list runs out, leaving [a,b].
        int size = list.size() - 1;
        int size2 = list2.size() - 1;
        while (size >= 0 && size2 >= 0) {
            if (list.get(size).equals(list2.get(size2))) {
                list.remove(size);
            }
            size--;
            size2--;
        }
    }
}
