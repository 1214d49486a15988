/*
 * Writes a MessageFormat-formatted string to the page when the tag ends. The pattern comes from
 * the pattern attribute or, if none is set, from the trimmed tag body, and the arguments come from
 * the param attribute.
 */
package com.serotonin.web.taglib;

import java.io.IOException;
import java.lang.reflect.Array;
import java.text.MessageFormat;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class ResolveMacrosTag extends BodyTagSupport {
    private static final long serialVersionUID = -1;

    private String pattern;
    private Object param;

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    @Override
    public int doEndTag() throws JspException {
        String pattern = this.pattern;
        // The body is only read when no pattern attribute was set, e.g. a body of " {0} items "
        // becomes "{0} items".
        if (pattern == null)
            pattern = bodyContent.getString().trim();

        Object[] args;
        if (param == null)
            args = new Object[0];
        else if (param.getClass().isArray()) {
            args = new Object[Array.getLength(param)];
            for (int i = 0; i < args.length; i++)
                args[i] = Array.get(param, i);
        }
        else
            args = new Object[] { param };

        try {
            JspWriter out = pageContext.getOut();
            out.write(MessageFormat.format(pattern, args));
        }
        catch (IOException e) {
            throw new JspException("Error while writing resolve macros tag", e);
        }
        return EVAL_PAGE;
    }

    @Override
    public void release() {
        super.release();
        // Clearing both attributes keeps a pooled tag instance from carrying an earlier pattern or
        // param into its next use.
        pattern = null;
        param = null;
    }
}
