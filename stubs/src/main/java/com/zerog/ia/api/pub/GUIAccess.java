// Stand-in for the installer engine API: the engine's wizard window, as a panel sees it.
package com.zerog.ia.api.pub;

import java.awt.Frame;

public interface GUIAccess {
    Frame getFrame();
}
