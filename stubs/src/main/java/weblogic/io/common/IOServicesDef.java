// Stand-in for the application server's file service: getFile("//fs/name") is the file name in
// the folder of the server setting weblogic.io.fileSystem.<fs> (fs empty: the one named default).
package weblogic.io.common;

import weblogic.common.T3Exception;

public interface IOServicesDef {
  T3File getFile(String path) throws T3Exception;
}
