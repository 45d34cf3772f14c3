<%@ taglib uri="/WEB-INF/counter.tld" prefix="counter" %>
<%@ page import="java.io.File,java.nio.file.Files" %>
<html><head><title>Counter</title></head><body>
<counter:increment/>
<% File count = new File((File) application.getAttribute("javax.servlet.context.tempdir"), "count.tmp"); %>
This page has been hit <%= new String(Files.readAllBytes(count.toPath())) %> times.
</body></html>
