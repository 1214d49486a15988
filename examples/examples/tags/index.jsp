<%-- Example page for examples.TagExample: uses both tags of com.serotonin.web.taglib. --%>
<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib uri="urn:com.serotonin.web.taglib" prefix="s" %>
<% request.setAttribute("visit", new Object[] { request.getRemoteAddr(), request.getScheme() }); %>
<html>
<head>
<title><s:resolveMacros pattern="Tags example, {0}" param="urchin and resolveMacros"/></title>
<s:urchin scriptOnly="true"/>
</head>
<body>
<p><s:resolveMacros param="${visit}">Visited from {0} over {1}.</s:resolveMacros></p>
<script type="text/javascript"><s:urchin codeOnly="true"/></script>
</body>
</html>
