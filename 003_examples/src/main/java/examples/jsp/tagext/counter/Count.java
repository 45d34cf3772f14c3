package examples.jsp.tagext.counter;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The page-hit count, kept as a number in a file.
 */
public class Count {

  /** Reads the count in file (0 if absent or empty), adds one and writes it back; one caller at a time. */
  public static synchronized int incCount(File file) {
    try {
      String text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim() : "";
      int count = (text.isEmpty() ? 0 : Integer.parseInt(text)) + 1;
      Files.write(file.toPath(), Integer.toString(count).getBytes(StandardCharsets.US_ASCII));
      return count;
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
