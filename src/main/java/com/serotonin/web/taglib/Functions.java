/*
 * Writes one attribute to a JSP writer with its value HTML-escaped, replacing the five characters
 * & " ' < and > with entities.
 */
package com.serotonin.web.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * Helpers for writing tag output.
 */
public class Functions {
    /** Writes <code> name="value"</code>, the value escaped for an HTML attribute. */
    public static void printAttribute(JspWriter out, String name, String value) throws IOException {
        out.write(" ");
        out.write(name);
        out.write("=\"");
        out.write(escapeAttribute(value));
        out.write("\"");
    }

    private static String escapeAttribute(String value) {
        // Sized to the input because the output is never shorter; a null value throws
        // NullPointerException here.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            // The ampersand is escaped as well, so text that already holds an entity such as &lt;
            // is written as &amp;lt; and shows literally.
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
