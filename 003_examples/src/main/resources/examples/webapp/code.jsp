<%@ taglib uri="/WEB-INF/quote.tld" prefix="quote" %>
<html><head><title>Code</title></head><body>
<quote:code commentColor="blue">
// Says hello <to> the world
class Hello {
  /* one greeting,
     "quoted" in a comment */
  String text = "Hello \"World\"";
  char end = '!';
}
</quote:code>
</body></html>
