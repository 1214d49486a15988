/*
 * Emits a page-tracking snippet whose account key comes from a servlet context init parameter,
 * chosen by the request scheme, and writes nothing when that key is empty. The scriptOnly and
 * codeOnly flags choose the output: only the external script include, only the inline tracker
 * call, or both by default. If both flags are set, scriptOnly wins because its branch is tested
 * first.
 */
package com.serotonin.web.taglib;

import com.serotonin.util.StringUtils;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class UrchinTag extends TagSupport {
    /**
     * Names of the context init parameters that hold the account key: one for https requests, the
     * other for every other scheme.
     */
    public static final String HTTPS_KEY = "com.serotonin.web.taglib.UrchinTag.URCHIN_HTTPS_KEY";
    public static final String HTTP_KEY = "com.serotonin.web.taglib.UrchinTag.URCHIN_HTTP_KEY";

    private static final String HTTPS_SCRIPT = "https://ssl.google-analytics.com/urchin.js";
    private static final String HTTP_SCRIPT = "http://www.google-analytics.com/urchin.js";
    private static final long serialVersionUID = -1;

    private boolean scriptOnly;
    private boolean codeOnly;

    public void setScriptOnly(boolean scriptOnly) {
        this.scriptOnly = scriptOnly;
    }

    public void setCodeOnly(boolean codeOnly) {
        this.codeOnly = codeOnly;
    }

    @Override
    public int doEndTag() throws JspException {
        String scheme = pageContext.getRequest().getScheme();
        String urchinKey;
        boolean isHttps = false;
        // Only an exact "https" scheme selects the secure key and secure script URL; "http" and
        // any other scheme fall back to the plain ones.
        if ("https".equals(scheme)) {
            urchinKey = pageContext.getServletContext().getInitParameter(HTTPS_KEY);
            isHttps = true;
        }
        else
            urchinKey = pageContext.getServletContext().getInitParameter(HTTP_KEY);

        // When StringUtils.isEmpty reports the chosen key empty, the tag writes nothing. Either
        // scheme can therefore be turned off on its own by leaving its parameter unset.
        if (!StringUtils.isEmpty(urchinKey)) {
            JspWriter out = pageContext.getOut();
            try {
                if (scriptOnly) {
                    out.write("<script");
                    Functions.printAttribute(out, "src", isHttps ? HTTPS_SCRIPT : HTTP_SCRIPT);
                    Functions.printAttribute(out, "type", "text/javascript");
                    out.write("></script>");
                }
                else if (codeOnly) {
                    // Unlike the default branch, no script element is written around the account
                    // attribute and tracker call here.
                    Functions.printAttribute(out, "_uacct", urchinKey);
                    out.write(";urchinTracker();");
                }
                else {
                    out.write("<script");
                    Functions.printAttribute(out, "src", isHttps ? HTTPS_SCRIPT : HTTP_SCRIPT);
                    Functions.printAttribute(out, "type", "text/javascript");
                    out.write("></script><script");
                    Functions.printAttribute(out, "type", "text/javascript");
                    out.write(">");
                    Functions.printAttribute(out, "_uacct", urchinKey);
                    out.write(";urchinTracker();</script>");
                }
            }
            catch (IOException e) {
                throw new JspException("Error writing tag content", e);
            }
        }

        return EVAL_PAGE;
    }
}
