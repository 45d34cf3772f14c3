package examples.security.jaas;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
  *	This class demonstrates a trivial RMI interface
  */

public interface Frobable extends Remote {
      /**
       * Implemented by FrobImpl, which checks the frob permission before acting.
       */
      public void frob () throws RemoteException ;
}
